/*
 * Holds the platform's configuration objects in two static maps shared by every instance: one maps
 * object uid to object, and the other holds, per class, a map from lower-cased name to uid.
 * cacheAllConfigData fills the uid map from the database table of each mapped class and records
 * the uid lists in the cache relation; cacheByName then builds the name indexes from those lists.
 * serialCache calls the relation getters and writes both maps plus the relation data through
 * SerialManager, and fromSerialObject restores them. Every typed lookup first resolves a name to a
 * uid in the index, then resolves that uid to the object.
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Because the state is static, Java serialization of an instance carries none of the cached data;
 * writeSerialObject packs the maps into a list itself.
 */
public class CacheDataMap implements Serializable, CacheData {
	private static final long serialVersionUID = 212121213344L;
	/**
	 * Keyed by object uid; it must stay a LinkedHashMap because copyLinkedMaps casts each restored
	 * map to that type.
	 */
	private static Map<String, Object> globalConfigData = new LinkedHashMap<String, Object>();

	/**
	 * For each class, a map from lower-cased name or composite key to uid; a lookup that finds no
	 * map for its class returns null.
	 */
	private static Map<Class, Map<String, String>> globalConfigNameKeys = new LinkedHashMap<Class, Map<String, String>>();

	private static Log log = LogFactory.getLog(CacheDataMap.class);

	/**
	 * Holds clones of the three restored maps; once it has three entries, fromSerialObject copies
	 * from it instead of reading again, and clear leaves it untouched.
	 */
	private static List bakData = new ArrayList();

	public DOBOProperty getPropertyByName(String name) {
		if (null == name)
			return null;
		if (globalConfigNameKeys.get(DOBOProperty.class) == null)
			return null;
		if (globalConfigNameKeys.get(DOBOProperty.class).get(
				name.toLowerCase()) == null)
			return null;
		// Callers pass sqlStr#@#colName in any case, e.g. T_User#@#Name looks up t_user#@#name.
		// The uid PROPERTY_NO_CONFIG yields a new empty DOBOProperty instead of null.
		if ("PROPERTY_NO_CONFIG".equals((globalConfigNameKeys
				.get(DOBOProperty.class)).get(name.toLowerCase())))
			return new DOBOProperty();

		// If the uid is indexed but its object has been removed from the data map, the result is
		// null; the same holds for every lookup below.
		return (DOBOProperty) globalConfigData.get((globalConfigNameKeys
				.get(DOBOProperty.class)).get(name.toLowerCase()));
	}

	public DOBO getDOBOByName(String name) {
		if (null == name)
			return null;
		if (globalConfigNameKeys.get(DOBO.class) == null)
			return null;
		if ((globalConfigNameKeys.get(DOBO.class)).get(name.toLowerCase()) == null)
			return null;

		return (DOBO) globalConfigData.get((globalConfigNameKeys.get(DOBO.class))
				.get(name.toLowerCase()));
	}

	public DOService getDOServiceByName(String name) {
		if (null == name)
			return null;
		if (globalConfigNameKeys.get(DOService.class) == null)
			return null;
		if ((globalConfigNameKeys.get(DOService.class)).get(name.toLowerCase()) == null)
			return null;

		return (DOService) globalConfigData.get((globalConfigNameKeys
				.get(DOService.class)).get(name.toLowerCase()));
	}

	public DOPaneModel getDOPanelByName(String name) {
		if (null == name)
			return null;
		if (globalConfigNameKeys.get(DOPaneModel.class) == null) {
			return null;
		}
		if ((globalConfigNameKeys.get(DOPaneModel.class)).get(name.toLowerCase()) == null)
			return null;

		return (DOPaneModel) globalConfigData.get((globalConfigNameKeys
				.get(DOPaneModel.class)).get(name.toLowerCase()));
	}

