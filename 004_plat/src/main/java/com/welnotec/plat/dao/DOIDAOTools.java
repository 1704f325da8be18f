/*
 * Contract for a SQL helper built around one main statement and a parameter list. It covers typed
 * selects, single objects and values, update-style store and delete, object persistence, batching
 * hooks, and the accessors DAOSearch uses to map rows and pick a data source.
 */
package com.welnotec.plat.dao;

import com.welnotec.plat.ExedoException;
import com.welnotec.plat.bo.BaseObject;
import com.welnotec.plat.bo.DOBO;
import com.welnotec.plat.bo.DODataSource;
import com.welnotec.plat.bo.DOService;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

public interface DOIDAOTools {
	
	public String getMainSql();
	
	public void setMainSql(String mainSql);

	public DAOSearch getSearch();
	
		
	/**
	 * pageNo selects the page and pageNum is the page size.
	 */
	public <T> List<T> select(Class<T> ct,int pageNo, int pageNum);
	
	public <T> List<T> select(Class<T> ct,String... strings); 

	public <T> List<T> select(Class<T> ct,List paras);

	public <T> T getObject(Class<T> ct,String... paras);
	
	public String getAValue(String... strings);

	
	public int store(String... strings) throws com.welnotec.plat.ExedoException;

	public int store(List paras) throws com.welnotec.plat.ExedoException;

	public <T extends BaseObject> T store(T t) throws com.welnotec.plat.ExedoException;
	
	public <T extends BaseObject> T store(T t, DOService aService) throws com.welnotec.plat.ExedoException;

	public int delete(String... strings) throws ExedoException;

	public int delete(List paras) throws ExedoException;
	
	public <T extends BaseObject> int delete(T t) throws ExedoException;
	

	public void addParaValue(Object value);
	
	public void setParaStrValues(String... strings);
	
	public void setParaList(List paras);

	public boolean isTrans();

	public void beginBatch() throws com.welnotec.plat.ExedoException;

	public void addBatch(List paras) throws com.welnotec.plat.ExedoException;

	public void addBatch(String... strings) throws com.welnotec.plat.ExedoException;

	public int[] endBatch() throws com.welnotec.plat.ExedoException;
	
	public <T> void setMapper(DOIMapper<T> mapper);

	public <T> DOIMapper<T> getMapper();	
	
	/**
	 * Class instantiated for each result row; the select and getObject methods set it before
	 * searching.
	 */
	public Class getMappingCLASS();

	public DODataSource getDataSource();
	
	public DOBO getBo();

	public void setBo(DOBO bo);

	/**
	 * Binds the current parameters to pstmt before it executes.
	 */
	public String putParas(PreparedStatement pstmt) throws SQLException;

}
