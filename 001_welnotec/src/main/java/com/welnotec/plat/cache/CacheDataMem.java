/*
 * Holds the platform's configuration objects in the store behind MemCachedClientUtil and answers
 * name lookups from it. cacheAllConfigData empties the store and loads every mapped table row
 * under its objUid. cacheByName then adds name keys, and cacheRelations asks freshly loaded
 * objects to pull their linked data. Most getters go through fromName, which follows a name key
 * either straight to an object or, when the key holds a uid string, one more hop to the object.
 * notifyChange keeps the uid entries in step with inserts, updates and deletes, while name keys
 * are written only during a full load.
 */
package com.welnotec.plat.cache;

import com.welnotec.plat.DAOUtil;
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
import com.welnotec.plat.dao.ObjectTableMapper;
import com.welnotec.plat.ui.DOController;
import com.welnotec.plat.ui.DOFormModel;
import com.welnotec.plat.ui.DOGridModel;
import com.welnotec.plat.ui.DOLooKAndFeel;
import com.welnotec.plat.ui.DOMenuModel;
import com.welnotec.plat.ui.DOPaneModel;
import com.welnotec.plat.ui.DOTreeModel;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

public class CacheDataMem implements CacheData{
	
	/**
	 * One client from MemCachedClientUtil.getInstance(), shared by every CacheDataMem; all reads
	 * and writes in this class go through it.
	 */
	private static MemCachedClientUtil memClient = MemCachedClientUtil.getInstance();

	/**
	 * cacheByName stores each BO under its name exactly as read, not lowercased, so the caller
	 * must pass the same case; a key that holds an object of another type makes the cast throw
	 * ClassCastException.
	 */
	@Override
	public DOBO getDOBOByName(String boName) {
		
		Object obj = null;

		if ((obj = fromName(boName)) != null) {
			return (DOBO) obj;
		}else{
			return null;
		}
	}

	@Override
	public DOService getDOServiceByName(String serviceName) {
		Object obj = null;
		if ((obj = fromName(serviceName)) != null) {
			return (DOService) obj;
		}else{
			return null;
		}
	}
	
	/**
	 * Properties sit under the lowercased key of BO name + "#@#" + column name, so for BO "Order"
	 * and column "Amount" the caller passes "order#@#amount"; fromName does not lowercase the key
	 * itself.
	 */
	@Override
	public DOBOProperty getPropertyByName(String propertyName){
		
       Object obj = null;
		if ((obj = fromName(propertyName)) != null) {
			return (DOBOProperty) obj;
		}else{
			return null;
		}
	}