	public void cacheAllConfigData() {

		System.out.println("Start Date ::::::" + System.currentTimeMillis());

		// Loading and indexing share one transaction; the finally ends it even when a query
		// throws, but in that case no name index is rebuilt.
		Transaction transaction = DODataSource.parseGlobals().getTransaction();
		transaction.begin();
		try {
		Enumeration enume = (ObjectTableMapper.getMapper()).keys();

		while (enume.hasMoreElements()) {
			String classStr = (String) enume.nextElement();
			String tableName = (String) ObjectTableMapper.getMapper().get(
					classStr);

			// The DO_DataSource table and tables whose names start with do_wfi are not loaded, so
			// data sources never enter the cache here.
			if ((tableName.toLowerCase().startsWith("do_wfi"))
					|| (tableName.equalsIgnoreCase("DO_DataSource"))) {
				continue;
			}

			Class clazz;
			try {
				// A mapped class that cannot be loaded is reported and skipped; any other
				// exception leaves the loop and propagates.
				clazz = Class.forName((String) classStr);

				String sql = "select * from " + tableName;

				List all = DAOUtil.INSTANCE().select(clazz, sql,
						new String[] {});
				List uids = new ArrayList();
				for (BaseObject bo : (List<BaseObject>) all) {
					uids.add(bo.getObjUid());
					// An object whose uid is already present replaces the earlier one.
					globalConfigData.put(bo.getObjUid(), bo);
				}

				// The uid list is stored under the mapper key, and later lookups use
				// getCanonicalName; the two match for top-level classes.
				CacheFactory.getCacheRelation().getData().put(classStr,
						uids);

			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				continue;
			}

		}

		// The name indexes read the relation lists filled above, so this call must come after the
		// loop.
		cacheByName();

		} finally {
			transaction.end();
		}

		System.out.println("End Date ::::::" + System.currentTimeMillis());

	}

	public void serialCache() {
		Transaction transaction = DODataSource.parseGlobals().getTransaction();
		transaction.begin();
		try {
			// The relation getters run inside the transaction; writing happens after the
			// transaction ends.
			cacheRelations();
		} finally {
			transaction.end();
		}
		writeSerialObject();
	}

	public void writeSerialObject() {

		// Order matters: fromSerialObject expects exactly these three entries: data map, name
		// keys, relation data.
		List cachedData = new ArrayList();
		cachedData.add(globalConfigData);
		cachedData.add(globalConfigNameKeys);
		cachedData.add(CacheFactory.getCacheRelation().getData());

		SerialManager.writeObject(cachedData);

	}

	public void fromSerialObject() {
		{
			// 下面的目的：首先去请要增强的类
			for (String classStr : (Set<String>) (Set) ObjectTableMapper.getMapper()
					.keySet()) {
				Class clazz = ActionFactory.getCLASS(classStr);
				if (clazz == null)
					continue;
				EnhanceObject.enhanceClass(clazz);
			}
		}
		List cachedData = new ArrayList();

		// On the first call, or when the backup is incomplete, the list is read from SerialManager
		// and clones are kept as a backup; the read result must be non-null with every element a
		// LinkedHashMap. Later calls reuse the backup without reading again.
		if (bakData == null || bakData.size() != 3) {
			cachedData = (List) SerialManager.readObject();
			copyLinkedMaps(cachedData, bakData);

		} else {
			copyLinkedMaps(bakData, cachedData);

		}
		// With any other count, the current maps stay in place. The installed maps and the backup
		// are separate top-level maps that share their inner maps and objects, so changes to a
		// per-class index map show in both.
		if (cachedData.size() == 3) {
			globalConfigData = (Map<String, Object>) cachedData.get(0);
			globalConfigNameKeys = (Map<Class, Map<String, String>>) cachedData
					.get(1);

			CacheFactory.getCacheRelation().fromSerialObject(
					(Map) cachedData.get(2));

		}
	}

