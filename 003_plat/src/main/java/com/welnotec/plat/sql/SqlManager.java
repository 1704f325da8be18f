/*
 * Rewrites a base SQL string into variants for single-row, key, count, value-by-key and group-by
 * lookups, all through appeCondiAlertCols. That method may swap the select list, strip order by,
 * add "col = ?" placeholders to the where clause and add group by. All variants except count are
 * memoised in static synchronized maps keyed by cacheId and shared by every instance. A later call
 * with a cached id therefore gets the first SQL back, whatever arguments it passes. getTables
 * separately pulls table names out of from lists and join clauses.
 */
package com.welnotec.plat.sql;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * SQL语句管理器
 */
public class SqlManager {

	private static Map selectOnlyCache = Collections.synchronizedMap(new HashMap());
	private static Map selectKeysCache = Collections.synchronizedMap(new HashMap());
	private static Map groupByCache = Collections.synchronizedMap(new HashMap());
	private static Map valueByKeyCache = Collections.synchronizedMap(new HashMap());
	private static Log log = LogFactory.getLog(SqlManager.class);

	public static SqlManager getInstance() {
		return new SqlManager();
	}

	public SqlManager() {
	}

	/**
	 * 加载:getSelectOnlyOne,传递cacheId<br>
	 * 生成的SQL按cacheId缓存
	 * 
	 * @param cacheId
	 * @param strSql
	 * @param condiStr
	 * @return
	 */
	public String getSelectOnlyStr(String cacheId, String strSql,
			String condiStr) {
		// Here strSql holds the comma-separated key columns and condiStr the base query. Order by
		// is dropped and any existing where condition is replaced: keys "id" over "select * from t
		// where a=1 order by b" give "select * from t where id = ?  ".
		if (selectOnlyCache.containsKey(cacheId)) {
			return (String) selectOnlyCache.get(cacheId);
		} else {
			String resultSql = appeCondiAlertCols(null, strSql, condiStr, null,
					false, true);
			selectOnlyCache.put(cacheId, resultSql);
			log.info("Cache是否起用:GetSelectOnlyOne" + resultSql);
			return resultSql;
		}
	}

	/**
	 * 加载:getSelectKeys,传递cacheId<br>
	 * 含distinct时去掉order by
	 * 
	 * @param cacheId
	 * @param strSql
	 * @param condiStr
	 * @return
	 */
	public String getSelectKeysStr(String cacheId, String strSql,
			String condiStr) {
		if (selectKeysCache.containsKey(cacheId)) {
			return (String) selectKeysCache.get(cacheId);
		} else {
			String resultSql = null;
			// Without distinct the order by is kept, as in select list "id" over "select * from t
			// order by name" giving "select id from t order by name"; with distinct it is
			// stripped.
			if (strSql.toLowerCase().indexOf("distinct") == -1) {
				resultSql = appeCondiAlertCols(strSql, null, condiStr, null,
						true, false);
			} else {
				resultSql = appeCondiAlertCols(strSql, null, condiStr, null,
						false, false);
			}
			selectKeysCache.put(cacheId, resultSql);
			log.info("Cache是否起用:GetSelectKey" + resultSql);
			return resultSql;
		}
	}

	/**
	 * 加载:getSelectCount，返回统计记录数的SQL
	 * 
	 * @param cacheId
	 * @param strSql
	 * @param condiStr
	 * @return
	 */
	public String getSelectCountStr(String cacheId, String strSql,
			String condiStr) {
		// Built on every call and never cached: strSql is the base, e.g. "select * from t where
		// a=1 order by b" gives "select  count(*) as countsize from t where a=1".
		StringBuffer selectValue = new StringBuffer(" count(*) as countsize");
		String resultSql = appeCondiAlertCols(selectValue.toString(), null,
				strSql, null, false, false);
		log.info("Search Count SQL:-" + resultSql);
		return resultSql;
	}

	/**
	 * 
	 * 加载:getSelectValueByKey
	 * 
	 * @param cacheId
	 * @param strSql
	 * @param condiStr
	 * @return
	 */
	public String getSelectValueByKey(String cacheId, String strSql,
			String condiStr, String fromTable) {
		if (valueByKeyCache.containsKey(cacheId)) {
			return (String) valueByKeyCache.get(cacheId);
		} else {
			// The argument roles shift here: condiStr is the new select list, strSql the key
			// columns and fromTable the base query. The placeholders are ANDed onto any existing
			// where condition.
			String resultSql = appeCondiAlertCols(condiStr, strSql, fromTable,
					null, false, false);
			valueByKeyCache.put(cacheId, resultSql);
			log.info("Cache是否起用:GetSelectValueByKey--" + resultSql);
			return resultSql;
		}
	}

