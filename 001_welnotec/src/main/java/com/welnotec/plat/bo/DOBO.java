/*
 * Holds the definition of one business object: its SQL source (used as the table name), key and
 * value columns, type, filter and cache flags, and data source. getDataBase picks the data source
 * from the multi-tenancy setting and the session's tenancy values, and falls back to the object's
 * own source or the global default. Property, service and parameter lists are loaded once per
 * objUid and kept in CacheFactory's relation cache. The default insert, update, delete, list and
 * browse services are found lazily by name suffix and stored in fields. refreshContext loads a
 * record through the browse service and makes it the session's current instance, which
 * getCorrInstance later reads.
 */
package com.welnotec.plat.bo;

import com.welnotec.plat.ActionFactory;
import com.welnotec.plat.CacheFactory;
import com.welnotec.plat.DAOUtil;
import com.welnotec.plat.ExedoException;
import com.welnotec.plat.SessionContext;
import com.welnotec.plat.dao.DOIMapper;
import com.welnotec.plat.dao.ObjectTableMapper;
import com.welnotec.plat.ui.DOPaneModel;
import com.welnotec.plat.util.DOGlobals;
import com.welnotec.plat.util.StringUtil;
import com.welnotec.tenant.DOTenancy;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DOBO extends BaseObject {

	private static final long serialVersionUID = 9063183092634196512L;

	/**
	 * isTenant treats both tenancy codes, 2 and 22, as tenant tables. TYPE_TABLE is the only type
	 * for which getSQLSelect and getAuthDependProperty do any work.
	 */
	public static final int TYPE_TABLE = 1;	
	public static final int TYPE_TENANCY_TABLE = 2;
	public static final int TYPE_TENANCY_TABLE_2 = 22;	
	public static final int TYPE_BUSINESS = 3;

	/**
	 * Only FILTER_YES and CACHE_YES make isFilter() and isCache() return true; null or any other
	 * value reads as false.
	 */
	public static final int FILTER_NO = 0;
	public static final int FILTER_YES = 1;

	public static final int CACHE_NO = 0;
	public static final int CACHE_YES = 1;

	/**
	 * These codes are stored in keyType, but no method in this class branches on them.
	 */
	public static final int KEY_TYPE_UUID = 1;
	public static final int KEY_TYPE_HIGH_LOW = 2;
	public static final int KEY_TYPE_NATIVE = 3;
	public static final int KEY_TYPE_SCRIPT = 5;
	public static final int KEY_TYPE_ASSIGN_STRING = 8;
	public static final int KEY_TYPE_ASSIGN_LONG = 9;

	private String name;
	private String l10n;
	/** 数据库表主键 */
	private String keyCol;
	// 用来确定主键的形式
	private Integer keyType;
	private String valueCol;
	// 表自联结字段
	private String selfLinkCol;
	private Integer type;
	// 对应的表名
	private String sqlStr;

	private DOIMapper mapper;
	// 映射出来的类名
	private String mappingClass;

	private String icon;
	private String openIcon;

	// Child  BO  Property
	private Set properties;
	// 0 1
	private Integer isCache;

	private BusiPackage pakage;
	private DODataSource dataBase;
	// 0 : 不包括， 1 ： 包括
	private Integer isFilter;
	// 权限依赖的BO，直接指向对应的权限对象
	private DOBO authDep;
	private Integer cachSize;
	private String exeDOC;

	private Set services;// 跟对象关联的Service
	
	private DOPaneModel mainPaneModel;

	/**
	 * Each default service is filled on the first call to its getter. A failed lookup leaves the
	 * field null, so the next call tries again.
	 */
	private DOService dInsertService;
	private DOService dUpdateService;
	private DOService dDeleteService;
	private DOService dSeleAllService;
	private DOService dSeleByIdService;

	public Integer isLocked;

	private static Log log = LogFactory.getLog(DOBO.class);

	public Integer getIsLocked() {
		return isLocked;
	}

	public void setIsLocked(Integer isLocked) {
		this.isLocked = isLocked;
	}

	public DOBO() {
	}

	public DOBO(String sqlStr, String keyColumn) {
		this();
		this.sqlStr = sqlStr;
		this.setKeyCol(keyColumn);
	}

	public DOBO(String sqlStr) {
		this();
		this.sqlStr = sqlStr;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSqlStr() {
		return sqlStr;
	}

	public void setSqlStr(String sqlStr) {
		this.sqlStr = sqlStr;
	}

	/**
	 * When lang.local is "en" and StringUtil.isChineseOfFirst accepts the label, the name is
	 * returned in place of the label.
	 */
	public String getL10n() {
		//en 模式下应为name
		if (StringUtil.isChineseOfFirst(this.l10n)
				&& "en".equals(DOGlobals.getValue("lang.local"))) {
			return this.getName();
		}
		return this.l10n;
	}

	public void setL10n(String l10n) {
		this.l10n = l10n;
	}

	public void setKeyCol(String keyCol) {
		this.keyCol = keyCol;
	}

	/**
	 * Built from the raw field, not the normalized getKeyCol value. The result is null when no key
	 * column is set.
	 */
	public String getFullKeyCol() {
		if (this.keyCol != null) {
			return StringUtil.get_Name(this.getName() + "_" + this.keyCol);
		}

		return this.keyCol;
	}

	public String getKeyCol() {
		if (this.keyCol != null) {
			// The trimmed, lower-cased value is written back into the field. Methods that read
			// this.keyCol directly, such as refreshContext and getSQLSelectOnlyOne, see the
			// normalized form only after some call to getKeyCol.
			keyCol = keyCol.trim().toLowerCase();
		}
		return keyCol;
	}

	public Integer getKeyType() {
		return keyType;
	}

	public void setKeyType(Integer keyType) {
		this.keyType = keyType;
	}

	public String getValueCol() {
		if (valueCol != null) {
			// Normalizes in place like getKeyCol. A blank value returns null, but the field keeps
			// the empty string.
			valueCol = valueCol.trim().toLowerCase();
			if(valueCol.trim().equals("")){
				return null;
			}
		}
		
		//en 模式下、valueCol为l10n，name代替
		if ("en".equals(DOGlobals.getValue("lang.local"))
				&& "l10n".equals(valueCol)) {
			if ("do_bo_property".equalsIgnoreCase(this.getSqlStr())) {
				return "col_name";
			}
			
			if ("do_ui_treemodel".equalsIgnoreCase(this.getSqlStr())) {
				return "node_name";
			}
			
			// These four tables keep "l10n" even in English mode. Any other table falls through to
			// "name".
			if ("do_ui_controller".equalsIgnoreCase(this.getSqlStr())) {
				return "l10n";
			}
			
			if ("do_ui_formmodel".equalsIgnoreCase(this.getSqlStr())) {
				return "l10n";
			}
			
			if ("do_datasource".equalsIgnoreCase(this.getSqlStr())) {
				return "l10n";
			}
			
			if ("do_parameter".equalsIgnoreCase(this.getSqlStr())) {
				return "l10n";
			}
			
			return "name";
		}
		return valueCol;
	}

	public void setValueCol(String valueCol) {
		this.valueCol = valueCol;
	}
	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getOpenIcon() {
		return openIcon;
	}

	public void setOpenIcon(String openIcon) {
		this.openIcon = openIcon;
	}

	public String getSelfLinkCol() {
		return selfLinkCol;
	}

	public void setSelfLinkCol(String selfLinkCol) {
		this.selfLinkCol = selfLinkCol;
	}

	public Integer getIsCache() {
		return isCache;
	}

	public void setIsCache(Integer isCache) {
		this.isCache = isCache;
	}

	public Integer getCachSize() {
		return cachSize;
	}

	public void setCachSize(Integer cachSize) {
		this.cachSize = cachSize;
	}
	
	

	public BusiPackage getPakage() {
		return pakage;
	}

	public void setPakage(BusiPackage pakage) {
		this.pakage = pakage;
	}

	/**
	 * Chooses the data source in this order. In multi-tenancy mode, tenant-manager tables use
	 * ds_multi.xml, and other tables in the global auth list use the tenant's own DDS. The three
	 * named global BOs also use the tenant DDS when the session has tenancy values, then the
	 * tenant's data DDS if present. Otherwise this BO's own source, or the global default when none
	 * is set.
	 */
	public DODataSource getDataBase() {
		// 系统多租户模式下，按租户选择数据源
		if ("true".equals(DOGlobals.getValue("multi.tenancy"))
				|| DOGlobals.getInstance().getSessoinContext()
						.getTenancyValues() != null) {

			// Only tables named in the global auth list reach the two tenant-manager rules below.
			if (this.getSqlStr() != null
					&& DOTenancy.globalAuthList().contains(
							this.getSqlStr().toLowerCase())) {
				//租户管理表使用 ds_multi.xml 中的数据源
				if (DOTenancy.globalTenancyManagerTables().contains(
						this.getSqlStr().toLowerCase())) {
					// The second argument is the decimal text of the path string's hash code.
					return DODataSource.parseConfigHelper("/ds_multi.xml",
							String.valueOf("/ds_multi.xml".hashCode()));
				}

				//对于租户自己的数据库对象，返回租户自己的数据库
				if(DOGlobals.getInstance().getSessoinContext().getTenancyValues()!=null){
					return DOGlobals.getInstance().getSessoinContext()
							.getTenancyValues().getDds();
				}
			}
			// 这些全局对象直接返回租户DDS
			if (("dorgauth_global_bo".equals(this.name)
					|| "do_pt_node_reference".equals(this.name)
					|| "do_pt_template_reference".equals(this.name))
					&& DOGlobals.getInstance().getSessoinContext().getTenancyValues() != null) {
				return DOGlobals.getInstance().getSessoinContext()
						.getTenancyValues().getDds();
			}
			
			// In tenancy mode a tenant's data DDS takes priority over the source configured on
			// this object.
			if(DOGlobals.getInstance().getSessoinContext()
					.getTenancyValues()!=null &&DOGlobals.getInstance().getSessoinContext()
					.getTenancyValues().getDataDDS()!=null){
				return DOGlobals.getInstance().getSessoinContext()
						.getTenancyValues().getDataDDS();
			}

		}

		//系统未多租户化、则为自己的数据库。
		if (dataBase == null) {
			//写日志对象使用权限对象的数据库
			if ("do_log_dev".equals(this.name)) {
				// do_log_dev borrows do_authorization's source by calling getDataBase on that
				// object, so the tenancy rules apply to it as well. If nothing is found, the
				// global default is used.
				DOBO authBO = DOBO.getDOBOByName("do_authorization");
				if (authBO != null && authBO.getDataBase() != null) {
					return authBO.getDataBase();
				}
			}
			
			return DODataSource.parseGlobals();
		}
		
		return dataBase;
	}

	public void setDataBase(DODataSource dataBase) {
		this.dataBase = dataBase;
	}

	public Integer getIsFilter() {
		return isFilter;
	}

	public void setIsFilter(Integer isFilter) {
		this.isFilter = isFilter;
	}

	public String getExeDOC() {
		if (this.exeDOC != null) {
			exeDOC = exeDOC.trim().toLowerCase();
		}
		return exeDOC;
	}

	public void setExeDOC(String exeDOC) {
		this.exeDOC = exeDOC;
	}

	public Set getServices() {
		return services;
	}

	public void setServices(Set services) {
		this.services = services;
	}

	public void setProperties(Set properties) {
		this.properties = properties;
	}

	public Set getProperties() {
		return this.properties;
	}

	@SuppressWarnings("unchecked")
	public List retrieveProperties() {
		// Only a null from the cache triggers the query. The cache key is the objUid plus
		// "_property".
		if (CacheFactory.getCacheRelation().get(this.getObjUid() + "_property") != null) {
			return CacheFactory.getCacheRelation().get(this.getObjUid() + "_property");
		}
		
		// Rows are ordered by order_num, so callers such as getAuthDependProperty see properties
		// in configured order.
		String sql = "select sc.* from do_bo_property sc where sc.boUid = ? order by sc.order_num";
		
		List list = null;
		try {
			list = DAOUtil.INSTANCE().select(DOBOProperty.class, sql,
					new String[] { this.getObjUid().toString() });
			
		} catch (Exception e) {
			// On failure the error is passed on to the caller.
			throw new RuntimeException(e);
		}
		
		// Stores the loaded list so later calls for this objUid skip the database.
		CacheFactory.getCacheRelation().cacheList(this.getObjUid() + "_property", list);

		return list;
	}

	@SuppressWarnings("unchecked")
	public List retrieveServices() {
		// Follows the same cache-then-query pattern, with the objUid plus "_service" as the key.
		if (CacheFactory.getCacheRelation().get(this.getObjUid() + "_service") != null) {
			return CacheFactory.getCacheRelation().get(
					this.getObjUid() + "_service");
		}
		String sql = "select ds.* from do_service ds where ds.boUid = ?";
		List list = null;
		try {
			list = DAOUtil.INSTANCE().select(DOService.class, sql,
					new String[] { this.getObjUid().toString() });
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
		CacheFactory.getCacheRelation().cacheList(
				this.getObjUid() + "_service", list);
		
		return list;
	}

	@SuppressWarnings("unchecked")
	public List retrieveParameties() {
		// Follows the same pattern with the "_parameter" suffix. Parameters are matched on
		// paraBoUid, not boUid.
		if (CacheFactory.getCacheRelation().get(this.getObjUid() + "_parameter") != null) {
			return CacheFactory.getCacheRelation().get(this.getObjUid() + "_parameter");
		}
		String sql = "select dop.* from do_parameter  dop where dop.paraBoUid = ?";
		List list = null;
		try {
			list = DAOUtil.INSTANCE().select(DOParameter.class, sql,
					new String[] { this.getObjUid().toString() });
			
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
		CacheFactory.getCacheRelation().cacheList(
				this.getObjUid() + "_parameter", list);
		
		return list;
	}

	public BOInstance refreshContext(String keyValue) {
		// 自联结对象先记录当前实例
		if (this.isSelfLink()) {
			BOInstance instanceTemp = SessionContext.getInstance().get(this);
			if (instanceTemp != null) {
				SessionContext.getInstance().getBACKMAP()
						.put(this.getObjUid(), instanceTemp);
			}
		}
		BOInstance instance = null;
		if (this.getDSeleByIdService() != null) {
			// A single key column goes through getInstance. A composite key, or a null keyCol,
			// splits keyValue on commas and passes the parts to the browse service.
			if (this.keyCol != null && this.keyCol.indexOf(",") == -1) {
				instance = this.getInstance(keyValue);
			} else {
				instance = this.getDSeleByIdService().getInstance(
						keyValue.split(","));
			}
			// If the lookup finds nothing, the session's current instance is left unchanged and
			// null is returned.
			if (instance != null) {
				SessionContext.getInstance().put(this, instance);
			}
		} else {
			// Without a browse service, a bare instance holding only the key is stored. For
			// example, keyCol "id" and keyValue "42" give an instance with id=42.
			instance = new BOInstance();

			instance.putValue(this.keyCol, keyValue);
			SessionContext.getInstance().put(this, instance);
		}

		return instance;
	}

	public BOInstance getInstance(String keyValue) {
		// A null key returns null before any service lookup. Otherwise the _browse service must
		// exist for the call to succeed.
		if (keyValue == null)
			return null;

		if (this.keyCol != null && this.keyCol.indexOf(",") == -1) {
			return this.getDSeleByIdService().getInstance(keyValue);
		}

		// A composite value such as "a,b" is passed as ["a","b"] and matched by the service in
		// key-column order.
		return this.getDSeleByIdService().getInstance(keyValue.split(","));
	}

	public static DOBO getDOBOByName(String boName) {

		// Blank names return null. The name is lower-cased so callers may pass any case.
		if (boName == null || "".equals(boName.trim())) {
			return null;
		}

		boName = boName.toLowerCase();
		
		if (CacheFactory.getCacheData().getDOBOByName(boName) != null) {
			return CacheFactory.getCacheData().getDOBOByName(boName);
		}

		// Only a found object is cached, so an unknown name queries the database on every call.
		DOBO bo = DAOUtil.INSTANCE().getByName(DOBO.class, boName);

		if (bo != null) {
			// Caches the object under its objUid and records the name-to-uid link, so the next
			// by-name call hits the cache.
			CacheFactory.getCacheData().put(bo.getObjUid(), bo);
			CacheFactory.getCacheData().putKeyNames(DOBO.class, bo.getObjUid(),
					boName);
		}
		
		return bo;
	}

	public static DOBO getDOBOByID(String uid) {
		if (uid == null || "".equals(uid.trim())) {
			return null;
		}
		// No cache is consulted here; each call goes to DAOUtil.
		return DAOUtil.INSTANCE().getByObjUid(DOBO.class, uid);
	}

	@SuppressWarnings("unchecked")
	public static List getDOBOsofTable() {
		// TYPE_TABLE is bound as the string "1".
		return DAOUtil.INSTANCE().select(DOBO.class,
				"select  *  from do_bo  where type = ?",
				new String[] { String.valueOf(TYPE_TABLE) });
	}

	@SuppressWarnings("unchecked")
	public static List getFilterDOBOs() {
		// The literal 1 matches FILTER_YES.
		String sql = "select * from do_bo  where isFilter = 1";
		List list = null;
		try {
			list = DAOUtil.INSTANCE().select(DOBO.class, sql,
					new String[] {});
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return list;
	}

	public List getChildrenBOs() {
		return null;
	}

	/**
	 * 得到对象中保存的权限属性
	 */
	public DOBOProperty getAuthDependProperty() {
		log.info("Get AuthDependProperty");
		// Returns the first property in order_num order that has a link object and an input config
		// of "auth_depend", ignoring case and surrounding spaces.
		if (this.getType() == null || this.getType().intValue() != DOBO.TYPE_TABLE)
			return null;

		for (Iterator itr = this.retrieveProperties().iterator(); itr.hasNext();) {
			DOBOProperty prop = (DOBOProperty) itr.next();
			if (prop.getLinkBO() != null && prop.getInputConfig() != null
					&& prop.getInputConfig().trim().equalsIgnoreCase("auth_depend")) {
				return prop;
			}
		}
		return null;
	}

	public Integer getType() {
		return type;
	}

	/**
	 * A null type counts as a tenant table.
	 */
	public boolean isTenant(){
		if(this.type == null){
			return true;
		}else if(this.type.intValue() == TYPE_TENANCY_TABLE
				|| this.type.intValue() == TYPE_TENANCY_TABLE_2){
			return true;
		}else{
			return false;
		}
		
	}
	public void setType(Integer type) {
		this.type = type;
	}

	/**
	 * 获取当前某个主记录所对应的业务对象实例。
	 */
	public BOInstance getCorrInstance() {
		// Returns whatever refreshContext last stored for this object in the session.
		return SessionContext.getInstance().get(this);
	}

	public List invokeListService(String serviceName, Map paramArray) {
		// Looks the service up by name for this object and runs its select with the given
		// parameter map.
		DOService service = DOService.getService(serviceName, this);

		return service.invokeSelect(paramArray);
	}

	public DOService getDInsertService() {
		if (dInsertService == null) {
			// For an object named "do_bo", the name looked up is "do_bo_insert". The warning
			// repeats on every call while no service is found.
			dInsertService = DOService.getService(this.getName() + "_insert",
					this);
			if (dInsertService == null) {
				log.warn("insert service is null,ID:" + this.getObjUid()
						+ ",Name:" + this.getName() + "_insert");
			}
		}
		return dInsertService;
	}

	public DOService getDUpdateService() {
		if (dUpdateService == null) {
			dUpdateService = DOService.getService(this.getName() + "_update",
					this);
			if (dUpdateService == null) {
				log.warn("update service is null,ID:" + this.getObjUid()
						+ ",Name:" + this.getName() + "_update");
			}
		}
		return dUpdateService;
	}

	public DOService getDDeleteService() {
		if (dDeleteService == null) {
			dDeleteService = DOService.getService(this.getName() + "_delete",
					this);
			if (dDeleteService == null) {
				log.warn("delete service is null,ID:" + this.getObjUid()
						+ ",Name:" + this.getName() + "_delete");
			}
		}
		return dDeleteService;
	}

	/**
	 * 默认的Service名称是：boName + "_list"
	 */
	public DOService getDSeleAllService() {
		if (dSeleAllService == null) {
			dSeleAllService = DOService.getService(this.getName() + "_list",
					this);
			if (dSeleAllService == null) {
				log.warn("dSeleAllService service is null,ID:"
						+ this.getObjUid() + ",Name:" + this.getName() + "_list");
			}
		}
		return dSeleAllService;
	}

	// 需要指定ID获取主从的Select模型
	public DOService getDSeleByIdService() {
		if (dSeleByIdService == null) {
			// Uses the "_browse" suffix. refreshContext and getInstance rely on this service.
			dSeleByIdService = DOService.getService(this.name+"_browse",this);
			
			if (dSeleByIdService == null) {
				log.warn("dSeleByIdService is null,ID:" + this.getObjUid()
						+ ",Name:" + this.getName()+"_browse");
			}
		}
		return dSeleByIdService;
	}

	public void setDDeleteService(DOService dDeleteService) {
		this.dDeleteService = dDeleteService;
	}

	public void setDInsertService(DOService insertService) {
		dInsertService = insertService;
	}

	public void setDSeleAllService(DOService seleAllService) {
		dSeleAllService = seleAllService;
	}

	public void setDSeleByIdService(DOService seleByIdService) {
		dSeleByIdService = seleByIdService;
	}

	public void setDUpdateService(DOService updateService) {
		dUpdateService = updateService;
	}

	public String getSQLSelect() {

		// Only table-type objects get a statement. The whole string is lower-cased, so sqlStr
		// "DO_BO" gives "select * from do_bo".
		if (this.type == null || this.type.intValue() != DOBO.TYPE_TABLE) {
			return null;
		}

		StringBuffer sb = new StringBuffer("select * from ").append(sqlStr);

		return sb.toString().toLowerCase();
	}

	public boolean isSelfLink() {
		if (this.getSelfLinkCol() == null || "".equals(this.getSelfLinkCol().trim())) {
			return false;
		} else {
			return true;
		}
	}

	public String getSQLSelectCount() {
		// Unlike getSQLSelect, this and the builders below keep sqlStr's case and do not check the
		// type.
		StringBuffer sb = new StringBuffer("select count(*) as countsize from ")
				.append(sqlStr);

		return sb.toString();
	}

	public String getSQLSelectKey() {
		// Uses the normalized key. For example, keyCol "ID, Code" gives "select id, code from "
		// plus sqlStr.
		String keyCol = this.getKeyCol();
		if (keyCol == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer("select ").append(keyCol).append(
				" from ").append(sqlStr);

		return sb.toString();
	}

	public String getSQLSelectOnlyOne() {
		// Builds a query with one bind parameter, so it fits a single key column.
		StringBuffer result = new StringBuffer("select * from ").append(sqlStr)
				.append(" where ").append(this.keyCol).append(" = ?");
		log.info("SQLSelectOnlyOne:::" + result);
		return result.toString();
	}

	
   
	public DOIMapper getMapper() {
		return mapper;
	}

	public void setMapper(DOIMapper mapper) {
		this.mapper = mapper;
	}

	public String getMappingClass() {
		
		// A class name registered in ObjectTableMapper's reverse map for the lower-cased table
		// name overrides the stored mappingClass.
		if (this.getSqlStr() != null) {
			String mappingClassString = (String) ObjectTableMapper.getMapperRevert().get(
					this.getSqlStr().toLowerCase());
			if (mappingClassString != null) {
				return mappingClassString;
			} else {
				return mappingClass;
			}
		} else {
			return mappingClass;
		}

	}

	public Class getMappingCLASS() {
		if (this.getMappingClass() == null) {
			return null;
		}
		// The class name is resolved through ActionFactory. null is returned when no mapping name
		// exists.
		return ActionFactory.getCLASS(this.getMappingClass());
	}

	public void setMappingClass(String mappingClass) {
		this.mappingClass = mappingClass;
	}

	public boolean isFilter() {
		if (this.isFilter == null || this.isFilter.intValue() != FILTER_YES) {
			return false;
		} else {
			return true;
		}
	}

	public boolean isCache() {

		if (this.isCache == null || this.isCache.intValue() != CACHE_YES) {
			return false;
		} else {
			return true;
		}
	}
	
	

	/**
	 * 默认的主面板模型。
	 * 
	 */
	public DOPaneModel getMainPaneModel() {
		if(mainPaneModel==null){
			// For sqlStr "do_bo" the model name is "PM_do_bo_Browse". A null result is not kept,
			// so the lookup repeats on each call.
			mainPaneModel = DOPaneModel.getPaneModelByName("PM_"+this.getSqlStr()+"_Browse");
		}
		return mainPaneModel;
	}

	public void setMainPaneModel(DOPaneModel mainPaneModel) {
		this.mainPaneModel = mainPaneModel;
	}
	
	public DOBO getAuthDep() {
		return authDep;
	}

	public void setAuthDep(DOBO authDep) {
		this.authDep = authDep;
	}

	public static void main(String[] args) {
		// Builds a business-type object with a name and label, then stores it through DAOUtil. A
		// store failure is only printed.
		DOBO bo = new DOBO();
		bo.setType(DOBO.TYPE_BUSINESS);
		bo.setName("aaa_global_bo");
		bo.setL10n("aaa_全局业务对象");
		try {
			DAOUtil.INSTANCE().store(bo);
		} catch (ExedoException e1) {
			e1.printStackTrace();
		}
	}
}