	/**
	 * Empties the target, then appends a shallow clone of each source map; an element that is not
	 * a LinkedHashMap throws ClassCastException.
	 */
	private static void copyLinkedMaps(List from, List to) {
		to.clear();

		for (LinkedHashMap lMap : (List<LinkedHashMap>) from) {
			to.add((LinkedHashMap) lMap.clone());
		}
	}

	public void cacheRelations() {

		// The return values are discarded, so only what these calls do to the objects matters.
		// Every relation list fetched here must be non-null, which means cacheAllConfigData must
		// have run first.
		for (DOBO bo : (List<DOBO>) CacheFactory.getCacheRelation().get(
				DOBO.class.getCanonicalName())) {
			bo.retrieveParameties();
			bo.retrieveServices();
		}

		for (DOService dos : (List<DOService>) CacheFactory.getCacheRelation()
				.get(DOService.class.getCanonicalName())) {
			dos.retrieveParaServiceLinks();
			dos.retrieveServiceRedirect();
			dos.retrieveServiceRules();
		}

		for (DOParameter dop : (List<DOParameter>) CacheFactory
				.getCacheRelation().get(DOParameter.class.getCanonicalName()))
			dop.getChecks();

		for (DOPaneModel dopm : (List<DOPaneModel>) CacheFactory
				.getCacheRelation().get(DOPaneModel.class.getCanonicalName())) {
			dopm.retrieveChildren();
			dopm.getParent();
		}

		for (DOMenuModel domm : (List<DOMenuModel>) CacheFactory
				.getCacheRelation().get(DOMenuModel.class.getCanonicalName()))
			domm.retrieveChildren();

		for (DOTreeModel dotm : (List<DOTreeModel>) CacheFactory
				.getCacheRelation().get(DOTreeModel.class.getCanonicalName()))
			dotm.getChildren();

		for (DOGridModel dogm : (List<DOGridModel>) CacheFactory
				.getCacheRelation().get(DOGridModel.class.getCanonicalName()))
			dogm.getAllGridFormLinks();
		for (DOFormModel dofm : (List<DOFormModel>) CacheFactory
				.getCacheRelation().get(DOFormModel.class.getCanonicalName())) {
			dofm.getTargetGridModels();
			dofm.getLinkForms();
			dofm.getRelatoinProperties();
		}

	}

	/**
	 * Replaces the index map of each class it covers with a new one, dropping any names added
	 * earlier through putKeyNames for those classes.
	 */
	public void cacheByName() {
		List<DOBO> bos = CacheFactory.getCacheRelation().get(
				DOBO.class.getCanonicalName());
		Map<String, String> boNames = new HashMap<String, String>();
		globalConfigNameKeys.put(DOBO.class, boNames);

		Map<String, String> properties = new HashMap<String, String>();
		globalConfigNameKeys.put(DOBOProperty.class, properties);
		for (DOBO bo : bos) {
			// A BO without sqlStr is indexed neither by its name nor through its properties.
			if (null == bo.getSqlStr())
				continue;

			boNames.put(bo.getName().toLowerCase(), bo.getObjUid());

			List<DOBOProperty> dbops = bo.retrieveProperties();

			for (DOBOProperty dbopProp : dbops) {
				if (null == dbopProp.getColName())
					continue;

				// When two properties produce the same key, the last one seen wins.
				properties.put(
						bo.getSqlStr().toLowerCase()
								+ "#@#"
								+ dbopProp.getColName().toLowerCase(),
						dbopProp.getObjUid());
			}
		}

		Map<String, String> doservices = new HashMap<String, String>();

		globalConfigNameKeys.put(DOService.class, doservices);

		for (DOService doservice : (List<DOService>) CacheFactory
				.getCacheRelation().get(DOService.class.getCanonicalName())) {
			doservices.put(doservice.getName().toLowerCase(), doservice
					.getObjUid());

			if (doservice.getBo() != null)
				doservices.put(
						doservice.getName().toLowerCase() + "#@#"
								+ doservice.getBo().getObjUid().toLowerCase(),
						doservice.getObjUid());

		}

		cacheNameKeysFor(DOPaneModel.class);
		cacheNameKeysFor(DOGridModel.class);
		cacheNameKeysFor(DOActionConfig.class);
		cacheNameKeysFor(DOApplication.class);

		cacheNameKeysFor(DOLooKAndFeel.class);
		cacheNameKeysFor(DOMenuModel.class);
		cacheNameKeysFor(BusiPackage.class);
		cacheNameKeysFor(DOController.class);

	}

