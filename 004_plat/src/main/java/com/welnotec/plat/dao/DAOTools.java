/*
 * Holds one SQL text plus a per-thread parameter list, and serves queries, updates and object
 * persistence around them. Queries set mappingClass and hand off to a cached DAOSearch, which
 * calls back into getMappingCLASS, getMapper, putParas and getDataSource. Updates run mainSql
 * through invokeUpdate. Object store and delete turn the object into a map and go through the
 * services of the business object found by its table name. Parameters live in a static
 * ThreadLocal, so every DAOTools on a thread shares them, and they must be set just before the
 * statement they belong to.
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

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DAOTools implements
		DOIDAOTools
{
	private static final long serialVersionUID = 8812849513485851180L;
	
	private static  Log log = LogFactory.getLog(DAOTools.class);

	private String mainSql;

	private DODataSource dataSource;

	private Transaction currentTransaction;

	private DAOSearch search;
	
	private DOIMapper iMapper;
	
	/**
	 * Set by each select or getObject call before searching; DAOSearch reads it back to pick the
	 * class it instantiates.
	 */
	private Class mappingClass;
	
	private DOBO bo;
	
	/**
	 * Static, so it is shared by all instances on one thread. Every constructor resets it to null,
	 * which discards parameters set earlier on that thread.
	 */
	private static final ThreadLocal<List> currentThread = new ThreadLocal(); 
	 
	public DAOTools() {
		super();
		currentThread.set(null);
	}

	public DAOTools(String aMainSql) {
		super();
		this.mainSql = aMainSql;
		
		currentThread.set(null);
	}
	
	public DAOTools(DODataSource dss) {
		super();
		this.dataSource = dss;
		currentThread.set(null);
	}
	
	public DAOTools(String aMainSql,DODataSource dss) {
		super();
		this.mainSql = aMainSql;
		this.dataSource = dss;
		currentThread.set(null);
	}
	
	public DAOTools(String aMainSql,DOBO aBO) {
		super();
		this.mainSql = aMainSql;
		this.bo = aBO;
		if(aBO!=null){
			this.dataSource = aBO.getDataBase();
		}
		currentThread.set(null);
	}

	@Override
	public <T> void setMapper(DOIMapper<T> mapper) {

		this.iMapper = mapper;
	}
	
	@Override
	public <T> DOIMapper<T> getMapper() {
		return iMapper;
	}

	@Override
	public Class getMappingCLASS() {
		return this.mappingClass;
	}
	
	public void beginBatch() throws ExedoException {

	}

	public void addBatch(List paras) throws ExedoException {

	}

	public void addBatch(String... strings) throws ExedoException {

	}

	public int[] endBatch() throws ExedoException {
		return null;

	}

	public boolean isTrans() {
		return false;
	}

	
	/**
	 * Null paras keeps the thread's current list; the value comes from getOneValue of the search.
	 */
	public String getAValue(String... paras) {
		if(paras!=null){
			List listParas = Arrays.asList(paras);
			setParaList(listParas);
		}
		
		return this.getSearch().getOneValue(mainSql);
	}
	
	/**
	 * Created once, cached, and bound to this instance.
	 */
	public DAOSearch getSearch(){
		if(search!=null){
			return search;
		}
		
		search = new DAOSearch(this);
		return search;
	}
	
	
	/**
	 * Runs the full query but returns only the first mapped row, or null when there is none.
	 */
	public <T> T getObject(Class<T> ct, String... paras){
		
		this.mappingClass = ct;
		
		if(paras!=null){
			
			List listParas = Arrays.asList(paras);
			
			setParaList(listParas);
		}
		
		List<T> list = getSearch().search(mainSql);
		
		if (list.size() > 0) {
			T t = list.get(0);
			return t;
		}
		return null;
	}
	
	
	public <T> List<T> select(Class<T> ct, String... strings) {

		setParaStrValues(strings);

		this.mappingClass = ct;
		
		return getSearch().search(mainSql);
	}

	/**
	 * Sets no parameters, so the list the thread currently holds is used.
	 */
	public <T> List<T> select(Class<T> ct,int pageNo, int pageNum){
		this.mappingClass = ct;
		
		return getSearch().search(mainSql,pageNo,pageNum);
	}

	
	public <T> List<T> select(Class<T> ct,List paras) {
		
		setParaList(paras);
		this.mappingClass = ct;

		return getSearch().search(mainSql);
	}


	public void setMainSql(String mainSql) {
		this.mainSql = mainSql;
	}

	public String getMainSql() {
		return mainSql;
	}
	
	
	/**
	 * A non-null objuid entry in the object's map selects the update service. Otherwise the insert
	 * service runs, and the uid of the returned instance is written back through setObjUid;
	 * reflection errors are printed, not thrown.
	 */
	public <T extends BaseObject> T store(T t) throws ExedoException{
		
		Map aMap = DAOUtil.transObjToMap(t);
	
		String tableName = DAOUtil.getTableName(t);

		DOBO aBO = DOBO.getDOBOByName(tableName);
		
		if(aMap.get("objuid")!=null){
			DOService updateService = aBO.getDUpdateService();
			updateService.store(aMap);
		}else{
			
			DOService insertService = aBO.getDInsertService();
			BOInstance bi = insertService.store(aMap);
			
			if(bi!=null){
				try {
					Method setMethod = t.getClass().getMethod("setObjUid", String.class);
					setMethod.invoke(t, bi.getUid());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return t;
	}
	
	/**
	 * Stores through the given service instead of choosing insert or update, then writes the
	 * returned uid back.
	 */
	public <T extends BaseObject> T store(T t,DOService aService) throws ExedoException{
		
		Map aMap = DAOUtil.transObjToMap(t);
	
		String tableName = DAOUtil.getTableName(t);

		DOBO.getDOBOByName(tableName);
		
		BOInstance bi = aService.store(aMap);
		
		try {
			Method setMethod = t.getClass().getMethod("setObjUid", String.class);
			setMethod.invoke(t, bi.getUid());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return t;
	}
	
	/**
	 * The String and List forms of store and delete all run mainSql as an update with these values
	 * as parameters, and return the affected row count.
	 */
	public int store(String... strings) throws ExedoException {

		return invokeUpdate(Arrays.asList(strings));
	}

	public int store(List paras) throws ExedoException {
		return invokeUpdate(paras);
	}

	public int delete(String... strings) throws ExedoException {
		return invokeUpdate(Arrays.asList(strings));
	}

	public int delete(List paras) throws ExedoException {
		return invokeUpdate(paras);
	}
	
	public <T extends BaseObject> int delete(T t) throws ExedoException{
		
		Map aMap = DAOUtil.transObjToMap(t);
	
		String tableName = DAOUtil.getTableName(t);

		DOBO aBO = DOBO.getDOBOByName(tableName);

		DOService deleteService = aBO.getDDeleteService();
		deleteService.delete(aMap);
		
		// Returns 1 after the delete service call; the count does not come from the database.
		return 1;
	}

	/**
	 * A null list leaves the thread's current list unchanged.
	 */
	public void setParaList(List paras) {
		
		if(paras==null) return;
		
		currentThread.set(paras);

	}
	
	/**
	 * Appends to the thread's list, creating it when there is none; null values are skipped, so
	 * later values bind one index earlier. Appending needs a growable list, but lists set from
	 * varargs come from Arrays.asList and have a fixed size.
	 */
	public void addParaValue(Object value) {
		if (value == null) {
			return;
		}

		List tempParaValues = currentThread.get();
		if (tempParaValues == null) {
			tempParaValues = new ArrayList();
			currentThread.set(tempParaValues);
		}
		tempParaValues.add(value);
	}
	
	public void setParaStrValues(String... strings) {
		if(strings!=null){
			List listParas = Arrays.asList(strings);
			setParaList(listParas);
		}

	}

	/**
	 * Binds the values in list order to placeholders from 1 upward; for example, ["a", 5] binds
	 * "a" to 1 and 5 to 2. Returns null.
	 */
	public String putParas(PreparedStatement pstmt) throws SQLException {

		List tempParaValues = currentThread.get();
		if (tempParaValues != null) {

			for (int i = 0; i < tempParaValues.size(); i++) {
				Object o = tempParaValues.get(i);
				log.info("After Patterm ,the Index is " + i
						+ " and the value is " + o);

				pstmt.setObject(i + 1, o);

			}
			return null;
		}
		return null;

	}

	/**
	 * Order: the explicit data source, then the business object's database, then the global one.
	 */
	public DODataSource getDataSource() {
		if (dataSource != null) {
			return dataSource;
		}
		
		if (this.getBo() != null) {
			return this.getBo().getDataBase();
		}
		
		return DODataSource.parseGlobals();
	}

	/**
	 * Installs paras as the thread's list and binds them before executing mainSql. SQLException is
	 * wrapped in ExedoException, and either way the connection is handed to ifCloseConnection in
	 * finally.
	 */
	private int invokeUpdate(List paras) throws ExedoException {

		Connection con = null;
		PreparedStatement pstmt = null;

		int ret = 0;
		try {
			con = getDataSource().getContextConnection();

			log.info("当前执行的SQL语句:" + this.getMainSql());
			pstmt = con.prepareStatement(this.getMainSql());
			setParaList(paras);
			putParas(pstmt);
			
			ret = pstmt.executeUpdate();			
			pstmt.close();
			
		} catch (SQLException ex1) {
			ex1.printStackTrace();
			throw new ExedoException(ex1);
		} finally {
			try {
				if (pstmt != null) pstmt.close();
			} catch (SQLException ex1) {
				ex1.printStackTrace();
			}
			try {
				this.getDataSource().ifCloseConnection(con);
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
	
	public static void main(String[] args) {
		DOBO aBO = new DOBO();
		aBO.setSqlStr("test");
		aBO.setType(new Integer(2));

		DAOTools dsm = new DAOTools();
		try {
			dsm.store(aBO);

			System.out.println(aBO);

		} catch (ExedoException e) {
			e.printStackTrace();
		}
	}
	
}
