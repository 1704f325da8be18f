/*
 * Holds the settings of one data access session: main SQL, data source, BO, mapping class and
 * mapper. It also keeps the query parameters in a static ThreadLocal shared by every instance on
 * the same thread. Read methods set the mapping class and parameters, then delegate to one lazily
 * built DAOSearch that reads these settings back. Object writes and deletes go through the
 * DOService of the table's DOBO when one exists; otherwise they build plain SQL and run it on the
 * main SQL path. Parameters must be set after construction, because each constructor clears them,
 * and before the query that uses them.
 */
package com.welnotec.plat.dao;

import com.welnotec.plat.DAOUtil;
import com.welnotec.plat.ExedoException;
import com.welnotec.plat.Transaction;
import com.welnotec.plat.bo.BOInstance;
import com.welnotec.plat.bo.BaseObject;
import com.welnotec.plat.bo.DOBO;
import com.welnotec.plat.bo.DODataSource;
import com.welnotec.plat.bo.DOService;
import com.welnotec.plat.util.id.UUIDHex;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DAOTools implements DOIDAOTools {

	private static final long serialVersionUID = 8812849513485851180L;
	
	private static Log log = LogFactory.getLog(DAOTools.class);

	/**
	 * Read by the select, getObject and getAValue methods and by invokeUpdate; delete(T)
	 * overwrites it when the table has no DOBO.
	 */
	private String mainSql; // custom of SQL

	private DODataSource dataSource;

	private Transaction currentTransaction;

	/**
	 * Built on first use by getSearch and bound to this instance, so it always sees the current
	 * settings.
	 */
	private DAOSearch search;

	private DOIMapper iMapper;
	
	//add for wraper to deifne a data struct.
	private Class mappingClass;
	
	private DOBO bo;
	
	/**
	 * Every constructor clears the thread's parameter list, so parameters left by an earlier
	 * instance on this thread are not bound by mistake.
	 */
	public DAOTools(){
		currentThread.set(null);
	}
	public DAOTools(String aMainSql){
		this.mainSql = aMainSql;
		currentThread.set(null);
	}
	
	public DAOTools(DODataSource dss){
		this.dataSource = dss;
		currentThread.set(null);
	}
    
	public DAOTools(String aMainSql, DODataSource dss){
		this.mainSql = aMainSql;
		this.dataSource = dss;
		currentThread.set(null);
	} 

	public DAOTools(String aMainSql, DOBO aBO){
		this.mainSql = aMainSql;
		this.bo = aBO;
		// Given a BO, its database becomes the data source unless dataSource is set separately
		// later.
		if(aBO !=null)
			this.dataSource = aBO.getDataBase();
		currentThread.set(null);
	}

	@Override
	public <T> void setMapper(DOIMapper<T> mapper) {
	  this.iMapper = mapper;	
	}

	@Override
	public <T> DOIMapper<T> getMapper() {
		return this.iMapper;
	}
	
	public Class getMappingCLASS() {
		return this.mappingClass;
	}


	// ----------------batch for PreparedStatment (not implemented)
	@Override
	public void beginBatch() throws ExedoException {

	}
	@Override
	public void addBatch(List paras) throws ExedoException {



	}
	@Override
	public void addBatch(String... strings) throws ExedoException {


	}

	@Override
	public int[] endBatch() throws ExedoException {

		return null;
	}

	// -------------------------

	@Override
	public boolean isTrans() {

		return false;
	}

	@Override
	public String getAValue(String... paras) {
		if (paras != null) {
			List listParas = Arrays.asList(paras);
			this.setParaList(listParas);
		}
		return getSearch().getOneValue(mainSql);
	}

	@Override
	public DAOSearch getSearch() {
		if (search != null)
			return search;
		search = new DAOSearch(this);
		return search;
	}

	@Override
	public <T> T getObject(Class<T> ct, String... paras) {
		
		this.mappingClass = ct;
		
		if (paras != null) {
			List listParas = Arrays.asList(paras);
			this.setParaList(listParas);
		}

		List<T> list = getSearch().search(mainSql);

		if (list.size() > 0) {
			T t =  list.get(0);
			return t;
		} else
			return null;
	}



	// --------------------------select
	// Top------------------------------------

	@Override
	public <T> List<T> select(Class<T> ct, String... strings) {
		// With no arguments, strings is an empty array, not null, so the thread's list is replaced
		// by an empty one and no parameters are bound.
		this.setParaStrValues(strings);
		
		this.mappingClass = ct;

		return getSearch().search(mainSql);
	}

	@Override
	public <T> List<T> select(Class<T> ct, int pageNo, int pageNum) {
		
		this.mappingClass = ct;
		return getSearch().search(mainSql, pageNo, pageNum);
	}

	@Override
	public <T> List<T> select(Class<T> ct, List paras) {
		// A null list is ignored by setParaList, so the previous parameters stay in force.
		this.setParaList(paras);
		
		this.mappingClass = ct;

		return getSearch().search(mainSql);

	}

	// --------------------------select
	// End------------------------------------

	@Override
	public void setMainSql(String mainSql) {
		this.mainSql = mainSql;
	}

	@Override
	public String getMainSql() {
		return this.mainSql;
	}
	

	@Override
	public <T extends BaseObject> T store(T t) throws ExedoException {		
		String tableName =  DAOUtil.getTableNameByObject(t);
		DOBO aBO = DOBO.getDOBOByName(tableName);
		
		if(aBO != null){
			Map aMap = DAOUtil.transObjToMap(t);
			if(aMap.get("objuid") != null){
				//That means this is a updating action.
				DOService updateService = aBO.getDUpdateService();
				updateService.store(aMap);
			}else{
				DOService insertService = aBO.getDInsertService();
				BOInstance bi = insertService.store(aMap);
				
				if(bi != null){
					try {
						Method setMethod = t.getClass().getMethod(
								"setObjUid",
								new Class[] { String.class });
						if (setMethod != null) {
								setMethod.invoke(t,
										new Object[] { bi.getUid() });
								
							}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					
				}
				
			}
		}else{
			this.sqlStore(t);
		}

		return t;
	}
	
	
	//暂时没有判断指定的DOService是否和Object一致,因此开放在这.
	@Override
	public <T extends BaseObject> T store(T t, DOService aService) throws ExedoException {
		Map aMap = DAOUtil.transObjToMap(t);
		String tableName =  DAOUtil.getTableNameByObject(t);
		DOBO.getDOBOByName(tableName);
		// The DOBO lookup result above is unused; the caller's service does the store. If it
		// returns null, the uid copy fails inside the try and is only printed.
		BOInstance bi = aService.store(aMap);
		try {
			Method setMethod = t.getClass().getMethod(
					"setObjUid",
					new Class[] { String.class });
			if (setMethod != null) {
				setMethod.invoke(t,
						new Object[] { bi.getUid() });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}

	
	@Override
	public int store(String... strings) throws ExedoException {
		// Runs the main SQL as an update with these values as parameters and returns the affected
		// row count.
		return invokeUpdate(Arrays.asList(strings));
	}

	@Override
	public int store(List paras) throws ExedoException {
		return invokeUpdate(paras);

	}

	@Override
	public int delete(String... strings) throws ExedoException {

		return invokeUpdate(Arrays.asList(strings));
	}

	@Override
	public int delete(List paras) throws ExedoException {
		return invokeUpdate(paras);
	}
	
	@Override
	public <T extends BaseObject> int delete(T t) throws ExedoException {
		Map aMap = DAOUtil.transObjToMap(t);
		String tableName =  DAOUtil.getTableNameByObject(t);
		DOBO aBO = DOBO.getDOBOByName(tableName);
		// Like store, a table that no DOBO describes falls back to plain SQL on its objuid.
		if (aBO == null) {
			this.setMainSql("delete from " + tableName + " where objuid = ?");
			return invokeUpdate(Arrays.asList(t.getObjUid()));
		}
		DOService deleteService = aBO.getDDeleteService();
		// The delete service reports the affected row count as the "retrows" value; a null result
		// or missing value gives 0.
		BOInstance ret = deleteService.delete(aMap);
		Integer iRetRows = 0;
		if(ret != null){
			if(ret.getValue("retrows") != null){
				iRetRows = Integer.parseInt(ret.getValue("retrows"));
				return iRetRows;
			}	
		}
		return 0;
	}

	//---------------------------------------
	
	
	private static final ThreadLocal<List> currentThread = new ThreadLocal<List>();

	/**
	 * The list is kept as given. After setParaStrValues or a varargs call it is an Arrays.asList
	 * list, which is fixed-size, so a later addParaValue on it throws
	 * UnsupportedOperationException.
	 */
	public void setParaList(List paras) {
		if (paras == null)
			return;
		currentThread.set(paras);
	}
	
	/**
	 * Appends to the thread's list, creating one when none exists; null values are dropped, so SQL
	 * NULL cannot be bound this way.
	 */
	public void addParaValue(Object value) {
		if(value == null)
			return ;
		List tempParaValues = currentThread.get();
		if(tempParaValues == null ){
			tempParaValues = new ArrayList();
			currentThread.set(tempParaValues);
		}
		tempParaValues.add(value);
	}
	
	

	public void setParaStrValues(String... strings) {

		if (strings != null) {
			List listParas = Arrays.asList(strings);
			this.setParaList(listParas);
		}
	}

	/**
	 * Binds item i to placeholder i+1 with setObject; nothing is bound when the thread has no
	 * list. Returns null in both cases.
	 */
	public String putParas(PreparedStatement pstmt) throws SQLException {
		
		List tempParaValues = currentThread.get();

		if(tempParaValues != null) {
			for (int i = 0; i < tempParaValues.size(); i++) {
				Object o = tempParaValues.get(i);
				log.info("After Patterm ,the Index is " + i + " and the value is " + o);
				pstmt.setObject(i + 1, o);
			}
			return null;
		}else{
			return null;
		}
				
	}

	/**
	 * Same fallback order as in DAOSearch: explicit source, then the BO's database, then the
	 * global one.
	 */
	public DODataSource getDataSource() {
		if(this.dataSource != null)
			return this.dataSource;
		else if((this.getBo()) != null)
			return getBo().getDataBase();
		else  
		  return DODataSource.parseGlobals();  //使用全局的DODataSource;
	}
	
	private int invokeUpdate(List paras) throws ExedoException {
		Connection con = null;
		PreparedStatement pstmt = null;
		int ret = 0;
		try {
			con = getDataSource().getContextConnection();

			log.info("当前执行的SQL语句:"+getMainSql());

			pstmt = con.prepareStatement(getMainSql());
			// Parameters are set after the statement is prepared and bound right away, so the
			// paras argument replaces the thread list unless it is null.
			this.setParaList(paras);
			putParas(pstmt);
			ret = pstmt.executeUpdate();
			pstmt.close();
		} catch (SQLException ex1) {
			ex1.printStackTrace();
			// Any SQLException is rethrown wrapped in ExedoException after the finally block
			// releases the statement and connection.
			throw new ExedoException(ex1);
		}finally{
			try {
				if (pstmt != null) pstmt.close();
			} catch (SQLException ex1) {
				ex1.printStackTrace();
			}
			try {
				getDataSource().ifCloseConnection(con);
			} catch (SQLException ex1) {
				ex1.printStackTrace();
			}	
		}
		return ret;
	}
	
	
	/**
	 * A non-blank objUid means update, otherwise insert. With fields matching columns objuid and
	 * name, an insert becomes "insert into T( objuid,name)  values(?,?)" with a new UUID first; an
	 * update becomes "update T set name=? where objuid=? ".
	 */
	public <T extends BaseObject> int sqlStore(T t) throws ExedoException {
		String tableName =  DAOUtil.getTableNameByObject(t);
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		int ret = 0;
		boolean isUpdate = false;
		String newUid = null;
		if(t.getObjUid()!=null && !t.getObjUid().trim().equals(""))
			isUpdate = true;
		
		try {
			con = getDataSource().getContextConnection();
			
			// The select is run only to read the table's column metadata; its rows are not used.
			String selectSql = "select * from " + tableName;

			pstmt = con.prepareStatement(selectSql);
			rs = pstmt.executeQuery();
			ResultSetMetaData rsMeta = rs.getMetaData();
			Field[] fields = DAOUtil.getAllFields(t);
			AccessibleObject.setAccessible(fields, true); //加快操作

			List valueparas = new ArrayList();
			
			StringBuffer buffer = new StringBuffer();
			if(isUpdate)
				buffer.append("update ").append(tableName).append(" set ");
			else
			    buffer.append("insert into ").append(tableName).append("( " );
			
			for (int field = 1; field <= fields.length; field++) {
				Field aField = fields[field - 1];
				String metaPropName = aField.getName();
				for (int col = 1; col <= rsMeta.getColumnCount(); col++) {
					String metaColumnName = rsMeta.getColumnName(col).trim();
					if (DAOUtil.col2propEquals(metaPropName, metaColumnName,
							aField)) {
						if(isUpdate){
							// Skipping here also skips adding a value, which keeps parameters and
							// placeholders in the same order.
							if(metaColumnName.equalsIgnoreCase("objuid")) //更新时不加Objuid字段
							    continue;
							else{
							    buffer.append(metaColumnName).append("=").append("?").append(",");
							}
						}else{
							buffer.append(metaColumnName).append(",");
						}
						

						Object value = DAOUtil.getFieldValue(t,aField); 
						
						// 新增时为objuid生成主键
						if(!isUpdate && metaColumnName.equalsIgnoreCase("objuid")){
							value = newUid = UUIDHex.getInstance().generate();
						}
						
						valueparas.add(value);
					}
				}
			}
			buffer.deleteCharAt(buffer.length()-1);
			if(!isUpdate){
				buffer.append(")  values(");
				// Emits one placeholder per collected value, closing with ")" after the last.
				for (int i = 0; i <valueparas.size() ; i++) {
				 buffer.append("?");
				 if(i < valueparas.size()-1)
					 buffer.append(",");
				 else
					 buffer.append(")");
				}
			}else{
				buffer.append(" where objuid=? ");
				valueparas.add(t.getObjUid());
			}

			System.out.println("sql::"+buffer);		
			rs.close();
			pstmt.close();
			pstmt = con.prepareStatement(buffer.toString());
			this.setParaList(valueparas);
			putParas(pstmt);
			ret = pstmt.executeUpdate();
			pstmt.close();
			// The generated uid is copied to the object only after executeUpdate succeeds.
			if (newUid != null) t.setObjUid(newUid);

		} catch (SQLException ex1) {
			ex1.printStackTrace();
			throw new ExedoException(ex1);
		}finally{
			try {
				if (rs != null) rs.close();
			} catch (SQLException ex1) {
				ex1.printStackTrace();
			}
			try {
				if (pstmt != null) pstmt.close();
			} catch (SQLException ex1) {
				ex1.printStackTrace();
			}
			try {
				getDataSource().ifCloseConnection(con);
			} catch (SQLException ex1) {
				ex1.printStackTrace();
			}	
		}
		return ret;
	}

	
	public DOBO getBo() {
		return bo;
	}
	public void setBo(DOBO bo) {
		this.bo = bo;
	}
	
    /**
     * Stores a new DOBO through store(T) and prints it.
     */
    public static void main(String[] args) {
    	
    	DOBO aBO = new DOBO();
    	aBO.setSqlStr("test");
    	aBO.setType(2);
    	
    	DAOTools dsm = new DAOTools();
		try {
			dsm.store(aBO);
			System.out.println(aBO);
		} catch (ExedoException e) {
			e.printStackTrace();
		}
	}

}
