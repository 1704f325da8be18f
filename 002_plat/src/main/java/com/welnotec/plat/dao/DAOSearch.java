/*
 * Runs SQL queries and turns each result row into an object of a configured class. All query
 * settings come from the DAOTools held in tools: the SQL, the thread's parameter list bound by
 * tools.putParas, the mapping class, an optional custom mapper and the data source. Each query
 * method prepares the statement, binds parameters, executes it and passes each row to transRSToT.
 * That method either hands the row to the mapper or fills a new instance by matching its fields
 * against column names. getCorrValue picks the JDBC getter from each field's declared type.
 */
package com.welnotec.plat.dao;

import com.welnotec.plat.DAOUtil;
import com.welnotec.plat.bo.DOBO;
import com.welnotec.plat.bo.DODataSource;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@SuppressWarnings("unchecked")
public class DAOSearch<T>  extends SearchSupport {

	private static final long serialVersionUID = -1340442332432491L;
	
	private static Log log = LogFactory.getLog(DAOSearch.class);

	/**
	 * The delegate all settings are read from; a null tools makes transRSToT return null and
	 * getDataSource use the global source, but search(String) with a null dosql needs it set.
	 */
	DAOTools tools; // 委托设计
	
	public DAOTools getTools() {
		return tools;
	}

	public DAOSearch(DAOTools aService) {
        tools = aService;
    }

	/**
	 * A null dosql falls back to the tools' main SQL. Rows that map to null are skipped. An
	 * SQLException is logged and the rows gathered so far are returned, so an empty list can mean
	 * either no rows or a failure.
	 */
	public List<T> search(String dosql) {
		if (dosql == null)
			dosql = tools.getMainSql();

		List<T> list = new ArrayList<T>();
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			
			con = getDataSource().getContextConnection();
			pstmt = con.prepareStatement(dosql,
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			log.info("SQL StateMent:::"+dosql);
			
			// Binds the parameter list held for the current thread, item i going to placeholder
			// i+1.
			tools.putParas(pstmt);

			rs = pstmt.executeQuery();
			while (rs.next()) {
				T t = transRSToT(rs);
				if (t != null)
					list.add(t);
			}

		} catch (SQLException ex) {
			log.info("Error, Connection  MayBe Is Null::"+getDataSource());
			log.info(ex.fillInStackTrace());
		}finally{
			try {
				if (pstmt != null)
					pstmt.close();
				// The connection is not closed directly; it is handed to the data source's
				// ifCloseConnection.
				getDataSource().ifCloseConnection(con);
			} catch (Exception ex1) {
				log.info("Error, Connection  MayBe Is Null::"+getDataSource());
				log.info(ex1.fillInStackTrace());
			}	
		}

		return list;
	}
	

