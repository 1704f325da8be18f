/*
 * Wraps a DAOTools helper to read and write mapped objects. Each query method first sets the
 * helper's main SQL and then runs it, so both calls must happen on the same instance in that
 * order. Lookups by objuid check the shared CacheFactory data cache first and store any non-null
 * result back into it. Table names come from ObjectTableMapper, keyed by canonical class name,
 * with CGLIB subclasses resolved to their superclass. The static helpers turn an object into a
 * column-to-value map by matching its fields, including inherited ones, against the business
 * object's property columns.
 */
package com.welnotec.plat;

import com.welnotec.plat.bo.BaseObject;
import com.welnotec.plat.bo.DOBO;
import com.welnotec.plat.bo.DOBOProperty;
import com.welnotec.plat.bo.DODataSource;
import com.welnotec.plat.bo.DOService;
import com.welnotec.plat.dao.DAOTools;
import com.welnotec.plat.dao.ObjectTableMapper;
import com.welnotec.plat.dao.PropertyColumnMapper;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@SuppressWarnings("unchecked")
public class DAOUtil {
	/**
	 * Static map shared by all instances; the static block wraps it in a synchronized map. Only
	 * clearAllCache and the private cache helpers use it.
	 */
	private static Map map = new HashMap();

	private static Log log = LogFactory.getLog(DAOUtil.class);

	static {
		map = Collections.synchronizedMap(map);
	}

	private DODataSource dataSource;

	private DAOTools dss;

	/**
	 * Each call returns a new instance with a default DAOTools and no data source, so
	 * getDataSource returns null on it.
	 */
	public synchronized static DAOUtil INSTANCE() {
		return new DAOUtil();
	}

	/**
	 * Builds an instance on the database of the "do_authorization" business object. Any exception,
	 * such as that object not being found, is logged and null is returned, so callers must check
	 * for null.
	 */
	public synchronized static DAOUtil BUSI() {
		try {
			return DAOUtil
					.currentDataSource(DOBO.getDOBOByName(
							"do_authorization")
							.getDataBase());
		} catch (Exception e) {
			log.error("BUSI undifined.");
		}
		return null;
	}

	private DAOUtil() {
		dss = new DAOTools();
	}

	private DAOUtil(DODataSource aDataSource) {
		dataSource = aDataSource;
		dss = new DAOTools(aDataSource);
	}

	/**
	 * Returns the cached object when its objuid is present. Otherwise it queries the table mapped
	 * for t's class and caches a non-null result. The object returned is the one the helper
	 * builds, not t itself.
	 */
	public <T extends BaseObject> T load(T t) {
		if (t == null)
			return null;

		Object o = CacheFactory.getCacheData().get(t.getObjUid());
		if (o != null)
			return (T) o;

		String table = getTableNameByObject(t);

		dss
				.setMainSql("select * from " + table
						+ " where objuid = ?");
		Class c = t.getClass();
		String className = c.getCanonicalName();
		// CGLIB proxies are mapped by their superclass
		 if (className.indexOf("EnhancerByCGLIB") != -1) {
			 // A CGLIB subclass has a generated name, so loading uses the declared superclass
			 // instead.
			 c = c.getSuperclass();
		 }

		// Null when no row matches, and then nothing is cached.
		t = (T) dss.getObject(c, t.getObjUid());
		if (t != null)
			CacheFactory.getCacheData().put(t.getObjUid(), t);
		return t;
	}

	public <T> T getBySql(Class<T> c, String sql, String... params) {
		T t = null;
		dss.setMainSql(sql);

		t = dss.getObject(c, params);
		return t;
	}

	/**
	 * The cache is keyed by objuid alone, not by class or table, so the cast is unchecked and a
	 * type mismatch surfaces as a ClassCastException where the caller assigns the result.
	 */
	public <T> T getByObjUid(Class<T> c, String table, String objUid) {
		Object o = CacheFactory.getCacheData().get(objUid);
		if (o != null)
			return (T) o;

		T t = null;
		dss.setMainSql("select * from " + table + " where objuid = ?");

		t = dss.getObject(c, objUid);

		if (t != null)
			CacheFactory.getCacheData().put(objUid, t);

		return t;
	}

