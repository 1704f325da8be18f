/*
 * Forwards each relation call to a TCacheRelationImp. Every call except fromSerialObject also
 * passes the current tenant name, so relations are kept per tenant.
 */
package com.welnotec.plat.cache;

import com.welnotec.plat.cache.tenancy.TCacheRelation;
import com.welnotec.plat.cache.tenancy.TCacheRelationImp;
import com.welnotec.plat.util.DOGlobals;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CacheRelationTenancy implements CacheRelation{
	
	private static Log log = LogFactory.getLog(CacheRelationTenancy.class);
	
	private TCacheRelation relation = new TCacheRelationImp();
	
	@Override
	public void cacheList(String key, List list) {
		// A RemoteException is printed and swallowed, so the caller gets no sign that the write
		// did not happen.
		try {
			relation.cacheList(getTenantName(),key, list);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public List get(String key) {
		// On a RemoteException this returns null, the same value as a miss.
		try {
			return relation.get(getTenantName(),key);
		} catch (RemoteException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void notifyChange(Object obj, int eventName) {
		try {
			relation.notifyChange(getTenantName(), obj, eventName);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	
		 /**
		  * Uses the tenant's name value from the session context. It falls back to tenant_manager
		  * when there are no tenancy values or no tenant.
		  */
		 private  static String getTenantName(){
				String tenantname = "tenant_manager";
				if (DOGlobals.getInstance().getSessoinContext().getTenancyValues() != null) {
					if (DOGlobals.getInstance().getSessoinContext().getTenancyValues().getTenant() != null) {
						tenantname = DOGlobals.getInstance().getSessoinContext().getTenancyValues().getTenant().getValue("name");
					}
				}
				return tenantname;
		 }

	@Override
	public Map getData() {
		try {
			return relation.getData(getTenantName());
		} catch (RemoteException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Passes no tenant name, so the map goes to the relation object as given.
	 */
	@Override
	public void fromSerialObject(Map cacheData) {
		try {
			relation.fromSerialObject(cacheData);
		} catch (RemoteException e) {
			e.printStackTrace();
		}		
	}
  
	
}
