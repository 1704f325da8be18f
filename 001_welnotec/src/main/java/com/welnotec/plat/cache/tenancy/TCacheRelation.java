/*
 * Remote interface for a tenant-scoped cache of object lists stored under string keys. Change
 * notifications drop affected lists, a tenant's raw map can be read directly, and global relations
 * can be installed from a snapshot.
 */
package com.welnotec.plat.cache.tenancy;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

public interface TCacheRelation extends Remote {
	public abstract void cacheList(String tenant, String key, List values) throws RemoteException;

	public abstract List get(String tenant, String key) throws RemoteException;

	public abstract void notifyChange(String tenant, Object bo, int eventType) throws RemoteException;

	public abstract Map getData(String tenant) throws RemoteException;

	public abstract void fromSerialObject(Map data) throws RemoteException;

}
