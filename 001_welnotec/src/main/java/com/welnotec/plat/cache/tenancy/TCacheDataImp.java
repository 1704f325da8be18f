/*
 * Implements TCacheData in process with static maps, so every instance shares one cache. Writes
 * touch only tenant maps; the global maps change only when fromSerialObject replaces them.
 * getByName resolves a name to a pkuid and then calls get, so a name hit still needs the object in
 * a data map. The two getTenant helpers create a tenant's maps on first access.
 */
package com.welnotec.plat.cache.tenancy;

import com.welnotec.plat.ActionFactory;
import com.welnotec.plat.CacheFactory;
import com.welnotec.plat.bo.BaseObject;
import com.welnotec.plat.bo.DOService;
import com.welnotec.plat.cache.SerialManager;
import com.welnotec.plat.dao.EnhanceObject;
import com.welnotec.plat.dao.ObjectTableMapper;

import java.rmi.RemoteException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Per-tenant maps hold pkuid -> object and class -> (lowercased name -> pkuid). Each falls back to
 * a global map loaded by fromSerialObject. Outer maps and per-tenant data maps are synchronized;
 * per-tenant key-name maps are not.
 */
public class TCacheDataImp implements TCacheData {
	private static Map tenantData = new LinkedHashMap();
	private static Map tenantKeyNames = new LinkedHashMap();
	/**
	 * Package-visible. fromSerialObject reassigns it to the deserialized map as read, without the
	 * wrapping done in the static block below.
	 */
	static Map globalData = new LinkedHashMap();
	static Map globalKeyNames = new LinkedHashMap();
	private static Log log = LogFactory.getLog(TCacheDataImp.class);

	static {
		tenantData = Collections.synchronizedMap(tenantData);
		tenantKeyNames = Collections.synchronizedMap(tenantKeyNames);
		globalData = Collections.synchronizedMap(globalData);
		globalKeyNames = Collections.synchronizedMap(globalKeyNames);

	}

	/**
	 * 清空掉所有的Cache
	 */
	public void clear(String tenant) throws RemoteException {
		// Clears only the tenant's own maps, so global entries stay visible through the fallback.
		// A null tenant makes getTenantData return null, and data.clear() then throws
		// NullPointerException.
		Map data = getTenantData(tenant);
		data.clear();
		Map keyNames = getTenantKeyNames(tenant);
		keyNames.clear();
	}

	/**
	 * The tenant entry wins; a pkuid the tenant lacks is looked up in globalData.
	 */
	public Object get(String tenant, String pkuid) throws RemoteException {
		Map data = getTenantData(tenant);
		Object obj = data.get(pkuid);

		if (obj == null) {

			obj = globalData.get(pkuid); // global data's twice Retrieval

		}
		return obj;
	}

	public void notifyChange(String tenant, Object bo, int eventType)
			throws RemoteException {
		// A null or empty tenant is ignored, so no tenant map is created for it.
		if (tenant == null || tenant.equals("")) {
			return;
		}

		Map data = getTenantData(tenant);

		// Objects that are not BaseObject, and other event types, leave the cache unchanged.
		if (bo instanceof BaseObject) {

			BaseObject baseObject = (BaseObject) bo;

			switch (eventType) {

				case DOService.TYPE_DELETE:

					// Drops only the tenant's copy. A global object with the same uid becomes
					// visible again through get.
					data.remove(baseObject.getObjUid());

					break;

				case DOService.TYPE_SAVE:
				case DOService.TYPE_UPDATE:
				case DOService.TYPE_INSERT:

					log.info("Notify Changes!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
					// Stores the changed object itself under its uid, which hides any global entry
					// with that uid for this tenant.
					data.put(baseObject.getObjUid(), baseObject);
					break;

			}
		}

	}

	public void put(String tenant, String key, Object value)
			throws RemoteException {

		if (tenant == null || tenant.equals("")) {
			return;
		}
		Map data = getTenantData(tenant);

		data.put(key, value);

	}

	public void putKeyNames(String tenant, Class clazz, String pkuid,
			String name) throws RemoteException {
		if (tenant == null || tenant.equals("")) {
			return;
		}

		// Names are lowercased, so getByName matches without regard to case. A second pkuid under
		// the same lowercased name and class replaces the first. A null name throws
		// NullPointerException at toLowerCase.
		Map tenantKeyNames = getTenantKeyNames(tenant);

		Map temp = (Map) tenantKeyNames.get(clazz);
		if (temp == null) {
			temp = new HashMap();
			tenantKeyNames.put(clazz, temp);
			temp.put(name.toLowerCase(), pkuid);
		} else {
			temp.put(name.toLowerCase(), pkuid);
		}
	}

	public Object getByName(String tenant, Class clazz, String name)
			throws RemoteException {

		Map tenantKeyNames = getTenantKeyNames(tenant);

		// On a miss, an empty per-class map is registered, so the tenant entry already exists for
		// later lookups.
		Map temp = (Map) tenantKeyNames.get(clazz);
		if (temp == null) {
			temp = new HashMap();
			tenantKeyNames.put(clazz, temp);
		}
		String pkuid = (String) temp.get(name.toLowerCase());

		// Falls back to the global index for the same class. The pkuid found there still goes
		// through the tenant-first get, so a tenant object with that uid wins over the global one.
		if (pkuid == null) {

			temp = (Map) globalKeyNames.get(clazz);
			if (temp != null) {
				pkuid = (String) temp.get(name.toLowerCase());
			}
		}
		if (pkuid != null) {

			return get(tenant, pkuid);
		}

		return null;
	}

	public void remove(String tenant, String pkuid) throws RemoteException {

		Map data = getTenantData(tenant);

		data.remove(pkuid);

	}

	private static Map getTenantData(String tenant) {

		if (tenant == null) {
			return null;
		}
		// Checks and creates while holding the outer map's own monitor.
		// Collections.synchronizedMap locks on that same object, so two threads cannot install
		// different maps for one tenant.
		synchronized (tenantData) {
			Map data = (Map) tenantData.get(tenant);
			if (data == null) {
				data = Collections.synchronizedMap(new LinkedHashMap());
				tenantData.put(tenant, data);
			}

			return data;
		}
	}

	/**
	 * Package-visible. Each tenant gets a plain LinkedHashMap, and callers add to it without
	 * further locking.
	 */
	static Map getTenantKeyNames(String tenant) {

		if (tenant == null) {
			return null;
		}
		Map keyNames = (Map) tenantKeyNames.get(tenant);
		if (keyNames == null) {
			keyNames = new LinkedHashMap();
			tenantKeyNames.put(tenant, keyNames);
		}

		return keyNames;
	}

	public void fromSerialObject() throws RemoteException{
		// Runs EnhanceObject.enhanceClass on each class the mapper names, before the snapshot is
		// read. Names that ActionFactory cannot resolve are skipped.
		for (String name : (Set<String>) ObjectTableMapper.getMapper().keySet()) {
			Class clazz = com.welnotec.plat.ActionFactory.getCLASS(name);
			
			if (clazz != null) {
				EnhanceObject.enhanceClass(clazz);
			}
		}

		// SerialManager.readObject ends the process when no source can be read.
		List ls = (List) SerialManager.readObject();
		if (ls.size() == 3) { // global data, global key names, relations
			globalData = (Map) ls.get(0);
			globalKeyNames = (Map) ls.get(1);
			// The relation part is handed to whatever TCacheRelation CacheFactory returns.
			CacheFactory.getCacheRelation().fromSerialObject((Map) ls.get(2));

		}

	}
}