	public <T> T getByObjUid(Class<T> c, String objUid) {
		Object o = CacheFactory.getCacheData().get(objUid);
		if (o != null) {
			return (T) o;
		}

		String table = getTableName(c);

		T t = null;
		dss.setMainSql("select * from " + table + " where objuid = ?");

		t = dss.getObject(c, objUid);

		if (t != null)
			CacheFactory.getCacheData().put(objUid, t);

		return t;
	}

	/**
	 * Compares lower(name) with the lowercased argument, so the match ignores case. A null name
	 * throws NullPointerException.
	 */
	public <T> T getByName(Class<T> c, String table, String name) {
		T t = null;
		dss.setMainSql("select * from " + table + " where lower(name) = ?");

		t = dss.getObject(c, name.toLowerCase());

		return t;
	}

	public <T> T getByName(Class<T> c, String name) {
		String table = getTableName(c);

		T t = null;
		dss.setMainSql("select * from " + table + " where lower(name) = ?");

		t = dss.getObject(c, name.toLowerCase());

		return t;
	}

	public <T> T getByProperty(Class<T> c, String table, String property,
			String value) {
		StringBuilder sb = new StringBuilder("select * from ");
		// The property is spliced in as a column name, and the comparison ignores case as in
		// getByName.
		sb.append(table).append(" where lower(").append(property).append(
				") = ?");

		T t = null;
		dss.setMainSql(sb.toString());

		t = dss.getObject(c, value.toLowerCase());

		return t;
	}

	/**
	 * Unlike the variant that takes a table, this compares the column value exactly, without
	 * lowercasing either side.
	 */
	public <T> T getByProperty(Class<T> c, String property, String value) {
		String table = getTableName(c);

		StringBuilder sb = new StringBuilder("select * from ");
		sb.append(table).append(" where ").append(property).append(" = ?");

		T t = null;
		dss.setMainSql(sb.toString());

		t = dss.getObject(c, value);

		return t;
	}

	public <T> List<T> select(Class<T> c, String sql, List paras) {
		List<T> list = null;

		dss.setMainSql(sql);
		list = dss.select(c, paras);

		return list;
	}

	public <T> List<T> select(Class<T> c, String sql, String... params) {
		List<T> list = null;

		dss.setMainSql(sql);

		list = dss.select(c, params);

		return list;
	}

	public String getAValue(String sql, String... params) {
		String aValue = "";

		dss.setMainSql(sql);
		aValue = dss.getAValue(params);

		return aValue;
	}

	public <T extends BaseObject> T store(T t) throws ExedoException {
		return dss.store(t);
	}

	public <T extends BaseObject> T store(T t, DOService service)
			throws ExedoException {
		return dss.store(t, service);
	}

	/**
	 * Returns the count that the helper reports for the statement.
	 */
	public int store(String sql, String... params) throws ExedoException {
		dss.setMainSql(sql);

		return dss.store(params);
	}

	public int store(String sql, List paras) throws ExedoException {
		dss.setMainSql(sql);

		return dss.store(paras);
	}

	public int delete(String sql, String... params) throws ExedoException {
		dss.setMainSql(sql);

		return dss.delete(params);
	}

	public int delete(String sql, List paras) throws ExedoException {
		dss.setMainSql(sql);

		return dss.delete(paras);
	}

	public <T extends BaseObject> int delete(T t) throws ExedoException {

		return dss.delete(t);
	}

	public static DAOUtil currentDataSource(DODataSource aDataSource) {
		DAOUtil du = new DAOUtil(aDataSource);
		return du;
	}

	/**
	 * The string form of the path's hashCode is passed with the path, so the same path gives the
	 * same value on each call.
	 */
	public static DAOUtil currentDataSource(String xmlFilePath) {
		DAOUtil du = new DAOUtil(DODataSource.parseConfigHelper(xmlFilePath,
				String.valueOf(xmlFilePath.hashCode())));
		return du;
	}