	// Indexes the cached objects of the given class by name, col_name or l10n (lower case) to their uid.
	private static void cacheNameKeysFor(Class clazz) {
		Map<String, String> configKeyNames = new HashMap<String, String>();

		// The map is registered before the null check, so a class with no relation list still gets
		// an empty index, and its lookups return null on the name step.
		globalConfigNameKeys.put(clazz, configKeyNames);
		
		List config = (List) CacheFactory.getCacheRelation().get(
				clazz.getCanonicalName());
		if (null == config)
			return;
		
		for (BaseObject object : (List<BaseObject>) config) {
			BOInstance boi = new BOInstance();
			boi.fromObject(object);

			String name = "";
			// The order is name, then col_name, then l10n; an object with none of these keeps an
			// empty name and is skipped below.
			if (boi.getMetaPropNames().contains("name"))
				name = boi.getValue("name");
			else if (boi.getMetaPropNames().contains("col_name"))
				name = boi.getValue("col_name");
			else if (boi.getMetaPropNames().contains("l10n"))
				name = boi.getValue("l10n");

			if (name == null || name.trim().equals(""))
				continue;

			configKeyNames.put(name.toLowerCase(), object.getObjUid());

		}

	}

	public Object get(String key) {
		return globalConfigData.get(key);
	}

	/**
	 * This updates no name index, so an object stored here can be found by name only after
	 * putKeyNames or cacheByName.
	 */
	public void put(String key, Object value) {
		globalConfigData.put(key, value);
	}

	/**
	 * A null name throws NullPointerException; registering the same name again overwrites its uid.
	 */
	public void putKeyNames(Class clazz, String value, String name) {
		Map<String, String> boNames = (Map<String, String>) globalConfigNameKeys
				.get(clazz);
		if (boNames == null) {
			boNames = new HashMap<String, String>();
			globalConfigNameKeys.put(clazz, boNames);
			boNames.put(name.toLowerCase(), value);
			return;
		}

		boNames.put(name.toLowerCase(), value);
	}

	public int getCacheSize() {
		// Counts uid entries only, not name-index entries.
		return globalConfigData.size();
	}

	public void notifyChange(Object object, int operate) {

		// A null object throws here; only classes whose binary name is listed in the table mapper
		// are handled.
		Class clazz = object.getClass();

		if (ObjectTableMapper.getMapper().get(clazz.getName()) == null)
			return;

		BaseObject bo = (BaseObject) object;
		// Code 5 removes the object, codes 3, 7 and 8 store it under its uid, and any other code
		// does nothing. The name index is not touched, so after a rename the old name still
		// resolves.
		switch (operate) {
		case 5:
			globalConfigData.remove(bo.getObjUid());
			break;
		case 3:
		case 7:
		case 8:
			globalConfigData.put(bo.getObjUid(), bo);
			break;
		}

	}

	@Override
	public DODataSource getDataSourceByL10n(String l10n) {
		// cacheByName builds no DODataSource index and cacheAllConfigData skips that table, so
		// this returns null unless putKeyNames or a restored index supplied entries.
		if (null == l10n)
			return null;
		if (globalConfigNameKeys.get(DODataSource.class) == null)
			return null;
		if ((globalConfigNameKeys.get(DODataSource.class)).get(l10n
				.toLowerCase()) == null)
			return null;

		return (DODataSource) globalConfigData.get((globalConfigNameKeys
				.get(DODataSource.class)).get(l10n.toLowerCase()));
	}

