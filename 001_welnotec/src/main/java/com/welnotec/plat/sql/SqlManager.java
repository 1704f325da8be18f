/*
 * Rewrites a caller-supplied SELECT statement with plain text and regex work instead of a parser.
 * It can swap the select list, cut off ORDER BY, add `column = ?` placeholder conditions to WHERE,
 * and add a GROUP BY. Each public getter picks a fixed mix of those steps and passes it to
 * appeCondiAlertCols. Every getter except the count one stores its result in a static synchronized
 * map under the caller's key, so that key must identify the input. getTables separately pulls
 * table names out of FROM lists and JOIN clauses with regexes.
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

public class SqlManager {

	/**
	 * These maps are never cleared, so entries live as long as the class. A hit returns the stored
	 * text and ignores the other arguments of that call.
	 */
	private static Map selectOnlyCache = Collections.synchronizedMap(new HashMap());
	private static Map selectKeysCache = Collections.synchronizedMap(new HashMap());
	private static Map groupByCache = Collections.synchronizedMap(new HashMap());
	private static Map valueByKeyCache = Collections.synchronizedMap(new HashMap());

	private static Log log = LogFactory.getLog(SqlManager.class);

	/**
	 * Returns a fresh object on each call. Instances have no fields, so all of them share the
	 * static caches.
	 */
	public static SqlManager getInstance() {
		return new SqlManager();

	}

	public String getSelectOnlyStr(String selectOnlyCacheKey, String condition,
			String selectOnlysql) {

		if (selectOnlyCache.containsKey(selectOnlyCacheKey)) {
			return (String) selectOnlyCache.get(selectOnlyCacheKey);
		}

		// Keeps the select list and drops ORDER BY. Because needLimit is true, the placeholders
		// replace any existing WHERE text: 'select * from t where a=1 order by x' with condition
		// 'id' becomes 'select * from t where id = ?  '.
		String result = appeCondiAlertCols(null, condition, selectOnlysql, null,
				false, true);
		selectOnlyCache.put(selectOnlyCacheKey, result);
		log.info("Cache是否起用:GetSelectOnlyOne" + result);
		return result;
	}

	public String getSelectKeysStr(String key, String colsStr,
			String selectKeysql) {
		if (selectKeysCache.containsKey(key)) {
			return (String) selectKeysCache.get(key);
		}
		String colString = "";
		// colsStr must not be null. If the column list lacks 'distinct' (any case), the distinct
		// flag is passed as true, which keeps ORDER BY; if it contains 'distinct', ORDER BY is cut
		// off.
		if (colsStr.toLowerCase().indexOf("distinct") == -1) {
			colString = appeCondiAlertCols(colsStr, null, selectKeysql, null,
					true, false);
		} else {
			colString = appeCondiAlertCols(colsStr, null, selectKeysql, null,
					false, false);
		}

		selectKeysCache.put(key, colString);

		log.info("Cache是否起用:GetSelectKey" + colString);

		return colString;

	}

	public String getSelectCountStr(String serialkey, String finalwhere,
			String selectCountsql) {
		StringBuffer selectCountStr = new StringBuffer(" count(*) as countsize");
		
		// This result is not cached. It rewrites finalwhere: the select list becomes count(*) as
		// countsize and ORDER BY is dropped.
		String colString = appeCondiAlertCols(selectCountStr.toString(), null,
				finalwhere, null, false,false);
		
		log.info("Search Count SQL:-" + colString);
		return colString;
	}

	public String getSelectValueByKey(String key, String condition,
			String colStrs, String selectValueByKeysql) {
		if (valueByKeyCache.containsKey(key)) {
			return (String) valueByKeyCache.get(key);
		}
		// Swaps in colStrs, drops ORDER BY, and ANDs the placeholders after an existing WHERE
		// condition because needLimit is false.
		String result = appeCondiAlertCols(colStrs, condition,
				selectValueByKeysql, null, false,false);
		valueByKeyCache.put(key, result);
		log.info("Cache是否起用:GetSelectValueByKey--" + result);
		return result;
	}

	public String getSelectGroupBy(String groupbyCacheKey, String colsStr,
			String selectgroupbysql) {

		if (groupByCache.containsKey(groupbyCacheKey)) {
			return (String) groupByCache.get(groupbyCacheKey);
		}

		// Keeps ORDER BY and adds colsStr as the group list. For example, cols 'a' and 'select *
		// from t order by a' give 'select a,count(*) as countsize from t group by a order by a'.
		String result = appeCondiAlertCols(
				new StringBuffer(colsStr).append(",count(*) as countsize")
						.toString(), null, selectgroupbysql, colsStr, true,false);
		groupByCache.put(groupbyCacheKey, result);
		log.info("Test:Cache是否起用:GetSelectGroupBy" + result);
		return result;
	}

	/**
	 * 根据select列、条件列和group by列改写sql
	 **/
	public String appeCondiAlertCols(String colString, String condition,
			String sql, String groupby, boolean distinct,boolean needLimit) {

		// select 列
		if (colString != null && !colString.trim().equals("")) {
			// sql must contain 'from' with whitespace on both sides, or substrs[1] is out of
			// bounds. Only the first such 'from' (any case) splits the text, and everything before
			// it is replaced.
			Pattern p = Pattern.compile("\\sfrom\\s", Pattern.CASE_INSENSITIVE);
			String[] substrs = p.split(sql, 2);
			StringBuffer stmt = new StringBuffer("select ");
			stmt.append(colString).append(" from ").append(substrs[1]);
			sql = stmt.toString();
		}

		// order by 去掉
		if (!distinct) {
			// This pattern and the WHERE ones below are case-sensitive and match lowercase
			// keywords only. Everything from the first ' order by ' onward is cut off.
			Pattern p = Pattern.compile("\\sorder\\s+by\\s");
			String[] substrs = p.split(sql, 2);
			sql = substrs[0];
		}

		// where条件
		if (condition != null && !condition.trim().equals("")) {

			String conditionStr = buildPlaceholderCondition(condition);

			// The literal check needs single spaces around a lowercase 'where', while the split
			// below accepts any single whitespace.
			if (sql.indexOf(" where ") != -1) {

				Pattern p = Pattern.compile("\\swhere\\s");
				String[] subfroms = p.split(sql, 2);

				Pattern p1 = Pattern
						.compile("(?=\\sgroup\\s+by\\s|\\sorder\\s+by\\s)");
				// The zero-width lookahead splits before each GROUP BY or ORDER BY. groupbys[0] is
				// then the old condition, and later pieces keep their keywords so they can be
				// appended again.
				String[] groupbys = p1.split(subfroms[1]);

				StringBuffer wherecondiBuf = null;
				// needLimit true drops the old condition entirely; false keeps it and ANDs the
				// placeholders after it.
				if (!needLimit) {
					wherecondiBuf = new StringBuffer(groupbys[0]).append(
							" and ").append(conditionStr);
				} else {
					wherecondiBuf = new StringBuffer(conditionStr);
				}

				StringBuffer stmt = new StringBuffer(subfroms[0]).append(
						" where ").append(wherecondiBuf).append(" ");
				for (int i = 1; i < groupbys.length; i++) {
					stmt.append(groupbys[i]).append(" ");
				}
				sql = stmt.toString();

			} else {
				StringBuffer libuf = new StringBuffer(sql);
				Matcher mw = Pattern.compile("\\s(group\\s+by|order\\s+by)\\s",
						Pattern.CASE_INSENSITIVE).matcher(sql);
				// Inserts before the first GROUP BY or ORDER BY in any case, otherwise at the end.
				// 'select a from t group by a' with 'id' gives 'select a from t where id = ?
				// group by a'.
				libuf.insert(mw.find() ? mw.start() : sql.length(), " where " + conditionStr);
				sql = libuf.toString();
			}

		}

		// group by groupby
		if (groupby != null && !groupby.trim().equals("")) {

			Pattern p = Pattern.compile("\\sgroup\\s+by\\s");
			Matcher m0 = p.matcher(sql);
			// sql里已经有group by时不再添加
			if (!m0.find()) {

				//先找order by 在找 group by
				Pattern p1 = Pattern.compile("\\sorder\\s+by\\s");
				Matcher m = p1.matcher(sql);
				// If ORDER BY is present, GROUP BY goes in front of it, as SQL requires; otherwise
				// it is appended.
				if (m.find()) {
					// 将sql分
					String[] subfroms = p1.split(sql, 2);
					StringBuffer stmt = new StringBuffer(subfroms[0])
							.append(" group by ").append(groupby).append(
									" order by ").append(subfroms[1]);
					sql = stmt.toString();
				} else {
					StringBuffer libuf = new StringBuffer(sql);
					libuf.append(" group by ").append(groupby);
					sql = libuf.toString();
				}
			}
		}

		return sql;
	}

	/**
	 * Turns a comma-separated column list into ANDed placeholders: 'a,b' gives 'a = ?  and b = ?
	 * '. Pieces are not trimmed, so spaces around commas stay in the output.
	 */
	private static String buildPlaceholderCondition(String condition) {

		String[] conditionArray = condition.split(",");
		StringBuffer conditionsuf = new StringBuffer();
		for (int i = 0; i < conditionArray.length; i++) {
			conditionsuf.append(conditionArray[i]).append(" = ? ");
			// 对应条件的个数不是最后一个，则要添加and
			if (i < conditionArray.length - 1) {
				conditionsuf.append(" and ");
			}
		}
		return conditionsuf.toString();

	}

	/**
	 * Returns lowercased table names, first from FROM lists and then from JOIN clauses, with
	 * repeats kept. Any alias after the first space is dropped from a name.
	 */
	public static List getTables(String sql) {
		
		Pattern pattern = null;
		Matcher matcher = null;
		List result = new ArrayList();
		//<原表名,别名>
		Map tableAliasRel = new HashMap();
		String tmpsql =sql.toLowerCase().trim();
		//第一步先处理 逗号的
		pattern = Pattern.compile("\\,");
		// The pieces are rejoined with bare commas, so 'a , b' reads 'a,b'. That lets the no-WHERE
		// pattern take the whole list as one token.
		String[] candidateTables1 = pattern.split(tmpsql);
		StringBuffer tmpStmt = new StringBuffer();
		
		for (int i = 0; i < candidateTables1.length; i++) {
			tmpStmt.append(candidateTables1[i].trim());
			if(i<candidateTables1.length -1){
				tmpStmt.append(",");
			}
		}
		
		//获得所有的表名
		pattern = Pattern.compile("\\s+from\\s+([^\\s]+)\\s*");
		
		// indexOf also matches 'where' inside a longer word. The greedy group then runs from the
		// first 'from' to the last 'where' in the text.
		if(tmpStmt.indexOf("where")!=-1){
			pattern = Pattern.compile("\\s+from\\s+([^@]+)where");
		}
		
		matcher = pattern.matcher(tmpStmt.toString().toLowerCase());
		while (matcher.find()) {
			for(int i = 1; i <= matcher.groupCount(); i++) {
				String temp = matcher.group(i);
				String[] candidateTables = temp.split(",");
				for (int j = 0; j < candidateTables.length; j++) {
					String candiTableAliasStr = candidateTables[j].trim();
					String finalCandidate = candiTableAliasStr;
					// A 'name alias' entry is cut at its first space, so 'mbd_dept d' yields
					// 'mbd_dept'.
					if(candiTableAliasStr.indexOf(" ")!=-1){
						String tableAlias = candiTableAliasStr.substring(candiTableAliasStr.indexOf(" ")).trim();
						String text = candiTableAliasStr.substring(0,candiTableAliasStr.indexOf(" "));
						tableAliasRel.put(text.trim(), tableAlias.trim());
						finalCandidate = text;
					}
					result.add(finalCandidate);
				}
			}
		} 
		
		pattern = Pattern.compile("\\sjoin\\s");
		Pattern pattern1 = Pattern.compile("\\son\\s");
		// JOIN scanning uses the text before comma normalizing. Each piece after a ' join ' is cut
		// at ' on ' and its first word is taken, so 'b x on ...' yields 'b'.
		String[] candidateTable2 = pattern.split(tmpsql);
		for (int i = 1; i < candidateTable2.length; i++) {
			String[] candidateTables = pattern1.split(candidateTable2[i]);
			String finalCandidate = candidateTables[0].trim();
			if(finalCandidate.indexOf(" ")!=-1){
				String tableAlias = finalCandidate.substring(finalCandidate.indexOf(" ")).trim();
				String text = finalCandidate.substring(0,finalCandidate.indexOf(" "));
				tableAliasRel.put(text.trim(), tableAlias.trim());
				finalCandidate = text;
			}
			result.add(finalCandidate);
		}
		return result;
	}
	
	public static void main(String[] args) {
		 StringBuffer querySQL = new StringBuffer();
		
		 querySQL.append("SELECT MBD_Device.DeviceID, MBD_Device.DeviceName,")
		        .append(" MBD_WorkCenter.WorkCenterID, MBD_WorkCenter.WorkCenterUID, ")
		        .append(" MBD_WorkCenter.WorkCenterName, ")           
		        .append(" MBD_WorkCenterComp.CompType ")
		        .append(" FROM MBD_WorkCenter INNER JOIN ")
		        .append(" MBDWorkCenterComp ON ")
		        .append(" MBD_WorkCenter.WorkCenterUID = MBD_WorkCenterComp.WorkCenterUID INNER")
		        .append(" JOIN")
		        .append("    MBD_Device ON ")
		        .append(" MBD_WorkCenterComp.CompUID = MBD_Device.DeviceUID")
		        .append(" WHERE MBD_WorkCenterComp.CompType = 2");
		     String users = "select * from   mbd_dept , mbd_employee ,   ps3  where deptid is not null  and deptuid in (select deptuid from mbd_indept where ppmm = gg and mmpp =yy) group    by group order   by ";
			
			// Prints the names getTables finds in the sample statement.
			System.out.println(getTables(users));
	}
}
