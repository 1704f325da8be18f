/*
 * Keeps the platform's configuration objects in two static maps that every instance shares. One
 * map goes from objUid to the loaded object, the other from each class to an index of lowercase
 * names to objUids. cacheAllConfigData fills the first map by selecting every row of each mapped
 * table inside a transaction, records each class's uid list in the relation store, then builds the
 * name indexes through cacheByName. serialCache preloads related objects through cacheRelations
 * and writes data, indexes and relation store as a three-element list, which fromSerialObject
 * reads back in the same order. The by-name getters go name → uid → object.
 */
package com.welnotec.plat.cache;

import com.welnotec.plat.ActionFactory;
import com.welnotec.plat.CacheFactory;
import com.welnotec.plat.DAOUtil;
import com.welnotec.plat.Transaction;
import com.welnotec.plat.bo.BOInstance;
import com.welnotec.plat.bo.BaseObject;
import com.welnotec.plat.bo.BusiPackage;
import com.welnotec.plat.bo.DOActionConfig;
import com.welnotec.plat.bo.DOApplication;
import com.welnotec.plat.bo.DOBO;
import com.welnotec.plat.bo.DOBOProperty;
import com.welnotec.plat.bo.DODataSource;
import com.welnotec.plat.bo.DOParameter;
import com.welnotec.plat.bo.DOService;
import com.welnotec.plat.bo.job.DOJobConfig;
import com.welnotec.plat.dao.EnhanceObject;
import com.welnotec.plat.dao.ObjectTableMapper;
import com.welnotec.plat.ui.DOController;
import com.welnotec.plat.ui.DOFormModel;
import com.welnotec.plat.ui.DOGridModel;
import com.welnotec.plat.ui.DOLooKAndFeel;
import com.welnotec.plat.ui.DOMenuModel;
import com.welnotec.plat.ui.DOPaneModel;
import com.welnotec.plat.ui.DOTreeModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CacheDataMap implements Serializable, CacheData {
	private static final long serialVersionUID = 212121213344L;

	/**
	 * Maps objUid to the cached BaseObject; every by-name getter ends with a lookup here, so
	 * removing a uid makes all of its names resolve to null.
	 */
	private static Map globalConfigData = new LinkedHashMap();

	/**
	 * Maps a Class to a HashMap from lowercase name to objUid; whole per-class maps are replaced
	 * by cacheByName and cacheNameIndex rather than merged.
	 */
	private static Map globalConfigNameKeys = new LinkedHashMap();

	private static Log log = LogFactory.getLog(CacheDataMap.class);

	/**
	 * Holds cloned copies of the last three-element list read from serialized storage, so later
	 * fromSerialObject calls restore from memory instead of reading again.
	 */
	private static List bakData = new ArrayList();

	/**
	 * The name is the composite key built in cacheByName, e.g. "Order#@#Amount" is lowercased to
	 * "order#@#amount" and matched against the BO name and column name stored there.
	 */
	public DOBOProperty getPropertyByName(String name) {
		if (name == null) return null;

		if (globalConfigNameKeys.get(DOBOProperty.class) == null
				|| ((Map) globalConfigNameKeys.get(DOBOProperty.class)).get(name.toLowerCase()) == null) {

			return null;
		}
		// An index value equal to this marker records that the property has no configuration, so
		// null is returned without touching the data map.
		if ("PROPERTY_NO_CONFIG".equals(((Map) globalConfigNameKeys.get(DOBOProperty.class)).get(name.toLowerCase()))) {
			return null;
		}
		return (DOBOProperty) globalConfigData.get(((Map) globalConfigNameKeys.get(DOBOProperty.class)).get(name.toLowerCase()));

	}

	/**
	 * Returns null when the DOBO index is missing, the name is unknown, or the uid it maps to has
	 * since been removed from the data map.
	 */
	public DOBO getDOBOByName(String name) {
		if (name == null) return null;

		if (globalConfigNameKeys.get(DOBO.class) == null
				|| ((Map) globalConfigNameKeys.get(DOBO.class)).get(name.toLowerCase()) == null) {

			return null;
		}
		return (DOBO) globalConfigData.get(((Map) globalConfigNameKeys.get(DOBO.class)).get(name.toLowerCase()));

	}

	/**
	 * Only the plain service name is matched here; the name#@#bo-uid keys that cacheByName also
	 * stores need a caller that builds that form.
	 */
	public DOService getDOServiceByName(String name) {
		if (name == null) return null;
		if (globalConfigNameKeys.get(DOService.class) == null
				|| ((Map) globalConfigNameKeys.get(DOService.class)).get(name.toLowerCase()) == null) {

			return null;
		}
		return (DOService) globalConfigData.get(((Map) globalConfigNameKeys.get(DOService.class)).get(name.toLowerCase()));

	}

	/**
	 * Panes are indexed by cacheNameIndex, so the name matched is the pane's name, col_name or
	 * l10n value, whichever the object has first.
	 */
	public DOPaneModel getDOPanelByName(String name) {
		if (name == null) return null;
		if (globalConfigNameKeys.get(DOPaneModel.class) == null
				|| ((Map) globalConfigNameKeys.get(DOPaneModel.class)).get(name.toLowerCase()) == null) {

			return null;
		}
		return (DOPaneModel) globalConfigData.get(((Map) globalConfigNameKeys.get(DOPaneModel.class)).get(name.toLowerCase()));

	}

	/*
	 * 初始化缓存平台配置数据
	 */
	public void cacheAllConfigData() {
		System.out.println("Start Date ::::::" + System.currentTimeMillis());

		// The global data source's transaction spans all table reads and the name indexing; it is
		// begun outside the try so the finally only ends a transaction that actually began.
		DODataSource globalDS = DODataSource.parseGlobals();
		Transaction tr = globalDS.getTransaction();
		tr.begin();
		try {

		String tableName = "";

		// The mapper pairs a class name with its table name; each pair yields one full-table
		// select.
		Enumeration themap = ObjectTableMapper.getMapper().keys();
		while (themap.hasMoreElements()) {
			String container = (String) themap.nextElement();
			tableName = (String) ObjectTableMapper.getMapper().get(container);

			// Workflow-instance tables, the data source table and the org-part table are never
			// loaded into this cache.
			if (tableName.toLowerCase().startsWith("do_wfi") || tableName.equalsIgnoreCase("DO_DataSource")
					|| tableName.equalsIgnoreCase("do_org_part")) continue;
			try {
				Class clazz = Class.forName(container);

				String sql = "select * from " + tableName;
				// Every row becomes a domain object of the mapped class; a row whose uid is
				// already cached replaces the earlier object.
				List list = DAOUtil.INSTANCE().select(clazz, sql, new String[] {});
				List uids = new ArrayList();
				for (Iterator it = list.iterator(); it.hasNext();) {
					BaseObject bo = (BaseObject) it.next();
					uids.add(bo.getObjUid());

					globalConfigData.put(bo.getObjUid(), bo);
				}

				// The relation store gets the uid list under the class's name; cacheByName and
				// cacheRelations later read these entries back by class name and cast them to
				// domain objects.
				CacheFactory.getCacheRelation().getData().put(container, uids);

			} catch (ClassNotFoundException e) {
				// A mapped class that cannot be loaded only skips its own table; loading continues
				// with the next one.
				e.printStackTrace();
			}

		}

		// Name indexes are built last because they read the relation lists just filled.
		cacheByName();

		} finally {
			tr.end();
		}

		System.out.println("End Date ::::::" + System.currentTimeMillis());
	}

	public void serialCache() {
		DODataSource globalDS = DODataSource.parseGlobals();

		Transaction tr = globalDS.getTransaction();

		tr.begin();

		try {
			cacheRelations();
		} finally {
			tr.end();
		}

		// Serialization runs after the transaction has ended, so it only captures what
		// cacheRelations already loaded into memory.
		writeSerialObject();
	}

	public void writeSerialObject() {
		List list = new ArrayList();
		// The order data, name indexes, relation data is a fixed contract: fromSerialObject reads
		// the list back by index 0, 1 and 2.
		list.add(globalConfigData);
		list.add(globalConfigNameKeys);

		list.add(CacheFactory.getCacheRelation().getData());

		SerialManager.writeObject(list);
	}

	public void fromSerialObject() {
		// Every mapped class that resolves is enhanced before any cached objects are read back.
		for (Iterator it = ObjectTableMapper.getMapper().keySet().iterator(); it.hasNext();) {
			String classStr = (String) it.next();
			Class clazz = ActionFactory.getCLASS(classStr);

			if (clazz != null) EnhanceObject.enhanceClass(clazz);
		}

		List list = new ArrayList();
		// The first call finds bakData empty, reads storage and clones the result into bakData;
		// each later call clones from bakData, so every load gets its own copies of the maps.
		if (bakData != null && bakData.size() == 3) {
			copyMapList(bakData, list);
		} else {

			list = (List) SerialManager.readObject();
			copyMapList(list, bakData);
		}

		// A list of any other size leaves the current cache untouched.
		if (list.size() == 3) {
			globalConfigData = (Map) list.get(0);
			globalConfigNameKeys = (Map) list.get(1);
			CacheFactory.getCacheRelation().fromSerialObject((Map) list.get(2));
		}
	}

	/**
	 * dest is emptied first and gets a shallow clone of each map, so entries are shared but adding
	 * or removing keys in one copy leaves the other alone; every element must be a LinkedHashMap
	 * or the cast throws.
	 */
	private static void copyMapList(List src, List dest) {
		dest.clear();
		for (Iterator it = src.iterator(); it.hasNext();) {
			LinkedHashMap map = (LinkedHashMap) it.next();
			dest.add((LinkedHashMap) map.clone());
		}
	}

	/**
	 * Gives, for each instance that has meta properties, the value of the first name its set of
	 * meta property names yields; e.g. grouped rows with serviceuid "a" and "b" give ["a","b"].
	 * Null or empty input gives an empty list.
	 */
	static List collectFirstMetaValues(List objs) {
		List r = new ArrayList();
		if (objs == null || objs.size() == 0) return r;
		BOInstance bi;
		Set s;
		for (Iterator it = objs.iterator(); it.hasNext();) {
			bi = (BOInstance) it.next();
			s = bi.getMetaPropNames();
			if (s.size() > 0) {
				r.add(bi.getValue((String) s.toArray()[0]));
			}

		}

		return r;

	}

	/**
	 * Preloads each cached object's related objects so they are held in memory before
	 * serialization. Grouped queries first collect the uids that actually have redirects, rules,
	 * checks, child panes, form links or targets, and the matching retrieve call is only made for
	 * those uids.
	 */
	public void cacheRelations() {

		List dbList = CacheFactory.getCacheRelation().get(DOBO.class.getCanonicalName());

		for (Iterator it = dbList.iterator(); it.hasNext();) {
			DOBO dbo = (DOBO) it.next();
			dbo.retrieveParameties();

			dbo.retrieveServices();

		}

		DOService sr = DOService.getService("DO_Service_Redirect_groupbyserviceuid");
		List bis = sr.invokeSelect();

		List serviceUid = collectFirstMetaValues(bis);

		sr = DOService.getService("DO_Service_Rule_groupbyserviceuid");
		bis = sr.invokeSelect();
		List ruleServiceUid = collectFirstMetaValues(bis);
		List doServList = CacheFactory.getCacheRelation().get(DOService.class.getCanonicalName());

		for (Iterator it = doServList.iterator(); it.hasNext();) {
			DOService doServ = (DOService) it.next();

			doServ.retrieveParaServiceLinks();

			// The size check skips the linear contains scan when no service has a redirect; the
			// same pattern guards rules, panes and forms below.
			if (serviceUid.size() > 0 && serviceUid.contains(doServ.getObjUid())) {

				doServ.retrieveServiceRedirect();

			}

			if (ruleServiceUid.size() > 0 && ruleServiceUid.contains(doServ.getObjUid())) {

				doServ.retrieveServiceRules();
			}

		}

		DOService ds = DOService.getService("DO_Parameter_Check_groupbyPara");
		bis = ds.invokeSelect();
		List checkUid = collectFirstMetaValues(bis);

		List paraList = CacheFactory.getCacheRelation().get(DOParameter.class.getCanonicalName());
		DOParameter para;
		for (Iterator it = paraList.iterator(); it.hasNext();) {
			para = (DOParameter) it.next();
			// No size guard here; an empty checkUid simply makes contains false for every
			// parameter.
			if (checkUid.contains(para.getObjUid())) {
				para.getChecks();
			}
		}

		List<DOPaneModel> paneList = (List<DOPaneModel>) (CacheFactory.getCacheRelation().get(DOPaneModel.class.getCanonicalName()));
		DOService paneLinks = DOService.getService("DO_UI_PaneLinks_groupbyparent");
		List paneUids = collectFirstMetaValues(paneLinks.invokeSelect());
		DOPaneModel pane;
		for (Iterator<DOPaneModel> it = paneList.iterator(); it.hasNext();) {
			pane = it.next();
			if (paneUids.size() > 0 && paneUids.contains(pane.getObjUid())) {

				pane.retrieveChildren();
			}

			// The parent is loaded for every pane, whether or not it has children.
			pane.getParent();

		}

		List menuList = CacheFactory.getCacheRelation().get(DOMenuModel.class.getCanonicalName());
		DOMenuModel menu;
		for (Iterator it = menuList.iterator(); it.hasNext();) {
			menu = (DOMenuModel) it.next();
			menu.retrieveChildren();

		}

		List treeList = CacheFactory.getCacheRelation().get(DOTreeModel.class.getCanonicalName());
		DOTreeModel tree;
		for (Iterator it = treeList.iterator(); it.hasNext();) {
			tree = (DOTreeModel) it.next();
			tree.getChildren();
		}

		List gridList = CacheFactory.getCacheRelation().get(DOGridModel.class.getCanonicalName());
		DOGridModel grid;
		for (Iterator it = gridList.iterator(); it.hasNext();) {

			grid = (DOGridModel) it.next();
			grid.getAllGridFormLinks();
		}

		DOFormModel form;

		List formList = CacheFactory.getCacheRelation().get(DOFormModel.class.getCanonicalName());

		DOService formLink = DOService.getService("DO_UI_FormLinks_groupbyformuid");
		DOService formTarget = DOService.getService("DO_UI_FormTargets_groupbyformuid");
		// Forms use select() on these two grouping services, while the groups above use
		// invokeSelect().
		List formLinkUid = collectFirstMetaValues(formLink.select());
		List formTargetUid = collectFirstMetaValues(formTarget.select());
		for (Iterator it = formList.iterator(); it.hasNext();) {
			form = (DOFormModel) it.next();
			if (formLinkUid.size() > 0 && formLinkUid.contains(form.getObjUid())) {
				form.getLinkForms();
			}
			if (formTargetUid.size() > 0 && formTargetUid.contains(form.getObjUid())) {
				form.getTargetGridModels();
			}
		}

	}

	/**
	 * Rebuilds the name indexes from the relation lists, replacing the DOBO, property and service
	 * indexes with fresh maps, so earlier putKeyNames entries for these classes are dropped.
	 */
	public void cacheByName() {
		List doboList = CacheFactory.getCacheRelation().get(DOBO.class.getCanonicalName());
		DOBO dobo;

		Map subMap = new HashMap();
		// The index map is installed before it is filled, so lookups made during the rebuild see a
		// partial index.
		globalConfigNameKeys.put(DOBO.class, subMap);

		Map subPropMap = new HashMap();
		globalConfigNameKeys.put(DOBOProperty.class, subPropMap);
		for (Iterator it = doboList.iterator(); it.hasNext();) {
			dobo = (DOBO) it.next();

			if (dobo.getName() == null) {
				continue;
			}
			// A BO named "Order" is stored as "order"; a later BO with the same lowercase name
			// overwrites the uid.
			subMap.put(dobo.getName().toLowerCase(), dobo.getObjUid());

			List propList = dobo.retrieveProperties();

			for (Iterator it2 = propList.iterator(); it2.hasNext();) {
				DOBOProperty prop = (DOBOProperty) it2.next();

				if (prop.getColName() == null) continue;
				// Properties are keyed by lowercase BO name, "#@#" and lowercase column name, e.g.
				// "order#@#amount"; properties without a column name get no entry.
				subPropMap.put(dobo.getName().toLowerCase() + "#@#" + prop.getColName().toLowerCase(), prop.getObjUid());
			}
		}

		// 再来对服务的判定
		subMap = new HashMap();
		globalConfigNameKeys.put(DOService.class, subMap);
		List serviceList = CacheFactory.getCacheRelation().get(DOService.class.getCanonicalName());
		DOService s;
		for (Iterator it = serviceList.iterator(); it.hasNext();) {
			s = (DOService) it.next();

			// Each service gets a plain name key and, when bound to a BO, a second key with the
			// BO's lowercased uid appended after "#@#".
			subMap.put(s.getName().toLowerCase(), s.getObjUid());

			if (s.getBo() != null) subMap.put(s.getName().toLowerCase() + "#@#" + s.getBo().getObjUid().toLowerCase(), s.getObjUid());
		}

		// Each of these eight classes gets its own index from cacheNameIndex.
		cacheNameIndex(DOPaneModel.class);

		cacheNameIndex(DOGridModel.class);

		cacheNameIndex(DOActionConfig.class);

		cacheNameIndex(DOApplication.class);

		cacheNameIndex(DOLooKAndFeel.class);

		cacheNameIndex(DOMenuModel.class);

		cacheNameIndex(BusiPackage.class);

		cacheNameIndex(DOController.class);

	}

	/**
	 * 对一个实体的objuid、name对应关系进行缓存。比如Para中name是col_name
	 * 
	 * @param clazz
	 */
	private static void cacheNameIndex(Class clazz) {
		// The index is installed even when the class has no cached objects, so an empty class
		// yields an empty map rather than none.
		Map subMap = new HashMap();
		globalConfigNameKeys.put(clazz, subMap);

		List list = CacheFactory.getCacheRelation().get(clazz.getCanonicalName());

		if (list == null || list.size() <= 0) return;

		BaseObject one;

		for (Iterator it = list.iterator(); it.hasNext();) {

			one = (BaseObject) it.next();
			BOInstance bo = new BOInstance();
			bo.fromObject(one);

			String name = "";

			// The first meta property present among name, col_name and l10n supplies the key;
			// objects with none of them, or a null or blank value, are left out.
			if (bo.getMetaPropNames().contains("name")) {
				name = bo.getValue("name");
			} else if (bo.getMetaPropNames().contains("col_name")) {
				name = bo.getValue("col_name");
			} else if (bo.getMetaPropNames().contains("l10n")) {
				name = bo.getValue("l10n");
			}

			if (name == null || name.trim().equals("")) {
				continue;
			}
			// Duplicate lowercase names keep the uid of the object seen last.
			subMap.put(name.toLowerCase(), one.getObjUid());

		}

	}

	public Object get(String key) {
		return globalConfigData.get(key);
	}

	/**
	 * Null values are ignored, so put cannot be used to clear a key; remove does that.
	 */
	public void put(String key, Object value) {
		if (value != null) {
			globalConfigData.put(key, value);
		}
	}

	/**
	 * Creates the class's index on first use; the name is lowercased, so lookups through the
	 * getters, which also lowercase, find it, and a second call with the same name replaces the
	 * uid.
	 */
	public void putKeyNames(Class clazz, String keyCode, String name) {

		Map keyMap = (Map) globalConfigNameKeys.get(clazz);
		if (keyMap == null) {
			keyMap = new HashMap();
			globalConfigNameKeys.put(clazz, keyMap);
			keyMap.put(name.toLowerCase(), keyCode);
		} else {
			keyMap.put(name.toLowerCase(), keyCode);
		}

	}

	/**
	 * Counts cached objects only, not name index entries.
	 */
	public int getCacheSize() {

		return globalConfigData.size();
	}

	/**
	 * Keeps the data map in step with saves and deletes; objects that are not BaseObjects and
	 * other operation types are ignored.
	 */
	public void notifyChange(Object obj, int type) {
		if (!(obj instanceof BaseObject)) return;
		BaseObject bo = (BaseObject) obj;
		switch (type) {
		case DOService.TYPE_SAVE:
		case DOService.TYPE_UPDATE:
		case DOService.TYPE_INSERT:
			log.info("Notify Changes!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			// Save, update and insert all replace the object under its uid; the name indexes are
			// not touched, so a renamed object stays reachable only under the name it was indexed
			// with.
			globalConfigData.put(bo.getObjUid(), bo);
			break;
		case DOService.TYPE_DELETE:
			// After removal every name that maps to this uid resolves to null.
			globalConfigData.remove(bo.getObjUid());
			break;
		default:
			break;
		}

	}

	/**
	 * cacheByName builds no DODataSource index, so this returns null unless putKeyNames or a
	 * deserialized index has supplied one.
	 */
	public DODataSource getDataSourceByL10n(String name) {

		if (name == null) return null;

		if (globalConfigNameKeys.get(DODataSource.class) == null
				|| ((Map) globalConfigNameKeys.get(DODataSource.class)).get(name.toLowerCase()) == null) {

			return null;
		}
		return (DODataSource) globalConfigData.get(((Map) globalConfigNameKeys.get(DODataSource.class)).get(name.toLowerCase()));

	}

	public DOGridModel getGridModelByName(String name) {
		if (name == null) return null;

		if (globalConfigNameKeys.get(DOGridModel.class) == null
				|| ((Map) globalConfigNameKeys.get(DOGridModel.class)).get(name.toLowerCase()) == null) {

			return null;
		}
		return (DOGridModel) globalConfigData.get(((Map) globalConfigNameKeys.get(DOGridModel.class)).get(name.toLowerCase()));

	}

	/**
	 * cacheByName builds no DOJobConfig index either; entries come only from putKeyNames or
	 * deserialized data.
	 */
	public DOJobConfig getJobConfig(String name) {
		if (name == null) return null;

		if (globalConfigNameKeys.get(DOJobConfig.class) == null
				|| ((Map) globalConfigNameKeys.get(DOJobConfig.class)).get(name.toLowerCase()) == null) {

			return null;
		}
		return (DOJobConfig) globalConfigData.get(((Map) globalConfigNameKeys.get(DOJobConfig.class)).get(name.toLowerCase()));
	}

	public DOActionConfig getActionConfig(String name) {
		if (name == null) return null;

		if (globalConfigNameKeys.get(DOActionConfig.class) == null
				|| ((Map) globalConfigNameKeys.get(DOActionConfig.class)).get(name.toLowerCase()) == null) {

			return null;
		}
		return (DOActionConfig) globalConfigData.get(((Map) globalConfigNameKeys.get(DOActionConfig.class)).get(name.toLowerCase()));
	}

	public DOApplication getApplicationByName(String name) {
		if (name == null) return null;

		if (globalConfigNameKeys.get(DOApplication.class) == null
				|| ((Map) globalConfigNameKeys.get(DOApplication.class)).get(name.toLowerCase()) == null) {

			return null;
		}
		return (DOApplication) globalConfigData.get(((Map) globalConfigNameKeys.get(DOApplication.class)).get(name.toLowerCase()));
	}

	/**
	 * Looks up a DOLooKAndFeel by the name, col_name or l10n value that cacheNameIndex indexed.
	 */
	public DOLooKAndFeel getByName(String name) {
		if (name == null) return null;

		if (globalConfigNameKeys.get(DOLooKAndFeel.class) == null
				|| ((Map) globalConfigNameKeys.get(DOLooKAndFeel.class)).get(name.toLowerCase()) == null) {

			return null;
		}
		return (DOLooKAndFeel) globalConfigData.get(((Map) globalConfigNameKeys.get(DOLooKAndFeel.class)).get(name.toLowerCase()));
	}

	public DOController getControllerByName(String name) {
		if (name == null) return null;

		if (globalConfigNameKeys.get(DOController.class) == null
				|| ((Map) globalConfigNameKeys.get(DOController.class)).get(name.toLowerCase()) == null) {

			return null;
		}
		return (DOController) globalConfigData.get(((Map) globalConfigNameKeys.get(DOController.class)).get(name.toLowerCase()));
	}

	public DOMenuModel getMenuModelByName(String name) {
		if (name == null) return null;

		if (globalConfigNameKeys.get(DOMenuModel.class) == null
				|| ((Map) globalConfigNameKeys.get(DOMenuModel.class)).get(name.toLowerCase()) == null) {

			return null;
		}
		return (DOMenuModel) globalConfigData.get(((Map) globalConfigNameKeys.get(DOMenuModel.class)).get(name.toLowerCase()));
	}

	public BusiPackage getPackageByName(String name) {
		if (name == null) return null;

		if (globalConfigNameKeys.get(BusiPackage.class) == null
				|| ((Map) globalConfigNameKeys.get(BusiPackage.class)).get(name.toLowerCase()) == null) {

			return null;
		}
		return (BusiPackage) globalConfigData.get(((Map) globalConfigNameKeys.get(BusiPackage.class)).get(name.toLowerCase()));
	}

	/**
	 * bakData is left as it is, so a following fromSerialObject restores from the in-memory backup
	 * instead of reading storage.
	 */
	public void clear() {
		globalConfigData.clear();
		globalConfigNameKeys.clear();
		DOService.clearPolyServiceCache();
	}

	/**
	 * Only the object is removed; its name index entries remain and resolve to null.
	 */
	public void remove(String key) {
		globalConfigData.remove(key);
	}

	/**
	 * Runs a full load from the database followed by relation preloading and serialization.
	 */
	public static void main(String args[]) {
		CacheFactory.getCacheData().cacheAllConfigData();
		CacheFactory.getCacheData().serialCache();

	}

}
