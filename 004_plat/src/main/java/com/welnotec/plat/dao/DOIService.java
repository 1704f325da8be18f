/*
 * Contract for a service that holds a business object, main SQL and parameter values. It offers
 * batching hooks, parameter binding into a prepared statement, and the mapper and mapping class
 * used to build row objects.
 */
package com.welnotec.plat.dao;

import com.welnotec.plat.ExedoException;
import com.welnotec.plat.bo.DOBO;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

public interface DOIService {

	public void setBo(DOBO bo);

	public DOBO getBo();

	public String getMainSql();

	public void setMainSql(String mainSql);

	public void setParaStrValues(String... strings);

	public void setParaList(List paras);

	public void beginBatch() throws ExedoException;

	public int[] endBatch() throws ExedoException;

	public String putParas(PreparedStatement pstmt) throws SQLException;


	public <T> DOIMapper<T> getMapper();

	public Class getMappingCLASS();
}
