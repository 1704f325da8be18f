/*
 * DOBO holds the metadata of one business object: its SQL source, key and value columns, self-link
 * column, cache and filter flags, and the property, service and parameter rows that belong to it.
 * The retrieve methods query those rows by this object's objUid through DAOUtil and keep each list
 * in the relation cache under objUid plus a suffix, so repeat calls skip the query. The five
 * standard services are looked up by name plus a fixed suffix on first use and then held in
 * fields, and getInstance and refreshContext use the "_browse" one to load an instance that is
 * placed in the SessionContext under this object. The static getDOBOByName checks the data cache
 * before the database, while the other SQL helpers simply append sqlStr after "from".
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
import com.welnotec.plat.util.StringUtil;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@SuppressWarnings("serial")
public class DOBO extends BaseObject {

	/**
	 * Compared against type by getAuthDependProperty and getDOBOsofTable; getSQLSelect tests the
	 * same value as the literal 1.
	 */
	public static final int TYPE_TABLE = 1; // 实体类型

	public static final int TYPE_BUSINESS = 3; // 纯业务对象

	public static final int FILTER_NO = 0;  //树状的都是0
	/**
	 * isFilter() returns true only for this value; null, FILTER_NO or any other number count as
	 * not filtered.
	 */
	public static final int FILTER_YES = 1;  //过滤是1
	// 全局属性
	private String name;

	private String l10n;

	// 对应实体表示主键

	private String keyCol;

	public Integer isLocked;

	/**
	 * Key generation codes kept in keyType; this class stores the chosen code but never branches
	 * on it.
	 */
	public static final int KEY_TYPE_UUID = 1;

	public final static int KEY_TYPE_HIGH_LOW = 2;

	public final static int KEY_TYPE_NATIVE = 3;

	// 赋值的主键

	public final static int KEY_TYPE_ASSIGN_STRING = 8;

	public final static int KEY_TYPE_ASSIGN_LONG = 9;

	private Integer keyType;

	// 对应实体表示的数值字段

	private String valueCol;

	// 代表自引用的字段

	private String selfLinkCol;

	// 对应实体的类型标记 1代表是对应实体 3 代表是纯粹的业务对象
	private Integer type;

	// 对应实体表示中缺省sql字符串
	private String sqlStr;

	private DOIMapper mapper;

	/**
	 * Fallback that getMappingClass returns only when no ObjectTableMapper entry names the same
	 * table as sqlStr.
	 */
	private String mappingClass;

	private String icon;

	// 标识树的打开图标
	private String openIcon;

	// 属性对象

	private Set properties;

	// 是否缓存
	private Integer isCache;

	private BusiPackage pakage;

	/**
	 * While this is null, getDataBase returns DODataSource.parseGlobals() on every call without
	 * keeping the result here.
	 */
	private DODataSource dataBase;
	
	

	// 是否过滤

	private Integer isFilter;

	private DOBO authDep;

	public Integer getIsLocked() {
		return isLocked;
	}

	public void setIsLocked(Integer isLocked) {
		this.isLocked = isLocked;
	}

	public BusiPackage getPakage() {
		return pakage;
	}

	public void setPakage(BusiPackage pakage) {
		this.pakage = pakage;
	}

	public DODataSource getDataBase() {
		if (dataBase == null)
			return DODataSource.parseGlobals();

		return dataBase;
	}

	public void setDataBase(DODataSource dataBase) {
		this.dataBase = dataBase;

	}

	// 对象实例缓冲的数目
	private Integer cachSize;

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

	/**
	 * 是否过滤
	 */
	public Integer getIsFilter() {
		return isFilter;
	}

	public void setIsFilter(Integer isFilter) {
		this.isFilter = isFilter;
	}

	private String exeDOC;

	public String getExeDOC() {
		// The getter rewrites the field as trimmed lower case, so the setter's raw value is
		// visible only until the first read.
		if (exeDOC != null) {
			exeDOC = exeDOC.trim().toLowerCase();
		}
		return exeDOC;
	}

	public void setExeDOC(String exeDOC) {
		this.exeDOC = exeDOC;
	}

	private Set services;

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

		return properties;
	}

	/**
	 * Cached per business object under objUid + "_property", ordered by order_num. A query
	 * error is passed on to the caller.
	 */
	public List retrieveProperties() {

		// A hit returns the cached list under the key objUid + "_property"; for objUid 42 the key
		// is "42_property".
		if (CacheFactory.getCacheRelation().get(
				getObjUid() + "_property") != null) {
			return CacheFactory.getCacheRelation().get(
					getObjUid() + "_property");
		}

		// Ordering by order_num fixes the list order, so getAuthDependProperty returns the
		// lowest-ordered match.
		String sql = "select sc.* from DO_BO_Property sc" +
					" where sc.boUid = ? order by sc.order_num";

		List _array = null;
		try {
			_array = DAOUtil.INSTANCE().select(DOBOProperty.class, sql,
					new String[] { getObjUid().toString() });
		} catch (Exception e) {
			// Checked query errors are rethrown unchecked, and because caching happens after the
			// query, nothing is cached for a failed lookup.
			throw new RuntimeException(e);
		}

		CacheFactory.getCacheRelation().cacheList(getObjUid() + "_property",
				_array);

		return _array;

	}

	public List retrieveServices() {

		if (CacheFactory.getCacheRelation()
				.get(getObjUid() + "_service") != null) {

			return CacheFactory.getCacheRelation().get(
					getObjUid() + "_service");
		}

		// No order by here, so services come back in whatever order the database returns.
		String sql = "select ds.* from DO_Service ds" +
				" where ds.boUid = ?";
		List _array = null;
		try {
			_array = DAOUtil.INSTANCE().select(DOService.class, sql,
					new String[] { getObjUid().toString() });
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		CacheFactory.getCacheRelation().cacheList(getObjUid() + "_service",
				_array);

		return _array;

	}

	public List retrieveParameties() {

		if (CacheFactory.getCacheRelation().get(
				getObjUid() + "_parameter") != null) {
			return CacheFactory.getCacheRelation().get(
					getObjUid() + "_parameter");
		}

		// Parameters are matched on paraBoUid rather than boUid, unlike properties and services.
		String sql = "select dop.* from DO_Parameter dop" +
				" where dop.paraBoUid = ?";

		List _array = null;
		try {
			_array = DAOUtil.INSTANCE().select(DOParameter.class, sql,
					new String[] { getObjUid().toString() });
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		CacheFactory.getCacheRelation().cacheList(getObjUid() + "_parameter",
				_array);

		return _array;

	}

	// 重新生成上下文
	public BOInstance refreshContext(String objUid) {

		// For a self-linked object the instance now in the session is first copied into BACKMAP
		// under this objUid, so it survives being replaced by the newly loaded one.
		BOInstance _instance = null;

		// 自引用的对象先把当前上下文中的实例保存到BACKMAP

		if (this.isSelfLink()) {

			_instance = (BOInstance) SessionContext.getInstance().get(this);

			if (_instance != null) {

				SessionContext.getInstance().getBACKMAP()
						.put(this.getObjUid(), _instance);

			}

		}

		_instance = this.getInstance(objUid);

		// If the lookup finds nothing, the session entry is left as it was, though BACKMAP already
		// holds the copy made above.
		if (_instance != null) {
			// 以当前refreshedInstance为准

			SessionContext.getInstance().put(this, _instance);

		}

		return _instance;

	}

	public BOInstance getInstance(String objUid) {

		// Only null returns early; an empty string still goes to the browse service.
		if (objUid == null)
			return null;

		DOService dService = getDSeleByIdService();

		return dService.getInstance(objUid);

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

	public String getL10n() {

		return l10n;
	}

	public void setL10n(String l10n) {
		this.l10n = l10n;
	}

	public void setKeyCol(String keyCol) {
		this.keyCol = keyCol;
	}

	public String getFullKeyCol() {

		if (keyCol != null) {
			// Uses the raw keyCol field, so for name "order" and keyCol "id" the argument is
			// "order_id" without trimming or lower-casing.
			return StringUtil.get_Name(this.getName() + "_" + keyCol);
		}
		return keyCol;

	}

	public String getKeyCol() {
		if (keyCol != null) {
			// Normalizes the field in place; getFullKeyCol and getSQLSelectOnlyOne read the field
			// directly and see this form only after this getter has run.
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
			// "  Amount " becomes "amount"; a blank value is stored as "" but reported as null.
			valueCol = valueCol.trim().toLowerCase();

			if (valueCol.trim().equals("")) {
				return null;
			}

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

	public DOBO() {

	}

	public DOBO(String sqlStr, String keyCol) {
		this();
		this.sqlStr = sqlStr;
		// Stores keyCol raw; normalization waits for getKeyCol.
		this.setKeyCol(keyCol);
	}

	public DOBO(String sqlStr) {
		this();
		this.sqlStr = sqlStr;

	}

	private static Log log = LogFactory.getLog(DOBO.class);

	private static final long serialVersionUID = 9063183092634196512L;

	/**
	 * 先从缓存取,取不到再从数据库读取并放入缓存
	 * 
	 * @param name
	 * @return
	 */
	public static DOBO getDOBOByName(String name) {
		// Null or blank names return null before any cache or database access.
		if (name == null || "".equals(name.trim())) {
			return null;
		}

		if (CacheFactory.getCacheData().getDOBOByName(name) != null) {
			return CacheFactory.getCacheData().getDOBOByName(name);
		}

		// A miss is not cached, so an unknown name is queried again on each call.
		DOBO dobo = (DOBO) DAOUtil.INSTANCE().getByName(DOBO.class, name);

		if (dobo != null) {

			// Registering both the object under its objUid and the objUid-to-name mapping lets the
			// cache check above succeed on the next call.
			CacheFactory.getCacheData().put(dobo.getObjUid(), dobo);
			CacheFactory.getCacheData().putKeyNames(DOBO.class,
					dobo.getObjUid(), dobo.getName());
		}

		return dobo;
	}

	public static DOBO getDOBOByID(String objUid) {

		if (objUid == null || "".equals(objUid.trim())) {
			return null;
		}

		// Goes straight to DAOUtil without consulting or filling the data cache.
		DOBO dobo = (DOBO) DAOUtil.INSTANCE().getByObjUid(DOBO.class, objUid);

		return dobo;

	}

	public static List getDOBOsofTable() {

		String sql = "select  *  from do_bo"
				+ "  where type = ?";

		List result = DAOUtil.INSTANCE().select(DOBO.class, sql,
				new String[] { String.valueOf(DOBO.TYPE_TABLE) });

		return result;

	}

	// 获取儿子业务对象
	public List getChildrenBOs() {

		return null;

	}

	// 获取当前对象中作为权限依赖(auth_depend)的那个属性
	public DOBOProperty getAuthDependProperty() {

		log.info("Get AuthDependProperty");

		// Non-table objects and objects with no type return null without loading properties.
		if (this.getType() != null
				&& this.getType().intValue() == this.TYPE_TABLE) {

			List properties = this.retrieveProperties();

			Iterator iterator = properties.iterator();

			while (iterator.hasNext()) {
				DOBOProperty _property = (DOBOProperty) iterator.next();

				// A match needs a linked BO and an inputConfig equal to "auth_depend" ignoring
				// case and surrounding spaces; the first such property wins.
				if (_property.getLinkBO() != null
						&& _property.getInputConfig() != null
						&& _property.getInputConfig().trim()
								.equalsIgnoreCase("auth_depend")) {

					return _property;

				}

			}

			return null;

		} else {
			return null;
		}

	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer propertyType) {
		this.type = propertyType;
	}

	public BOInstance getCorrInstance() {

		BOInstance boi = null;

		// Reads whatever instance the session currently holds for this object, which may be null;
		// nothing is reloaded.
		boi = (BOInstance) SessionContext.getInstance().get(this);

		return boi;

	}

	public List invokeListService(String serviceName, Map _input) {

		// The service is resolved by name on every call rather than kept in a field.
		DOService service = DOService.getService(serviceName, this);

		return service.invokeSelect(_input);

	}

	public DOService getDInsertService() {

		// Resolved once and then reused; a later name change does not affect it, and a null result
		// is looked up again next call.
		if (dInsertService == null) {
			dInsertService = DOService.getService(this.getName() + "_insert",
					this);
		}
		return dInsertService;
	}

	public DOService getDUpdateService() {

		if (dUpdateService == null) {
			dUpdateService = DOService.getService(this.getName() + "_update",
					this);
		}

		return dUpdateService;

	}

	public DOService getDDeleteService() {

		if (dDeleteService == null) {
			dDeleteService = DOService.getService(this.getName() + "_delete",
					this);
		}
		return dDeleteService;
	}

	public DOService getDSeleAllService() {

		if (dSeleAllService == null) {
			dSeleAllService = DOService.getService(this.getName() + "_list",
					this);
		}
		
		return dSeleAllService;
	}

	public DOService getDSeleByIdService() {

		if (dSeleByIdService == null) {
			// Reads the name field directly, which holds the same value getName returns.
			dSeleByIdService = DOService.getService(this.name + "_browse", this);
		}
		return dSeleByIdService;
	}

	public void setDDeleteService(DOService dDeleteService) {
		this.dDeleteService = dDeleteService;
	}

	public void setDInsertService(DOService dInsertService) {
		this.dInsertService = dInsertService;
	}

	public void setDSeleAllService(DOService dSeleAllService) {
		this.dSeleAllService = dSeleAllService;
	}

	public void setDSeleByIdService(DOService dSeleByIdService) {
		this.dSeleByIdService = dSeleByIdService;
	}

	public void setDUpdateService(DOService dUpdateService) {
		this.dUpdateService = dUpdateService;
	}

	private DOService dInsertService, dUpdateService, dDeleteService,
			dSeleAllService, dSeleByIdService;

	// 对于普通表的select语句

	public String getSQLSelect() {

		// Only type 1 gets a statement, and the whole string including sqlStr is lower-cased.
		if (type == null || type.intValue() != 1)
			return null;

		StringBuffer sql = new StringBuffer("select * from ").append(sqlStr);

		return sql.toString().toLowerCase();

	}

	public boolean isSelfLink() {

		if (this.getSelfLinkCol() == null || "".equals(getSelfLinkCol().trim()))
			return false;

		return true;
	}

	public String getSQLSelectCount() {
		// Unlike getSQLSelect, there is no type check and no lower-casing; the count is exposed
		// under the alias countsize.
		StringBuffer sql = new StringBuffer(
				"select count(*) as countsize from ").append(sqlStr);

		return sql.toString();
	}

	public String getSQLSelectKey() {

		// Uses the normalized key, so a null keyCol yields null instead of a broken statement.
		String key = this.getKeyCol();

		if (key == null)
			return null;

		StringBuffer sql = new StringBuffer("select ").append(key).append(
				" from ").append(sqlStr);

		return sql.toString();

	}

	public String getSQLSelectOnlyOne() {

		// With sqlStr "t_user" and keyCol "id" this gives "select * from t_user where id = ?",
		// with the key value bound later as the parameter.
		StringBuffer sql = new StringBuffer("select * from ").append(sqlStr)
				.append(" where ").append(keyCol).append(" = ?");

		log.info("SQLSelectOnlyOne:::" + sql);

		return sql.toString();
	}

	public DOIMapper getMapper() {
		return mapper;
	}

	public void setMapper(DOIMapper mapper) {
		this.mapper = mapper;
	}

	public String getMappingClass() {

		// Scans every mapper entry; the first class name whose table equals sqlStr ignoring case
		// is returned, so enumeration order decides between several matches, and a null sqlStr
		// never matches.
		Enumeration keys = ObjectTableMapper.getMapper().keys();

		String key, tableName;
		while (keys.hasMoreElements()) {
			key = (String) keys.nextElement();

			tableName = (String) ObjectTableMapper.getMapper().get(key);

			if (tableName.equalsIgnoreCase(this.getSqlStr())) {
				return key;
			}
		}

		return mappingClass;

	}

	public Class getMappingCLASS() {

		// getMappingClass is evaluated twice, repeating the mapper scan.
		if (getMappingClass() == null) {
			return null;
		}

		return ActionFactory.getCLASS(getMappingClass());

	}

	public void setMappingClass(String mappingClass) {
		this.mappingClass = mappingClass;
	}

	// 是否有过滤

	public boolean isFilter() {

		if ((this.isFilter != null && this.isFilter.intValue() == this.FILTER_YES)) {
			return true;
		}
		return false;
	}

	private DOPaneModel mainPaneModel;

	// PM_<sqlStr>_Browse
	public DOPaneModel getMainPaneModel() {

		// For sqlStr "t_user" the model name is "PM_t_user_Browse"; a null lookup result is
		// retried on the next call.
		if (mainPaneModel == null)
			mainPaneModel = DOPaneModel.getPaneModelByName("PM_" + getSqlStr()
					+ "_Browse");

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
	
	public static void main(String[] str){
		
	
		// Builds and stores a business-type object with only type, name and l10n set; store errors
		// are printed and not rethrown.
		DOBO d = new DOBO();
		d.setType(DOBO.TYPE_BUSINESS);
		d.setName("aaa_global_bo");
		d.setL10n("aaa_全局业务对象");
		try {
			DAOUtil.INSTANCE().store(d);
		} catch (ExedoException e) {
			e.printStackTrace();
		}
		
	}

}
