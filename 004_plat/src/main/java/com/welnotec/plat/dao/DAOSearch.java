/*
 * Runs SQL through JDBC and turns result rows into objects of the mapping class held by a DAOTools
 * instance. The DAOTools supplies the SQL text, binds the thread's parameter list, may supply a
 * row mapper, and helps choose the data source. This class opens the connection, executes the
 * query, maps rows by matching column names to fields, and in finally closes the statement and
 * hands the connection to ifCloseConnection. SQL failures are logged rather than thrown, so
 * callers get an empty or partial list, or null.
 */
package com.welnotec.plat.dao;

import com.welnotec.plat.DAOUtil;
import com.welnotec.plat.bo.DOBO;
import com.welnotec.plat.bo.DODataSource;

import java.io.InputStream;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DAOSearch<T> extends SearchSupport{

	private static final long serialVersionUID = -1340442332432491L;

	private static Log log = LogFactory.getLog(DAOSearch.class);
	
	/**
	 * Source of SQL, parameters, mapping class and mapper; when null, transRSToT returns null and
	 * getDataSource uses the global data source.
	 */
	DAOTools tools;
	
	public DAOSearch(DAOTools aService){
		
		this.tools = aService;
	}

	public DAOTools getTools() {
		return tools;
	}

	/**
	 * A null argument means the tools' main SQL. Rows for which transRSToT returns null are
	 * dropped, and on SQLException the rows mapped so far are returned.
	 */
	public List<T> search(String dosql) {

		if (dosql == null) {
			dosql = tools.getMainSql();
		}
		List<T> list = new ArrayList<T>();
		Connection con = null;
		PreparedStatement pstmt = null;
		try {
			con = this.getDataSource().getContextConnection();
			pstmt = con.prepareStatement(dosql,
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			
			log.info("SQL StateMent:::" + dosql);

			// Parameters must be bound after prepareStatement and before executeQuery.
			tools.putParas(pstmt);

			
			ResultSet rs = pstmt.executeQuery();
			
			while (rs.next()) {
				T t = transRSToT(rs);
				if(t!=null){
					list.add(t);
				}
			}
		} catch (SQLException ex) {
			log.info("Error, Connection  MayBe Is Null::"+ this.getDataSource());
			log.info(ex.fillInStackTrace());
		}finally{
			try {
				// The nested finally hands the connection to ifCloseConnection even when closing
				// the statement throws.
				try {
					if (pstmt != null) {
						pstmt.close();
					}
				} finally {
					this.getDataSource().ifCloseConnection(con);
				}
				
			} catch (Exception ex1) {
				log.info("Error, Connection  MayBe Is Null::"+ this.getDataSource());
				log.info(ex1.fillInStackTrace());
			}
		}
		return list;
	}

	/**
	 * Returns at most pageNum mapped rows. The SQL is passed through getNativeSQL with the start
	 * row from getDOCursor; if isNativeSql() is false, the scrollable cursor is moved to that
	 * start row instead.
	 */
	public List<T> search(String sql, int pageNo, int pageNum) {
		
		if(sql==null){
			sql = tools.getMainSql();
		}
		List<T> list = new ArrayList<T>();
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		int currentCFGBeginNum = getDOCursor(pageNo,pageNum);
		
		try {
			con = this.getDataSource().getContextConnection();
			sql = getNativeSQL(sql,currentCFGBeginNum,pageNum);

			log.info( "SQL StateMent:::"+ sql);
			pstmt = con.prepareStatement(sql,
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);

			if(tools!=null){
				tools.putParas(pstmt);
			}
			
			rs = pstmt.executeQuery();
			
			// Example: with a start of 20, absolute(20) leaves the cursor on row 20, so the first
			// next() reads row 21. On page 1, or with a start of 0, reading begins at the first
			// row.
			if(!isNativeSql()){
				if(pageNo>1 && currentCFGBeginNum>0){
					rs.absolute(currentCFGBeginNum);
				}
			}
			
			while (rs.next()) {
				
				T t = transRSToT(rs);

				if(t!=null){
					list.add(t);
				}

				currentCFGBeginNum ++;
				
				// Only rows that map to non-null objects count toward the page size.
				if(list.size()>=pageNum){
					break;
				}
			}
			rs.close();

		} catch (SQLException ex) {
			ex.printStackTrace();
		}finally{
			try {
				if (pstmt != null) {
					pstmt.close();
				}
				this.getDataSource().ifCloseConnection(con);
			} catch (SQLException ex1) {
				ex1.printStackTrace();
			}
		}

		return list;

	}

	/**
	 * Binds uid as parameter 1 only, ignoring the thread's parameter list, and maps just the first
	 * row. Returns null when there is no row or a SQLException occurs.
	 */
	public T getObject(String sql, String uid) {
		if(sql==null){
			sql = tools.getMainSql();
		}

		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null; 
		try {

			con = this.getDataSource().getContextConnection();
			pstmt = con.prepareStatement(sql,
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			
			pstmt.setString(1, uid);

			log.info("SQL StateMent:::" + sql);
			log.info("");

			rs = pstmt.executeQuery();

			if (rs.next()) {
				T t = transRSToT(rs);
				return t;
			}

		} catch (SQLException ex) {
			log.info("Error, Connection  MayBe Is Null::"+ this.getDataSource());
			log.info(ex.fillInStackTrace());
		}finally{
			try {
				if (pstmt != null) {
					pstmt.close();
				}
				this.getDataSource().ifCloseConnection(con);
			} catch (Exception ex1) {
				log.info("Error, Connection  MayBe Is Null::"+ this.getDataSource());
				log.info(ex1.fillInStackTrace());
			}
		}
		return null;

	}

	/**
	 * Returns null when tools or its mapping class is missing, and a mapper set on tools replaces
	 * reflective mapping entirely. Otherwise every column is compared with every field through
	 * DAOUtil.col2propEquals, so one column can fill several fields; SQL NULL leaves a field at
	 * its default.
	 */
	public T transRSToT(ResultSet rs) throws SQLException {
		
		T t = null; 
		
		if(tools==null){
			return null;
		}
		
		if (tools.getMappingCLASS() == null) {
			return null;
		}

		if (tools.getMapper() != null) {
			return (T)tools.getMapper().wrapper(tools.getMappingCLASS(), rs);
		}
		
		
		try {
			// Classes registered in ObjectTableMapper are first built through EnhanceObject, with
			// a no-arg instance as fallback. Instantiation errors are printed and give a null
			// result.
			if(ObjectTableMapper.getMapper().keySet().contains(this.getTools().getMappingCLASS().getCanonicalName())){
				t = (T) EnhanceObject.enhanceObject(this.getTools().getMappingCLASS());
				if(t==null) t = (T)this.getTools().getMappingCLASS().newInstance();
			}
			else{
				t = (T)this.getTools().getMappingCLASS().newInstance();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		if(t==null){
			return null;
		}
		int m = 1;
		
		int n = 1;
							
		ResultSetMetaData rsMeta = rs.getMetaData();
		
		Field[] fields = DAOUtil.getAllFields(t);
		
		AccessibleObject.setAccessible(fields, true);

		for(n=1;n<=rsMeta.getColumnCount();n++){
			
			String metaColumnName = rsMeta.getColumnName(n).trim();
			for (m=1;m<=fields.length;m++){
				
				Field aField = fields[m-1];
				String metaPropName = aField.getName(); 
				
				if(DAOUtil.col2propEquals(metaPropName,metaColumnName,aField)){
					
					Object value = getCorrValue(aField.getType(),rs,n);
					if(value!=null){
						
						// A field whose type is itself a registered class gets a new instance of
						// that type, with setObjUid called on the column value. The value must be
						// a String for the invoke to work; on failure the raw value is kept and
						// logged.
						if(ObjectTableMapper.getMapper()!=null && ObjectTableMapper.getMapper().keySet().contains(aField.getType().getCanonicalName())){
							try {
								Object newI = aField.getType().newInstance();
								Method setMethod = aField.getType().getMethod("setObjUid", String.class);
								setMethod.invoke(newI, value);
								value = newI;
								
							} catch (Exception e) {
								log.error("Error Field'Name::" + aField.getName() + ";metaColumnName::" + metaColumnName + ";colindex::"+ n + ";Value::" + value);
								e.printStackTrace();
							}
						}
						
						try {
							aField.set(t, value);
						} catch (Exception e) {
							log.error("Error Field'Name::" + aField.getName() + ";metaColumnName::" + metaColumnName + ";colindex::"+ n + ";Value::" + value);
							e.printStackTrace();
						}
					}
				}					
			}
			
		}
		
		return t;
	}
	
	/**
	 * The null check comes first because getters such as getInt return 0 for SQL NULL. Types are
	 * matched by exact class, so primitive fields such as int.class, java.util.Date and any
	 * unlisted type fall through to getObject. BigInteger is read as a BigDecimal and truncated to
	 * its integer part.
	 */
	private Object getCorrValue(Class parameterObj, ResultSet rs, int n)
			throws SQLException {

		if (rs.getObject(n) == null) {
			return null;
		}
		if (parameterObj == Byte.class) {
			return rs.getByte(n);
		} else if (parameterObj == String.class) {
			return rs.getString(n);
		} else if (parameterObj == BigDecimal.class) {
			return rs.getBigDecimal(n);
		} else if (parameterObj == Short.class) {
			return rs.getShort(n);
		} else if (parameterObj == Integer.class) {
			return rs.getInt(n);
		} else if (parameterObj == Long.class) {
			return rs.getLong(n);
		} else if (parameterObj == Float.class) {
			return rs.getFloat(n);
		} else if (parameterObj == Double.class) {
			return rs.getDouble(n);
		} else if (parameterObj == byte[].class) {
			return rs.getBytes(n);
		} else if (parameterObj == Date.class) {
			return rs.getDate(n);
		} else if (parameterObj == Time.class) {
			return rs.getTime(n);
		} else if (parameterObj == Timestamp.class) {
			return rs.getTimestamp(n);
		} else if (parameterObj == Boolean.class) {
			return rs.getBoolean(n);
		} else if (parameterObj == InputStream.class) {
			return rs.getBinaryStream(n);
		} else if (parameterObj == Blob.class) {
			return rs.getBlob(n);
		} else if (parameterObj == Clob.class) {
			return rs.getClob(n);
		} else if (parameterObj == BigInteger.class) {
			BigDecimal bd = rs.getBigDecimal(n);
			return bd.toBigInteger();
		} else {
			return rs.getObject(n);
		}
	}

	@Override
	protected void putParas(PreparedStatement pstmt) {
		try {
			tools.putParas(pstmt);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected DOBO getDoBO() {
		if(tools==null){
			return null;
		}
		
		return tools.getBo();
	}

	public void setTools(DAOTools iService) {
		this.tools = iService;
		
	}

	/**
	 * Resolution order: without tools, the global data source; then the data source of tools; then
	 * the database of its business object; then the global one.
	 */
	@Override
	protected DODataSource getDataSource() {

		if (tools == null) {
			return DODataSource.parseGlobals();
		}

		if (tools.getDataSource() != null) {
			return tools.getDataSource();
		}
		
		if (tools.getBo() == null) {
			return DODataSource.parseGlobals();
		}
		return tools.getBo().getDataBase();
	}
	
	
	public static void main(String[] args) {
		new DAOSearch<String>(null);
		DOBO aBO = DOBO.getDOBOByName("do.bo");
		
		System.out.println(aBO);
	}

}