	public DODataSource getDataSource() {
		return this.dataSource;
	}

	private void putCache(String aKey, Object o) {
		map.put(aKey, o);
	}

	private <T> T fromCache(Class<T> c, String aKey) {
		return (T) map.get(aKey);
	}

	private List fromCache(String aKey) {
		return (List) map.get(aKey);
	}

	/**
	 * 将bo对象打包成可以存取数据库的map<br>
	 * 调用前请确定指定的数据源中有对应的业务对象
	 * 
	 * @param t
	 *            业务对象bo
	 */
	public static Map transObjToMap(Object t) {
		// Returns null when the object, its table mapping, its business object or that object's
		// properties are missing.
		if (t == null) {
			return null;
		}

		String tableName = getTableNameByObject(t);

		if (tableName == null) {
			log.error("根据类名无法定位相关的数据库表！");
			return null;
		}

		DOBO aBO = DOBO.getDOBOByName(tableName);

		if (aBO == null) {
			log.error("根据表名无法查到相关的业务对象！");
			return null;

		}
		List properties = aBO.retrieveProperties();

		if (properties == null || properties.size() == 0) {
			log.error("业务对象没有相关属性！" + tableName);
			return null;
		}
		Map aMap = new HashMap();

		Field[] fields = getAllFields(t);
		// Lets aField.get read private and inherited fields.
		AccessibleObject.setAccessible(fields, true);

		Iterator it = properties.iterator();
		while (it.hasNext()) {
			DOBOProperty aProp = (DOBOProperty) it.next();
			String metaColumnName = aProp.getColName();

			// Each property scans every field. If several fields match one column, the last match
			// in field order overwrites the earlier ones.
			for (int index = 1; index <= fields.length; index++) {
				Object value = null;

				Field aField = fields[index - 1];
				String metaPropName = aField.getName();
				if (!col2propEquals(metaPropName, metaColumnName, aField)) {
					continue;
				} else {
					try {
						value = aField.get(t);
					} catch (Exception e1) {
						log.error("Error Field'Name::" + aField.getName()
								+ ";" + "metaColumnName::" + metaColumnName
								+ ";" + "Value::" + value);
						e1.printStackTrace();
					}

					// Null-valued fields are left out, so the map holds only the columns that are
					// set.
					if (value != null) {
						value = getFieldValue(t, aField);
						aMap.put(metaColumnName, value);
					}

				}
			}
		}
		return aMap;
	}

	/**
	 * Boolean fields become 1 or 0; for example, Boolean.FALSE gives 0. A field whose type is a
	 * mapped business class is replaced by the getObjUid result of the referenced object. If the
	 * read fails, the error is logged and the value stays null.
	 */
	public static <T> Object getFieldValue(T t, Field aField) {
		Object value = null;
		try {
			value = aField.get(t);
		} catch (Exception e1) {

			log.error("Error Field'Name::" + aField.getName() + ";" + "Value::"
					+ value);
			e1.printStackTrace();
		}

		if (aField.getType().equals(java.lang.Boolean.class)) {
			if (value.equals(Boolean.TRUE)) {
				value = 1;
			} else {
				value = 0;
			}
		}

		// fields referencing mapped business objects are stored by their objuid
		if (ObjectTableMapper.getMapper() != null
				&& ObjectTableMapper.getMapper().keySet().contains(
						aField.getType().getCanonicalName())) {
			try {
				Method getObjUidMethod = aField.getType().getMethod("getObjUid");
				String objUid = (String) getObjUidMethod.invoke(value);
				value = objUid;
			} catch (Exception e) {
				log.error("Error Field'Name::" + aField.getName() + ";" + "Value::"
						+ value);
				e.printStackTrace();
			}
		}
		return value;
	}