	// SELECT + FROM + ORDERBY
	public List<T> search(String sql, int pageNo, int pageNum) {
		// Paged form: getDOCursor(pageNo, pageNum) gives the starting cursor, and getNativeSQL may
		// rewrite the SQL with it before preparing.
		if (sql == null)
			sql = tools.getMainSql();

		List<T> list = new ArrayList<T>();
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		int doCursor = getDOCursor(pageNo, pageNum);
		try { 
			con = getDataSource().getContextConnection();
			sql = getNativeSQL(sql, doCursor,pageNum);
			
			log.info("SQL StateMent:::"+sql);

			pstmt = con.prepareStatement(sql,
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			
			if(tools!=null)
				tools.putParas(pstmt);

			rs = pstmt.executeQuery();
			// When isNativeSql is false and this is not the first page, the scrollable cursor
			// jumps to row doCursor, so with doCursor 20 the first next() reads row 21.
			if(!isNativeSql())
				if (pageNo > 1 && doCursor > 0)
					rs.absolute(doCursor);
			while (rs.next()) {
				T t = transRSToT(rs);
				if (t != null)
					list.add(t);
				//如果条件下存在limit的问题,因此需要依据list的大小判断循环的结束,
				doCursor++;
				
		    	// Counts only non-null mapped objects, so rows that map to null make the loop read
		    	// further to fill the page.
		    	if (list.size() >= pageNum)
					break;
				
			}

			rs.close();

		} catch (SQLException ex) {
			// Errors are only printed, and the partial list is still returned.
			ex.printStackTrace();
		}finally{
			try {
				if (pstmt != null)
					pstmt.close();
				getDataSource().ifCloseConnection(con);
			} catch (SQLException ex1) {

				ex1.printStackTrace();
			}	
		}

		return list;
	}


	

	// 返回一个Object,依据Sql和uid
	public T getObject(String sql, String uid) {
		// Binds uid as the sole parameter at index 1 and ignores the thread's parameter list.
		// Returns the first row mapped, or null when there is no row or an SQLException occurs;
		// the finally block closes the statement before the value reaches the caller.
		if (sql == null)
			sql = tools.getMainSql();

		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			con = getDataSource().getContextConnection();
			
			pstmt = con.prepareStatement(sql,
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

			pstmt.setString(1, uid);

			log.info("SQL StateMent:::"+sql);
			log.info("");

			rs = pstmt.executeQuery();

			if (rs.next()) {
				T t = transRSToT(rs);

				return t;
			}

		} catch (SQLException ex) {
			log.info("Error, Connection  MayBe Is Null::"+getDataSource());
			log.info(ex.fillInStackTrace());
		}finally{
			try {
				if (pstmt != null)
					pstmt.close();
				getDataSource().ifCloseConnection(con);
			} catch (Exception ex1) {
				log.info("Error, Connection  MayBe Is Null::"+getDataSource());
				log.info(ex1.fillInStackTrace());
			}	
		}

		return null;
	}


	/**
	 * 具体字段填充值,其实也是一个QueryService,依据数据PropMap,和属性的PropName来判断
	 * 包括的系统字段,如果没有相应的属性(或字段名)相同的Prop就对了该字段不进行转换
	 */
	public T transRSToT(ResultSet rs) throws SQLException {
		// Builds one object from the row the cursor is on. It returns null when tools or the
		// mapping class is missing. A custom mapper, when set, wins and gets the ResultSet as is.
		if (tools == null)
			return null;

		if (getTools().getMappingCLASS() == null)
			return null;

		if (getTools().getMapper() != null) {
			return (T) getTools().getMapper().wrapper(
					getTools().getMappingCLASS(), rs);	
		}

		T t = null;
		try {
			//如果包装的是一个Class,就要采用getEnhanceClassObject也就是加强形式
			//这主要是应用于扩展属性
			if (ObjectTableMapper.getMapper().
					keySet().contains(getTools().getMappingCLASS().getCanonicalName())) {
				t = (T)EnhanceObject.enhanceObject(getTools().getMappingCLASS());
				if (t == null)
					t = (T) getTools().getMappingCLASS().newInstance();
			} else {
				t = (T) getTools().getMappingCLASS().newInstance();
			}
		} catch (Exception e1) {
			// An instantiation failure is printed, and the method then returns null, which callers
			// skip.
			e1.printStackTrace();
		}
		if (t == null)
			return null;

		ResultSetMetaData rsMeta = rs.getMetaData();

		Object value;
		Field[] fields = DAOUtil.getAllFields(t);

		//generate SQL fulfil in T or EnhanceObject
		
		AccessibleObject.setAccessible(fields, true); //加快操作
		// Compares every field with every column, so the cost is fields × columns per row. A field
		// that several columns match is written once for each.
		for (int field = 1; field <= fields.length; field++) {
			Field aField = fields[field - 1];
			String metaPropName = aField.getName();
			for (int col = 1; col <= rsMeta.getColumnCount(); col++) {
				String metaColumnName = rsMeta.getColumnName(col).trim();
			
				if (DAOUtil.col2propEquals(metaPropName, metaColumnName,
						aField)) {

					value = getCorrValue(aField.getType(), rs, col);
					// A SQL NULL exits the column loop for this field, so the field keeps its
					// default and later matching columns are not examined.
					if (value == null) { //增加属性的可控弹性.
						break;
					}
					// Field "active" looks up "setActive".
					String setMethodName = "set" + metaPropName.substring(0, 1).toUpperCase()
							+ metaPropName.substring(1);

					//扩展的主表出来的sql只取objuid,需要转一下
					if (ObjectTableMapper.getMapper() != null && 
							ObjectTableMapper.getMapper().
							keySet().contains(aField.getType().getCanonicalName())) {
						// The column holds only the objuid of the referenced object, so a new
						// instance of the field type is built and given it via setObjUid. On
						// failure the raw value is kept.
						try {
							Object newI = aField.getType().newInstance();
							Method setMethod = aField.getType().getMethod(
									"setObjUid",
									new Class[] { String.class });
							if (setMethod != null) {
								setMethod.invoke(newI,
										new Object[] { value });
								value = newI;
							}
						} catch (Exception e) {
							log.error("Error Field'Name::" + aField.getName()
									+ ";metaColumnName::" + metaColumnName
									+ ";colindex::" + col + ";Value::" + value);
							e.printStackTrace();
						}
					}
					
					try {
						
						//Boolean属性的单值必须"1"或"0"才转,
						boolean isTrans = false;
						// Only a String value can equal "0" or "1". When the class has
						// setX(Boolean), a column value of "1" for field active calls
						// setActive(TRUE) instead of writing the string into the field.
						if(value.equals("0")|| value.equals("1")) { // boolean 类型映射到是 0/1
							Method setMethod = null;
							try {
								setMethod = t.getClass().getMethod(setMethodName,new Class[] { Boolean.class });
							} catch (Exception e) {
								//走下面
							    
							}
						    
							if(setMethod != null ) {
									isTrans = true;
									if(value.equals("0")) {
										setMethod.invoke(t,
												new Object[] { Boolean.FALSE });
								    } else {
								    	setMethod.invoke(t,
								    			new Object[] { Boolean.TRUE });
								    }
							}
							
						}
						
						if(!isTrans){
							// Writes the field directly, bypassing setters; setAccessible above
							// makes private fields writable.
							aField.set(t, value);
						}

					} catch (Exception e) {
						// A failure on one field is logged and mapping goes on with the remaining
						// fields and columns.
						log.error("Error Field'Name::" + aField.getName()
								+ ";metaColumnName::" + metaColumnName
								+ ";colindex::" + col + ";Value::" + value);
						e.printStackTrace();
					}

					// 不能用Break,因为,就会出现colname在prop中包含几次
					// 不过可以用setProperty
				}
			}
		}

		return t;
	}

	/**
	 * Checks getObject(n) for SQL NULL first, so every getter below sees a non-null column. Only
	 * wrapper and reference types are matched: an Integer field gets rs.getInt, while a primitive
	 * int field falls through to rs.getObject. BigInteger is read as BigDecimal and truncated to
	 * an integer.
	 */
	private Object getCorrValue(Class parameterObj, ResultSet rs, int n)
			throws SQLException {
		if (rs.getObject(n) == null)
			return null;
		if (parameterObj == java.lang.Byte.class) {
			return rs.getByte(n);
		} else if (parameterObj == java.lang.String.class) {
			return rs.getString(n);
		} else if (parameterObj == java.math.BigDecimal.class) {
			return rs.getBigDecimal(n);
		} else if (parameterObj == java.lang.Short.class) {
			return rs.getShort(n);
		} else if (parameterObj == java.lang.Integer.class) {
			return rs.getInt(n);
		} else if (parameterObj == java.lang.Long.class) {
			return rs.getLong(n);
		} else if (parameterObj == java.lang.Float.class) {
			return rs.getFloat(n);
		} else if (parameterObj == java.lang.Double.class) {
			return rs.getDouble(n);
		} else if (parameterObj == (new byte[] {}).getClass()) {
			return rs.getBytes(n);
		} else if (parameterObj == java.sql.Date.class) {
			return rs.getDate(n);
		} else if (parameterObj == java.sql.Time.class) {
			return rs.getTime(n);
		} else if (parameterObj == java.sql.Timestamp.class) {
			return rs.getTimestamp(n);
		} else if (parameterObj == java.lang.Boolean.class) {
			return rs.getBoolean(n);
		} else if (parameterObj == java.io.InputStream.class) {
			return rs.getBinaryStream(n);
		} else if (parameterObj == java.sql.Blob.class) {
			return rs.getBlob(n);
		} else if (parameterObj == java.sql.Clob.class) {
			return rs.getClob(n);
		} else if (parameterObj == java.math.BigInteger.class) {
			BigDecimal bd = rs.getBigDecimal(n);
			return bd.toBigInteger();
		}
		return rs.getObject(n);
	}

	/**
	 * Delegates binding to tools; an SQLException is only printed.
	 */
	@Override
	protected void putParas(PreparedStatement pstmt) {
		// 委托tools中实现.
		try {
			tools.putParas(pstmt);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected DOBO getDoBO() {
		if (tools == null)
			return null;
		return tools.getBo();
	}

	public void setTools(DAOTools iService) {
		tools = iService;
	}
	
	 @Override
	protected DODataSource getDataSource() {
		// Order of choice: no tools gives the global source, then the tools' own data source, then
		// the global source again when tools has no BO, otherwise the BO's database.
		if (tools == null)
			return DODataSource.parseGlobals();
		else if (tools.getDataSource() != null)
			return tools.getDataSource();
		else if (tools.getBo() == null)
			return DODataSource.parseGlobals();
		else
			return tools.getBo().getDataBase();
	}
	 
	 /**
	  * Builds a searcher with no tools and prints the BO found under a fixed name.
	  */
	 public static void main(String[] args) { 
		 new DAOSearch<DOBO>(null);
		 
		 DOBO aBO = DOBO.getDOBOByName("do.bo");
		 	
		 System.out.println(aBO);
			
	}

}