	/**
	 * Rebuilds the whole store: flushAll runs first so no entry from an earlier load survives,
	 * then rows are stored by uid, then name keys are added, and last the relations are pulled.
	 */
	@Override
	public void cacheAllConfigData() {

		System.out.println("Start Date ::::::" + System.currentTimeMillis());
		
		memClient.flushAll();

		Enumeration en = ObjectTableMapper.getMapper().keys();

		while (en.hasMoreElements()) {
			String clsName = (String) en.nextElement();
			String tableName = (String) ObjectTableMapper.getMapper().get(clsName);
			// Tables whose name starts with do_wfi, in any case, and the DO_DataSource table are
			// left out, so their rows get no uid entry here.
			if(tableName.toLowerCase().startsWith("do_wfi") || tableName.equalsIgnoreCase("DO_DataSource")) {
				continue;
			}
			try {
				Class cls = Class.forName(clsName);
				String sql = "select * from " + tableName;
				// Each row is stored under its objUid, and a later row with the same uid
				// overwrites the earlier one; a class that cannot be loaded is printed and
				// skipped, and the loop goes on with the next table.
				List<BaseObject> list = DAOUtil.INSTANCE().select(cls, sql,new String[0]);
				for (BaseObject obj : list) {
					memClient.put(obj.getObjUid(), obj);
				}

			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		cacheByName();
		
		cacheRelations();

		System.out.println("End Date ::::::" + System.currentTimeMillis());
	}

	/**
	 * Adds the name keys that fromName and the getters read: BO and service objects under their
	 * names, and, for the tables passed to cacheTable, a name pointing at the row's uid.
	 */
	public void cacheByName(){

		// put boname - bo , propertyName - bo property , serviceName - service
		List<DOBO> bos = DAOUtil.INSTANCE().select(DOBO.class,"select * from do_bo",new String[0]);
		
		for(DOBO bo : bos){
			// A BO without a name is skipped together with all of its properties.
			if(bo.getName() == null)
				continue;
			memClient.put(bo.getName(), bo);
			List<DOBOProperty> props = bo.retrieveProperties();
			for(DOBOProperty p : props){
				if(p.getColName() == null)
					continue;
				// Properties without a column name get no key; for the rest both parts of the key
				// are lowercased.
				memClient.put(bo.getName().toLowerCase()+"#@#"+p.getColName().toLowerCase(), p); // boname+"#@#"+property
			}
		}

		List<DOService> services = DAOUtil.INSTANCE().select(DOService.class,"select * from do_service",new String[0]);
		for(DOService service : services){
			// Unlike BOs, services are keyed by their lowercased name; a service with a null name
			// or BO raises NullPointerException here.
			memClient.put(service.getName().toLowerCase(), service);
			// Second key joins the name with the BO uid, e.g. service "listOrders" on BO uid "ABC"
			// gives "listorders#@#abc".
			memClient.put(service.getName().toLowerCase()+"#@#"+service.getBo().getObjUid().toLowerCase(), service); // servicename+"#@#"+boUid
			
		}
		
		// These tables get only name-to-uid keys, so their getters depend on fromName's second hop
		// to reach the object.
		cacheTable(DOPaneModel.class);
		cacheTable(DOGridModel.class);
		cacheTable(DOActionConfig.class);
		cacheTable(DOApplication.class);
		cacheTable(DOLooKAndFeel.class);
		cacheTable(DOMenuModel.class);
		cacheTable(BusiPackage.class);
		cacheTable(DOController.class);
		
	}
	
	
	// Maps the name, col_name or l10n value of each row to its object uid.
	private static void cacheTable(Class cls){
		
		String tableName = DAOUtil.getTableName(cls);
		List<DOService> rows = DAOUtil.INSTANCE().select(DOService.class, "select * from "+ tableName ,new String[0]);
		if(rows != null){
			for(BaseObject obj : rows){
				BOInstance boInstance = new BOInstance();
				boInstance.fromObject(obj);
				String name = "";
				// name takes precedence over col_name, which takes precedence over l10n; a row
				// with none of these, or with a blank value, gets no key.
				if(boInstance.getMetaPropNames().contains("name")){
					name = boInstance.getValue("name");
				}else if((boInstance.getMetaPropNames().contains("col_name"))){
					name = boInstance.getValue("col_name");
				}else if((boInstance.getMetaPropNames().contains("l10n"))){
					name = boInstance.getValue("l10n");
				}
				if(name == null || name.trim().equals("")){
					continue;
				}
				// Names are lowercased, so lookups must use lowercase; when two rows share a name,
				// the last row read wins.
				memClient.put(name.toLowerCase(), obj.getObjUid());
			}
		}
	}
	
	/**
	 * cacheTable keeps the objUid under a name, and the object under its objUid.
	 */
	private static Object fromName(String name) {
		Object obj = memClient.get(name);
		// A String value is taken as an objUid and looked up once more, e.g. "mainpane" gives
		// "U1", which gives the object stored under "U1"; any other value, including null, is
		// returned as it is.
		if (obj instanceof String) {
			obj = memClient.get((String) obj);
		}
		return obj;
	}

	@Override
	public Object get(String boName) {
		return memClient.get(boName);
	}

	@Override
	public void put(String name, Object obj) {
		memClient.put(name, obj);
	}

	@Override
	public int getCacheSize() {
		return 1;
	}

	/**
	 * Only the entry under the object's uid changes; name keys written by cacheByName stay as they
	 * were. Objects with no mapped table are ignored, and action codes other than the three
	 * handled do nothing.
	 */
	@Override
	public void notifyChange(Object obj, int action) {

		if (DAOUtil.getTableNameByObject(obj) == null)
			return;
		BaseObject destObj = (BaseObject) obj;

		switch (action) {
		case DOService.TYPE_DELETE:
			memClient.remove(destObj.getObjUid());
			break;
		case DOService.TYPE_UPDATE:
			memClient.replace(destObj.getObjUid(), destObj);
			break;
		case DOService.TYPE_INSERT:
			memClient.put(destObj.getObjUid(), destObj);
			break;
		}
	}

	@Override
	public DOPaneModel getDOPanelByName(String panelName) {
		
		Object obj = null;
		if ((obj = fromName(panelName)) != null) {
			return (DOPaneModel) obj;
		} else {
			return null;
		}
	}

	@Override
	public void fromSerialObject() {

	}
	
	@Override
	public void serialCache() {
		
	}

	/**
	 * cacheAllConfigData skips the DO_DataSource table, so a hit here needs an entry added through
	 * put.
	 */
	@Override
	public DODataSource getDataSourceByL10n(String dataSourceL10n) {
		Object obj = null;

		if ((obj = fromName(dataSourceL10n)) != null) {
			return (DODataSource) obj;
		}else{
			return null;
		}
		
	}

	@Override
	public DOGridModel getGridModelByName(String gridModelName) {
		Object obj = null;

		if ((obj = fromName(gridModelName)) != null) {
			return (DOGridModel) obj;
		}else{
			return null;
		}
		
	}

	@Override
	public DOJobConfig getJobConfig(String jobName) {
		Object obj = null;

		if ((obj = fromName(jobName)) != null) {
			return (DOJobConfig) obj;
		}else{
			return null;
		}
		
	}

	@Override
	public DOActionConfig getActionConfig(String actionConfigName) {
		Object obj = null;

		if ((obj = fromName(actionConfigName)) != null) {
			return (DOActionConfig) obj;
		}else{
			return null;
		}
		
	}

	@Override
	public DOApplication getApplicationByName(String applicationName) {
		Object obj = null;

		if ((obj = fromName(applicationName)) != null) {
			return (DOApplication) obj;
		}else{
			return null;
		}
	}

	@Override
	public DOLooKAndFeel getByName(String lookAndFeelName) {
		Object obj = null;

		if ((obj = fromName(lookAndFeelName)) != null) {
			return (DOLooKAndFeel) obj;
		}else{
			return null;
		}
	}

	@Override
	public DOController getControllerByName(String controllerName) {
		Object obj = null;

		if ((obj = fromName(controllerName)) != null) {
			return (DOController) obj;
		}else{
			return null;
		}
	}

	@Override
	public DOMenuModel getMenuModelByName(String menuModelName) {

		Object obj = null;

		if ((obj = fromName(menuModelName)) != null) {
			return (DOMenuModel) obj;
		}else{
			return null;
		}
	}

	@Override
	public BusiPackage getPackageByName(String packageName) {

		Object obj = null;

		if ((obj = fromName(packageName)) != null) {
			return (BusiPackage) obj;
		}else{
			return null;
		}
	}

	@Override
	public void clear() {
		
	}

	@Override
	public void putKeyNames(Class cls, String keyNames, String values) {
		
	}

	/**
	 * A null name is ignored rather than passed to the client.
	 */
	@Override
	public void remove(String name){
		if(name != null)
			memClient.remove(name);
		
	}

	/**
	 * Selects every row of the table mapped to the given class.
	 * 
	 * @param cls
	 * @return
	 */
	private static List selectAll(Class cls) {
		String tableName = DAOUtil.getTableName(cls);
		return DAOUtil.INSTANCE().select(cls,"select * from " + tableName,new String[0]);
	}
	
	/**
	 * Selects each config table again and calls retrieval methods on the new objects only for
	 * their side effects; every return value is discarded. For services, parameters, panes and
	 * forms, a grouped select first collects the uids that have linked rows, and the retrieval
	 * call runs only for objects in that list. Each grouping service named here must be found by
	 * DOService.getService.
	 */
	public void cacheRelations(){
		
		List boList = selectAll(DOBO.class);
		List serviceList = selectAll(DOService.class);
		List parameterList = selectAll(DOParameter.class);
		List panelModelList = selectAll(DOPaneModel.class);
		List menuModelList = selectAll(DOMenuModel.class);
		List treeModelList = selectAll(DOTreeModel.class);
		List gridModelList = selectAll(DOGridModel.class);
		List formModelList = selectAll(DOFormModel.class);
		
		for (Object o : boList) {
			DOBO bo = (DOBO) o;
			bo.retrieveParameties();
			bo.retrieveServices();
		}
		
		DOService redirectGroupByUid = DOService.getService("DO_Service_Redirect_groupbyserviceuid");
		List redirectFirstMetas = CacheDataMap.collectFirstMetaValues(redirectGroupByUid.invokeSelect());
		
		DOService ruleGroupByUid = DOService.getService("DO_Service_Rule_groupbyserviceuid");
		List ruleFirstMetas = CacheDataMap.collectFirstMetaValues(ruleGroupByUid.invokeSelect());
		
		for (Object o : serviceList) {
			DOService s = (DOService) o;
			s.retrieveParaServiceLinks();
			// The size check only skips contains on an empty list; the outcome is the same as with
			// contains alone.
			if (redirectFirstMetas.size() > 0) {
				if(redirectFirstMetas.contains(s.getObjUid())) {
					s.retrieveServiceRedirect();
				}
			}
			
			if (ruleFirstMetas.size() > 0) {
				if(ruleFirstMetas.contains(s.getObjUid())) {
					s.retrieveServiceRules();
				}
			}
		}
		
		DOService parameterCheckGroupByPara = DOService.getService("DO_Parameter_Check_groupbyPara");
		List parameterFirstMetas = CacheDataMap.collectFirstMetaValues(parameterCheckGroupByPara.invokeSelect());
		
		for (Object o : parameterList) {
			DOParameter p = (DOParameter) o;
			if (parameterFirstMetas.contains(p.getObjUid())) {
				p.getChecks();
			}
		}
		
		DOService paneLinksGroupByparent = DOService.getService("DO_UI_PaneLinks_groupbyparent");
		List paneLinksFirstMetas = CacheDataMap.collectFirstMetaValues(paneLinksGroupByparent.invokeSelect());
		
		for (Object o : panelModelList) {
			DOPaneModel panelModel = (DOPaneModel) o;
			
			if (paneLinksFirstMetas.size() > 0) {
				if (paneLinksFirstMetas.contains(panelModel.getObjUid())) {
					panelModel.retrieveChildren();
				}
			}
			
			// getParent runs for every pane, whether or not it has children.
			panelModel.getParent();
		}
		
		for (Object o : menuModelList) {
			DOMenuModel menuModel = (DOMenuModel) o;
			menuModel.retrieveChildren();
		}
		
		for (Object o : treeModelList) {
			DOTreeModel treeModel = (DOTreeModel) o;
			treeModel.getChildren();
		}
		
		for (Object o : gridModelList) {
			DOGridModel gridModel = (DOGridModel) o;
			gridModel.getAllGridFormLinks();
		}
		
		DOService formLinksGroupByformuid = DOService.getService("DO_UI_FormLinks_groupbyformuid");
		DOService formGroupByformuid = DOService.getService("DO_UI_FormTargets_groupbyformuid");
		
		// These two groupings call select, where the ones above call invokeSelect.
		List formLinksFirstMetas = CacheDataMap.collectFirstMetaValues(formLinksGroupByformuid.select());
		List formGroupFirstMetas = CacheDataMap.collectFirstMetaValues(formGroupByformuid.select());
		
		for (Object o : formModelList) {
			DOFormModel formModel = (DOFormModel) o;
			
			if (formLinksFirstMetas.size() > 0) {
				if (formLinksFirstMetas.contains(formModel.getObjUid())) {
					formModel.getTargetGridModels();
				}
			}
			
			if (formGroupFirstMetas.size() > 0) {
				if (formGroupFirstMetas.contains(formModel.getObjUid())) {
					formModel.getLinkForms();
				}
			}
		}
	}
	
	/**
	 * Runs one full load as a standalone program.
	 */
	public static void main(String[]args){
		CacheDataMem cacheDataMem = new CacheDataMem();
		cacheDataMem.cacheAllConfigData();
	}

	
}