	/**
	 * Returns null for a null class or a class name missing from ObjectTableMapper. A proxy class
	 * whose name contains EnhancerByCGLIB is looked up by its superclass's name.
	 */
	public static String getTableName(Class c) {
		if (c == null)
			return null;

		String className = c.getCanonicalName();
		if (className.indexOf("EnhancerByCGLIB") != -1) {
			className = c.getSuperclass().getCanonicalName();
		}

		String tableName = (String)ObjectTableMapper.getMapper().get(
				className);

		return tableName;
	}

	public static String getTableNameByObject(Object t) {

		if (t == null)
			return null;

		return getTableName(t.getClass());

	}	
	
	/**
	 * Tests run in order and ignore case. First, the field name equals the column. Next, it equals
	 * the column with underscores removed; for example, field createTime matches column
	 * create_time. Next, the name PropertyColumnMapper gives the field equals the column, or, when
	 * that name has underscores, the column equals it with the underscores removed. Last, for a
	 * field typed as a mapped business class, the field name plus "uid" is compared the same way;
	 * for example, field service matches service_uid.
	 */
	public static boolean col2propEquals( String metaProp ,String metaCol ,Field aField) {

		if (metaProp.equalsIgnoreCase(metaCol)) {
			return true;

		}

		if (metaCol.indexOf("_") != -1
				&& metaProp.equalsIgnoreCase(metaCol.replaceAll("_", ""))) {
			return true;
		} 


		String mapperCol = (String) PropertyColumnMapper.getMapper().get(
				metaProp);



		if (mapperCol != null) {
			if (mapperCol.equalsIgnoreCase(metaCol)) {
				return true;
			}


			if (mapperCol.indexOf("_") != -1 &&metaCol.equalsIgnoreCase(mapperCol.replaceAll("_", "")) ){
				return true;
			}		
		}

		if(ObjectTableMapper.getMapper() != null && ObjectTableMapper.getMapper().keySet().contains(aField.getType().getCanonicalName())){

			if (metaCol.equalsIgnoreCase(metaProp+"uid")) {
				return true;
			}

				if (metaCol.indexOf("_") != -1
					&& (metaProp+"uid").equalsIgnoreCase(metaCol.replaceAll("_", ""))) {

				return true;
			}

		}

		return false;
	}	




	
	/**
	 * Collects the declared fields of the runtime class, then those of each superclass up to
	 * Object, skipping generated CGLIB$ fields. Subclass fields come first, and static fields are
	 * included.
	 */
	public static Field[] getAllFields(Object t){

		List<Field> fList = new ArrayList<Field>();

		Field[] fields =t.getClass().getDeclaredFields();

		for (int i=0;i<fields.length;i++){
			Field aField = fields[i];
			if(!aField.getName().startsWith("CGLIB$")){
				fList.add(aField);
			}	

		}
		getSuperFields(fList ,t.getClass());

		Field[] ret = new Field[fList.size()];
		return fList.toArray(ret);
	}


	private static void getSuperFields(List<Field> list,Class clazz){
		if(clazz==null){
			return ;
		}
		Class superClazz = clazz.getSuperclass();
		if(superClazz==null  || superClazz.equals(Object.class)){
			return;
		}
		Field[] fields = superClazz.getDeclaredFields();
		if(fields!=null){
			for (int i=0;i<fields.length;i++){
				Field aField = fields[i];
				if(!aField.getName().startsWith("CGLIB$")){
					list.add(aField);
				}			
			}
		}
		getSuperFields(list,superClazz);
	}
	

	 /**
	  * Clears only the static map, not the CacheFactory data cache.
	  */
	 public static void clearAllCache(){
		 map.clear();


	 }
	
	/**
	 * Prints the class name cut at "$$EnhancerByCGLIB", or unchanged when that marker is absent,
	 * as with the name given here.
	 */
	public static void main(String[] args) {
		
		String name = "com.welnotec.plat.bo.DOService1";
		int idx = name.indexOf("$$EnhancerByCGLIB");
		System.out.println(idx == -1 ? name : name.substring(0, idx));
	}
}
