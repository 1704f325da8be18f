/*
 * Remote interface for a tenant-scoped object cache. Objects are stored by pkuid and can also be
 * found by class and name through a name index. Entries are updated or dropped on change events,
 * and the cache can be seeded from a serialized snapshot. Every method declares RemoteException,
 * as RMI requires of Remote interfaces.
 */
package com.welnotec.plat.cache.tenancy;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface TCacheData extends Remote {
	public abstract Object get(String tenant, String pkuid) throws RemoteException;

	public abstract Object getByName(String tenant, Class clazz, String name) throws RemoteException;

	public abstract void remove(String tenant, String pkuid) throws RemoteException;

	public abstract void put(String tenant, String key, Object value) throws RemoteException;

	/**
	 * 清空掉所有的Cache
	 */
	public abstract void clear(String tenant) throws RemoteException;

	public abstract void notifyChange(String tenant, Object bo, int eventType) throws RemoteException;

	public abstract void fromSerialObject() throws RemoteException;

	public abstract void putKeyNames(String tenant, Class clazz, String pkuid, String name) throws RemoteException;

}