	@Override
	public DOGridModel getGridModelByName(String name) {
		if (null == name)
			return null;
		if (globalConfigNameKeys.get(DOGridModel.class) == null)
			return null;
		if ((globalConfigNameKeys.get(DOGridModel.class)).get(name.toLowerCase()) == null)
			return null;

		return (DOGridModel) globalConfigData.get((globalConfigNameKeys
				.get(DOGridModel.class)).get(name.toLowerCase()));
	}

	@Override
	public DOActionConfig getActionConfig(String name) {
		if (null == name)
			return null;
		if (globalConfigNameKeys.get(DOActionConfig.class) == null)
			return null;
		if ((globalConfigNameKeys.get(DOActionConfig.class)).get(name
				.toLowerCase()) == null)
			return null;

		return (DOActionConfig) globalConfigData.get((globalConfigNameKeys
				.get(DOActionConfig.class)).get(name.toLowerCase()));
	}

	@Override
	public DOApplication getApplicationByName(String name) {
		if (null == name)
			return null;
		if (globalConfigNameKeys.get(DOApplication.class) == null) {
			return null;
		}
		if ((globalConfigNameKeys.get(DOApplication.class)).get(name
				.toLowerCase()) == null)
			return null;

		return (DOApplication) globalConfigData.get((globalConfigNameKeys
				.get(DOApplication.class)).get(name.toLowerCase()));
	}

	@Override
	public DOLooKAndFeel getByName(String name) {
		if (null == name)
			return null;
		if (globalConfigNameKeys.get(DOLooKAndFeel.class) == null)
			return null;
		if ((globalConfigNameKeys.get(DOLooKAndFeel.class)).get(name
				.toLowerCase()) == null)
			return null;

		return (DOLooKAndFeel) globalConfigData.get((globalConfigNameKeys
				.get(DOLooKAndFeel.class)).get(name.toLowerCase()));
	}

	@Override
	public DOController getControllerByName(String name) {
		if (null == name)
			return null;
		if (globalConfigNameKeys.get(DOController.class) == null)
			return null;
		if ((globalConfigNameKeys.get(DOController.class)).get(name
				.toLowerCase()) == null)
			return null;
		return (DOController) globalConfigData.get((globalConfigNameKeys
				.get(DOController.class)).get(name.toLowerCase()));
	}

	@Override
	public DOMenuModel getMenuModelByName(String name) {
		if (null == name)
			return null;
		if (globalConfigNameKeys.get(DOMenuModel.class) == null)
			return null;
		if ((globalConfigNameKeys.get(DOMenuModel.class)).get(name
				.toLowerCase()) == null)
			return null;

		return (DOMenuModel) globalConfigData.get((globalConfigNameKeys
				.get(DOMenuModel.class)).get(name.toLowerCase()));
	}
	
	@Override
	public BusiPackage getPackageByName(String name) {
		if (null == name)
			return null;
		if (globalConfigNameKeys.get(BusiPackage.class) == null)
			return null;
		if ((globalConfigNameKeys.get(BusiPackage.class)).get(name
				.toLowerCase()) == null)
			return null;

		return (BusiPackage) globalConfigData.get((globalConfigNameKeys
				.get(BusiPackage.class)).get(name.toLowerCase()));
	}

	
	public void clear() {
		// bakData is kept, so a following fromSerialObject restores from it without reading again.
		globalConfigData.clear();
		globalConfigNameKeys.clear();
	}

	public static void main(String[] args) {

		// Builds the cache from the database, then writes the serialized snapshot; serialCache
		// needs the relation lists that the first call fills.
		CacheFactory.getCacheData().cacheAllConfigData();
		CacheFactory.getCacheData().serialCache();

	}

}
