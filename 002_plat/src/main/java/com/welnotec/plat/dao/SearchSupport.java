package com.welnotec.plat.dao;

import com.welnotec.plat.bo.BOInstance;
import com.welnotec.plat.bo.DOBO;
import com.welnotec.plat.bo.DODataSource;

import java.io.Serializable;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Shared query helpers of the searches: one value, paging cursor, native paging SQL and row
 * conversion.
 */
public abstract class SearchSupport implements Serializable {

	private static final long serialVersionUID = 4514320913345529071L;

	private static Log log = LogFactory.getLog(SearchSupport.class);

	/**
	 * The first column of the first row as a string, or null when there is no row or the query
	 * fails.
	 */
	public String getOneValue(String sql) {
		DODataSource ds = getDataSource();
		Connection con = null;
		PreparedStatement pstmt = null;
		String value = null;
		try {
			con = ds.getContextConnection();
			log.info("SQL StateMent:::" + sql);
			pstmt = con.prepareStatement(sql);
			putParas(pstmt);
			ResultSet rs = pstmt.executeQuery();
			if (rs.next()) {
				value = rs.getString(1);
			}
			rs.close();
		} catch (SQLException ex) {
			log.error("Error, sql::" + sql, ex);
		} finally {
			try {
				if (pstmt != null)
					pstmt.close();
				ds.ifCloseConnection(con);
			} catch (SQLException ex1) {
				log.error(ex1);
			}
		}
		return value;
	}

	/**
	 * Rows before the page: page 3 of size 10 starts after row 20.
	 */
	protected int getDOCursor(int pageNo, int pageSize) {
		return (pageNo - 1) * pageSize;
	}

	protected boolean isNativeSql() {
		DODataSource ds = getDataSource();
		return ds != null && ds.isNativeSql();
	}

	/**
	 * Wraps the SQL so the database returns only rows cursor+1 .. cursor+rows. Other databases get
	 * the SQL unchanged and the caller scrolls to the cursor.
	 */
	protected String getNativeSQL(String sql, int cursor, int rows) {
		if (sql == null || !isNativeSql())
			return sql;
		if (cursor < 0)
			cursor = 0;
		DODataSource ds = getDataSource();
		StringBuffer sb = new StringBuffer();
		if (ds.isMySql()) {
			sb.append(sql).append(" limit ").append(cursor).append(",").append(rows);
		} else if (ds.isPostgreSQL()) {
			sb.append(sql).append(" limit ").append(rows).append(" offset ").append(cursor);
		} else if (ds.isOracle()) {
			sb.append("select * from (select row_.*, rownum rownum_ from (").append(sql)
					.append(") row_ where rownum <= ").append(cursor + rows)
					.append(") where rownum_ > ").append(cursor);
		} else if (ds.isDB2()) {
			sb.append("select * from (select inner2_.*, rownumber() over() as rownumber_ from (")
					.append(sql).append(") as inner2_) as inner1_ where rownumber_ > ").append(cursor)
					.append(" and rownumber_ <= ").append(cursor + rows);
		} else {
			return sql;
		}
		return sb.toString();
	}

	/**
	 * The current row, keyed by lower-case column label. Null columns are left out; numbers are
	 * kept as their string form, long texts are read into strings, dates stay dates.
	 */
	protected BOInstance transRSToBOInstance(ResultSet rs, DODataSource ds) throws SQLException {
		BOInstance bi = new BOInstance();
		ResultSetMetaData meta = rs.getMetaData();
		bi.setRsMetaData(meta);
		for (int i = 1; i <= meta.getColumnCount(); i++) {
			String label = meta.getColumnLabel(i);
			Object value = rs.getObject(i);
			if (value == null)
				continue;
			int type = meta.getColumnType(i);
			if (value instanceof Clob) {
				Clob clob = (Clob) value;
				value = clob.getSubString(1, (int) clob.length());
			} else if (value instanceof Number || type == Types.CHAR || type == Types.VARCHAR) {
				value = rs.getString(i);
			}
			bi.putValue(label.toLowerCase(), value);
		}
		return bi;
	}

	protected abstract void putParas(PreparedStatement pstmt);

	protected abstract DOBO getDoBO();

	protected abstract DODataSource getDataSource();
}