	/**
	 * 加载:getSelectGroupBy
	 * 
	 * @param cacheId
	 * @param groupName
	 * @param strSql
	 * @return
	 */
	public String getSelectGroupBy(String cacheId, String groupName,
			String strSql) {
		if (groupByCache.containsKey(cacheId)) {
			return (String) groupByCache.get(cacheId);
		} else {
			StringBuffer selectValue = new StringBuffer();
			// Example: group "dept" over "select * from emp where x=1 order by countsize desc"
			// gives "select dept,count(*) as countsize from emp where x=1 group by dept order by
			// countsize desc".
			selectValue.append(groupName).append(",count(*) as countsize");
			String resultSql = appeCondiAlertCols(selectValue.toString(), null,
					strSql, groupName, true, false);
			groupByCache.put(cacheId, resultSql);
			log.info("Test:Cache是否起用:GetSelectGroupBy" + resultSql);
			return resultSql;
		}
	}

	/**
	 * @param condiCols
	 *            :condition value
	 * @param strSql
	 * @param allAppend
	 *            :是否保留order by
	 * @return
	 */
	public String appeCondiAlertCols(String condiCols, String strSql,
			String condiStr, String groupName, boolean allAppend,
			boolean dontUseGroup) {
		// All matching below runs on the lowercased base, so the returned base text, literals
		// included, is lowercase, while the select-list, key and group arguments keep their case.
		String strLow = condiStr.toLowerCase();
		if (condiCols != null && !condiCols.trim().equals("")) {
			// Splits at the first whitespace-delimited from, so the base must contain one; the
			// limit of 2 keeps later from keywords, as in subqueries, inside the tail.
			Pattern p = Pattern.compile("\\sfrom\\s");
			String[] strArray = p.split(strLow, 2);
			StringBuffer selectSql = new StringBuffer("select ");
			selectSql.append(condiCols).append(" from ").append(strArray[1]);
			strLow = selectSql.toString();
		}
		// 在空的情况下，如果不排序，将排序去掉
		if (!allAppend) {
			// Everything from the first order by onward is dropped; with no order by, the whole
			// string stays.
			Pattern p = Pattern.compile("\\sorder\\s+by\\s");
			String[] strArray = p.split(strLow, 2);
			strLow = strArray[0];
		}
		String resultSql = strLow;
		if (strSql != null && !strSql.trim().equals("")) {
			String sqlAlertStr = buildParamCondition(strSql);
			if (strLow.indexOf(" where ") != -1) {
				Pattern p = Pattern.compile("\\swhere\\s");
				String[] strArray = p.split(strLow, 2);
				// select * from represent_customer order by sequence desc
				p = Pattern.compile("(?=\\sgroup\\s+by\\s|\\sorder\\s+by\\s)");
				String[] strConArray = p.split(strArray[1]);
				StringBuffer restStr = null;
				if (!dontUseGroup) {
					restStr = new StringBuffer(strConArray[0]).append(" and ")
							.append(sqlAlertStr);
				} else
					restStr = new StringBuffer(sqlAlertStr);

				StringBuffer strSelect = new StringBuffer(strArray[0]).append(
						" where ").append(restStr).append(" ");
				int m = 1;
				while (m < strConArray.length) {
					strSelect.append(strConArray[m]).append(" ");
					m++;
				}
				resultSql = strSelect.toString();
			} else {
				StringBuffer selectSql = new StringBuffer(strLow);
				// With no where clause, the placeholders go before the first group by or order by,
				// or at the end: keys "id" over "select a from t group by a" give "select a from t
				// where id = ?  group by a".
				Matcher mw = Pattern.compile("\\s(group\\s+by|order\\s+by)\\s").matcher(strLow);
				selectSql.insert(mw.find() ? mw.start() : strLow.length(), " where " + sqlAlertStr);
				resultSql = selectSql.toString();
			}
		}
		if (groupName != null && !groupName.trim().equals("")) {
			// select count(*) as actualNum,SubTypeName from base_bs04 where
			// base_bs04.SubTypeName like '%$$%' escape 'è' order by actualNum
			// desc
			Pattern p = Pattern.compile("\\sgroup\\s+by\\s");
			Matcher m = p.matcher(resultSql);
			// Group by is added only when none exists, before order by if there is one.
			if (!m.find()) {
				p = Pattern.compile("\\sorder\\s+by\\s");
				m = p.matcher(resultSql);
				if (m.find()) {
					String[] strArray = p.split(resultSql, 2);
					StringBuffer selectSql = new StringBuffer(strArray[0])
							.append(" group by ").append(groupName).append(
									" order by ").append(strArray[1]);
					resultSql = selectSql.toString();

				} else {
					StringBuffer selectSql = new StringBuffer(resultSql)
							.append(" group by ").append(groupName);
					resultSql = selectSql.toString();
				}
			}
		}
		return resultSql;
	}

