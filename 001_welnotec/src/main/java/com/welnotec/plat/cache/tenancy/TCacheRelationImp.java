/*
 * Caches lists of related objects per tenant. Only the objects' uids are stored, and on read they
 * are turned back into objects through CacheFactory's data cache. cacheList stores the uids and
 * seeds the data cache with any object it lacks; get rebuilds the list from those uids.
 * notifyChange drops the parent's cached list when a child is inserted or deleted. A key the
 * tenant lacks falls back to globalRelations, which fromSerialObject replaces with the snapshot
 * map.
 */
package com.welnotec.plat.cache.tenancy;

import com.welnotec.plat.CacheFactory;
import com.welnotec.plat.bo.BaseObject;
import com.welnotec.plat.bo.DOBO;
import com.welnotec.plat.bo.DOBOProperty;
import com.welnotec.plat.bo.DOParameter;
import com.welnotec.plat.bo.DOParameterService;
import com.welnotec.plat.bo.DORule;
import com.welnotec.plat.bo.DOService;
import com.welnotec.plat.bo.DOServiceRedirect;
import com.welnotec.plat.cache.CacheRelationMap;
import com.welnotec.plat.ui.DOFormLinks;
import com.welnotec.plat.ui.DOFormModel;
import com.welnotec.plat.ui.DOFormTarget;
import com.welnotec.plat.ui.DOGridModel;
import com.welnotec.plat.ui.DOMenuModel;
import com.welnotec.plat.ui.DOPaneModel;
import com.welnotec.plat.ui.DOTreeModel;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TCacheRelationImp implements TCacheRelation {
	/**
	 * Maps a tenant name to its relation map. It is guarded by the class lock taken in
	 * getTenantRelations, not by a synchronized wrapper.
	 */
	private static Map tenantRelations = new LinkedHashMap();
	/**
	 * Package-visible shared fallback, replaced whole by fromSerialObject.
	 */
	static Map globalRelations = new LinkedHashMap();
	private static Log log = LogFactory.getLog(CacheRelationMap.class);

	static {
		globalRelations = Collections.synchronizedMap(globalRelations);
	}

	public void cacheList(String tenant, String key, List values) throws RemoteException {
		// A null or empty tenant, or null values, caches nothing.
		if (tenant == null || tenant.equals("")) {
			return;
		}

		if (values == null) {
			return;
		}

		Map relations = getTenantRelations(tenant);

		// An empty list is stored as given, so a later get returns that empty list rather than
		// null, recording a relation with no members.
		if (values.size() == 0) {
			relations.put(key, values);
			return;
		}

		// Keeps uids, not objects, and skips null entries, so the stored list can be shorter than
		// values. Example: [a, null, b] is stored as [uidA, uidB].
		List ls = new ArrayList(values.size());
		for (Iterator it = values.iterator(); it.hasNext();) {
			BaseObject bo = (BaseObject) it.next();
			if (bo != null) {
				ls.add(bo.getObjUid());
				// Seeds the data cache only on a miss, so an object already cached is not replaced
				// by this copy.
				if ((CacheFactory.getCacheData().get( bo.getObjUid()) == null)) {
					CacheFactory.getCacheData().put( bo.getObjUid(),
							bo);
				}
			}
		}

		relations.put(key, ls);
	}

	/**
	 * The tenant list wins over the global one. Stored uids are turned back into objects through
	 * the data cache. A uid with no cached object makes the whole relation a miss (null), so the
	 * caller reloads it.
	 */
	public List get(String tenant, String key) throws RemoteException {
		Map relations = getTenantRelations(tenant);
		List value = (List) relations.get(key);

		if (value == null) {
			value = (List) globalRelations.get(key);
		}

		// Null and empty lists are returned as they are, without resolving any uids.
		if ((value == null) || (value.size() == 0)) {
			return value;
		}
		
		List list = new ArrayList(value.size());

		for (Iterator iterator = value.iterator(); iterator.hasNext();) {
			String objUid = (String) iterator.next();
			BaseObject bo = (BaseObject) CacheFactory.getCacheData().get(objUid);

			if (bo == null) {
				return null;
			}
			list.add(bo);

		}

		return list;
	}

	/**
	 * Returns the live tenant map, so a caller's changes to it change the cache. A null tenant
	 * gives null.
	 */
	public Map getData(String tenant) throws RemoteException {
		return getTenantRelations(tenant);
	}

	public void notifyChange(String tenant, Object bo, int eventType) throws RemoteException {
		Map data = getTenantRelations(tenant);
		// Only inserts and deletes of objects whose runtime class name contains
		// "$$EnhancerByCGLIB" take effect. Updates, and instances of other classes, leave lists
		// alone.
		if ((eventType == DOService.TYPE_INSERT || eventType == DOService.TYPE_DELETE)
				&& bo.getClass().getCanonicalName().contains("$$EnhancerByCGLIB")) {
			log.info("Remove relation datas==================================3");
			// Each branch removes the parent's list key, built as parent uid plus a type suffix;
			// the first matching type decides. A null parent or uid falls through with no removal.
			// Example: inserting a DOBOProperty whose DoBO uid is "u1" removes "u1_property". Only
			// the tenant map is touched, so a global list under that key is then served by get.
			if (bo instanceof DOBOProperty) {
				DOBO doBO = ((DOBOProperty) bo).getDoBO();
				if ((doBO != null) && (doBO.getObjUid() != null)) {
					data.remove(doBO.getObjUid() + "_property");
					return;
				}
			} else if (bo instanceof DOParameter) {
				DOBO paraBO = ((DOParameter) bo).getParaBO();
				if ((paraBO != null) && (paraBO.getObjUid() != null)) {
					data.remove(paraBO.getObjUid() + "_parameter");
					return;
				}
			} else if (bo instanceof DOService) {
				DOBO tempBO = ((DOService) bo).getBo();
				if ((tempBO != null) && (tempBO.getObjUid() != null)) {
					data.remove(tempBO.getObjUid() + "_service");
					return;
				}
			} else if (bo instanceof DOServiceRedirect) {
				DOService tempService = ((DOServiceRedirect) bo).getService();
				if ((tempService != null) && (tempService.getObjUid() != null)) {
					data.remove(tempService.getObjUid() + "_redirect");
					return;
				}
			} else if (bo instanceof DOParameterService) {
				DOService tempService = ((DOParameterService) bo).getDos();
				if ((tempService != null) && (tempService.getObjUid() != null)) {
					data.remove(tempService.getObjUid() + "_paraservice");
					return;
				}
			} else if (bo instanceof DORule) {
				DOService tempService = ((DORule) bo).getService();
				if ((tempService != null) && (tempService.getObjUid() != null)) {
					data.remove(tempService.getObjUid() + "_rule");
					return;
				}
			} else if (bo instanceof DOPaneModel) {
				DOPaneModel tempPanel = ((DOPaneModel) bo).getParent();
				if ((tempPanel != null) && (tempPanel.getObjUid() != null)) {
					data.remove(tempPanel.getObjUid() + "_panel");
					return;
				}
			} else if (bo instanceof DOTreeModel) {
				DOTreeModel treeModel = ((DOTreeModel) bo).getParent();
				if ((treeModel != null) && (treeModel.getObjUid() != null)) {
					data.remove(treeModel.getObjUid() + "_tree");
					return;
				}
			} else if (bo instanceof DOMenuModel) {
				DOMenuModel menuModel = ((DOMenuModel) bo).getParentMenu();
				if ((menuModel != null) && (menuModel.getObjUid() != null)) {
					data.remove(menuModel.getObjUid() + "_menu");
					return;
				}
			} else if (bo instanceof DOFormModel) {
				// A form's list is keyed on its grid model's uid plus "_form".
				DOGridModel gridModel = ((DOFormModel) bo).getGridModel();
				if ((gridModel != null) && (gridModel.getObjUid() != null)) {
					data.remove(gridModel.getObjUid() + "_form");
					return;
				}
			} else if (bo instanceof DOFormTarget) {
				DOFormModel formModel = ((DOFormTarget) bo).getFormModel();
				if ((formModel != null) && (formModel.getObjUid() != null)) {
					data.remove(formModel.getObjUid() + "_formtarget");
					return;
				}
			} else if (bo instanceof DOFormLinks) {
				DOFormModel formModel = ((DOFormLinks) bo).getForm();
				if ((formModel != null) && (formModel.getObjUid() != null)) {
					data.remove(formModel.getObjUid() + "_formlink");
					return;
				}
			}

		}
	}

	/**
	 * static synchronized locks the class object, which makes the check-and-create atomic across
	 * threads.
	 */
	private static synchronized Map getTenantRelations(String tenant) {

		if (tenant == null) {
			return null;
		}
		Map relations = (Map) tenantRelations.get(tenant);
		if (relations == null) {
			relations = Collections.synchronizedMap(new LinkedHashMap());
			tenantRelations.put(tenant, relations);
		}

		return relations;
	}

	public void fromSerialObject(Map data) throws RemoteException {
		// Installs the given map as is, without the synchronized wrapping applied in the static
		// block.
		TCacheRelationImp.globalRelations = data;

	}

}