	/**
	 * condition alert value
	 * 
	 * @param condition
	 * @return
	 */
	private static String buildParamCondition(String condition) {
		// Joins the columns with and, e.g. "id,code" gives "id = ?  and code = ? "; the pieces are
		// not trimmed.
		String[] cols = condition.split(",");
		StringBuffer restStr = new StringBuffer();
		for (int k = 0; k < cols.length; k++) {
			restStr.append(cols[k]).append(" = ? ");
			if (k < cols.length - 1) {
				restStr.append(" and ");
			}
		}
		return restStr.toString();
	}

	/**
	 * select id from base_bs01 where base_bs01.base_bs01id = 0000 <br>
	 * base_bs01,base_bs02 selid,seldate from table1 t1,table2 t2, (select lmalone
	 * where from pross budget_revise where x = 1 mms)
	 * 
	 * @param sql
	 * @return
	 */
	public static List getTables(String sql) {
		List tables = new ArrayList();
		HashMap alias = new HashMap();
		String sqlTemp = sql.toLowerCase().trim();
		// Trims the pieces around commas and rejoins them, so "a , b" becomes "a,b".
		Pattern p = Pattern.compile("\\,");
		String[] tab = p.split(sqlTemp);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < tab.length; i++) {
			sb.append(tab[i].trim());
			if (i < tab.length - 1) {
				sb.append(",");
			}
		}
		// Without where, each from yields its next token. With where anywhere, the greedy capture
		// runs from the first from to the last where, and each comma piece keeps only its first
		// word.
		String regEx = "\\s+from\\s+([^\\s]+)\\s*";
		Pattern p1 = Pattern.compile(regEx);
		if (sb.indexOf("where") != -1) {
			p1 = Pattern.compile("\\s+from\\s+([^@]+)where");
		}
		Matcher m = p1.matcher(sb.toString().toLowerCase());
		while (m.find()) {
			for (int i = 1; i <= m.groupCount(); i++) {
				String tt = m.group(i);
				String[] ts = tt.split(",");
				for (int j = 0; j < ts.length; j++) {
					String tb = ts[j].trim();
					if (tb.indexOf(" ") != -1) {
						String tal = tb.substring(tb.indexOf(" ")).trim();
						tb = tb.substring(0, tb.indexOf(" "));
						alias.put(tb.trim(), tal.trim());
					}
					tables.add(tb);
				}
			}
		}

		// Runs on the text before comma normalising: the first word between each join and its on
		// is added as a table.
		p = Pattern.compile("\\sjoin\\s");
		Pattern p2 = Pattern.compile("\\son\\s");
		String[] st = p.split(sqlTemp);
		for (int i = 1; i < st.length; i++) {
			String[] sa = p2.split(st[i]);
			String tb1 = sa[0].trim();
			if (tb1.indexOf(" ") != -1) {
				String tal = tb1.substring(tb1.indexOf(" ")).trim();
				tb1 = tb1.substring(0, tb1.indexOf(" "));
				alias.put(tb1.trim(), tal.trim());
			}
			tables.add(tb1);
		}

		return tables;
	}

	public static void main(String[] av) {
		String checkContent = "SELECT MBD_Device.DeviceID, MBD_Device.DeviceName,"
				+ " MBD_WorkCenter.WorkCenterID, MBD_WorkCenter.WorkCenterUID, "
				+ " MBD_WorkCenter.WorkCenterName, "
				+ " MBD_WorkCenterComp.CompType "
				+ " FROM MBD_WorkCenter INNER JOIN "
				+ " MBDWorkCenterComp ON "
				+ " MBD_WorkCenter.WorkCenterUID = MBD_WorkCenterComp.WorkCenterUID INNER"
				+ " JOIN" + "    MBD_Device ON "
				+ " MBD_WorkCenterComp.CompUID = MBD_Device.DeviceUID"
				+ " WHERE MBD_WorkCenterComp.CompType = 2";
		// Here the capture spans "mbd_dept,mbd_employee,ps3  where ... from mbd_indept ", and the
		// third piece is cut at its first space, so this prints [mbd_dept, mbd_employee, ps3].
		System.out
				.println(getTables("select * from   mbd_dept , mbd_employee ,   ps3  where deptid is not null  and deptuid in (select deptuid from mbd_indept where ppmm = gg and mmpp =yy) group    by group order   by "));

	}
}
