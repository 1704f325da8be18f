/*
 * Runs one configured database service that belongs to a business object. It holds an SQL
 * template, a type code and option flags, and can run the template as a plain or paged query, a
 * single-value lookup, an update, or a JDBC batch. Parameter values are stored in a per-thread
 * map, which the setPara, addPara and invoke overloads fill. getParaValue reads that map while
 * getSqlSegment and getTempSql rewrite the template and putParas binds the prepared statement.
 * invokeAll wraps a run in parameter checks, before and after rules, optional connection
 * registration and rollback, and executeService picks an action, a select or an update by type.
 * Parameter links, redirects and rules are loaded once and kept in the relation cache under the
 * service uid plus a suffix.
 */
package com.welnotec.plat.bo;

import com.welnotec.plat.AOPFactory;
import com.welnotec.plat.ActionFactory;
import com.welnotec.plat.CacheFactory;
import com.welnotec.plat.DAOUtil;
import com.welnotec.plat.DOThreadContext;
import com.welnotec.plat.ExedoException;
import com.welnotec.plat.SessionContext;
import com.welnotec.plat.Transaction;
import com.welnotec.plat.bo.org.DOAuthOwner;
import com.welnotec.plat.bo.org.DOAuthorization;
import com.welnotec.plat.bo.org.OrgParter;
import com.welnotec.plat.bo.search.DOISearch;
import com.welnotec.plat.bo.search.Search;
import com.welnotec.plat.bo.search.lucence.LuceneManager;
import com.welnotec.plat.dao.DOIMapper;
import com.welnotec.plat.js.RunJs;
import com.welnotec.plat.rule.DORuleEngine;
import com.welnotec.plat.sql.SqlManager;
import com.welnotec.plat.util.DOGlobals;
import com.welnotec.plat.util.StringUtil;
import com.welnotec.wf.pt.ProcessTemplate;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.sql.CLOB;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DOService extends BaseObject {
	
	private static final long serialVersionUID = -4970139026239424390L;

	/**
	 * Codes stored in the visibility field.
	 */
	public static final int VISIBILITY_PUBLIC = 1;
	public static final int VISIBILITY_PROTECTED = 2;
	public static final int VISIBILITY_PRIVATE = 3;

	/**
	 * getType treats a null type or this code as "infer from the SQL text" and overwrites the
	 * field with the inferred code.
	 */
	public static final int TYPE_COMMON = 1;

	/**
	 * Inferred by getType for select templates that SqlManager.getTables reports as touching other
	 * than exactly one table.
	 */
	public static final int TYPE_SELECT = 2;

	/**
	 * Counted as a select by isSelect; executeService still sends it down the update path because
	 * it only checks three select codes.
	 */
	public static final int TYPE_SELECT_PROCEDURE = 201;

	/**
	 * invokeUpdate prepares this type with prepareCall instead of prepareStatement.
	 */
	public static final int TYPE_UPDATE_PROCEDURE = 202;
	
	/**
	 * invokeSelect skips the SQL for this type and runs the action configuration instead.
	 */
	public static final int TYPE_ACTION = 500;

	/**
	 * Counted by isUpdateOrDelete, so invokeUpdate loads the row as it was before the statement
	 * runs.
	 */
	public static final int TYPE_SAVE = 3;

	public static final int TYPE_DELETE = 5;

	public static final int TYPE_UPDATE = 7;

	public static final int TYPE_INSERT = 8;

	/**
	 * Inferred when a select touches exactly one table; it makes getSearchOptType pick the cache
	 * search and lets paged selects fetch a count on first use.
	 */
	public static final int TYPE_SELECT_SIMPLE = 10;

	public static final int TYPE_SELECT_AUTO_CONDITION = 12;

	/**
	 * The whole template is evaluated by RunJs.evaluate, and putParas binds nothing for it.
	 */
	public static final int TYPE_SCRIPT_SQL = 15;

	/**
	 * name[fragment] groups in the template are filled inline by fillBracketParas, and form
	 * ordering is applied; putParas binds nothing.
	 */
	public static final int TYPE_SELECT_SCRIPT_SQL_AUTO = 16;

	/**
	 * Assignments whose parameter value is null are cut out of the SET list in getSqlSegment and
	 * are not bound in putParas.
	 */
	public static final int TYPE_UPDATE_AUTO_PARA = 18;

	/**
	 * Values of DOServiceRule.exeType that getBeforRules and getAfterRules filter on.
	 */
	public static final int RULE_BEFOR = 3;

	public static final int RULE_AFTER = 5;

	/**
	 * Results of getSearchOptType; getSearch only distinguishes SEARCH_OPT_CACHE_JIVE from the
	 * rest.
	 */
	public static final int SEARCH_OPT_NO = 0;

	public static final int SEARCH_OPT_CACHE_JIVE = 11;

	public static final int SEARCH_OPT_CACHE_HIBERNATE = 12;

	public static final int SEARCH_OPT_FULLTEXT = 23;

	/**
	 * Modes of isParaCheck: DETAIL gathers every failed check, SIMPLE stops at the first, FALSE
	 * runs none.
	 */
	public static final int PARA_CHECK_DETAIL = 2;

	public static final int PARA_CHECK_SIMPLE = 1;

	public static final int PARA_CHECK_FALSE = 0;

	/**
	 * Selects the part of a split template that getSqlSegment returns: MAIN is the text before the
	 * separator, KEY the text after it, which getSQLSelectCount uses as the count statement.
	 */
	private static final int SQL_TYPE_MAIN = 0;

	private static final int SQL_TYPE_KEY = 1;

	/**
	 * Accepts one name or a comma list of names made of letters, digits, underscores and dots,
	 * e.g. "t.age, t.name" matches while "age desc" does not, because a space is allowed only
	 * around a comma.
	 */
	private static final Pattern ORDER_NAME_PATTERN = Pattern
			.compile("[\\p{L}\\p{N}_.]+(\\s*,\\s*[\\p{L}\\p{N}_.]+)*");

	/**
	 * Statement prepared by beginBatch and then filled by addBatch and run by endBatch; because it
	 * is an instance field, a service object holds one open batch at a time.
	 */
	private PreparedStatement batchStatement;

	/** 服务名称 */
	private String name;

	/** 服务的多语言显示 */
	private String l10n;

	/** 服务所属的业务对象 */
	private DOBO bo;

	/**
	 * 服务的可见性
	 */
	private Integer visibility;

	/** 隶属action */
	private DOActionConfig actionConfig;

	/** 附加的工作流流程模板 */
	private ProcessTemplate processTemplate;

	/** Service 的主体SQL Template */
	private String mainSql;

	private static Log log = LogFactory.getLog(DOService.class);

	public Integer getIsLocked() {
		return isLocked;
	}

	public void setIsLocked(Integer isLocked) {
		this.isLocked = isLocked;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getL10n() {
		return l10n;
	}

	public void setL10n(String l10n) {
		this.l10n = l10n;
	}

	public DOBO getBo() {
		return bo;
	}

	public void setBo(DOBO bo) {
		this.bo = bo;
	}

	public Integer getVisibility() {
		return visibility;
	}

	public void setVisibility(Integer visibility) {
		this.visibility = visibility;
	}

	public DOActionConfig getActionConfig() {
		return actionConfig;
	}

	public void setActionConfig(DOActionConfig actionConfig) {
		this.actionConfig = actionConfig;
	}

	public String getMainSql() {
		return mainSql;
	}

	/**
	 * 返回临时解析过后的SQL，将;分割的语句进行解析，并按表单传入的排序条件追加排序表达式。
	 * 
	 * @return
	 */
	public String getTempSql() {
		String sql;
		// getSqlSegment returns null only when mainSql is null, and in that case the else branch
		// below returns mainSql unchanged.
		if ((sql = getSqlSegment(SQL_TYPE_MAIN)) != null) {
			try {
				// Only the two auto types take ordering from the form; every other type returns
				// the segment as parsed.
				if (getType() != null
						&& (getType().intValue() == TYPE_SELECT_AUTO_CONDITION || getType()
								.intValue() == TYPE_SELECT_SCRIPT_SQL_AUTO)) {

					/* 增加排序表达式 */
					String exedoOrderName = null;
					String exedoOrderType = null;
					// Without a form instance in the session both order values stay null and the
					// template's own ordering is kept.
					if (SessionContext.getInstance().getFormInstance() != null) {
						exedoOrderName = SessionContext.getInstance()
								.getFormInstance().getValue(
										DOGlobals.EXEDO_ORDER);
						exedoOrderType = SessionContext.getInstance()
								.getFormInstance().getValue(
										DOGlobals.EXEDO_ORDER_TYPE);
					}

					// The literal text "null" from the form counts as no order column.
					if (exedoOrderName != null
							&& exedoOrderName.trim().equalsIgnoreCase("null")) {
						exedoOrderName = null;
					}

					// A name failing ORDER_NAME_PATTERN is dropped, so only names and comma lists
					// of names from the form reach the SQL.
					if (exedoOrderName != null
							&& !ORDER_NAME_PATTERN.matcher(exedoOrderName.trim())
									.matches()) {
						exedoOrderName = null;
					}
					if (exedoOrderName != null) {
						exedoOrderName = exedoOrderName.trim();
					}

					// The direction is trimmed and kept only if it is asc or desc in any case;
					// anything else becomes null and no direction is written.
					if (exedoOrderType != null) {
						String orderType = exedoOrderType.trim();
						if (orderType.equalsIgnoreCase("asc")
								|| orderType.equalsIgnoreCase("desc")) {
							exedoOrderType = orderType;
						} else {
							exedoOrderType = null;
						}
					}

					// The --orderby-- marker, optionally followed by a default column and closed
					// by @#, marks where ordering goes; without the marker, ordering is appended
					// to the end.
					if (sql.indexOf("--orderby--") != -1) {
						// With no usable form order the marker becomes " order by " and @# a
						// blank, so the default column written in the template is used.
						if (SessionContext.getInstance().getFormInstance() == null
								|| exedoOrderName == null) {
							sql = sql.replace("--orderby--", " order by ");
							sql = sql.replace("@#", " ");
						} else {

							if (exedoOrderName != null) {

								/*
								 * test.age(desc)
								 * select * from test where name like '%?%'
								 * --orderby-- test.age(desc)@#
								 */
								String target = "";
								// target is the default column text between the marker (11
								// characters) and @#; it stays empty when the template has no @#.
								if (sql.indexOf("@#") != -1) {
									target = sql.substring(sql
											.indexOf("--orderby--") + 11, sql
											.indexOf("@#"));
								}

								// Example: "select * from test --orderby-- test.age@#" with name
								// "name" and type "desc" gives target " test.age" and ends as
								// "select * from test  order by name desc". The target is replaced
								// wherever it occurs in the SQL.
								if (target.trim().length() > 0) {
									sql = sql.replace("--orderby--", " order by ");
									sql = sql.replace(target, exedoOrderName);
								} else {
									// No default column was written, so the form column is placed
									// right after the marker.
									sql = sql.replace("--orderby--", " order by " + exedoOrderName);
								}

								if (exedoOrderType != null
										&& exedoOrderType.length() > 0) {
									sql = sql.replace("@#", new StringBuilder()
											.append(" ").append(exedoOrderType)
											.toString());
								} else {
									sql = sql.replace("@#", " ");
								}
							}

						}
					} else {
						// The check for " order by " is case-sensitive and needs the surrounding
						// spaces; getSqlSegment has already turned every whitespace character into
						// a space.
						if (exedoOrderName != null
								&& sql.indexOf(" order by ") == -1) {
							if (exedoOrderName != null
									&& exedoOrderName.length() > 0) {
								sql = new StringBuilder(sql).append(
										" order by ").append(exedoOrderName)
										.toString();
								if (exedoOrderType != null
										&& exedoOrderType.length() > 0) {
									sql = new StringBuilder(sql).append(" ")
											.append(exedoOrderType).toString();
								}
							}
						}
					}

				}
			} catch (RuntimeException e) {
				// A runtime error is printed and the SQL is returned as far as it had been
				// rewritten.
				e.printStackTrace();
			}
			return sql;
		} else {
			return mainSql;
		}
	}

	/**
	 * 按服务类型解析主体SQL（脚本SQL、括号参数、自动条件、自动参数更新），
	 * 存在分隔符时按类型取出主语句或计数语句片段。
	 * 
	 * @param type
	 * @return
	 */
	private String getSqlSegment(int type) {

	    // A null template yields null, which getTempSql turns into its fallback.
	    if (this.mainSql == null) return null;

		String mainSql;
		// For non-script types that have parameter links, the whole template text, quoted literals
		// included, is lowercased before parsing.
		if (this.getType() != TYPE_SCRIPT_SQL) {
		    mainSql = this.mainSql;
		    if (retrieveParaServiceLinks().size() > 0)
			mainSql = mainSql.toLowerCase();
		}
		else mainSql = this.mainSql;

		// Every whitespace character becomes a space, so multi-line templates match the " where "
		// and " order by " searches done later.
		String sql = mainSql.replaceAll("\\s", " ");

		// Script SQL is run through RunJs and the text it returns is used as the SQL.
		if (getType() == TYPE_SCRIPT_SQL) {
			sql = RunJs.evaluate(sql, null);
			log.info("处理后的SQL语句:" + sql);
		} else if (getType() == TYPE_SELECT_SCRIPT_SQL_AUTO) {
			sql = fillBracketParas(sql);
		} else if (getType() == TYPE_SELECT_AUTO_CONDITION
				&& this.mainSql.indexOf("/*condition*/") != -1) {
			// Whether the parsed SQL already has " where " decides if the generated clause opens
			// with where or with and; the marker itself is looked for in the raw template.
			if (sql.indexOf(" where ") == -1) {
				sql = sql.replace("/*condition*/", buildConditionClause(false));
			} else {
				sql = sql.replace("/*condition*/", buildConditionClause(true));
			}
		} else if (getType() == TYPE_UPDATE_AUTO_PARA) {

			// isFirst stays true until some parameter keeps its assignment. Example: "update t set
			// a=?, b=?, c=? where id=?" with a null removes " a=?," to give "set  b=?, c=?"; if
			// instead b is null after a was kept, ", b=?" is removed.
			boolean isFirst = true;
			for (Iterator paras = retrieveParaServiceLinks().iterator(); paras
					.hasNext();) {
				DOParameterService ps = (DOParameterService) paras.next();

				/* 如果没有绑定属性，就不必帮助Update了 */
				DOParameter dop;
				// Parameters without a bound property have no column to match and are left in the
				// SQL.
				if ((dop = ps.getDop()).getProperty() == null)
					continue;
				String regEx = "(\\s)+" + dop.getProperty().getColName()
						+ "(\\s)*[=](\\s)*[?](\\s)*[,]";
				String secRegEx = "[,]{1}(\\s)*"
						+ dop.getProperty().getColName() + "(\\s)*[=](\\s)*[?]";

				String value;
				if ((value = getParaValue(ps)) == null) {
					if (isFirst) {
						sql = sql.replaceAll(regEx, " ");
					} else {
						sql = sql.replaceAll(secRegEx, "");
					}
				} else {
					isFirst = false;
				}
			}
		}

		if (sql != null) {
			String sep = ";";
			if (sql.indexOf("split") != -1) sep = "/*split*/";

			// With no separator the whole SQL is returned for both MAIN and KEY.
			if (sql.indexOf(sep) == -1) return sql;
			if (type == SQL_TYPE_MAIN) {

				// Example: "select * from t;select count(*) from t" gives "select * from t" here
				// and "select count(*) from t" for KEY.
				String sqlTemp = sql.substring(0, sql.indexOf(sep));

				if (sqlTemp.indexOf(sep) != -1)
					sqlTemp = RunJs.evaluate(sqlTemp, null);

				return sqlTemp;
			} else if (type == SQL_TYPE_KEY) {
				// When the remainder after the first separator still holds another separator, it
				// is passed through RunJs.evaluate as a script.
				String sqlTemp = sql.substring(sql.indexOf(sep) + sep.length());

				if (sqlTemp.indexOf(sep) != -1)
					sqlTemp = RunJs.evaluate(sqlTemp, null);
				return sqlTemp;
			}
		}
		return sql;
	}

	/**
	 * 将括号中的参数填充进去，通过传入的参数来进行处理；参数为空时去掉整个括号表达式。
	 * 
	 * @param source
	 * @return
	 */
	private String fillBracketParas(String source) {
		// Matches a comma or whitespace, a word used as the parameter name, then a bracketed
		// fragment of allowed characters. Example: " name[and name like '%?%']" gives group 2
		// "name" and group 3 "and name like '%?%'"; with value ab it becomes " and name like
		// '%ab%'".
		final String REG = "(,|\\s)(\\w+)\\[([\\.\\w*=?\\s%\\-'\\(\\)\\,\\+<>!:]*)\\]";
		Pattern pSql = Pattern.compile(REG, Pattern.CASE_INSENSITIVE);
		Matcher mSql = pSql.matcher(source);
		String value;

		StringBuffer result = new StringBuffer();

		while (mSql.find()) {
			// The value is looked up first in the session form instance by parameter name, so a
			// form instance must be present.
			if ((value = SessionContext.getInstance().getFormInstance()
					.getValue(mSql.group(2))) == null) {

				// Fallback: the value of the linked parameter whose name equals the bracket name.
				if (retrieveParaServiceLinks() != null) {
					for (Iterator it = retrieveParaServiceLinks().iterator(); it
							.hasNext();) {
						DOParameterService ps = (DOParameterService) it.next();
						DOParameter param;
						param = ps.getDop();
						if (mSql.group(2).equals(param.getName())) {
							value = param.getValue();
							break;
						}
					}
				}
			}

			// A missing or blank value removes the whole bracket expression, leaving a single
			// space.
			if (value == null || "".equals(value.trim())) {
				mSql.appendReplacement(result, " ");

			} else {
				// Every ? in the fragment gets the same value with single quotes doubled (O'Neil
				// becomes O''Neil); both quoteReplacement calls keep $ and \ in the value literal.
				mSql.appendReplacement(result, Matcher.quoteReplacement(
						new StringBuilder()
								.append(" ")
								.append(mSql.group(3).replaceAll("\\?",
										Matcher.quoteReplacement(value.replace("'", "''"))))
								.toString()));
			}
		}

		mSql.appendTail(result);
		return result.toString();
	}

	public void setMainSql(String mainSql) {
		this.mainSql = mainSql;
	}

	/** 服务的备注 */
	private String note;

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	/** 服务的具体开发文档 */
	private String exedoc;

	public String getExedoc() {
		return exedoc;
	}

	public void setExedoc(String exedoc) {
		this.exedoc = exedoc;
	}

	/** Add the Parameters list with the order */
	private List parameters;

	public List getParameters() {
		return parameters;
	}

	public void setParameters(List parameters) {
		this.parameters = parameters;
	}

	/**
	 * Service 的类型
	 */
	private Integer type;

	public Integer getType() {
		// Inference runs only while the type is null or TYPE_COMMON; the inferred code is stored
		// in the field, so later template changes are not re-inferred.
		if (type == null || type == TYPE_COMMON) {
			if (mainSql != null && !mainSql.equals("")) {
				int curType = 0;
				String thisMainSql = mainSql.trim().toLowerCase();
				// Example: "  SELECT a FROM t" trims and lowercases to a select over one table,
				// giving TYPE_SELECT_SIMPLE (10); a leading word other than the four keywords
				// stores 0.
				if (thisMainSql.startsWith("select")) {
					curType = TYPE_SELECT;
					if (SqlManager.getTables(mainSql).size() == 1)
						curType = TYPE_SELECT_SIMPLE;
				} else if (thisMainSql.startsWith("update")) {
					curType = TYPE_UPDATE;
				} else if (thisMainSql.startsWith("insert")) {
					curType = TYPE_INSERT;
				} else if (thisMainSql.startsWith("delete")) {
					curType = TYPE_DELETE;
				}
				type = new Integer(curType);
			}
		}
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	private Integer isLog;

	public Integer getIsLog() {
		return isLog;
	}

	public void setIsLog(Integer isLog) {
		this.isLog = isLog;
	}

	public static final int LOG_NO = 0;

	public static final int LOG_YES = 1;

	public boolean isLog() {
		if (getIsLog() != null && getIsLog().intValue() == LOG_YES) {
			return true;
		}

		return false;
	}

	/**
	 * True only for PARA_CHECK_SIMPLE; checkParameters reads the field directly and also acts on
	 * PARA_CHECK_DETAIL.
	 */
	public boolean isParaCheck() {
		if (getIsParaCheck() != null
				&& getIsParaCheck().intValue() == PARA_CHECK_SIMPLE) {
			return true;
		}
		return false;
	}

	private String logType;

	public String getLogType() {
		return logType;
	}

	public void setLogType(String logType) {
		this.logType = logType;
	}

	public ProcessTemplate getProcessTemplate() {
		return processTemplate;
	}

	public void setProcessTemplate(ProcessTemplate processTemplate) {
		this.processTemplate = processTemplate;
	}

	/**
	 * Both FILTER_YES and FILTER_MULT count, and the business object must also have its filter
	 * flag set.
	 */
	public boolean isFilterService() {
		if (getIsFilter() != null
				&& (getIsFilter().intValue() == FILTER_YES || getIsFilter()
						.intValue() == FILTER_MULT)
				&& ((DOBO) getBo()).isFilter()) {
			return true;
		}
		return false;
	}

	public boolean isFilterServiceMult() {
		if (getIsFilter() != null
				&& (getIsFilter().intValue() == FILTER_MULT)
				&& ((DOBO) getBo()).isFilter()) {
			return true;
		}
		return false;
	}

	/**
	 * For these types invokeUpdate loads the row before execution and keeps it as "old_instance"
	 * in the thread context.
	 */
	private boolean isUpdateOrDelete() {
		if (getType() == null) {
			return false;
		}
		int type = getType().intValue();
		if (type == TYPE_UPDATE || type == TYPE_UPDATE_AUTO_PARA
				|| type == TYPE_UPDATE_PROCEDURE || type == TYPE_DELETE
				|| type == TYPE_SAVE) {
			return true;
		}
		return false;
	}

	/**
	 * Write types make invokeUpdate notify the data and relation caches about the changed object.
	 */
	private boolean isWriteOperation() {
		if (getType() == null) {
			return false;
		}
		int type = getType().intValue();
		if (type == TYPE_INSERT || isUpdateOrDelete()) {
			return true;
		}
		return false;
	}

	private boolean isActionType() {
		if (getType() == null) {
			return false;
		}
		int type = getType().intValue();
		if (type == TYPE_ACTION) {
			return true;
		}
		return false;
	}

	/** 服务方法是否有额外的插件 */
	private Integer isFilter;

	public static final int FILTER_NO = 0;

	public static final int FILTER_YES = 1;

	public static final int FILTER_MULT = 2;

	public Integer getIsFilter() {
		return isFilter;
	}

	public void setIsFilter(Integer isFilter) {
		this.isFilter = isFilter;
	}

	private String filterClass;

	public String getFilterClass() {
		return filterClass;
	}

	public void setFilterClass(String filterClass) {
		this.filterClass = filterClass;
	}

	/** 是否启用事务 */
	private Integer isTransaction;

	public Integer getIsTransaction() {
		return isTransaction;
	}

	public void setIsTransaction(Integer isTransaction) {
		this.isTransaction = isTransaction;
	}

	public static final int TRANSACTION_NO = 0;

	public static final int TRANSACTION_YES = 1;

	/**
	 * Only TRANSACTION_YES turns on transaction mode; null or any other value means no
	 * transaction.
	 */
	public boolean isTrans() {
		if (getIsTransaction() != null) {
			if (getIsTransaction().intValue() == DOService.TRANSACTION_YES) {
				return true;
			}
			return false;
		}
		return false;
	}

	/** 是否在服务开始结束时，对服务上下文进行更新 */
	private Integer isResetScope;

	/**
	 * Codes for the isResetScope field.
	 */
	public static final int SCROPE_BEGIN = 1;

	public static final int SCROPE_END = 2;

	public static final int SCROPE_INVALID = 3;

	public Integer getIsResetScope() {
		return isResetScope;
	}

	public void setIsResetScope(Integer isResetScope) {
		this.isResetScope = isResetScope;
	}

	/**
	 * A blank uid yields null; otherwise the service is read through DAOUtil without checking the
	 * cache.
	 */
	public static DOService getServiceByID(String objUid) {
		if (objUid == null || "".equals(objUid.trim()))
			return null;

		return (DOService) DAOUtil.INSTANCE().getByObjUid(DOService.class,
				objUid);
	}

	public static DOService getService(String name, DOBO dobo) {
		if (name == null || "".equals(name.trim()))
			return null;

		// Cache key is lowercase name, "#@#", lowercase business object uid, e.g. "Save" on "BO1"
		// becomes "save#@#bo1"; dobo must not be null.
		String doServiceCacheCode = new StringBuilder()
				.append(name.toLowerCase())
				.append("#@#")
				.append(dobo.getObjUid().toLowerCase()).toString();

		if (CacheFactory.getCacheData().getDOServiceByName(doServiceCacheCode) != null) {
			return CacheFactory.getCacheData().getDOServiceByName(
					doServiceCacheCode);
		}

		// The database match is case-insensitive on the service name but exact on boUid; a found
		// service is cached by uid and also registered under the composite key.
		DOService ds = (DOService) DAOUtil
				.INSTANCE()
				.getBySql(
						DOService.class,
						"select * from DO_Service service where lower(service.name) = ? and service.boUid = ?",
						new String[] { name.toLowerCase(), dobo.getObjUid() });
		if (ds != null) {
			CacheFactory.getCacheData().put(ds.getObjUid(), ds);
			CacheFactory.getCacheData().putKeyNames(DOService.class,
					ds.getObjUid(), doServiceCacheCode);
		}

		return (DOService) ds;
	}

	/**
	 * Clears this thread's parameter map; values set by earlier calls on the same thread stay
	 * visible to getParaValue until this runs or setTempParaMap replaces the map.
	 */
	public static void initParaValues() {
		currentThread.set(null);
	}

	public static DOService getService(String name) {
		if (name == null || "".equals(name.trim()))
			return null;

		// The name is lowercased before both the cache lookup and the database lookup.
		name = name.toLowerCase();

		if (CacheFactory.getCacheData().getDOServiceByName(name) != null) {
			return CacheFactory.getCacheData().getDOServiceByName(name);
		}

		DOService ds = (DOService) DAOUtil.INSTANCE().getByName(
				DOService.class, name);
		if (ds != null) {
			CacheFactory.getCacheData().put(ds.getObjUid(), ds);
			CacheFactory.getCacheData().putKeyNames(DOService.class,
					ds.getObjUid(), ds.getName());
		}
		return (DOService) ds;
	}

	public String retrieveContent(List searchs) {
		// Returns the parsed SQL with whitespace made into spaces and lowercased; getTempSql is
		// parsed again for each call.
		if (getTempSql() != null) {
			return getTempSql().replaceAll("\\s", " ").toLowerCase();
		} else {
			return getTempSql();
		}

	}

	/**
	 * Links are ordered by order_num; that order is the binding order in putParas and the index
	 * used by the positional overloads. The list is cached under uid plus "_paraservice".
	 */
	public List retrieveParaServiceLinks() {
		if (CacheFactory.getCacheRelation()
				.get(getObjUid() + "_paraservice") != null) {
			return CacheFactory.getCacheRelation().get(
					getObjUid() + "_paraservice");
		}

		List list = DAOUtil
				.INSTANCE()
				.select(
						DOParameterService.class,
						"select * from DO_Parameter_Service dops where dops.serviceUid = ? order by order_num",
						new String[] { getObjUid() });
		CacheFactory.getCacheRelation().cacheList(getObjUid() + "_paraservice",
				list);
		return list;
	}

	public DOISearch getSearch() {
		// A class named by the plat.search.class setting wins if it has a constructor taking a
		// DOService; reflection errors are printed and the built-in search is used instead.
		String ser = DOGlobals.getValue("plat.search.class");

		if (ser != null && !ser.trim().equals("")) {
			Class clazz = ActionFactory.getCLASS(ser);
			try {
				Constructor cons = clazz.getConstructor(DOService.class);
				return (DOISearch) cons.newInstance(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (getSearchOptType() == SEARCH_OPT_CACHE_JIVE) {
			return Search.getCacheInstance(this);
		}

		return Search.getInstance(this);
	}

	private Integer authType;

	public Integer getAuthType() {
		return authType;
	}

	public void setAuthType(Integer authType) {
		this.authType = authType;
	}

	/**
	 * A non-action service with SQL runs the parsed SQL; otherwise a configured action runs and
	 * the instances it left in the thread context are returned, with null on action failure or
	 * when neither exists.
	 */
	public List invokeSelect() {
		if (!isActionType()
				&& (mainSql != null && !"".equals(mainSql.trim()))) {
			return getSearch().search(getTempSql());
		} else if (getActionConfig() != null) {

			DOThreadContext dtc = SessionContext.getInstance()
					.getThreadContext();
			try {
				dtc.setReturnValue(excuteAction());
				return dtc.getInstances();
			} catch (ExedoException e) {
				e.printStackTrace();
				return null;
			}

		} else {
			return null;
		}
	}

	public List invokeSelect(String... paraValues) {
		// Positional values are applied only when their count equals the number of parameter
		// links; example: two links with three values sets none, and whatever is already in the
		// thread map is used.
		if ((paraValues != null) && (paraValues.length > 0)
				&& (retrieveParaServiceLinks() != null)
				&& (retrieveParaServiceLinks().size() == paraValues.length)) {
			for (int tm = 0; tm < paraValues.length; tm++) {
				this.addParaValue(
						(DOParameterService) retrieveParaServiceLinks().get(tm),
						paraValues[tm]);
			}
		}

		return invokeSelect();
	}

	public List select(int pageNo, int pageNum) {
		return invokeSelect(pageNo, pageNum);
	}

	/**
	 * Paged form of invokeSelect: the count is fetched before the page, and the page itself comes
	 * from the search with page number and page size.
	 */
	public List invokeSelect(int pageNo, int pageNum) {

		if (!isActionType()
				&& (mainSql != null && !"".equals(mainSql.trim()))) {

			/* 为了提高效率，分页第一次时将总数进行检索！ */
			int size = SessionContext.getInstance().splitPageContext
					.getResultSize(this);
			// The count runs when the global flag asks for it, or on the first page call for
			// simple and auto-condition selects, when no size is stored for this service yet.
			if (DOGlobals.SEARCH_RESULTSIZE
					|| (size < 0 && (getType() == TYPE_SELECT_SIMPLE || getType() == TYPE_SELECT_AUTO_CONDITION))) {
				int resultSize = getResultSize();
				log.info("分页情况下-->ResultSize: " + resultSize);
				// Negative counts are not stored, so the count is tried again on the next page
				// call.
				if (resultSize >= 0){
					SessionContext.getInstance().splitPageContext.setResultSize(
							this, resultSize);
				}
					
			}

			log.info("分页情况下-->PageNO::::::::" + pageNo);
			log.info("分页情况下-->PageNum:::::::" + pageNum);
			return getSearch().search(this.getTempSql(), pageNo, pageNum);
		} else if (getActionConfig() != null) {
			DOThreadContext dtc = SessionContext.getInstance()
					.getThreadContext();
			try {
				dtc.setReturnValue(excuteAction());
				return dtc.getInstances();
			} catch (ExedoException e) {
				e.printStackTrace();
				return null;
			}
		} else {
			return null;
		}
	}

	public List select(Map context) {
		return invokeSelect(context);
	}

	/** 使用Map构造函数 */
	public List invokeSelect(Map context) {
		// Replaces the thread map with the given map; a null map keeps the existing one.
		setTempParaMap(context);
		return getSearch().search(this.getTempSql());
	}

	public boolean hasOnePara() {
		if ((retrieveParaServiceLinks() != null)
				&& (retrieveParaServiceLinks().size() == 1)) {
			return true;
		}
		return false;
	}

	/**
	 * 执行查询：配置有Action则返回Action执行后的结果，否则返回查询结果列表。
	 * 
	 * @return
	 */
	public List select() {
		return invokeSelect();
	}

	/**
	 * 使用参数数组构造函数
	 * 
	 * @param paraValues
	 * @return
	 */
	public List select(String... paraValues) {
		return invokeSelect(paraValues);
	}

	public List select(List values) {
		return invokeSelect(values);
	}

	/** 使用列表变量 */
	public List invokeSelect(List values) {
		// A null list falls back to the values already set; a list whose size differs from the
		// link count is ignored.
		if (values == null) {
			return invokeSelect();
		}

		if (retrieveParaServiceLinks() != null
				&& retrieveParaServiceLinks().size() == values.size()) {

			for (int tm = 0; tm < values.size(); tm++) {
				this.addTempParaValue(
						(DOParameterService) retrieveParaServiceLinks().get(tm),
						values.get(tm));
			}
		}
		return getSearch().search(this.getTempSql());

	}

	/** 使用BOInstance构造 */
	public List select(BOInstance ins) {
		return invokeSelect(ins);
	}

	public List invokeSelect(BOInstance ins) {
		// Null instance or null links give null with a warning; otherwise the instance's map
		// becomes the thread map.
		if (ins == null) {
			log.warn("参数instance 为null");
			return null;
		} else if (retrieveParaServiceLinks() == null) {
			log.warn("parameters为null");
			return null;
		}
		return invokeSelect(ins.getMap());
	}

	/**
	 * 返回一个单独值
	 * 
	 * @return
	 */
	public String invokeSelectGetAValue(String... paraValues) {
		// Same positional binding as invokeSelect(String...), returning the first value of the
		// result.
		if ((paraValues != null) && (paraValues.length > 0)
				&& (retrieveParaServiceLinks() != null)
				&& (retrieveParaServiceLinks().size() == paraValues.length)) {
			for (int tm = 0; tm < paraValues.length; tm++) {
				this.addParaValue(
						(DOParameterService) retrieveParaServiceLinks().get(tm),
						paraValues[tm]);
			}
		}

		return getSearch().getOneValue(this.getTempSql());
	}

	public BOInstance invokeUpdate(String... paraValues) throws ExedoException {
		if ((paraValues != null) && (paraValues.length > 0)
				&& (retrieveParaServiceLinks() != null)
				&& (retrieveParaServiceLinks().size() == paraValues.length)) {
			for (int tm = 0; tm < paraValues.length; tm++) {
				this.addParaValue(
						(DOParameterService) retrieveParaServiceLinks().get(tm),
						paraValues[tm]);
			}
		}
		BOInstance ins = null;
		// Passing a null map keeps the values just added to the thread map.
		return invokeUpdate((Map) null);
	}

	public BOInstance storeByForm() throws ExedoException {
		return invokeUpdateForm();
	}

	public BOInstance invokeUpdateForm() throws ExedoException {
		// Runs the update with the session form instance as the parameter map.
		return invokeUpdate(SessionContext.getInstance().getFormInstance());
	}

	/**
	 * 更新：使用Map 对象作为参数，返回刷新后的记录对应的BOInstance
	 * 
	 * @param context
	 * @return
	 * @throws ExedoException
	 */
	public BOInstance invokeUpdate(Map context) throws ExedoException {
		// A null template runs nothing and returns null.
		if (this.getTempSql() == null) {
			return null;
		}
		// Drops clob parameters left on this thread by a previous call so they are not written for
		// this row.
		clobs.remove();
		Connection con = null;
		String lastKeyValue = null;
		PreparedStatement ps = null;
		try {

			con = getBo().getDataBase().getContextConnection();
			// The map must be in place before getTempSql, because the rewriting for auto-condition
			// and auto-para types reads parameter values.
			setTempParaMap(context);

			log.info("当前执行的SQL语句:" + this.getTempSql());

			if ((getType() != null) && (getType() == TYPE_UPDATE_PROCEDURE)) {
				ps = con.prepareCall(this.getTempSql());
			} else {
				ps = con.prepareStatement(this.getTempSql());
			}

			// putParas returns the key value used to reload, log and index the row afterwards.
			lastKeyValue = putParas(ps);

			// The pre-change row is kept as "old_instance" so logOperation can still name a
			// deleted row and record old values.
			if (isUpdateOrDelete()) {
				BOInstance oldInstance = getBo().getInstance(lastKeyValue);
				SessionContext.getInstance().getThreadContext().put(
						"old_instance", oldInstance);
			}

			ps.executeUpdate();
			ps.close();

			/* 支持Oracle的clob类型 */
			if (clobs.get() != null) {
				con.setAutoCommit(false);
				for (Iterator cs = ((List) clobs.get()).iterator(); cs.hasNext();) {
					DOParameterService ps2 = (DOParameterService) cs.next();
					writeClobValue(ps2, con, lastKeyValue);
				}
			}

			// Owner, authorization copies, the lucene index and the operation log all key off the
			// returned value and run in that order after the write.
			createOwner(lastKeyValue);

			createAuthDepend(lastKeyValue);

			// luceneFileName is set by getParaValue whenever a type 301 parameter is read and
			// stays on the instance until another overwrites it.
			if (luceneFileName != null) {
				createLuceneIndex(lastKeyValue, luceneFileName);
			}

			if (isLog()) {
				logOperation(lastKeyValue);
			}

		} catch (SQLException e) {
			e.printStackTrace();
			throw new ExedoException(e);
		} finally {

			try {
				if (ps != null)
					ps.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			try {
				// The statement is closed and the connection handed to ifCloseConnection on every
				// path, including the SQLException path.
				getBo().getDataBase().ifCloseConnection(con);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		// Without a key value there is no refresh and no cache notice, and null is returned.
		if (lastKeyValue == null) {
			return null;
		}

		log.info("RefreshContext UID::" + lastKeyValue);

		BOInstance ins = null;

		DOThreadContext context1 = SessionContext.getInstance()
				.getThreadContext();
		// Null, ALL, CURRENT and MAP_DATA_GLOBAL_UID reload the row through refreshContext; only
		// MAP_DATA_GLOBAL_UID also sets it as the thread context instance. REFRESH_NO and
		// SEARCH_LIST skip this.
		if (getIsRefrDataBus() == null
				|| getIsRefrDataBus() == REFESH_ALL
				|| getIsRefrDataBus() == REFESH_CURRENT
				|| getIsRefrDataBus() == REFESH_MAP_DATA_GLOBAL_UID) {
			if ((ins = getBo().refreshContext(lastKeyValue)) != null) {

				if (getIsRefrDataBus() != null
						&& getIsRefrDataBus() == REFESH_MAP_DATA_GLOBAL_UID) {
					context1.setInstance(ins);
				}
			}
		}

		if (isWriteOperation()) {

			if (ins == null) {
				ins = getBo().getInstance(lastKeyValue);
			}
			// 缓存更新操作

			Class tempClass;

			// The row is converted to the business object's mapping class and both caches are told
			// of the change, with the service type code as the change kind.
			if ((tempClass = getMappingCLASS()) != null) {
				BOInstance expIns = ins;
				if (expIns != null) {
					Object biObj = expIns.toObject(tempClass);

					log.info("After BI Trans:::" + biObj);

					int action = 100000;

					if (getType() != null) {
						action = getType();
					}

					if (biObj != null) {
						CacheFactory.getCacheData().notifyChange(biObj, action);
						CacheFactory.getCacheRelation().notifyChange(biObj,
								action);
					}
				}
			}
		}

		return ins;
	}

	/**
	 * Only inserts into filtered business objects get an owner record: the current user as author
	 * and the default employee as partner. Store errors are printed, not rethrown.
	 */
	public void createOwner(String lastKeyValue) {
		if ((getType() != null)
				&& (getType() == DOService.TYPE_INSERT)
				&& getBo().isFilter()) {

			DOAuthOwner owner = new DOAuthOwner();
			owner.setAuthorUid(SessionContext.getInstance().getUser()
					.getUid());
			owner.setWhereDOBO(getBo().getObjUid());
			owner.setWhereBOInstanceUid(lastKeyValue);
			owner.setParterUid(OrgParter.getDefaultEmployee().getObjUid());
			try {
				DAOUtil.BUSI().store(owner);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * For inserts into a filtered business object with an authorization dependency, each
	 * authorization of the dependency's instance is copied onto the new row with whatType 20;
	 * errors are printed and stop the copying.
	 */
	public void createAuthDepend(String returnKeyValue) {
		if ((getType() != null)
				&& (getType() == DOService.TYPE_INSERT)
				&& (((DOBO) getBo()).isFilter())
				&& ((DOBO) getBo()).getAuthDep() != null) {
			List authdeps = DOAuthorization.getAuthConfig(((DOBO) getBo())
					.getAuthDep().getObjUid(), ((DOBO) getBo()).getAuthDep()
					.getCorrInstance().getUid());

			try {
				Iterator aIter = authdeps.iterator();
				while (aIter.hasNext()) {
					DOAuthorization auth = (DOAuthorization) aIter.next();
					log.info(auth);
					DOAuthorization newAuth = new DOAuthorization();
					newAuth.setAuthority(auth.getAuthority());
					newAuth.setIsInherit(auth.getIsInherit());

					newAuth.setOuUid(auth.getOuUid());
					newAuth.setParterUid(auth.getParterUid());
					newAuth.setRoleuid(auth.getRoleuid());

					newAuth.setWhatType(new Integer(20));

					newAuth.setWhereDOBO(getBo().getObjUid());
					newAuth.setWhatUid(returnKeyValue);
					DAOUtil.BUSI().store(newAuth);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * The indexed file path is DOGlobals.UPLOAD_TEMP followed by the stored file name.
	 */
	private static void createLuceneIndex(String returnKeyValue,
			String luceneFileName) {

		LuceneManager lucMan = new LuceneManager();
		lucMan.createIndex(returnKeyValue, new StringBuilder().append(
				DOGlobals.UPLOAD_TEMP).append(luceneFileName).toString());

	}

	/**
	 * 操作日志
	 * 
	 * @param retrieveValue
	 */
	public void logOperation(String retrieveValue) {

		// The row is reloaded by key; if it is gone, as after a delete, the "old_instance"
		// captured by invokeUpdate is used instead.
		BOInstance ins1 = getBo().getInstance(retrieveValue);
		if (ins1 == null) {
			ins1 = (BOInstance) SessionContext.getInstance().getThreadContext()
					.get("old_instance");
		}

		if (ins1 == null)
			return;

		// A configured filter class takes over logging completely.
		if (getFilterClass() != null && !"".equals(getFilterClass().trim())) {
			ActionFactory.getActionValue(getFilterClass(), this, ins1);
			return;
		}

		// 默认的记录
		String operType = null;
		if (getLogType() != null && !"".equals(getLogType().trim())) {
			operType = getLogType();
		} else {
			// Without a logType, only insert, update and auto-para update get a label; other types
			// are not logged.
			switch (getType()) {
			case DOService.TYPE_INSERT:
				operType = "新增";
				break;
			case DOService.TYPE_UPDATE:
			case DOService.TYPE_UPDATE_AUTO_PARA:				
			    operType = "修改";
				break;
			case DOService.TYPE_DELETE:
				operType = "删除";
				break;
			}
		}

		if (operType == null)
			return;

		DOService service;
		// The entry is written through the service named do_log_data_insert, with the business
		// object's display name as table name.
		service = DOService.getService("do_log_data_insert");
		BOInstance ins = new BOInstance();
		ins.putValue("TABLE_NAME", getBo().getL10n());
		ins.putValue("OPER_TYPE", operType);
		ins.putValue("OPER_DATA", ins1.getName());

		ins.putValue("oper_data_uid", ins1.getUid());
		if (SessionContext.getInstance().getThreadContext().get("old_instance") != null) {
			BOInstance oldIns = (BOInstance) SessionContext.getInstance()
					.getThreadContext().get("old_instance");
			ins.putValue("old_value",
					new StringBuilder().append(oldIns.getName()).append(
							"-------详细信息：").append(oldIns.toString())
							.toString());
		}

		try {
			service.invokeUpdate(ins);
		} catch (ExedoException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Writes a query entry naming the parameter and the value it was given, through the same
	 * do_log_data_insert service.
	 */
	public void logOperationPara(String parName, String parValue) {

		DOService service;
		service = DOService.getService("do_log_data_insert");
		BOInstance ins = new BOInstance();
		ins.putValue("TABLE_NAME", getBo().getL10n());
		ins.putValue("OPER_TYPE", "查询");
		ins.putValue("COL_NAME", parName);
		ins.putValue("OPER_DATA", parValue);

		try {
			service.invokeUpdate(ins);
		} catch (ExedoException e) {

			e.printStackTrace();
		}
	}

	public void clearCorreCache(String retrieveValue) {

	}

	/**
	 * Values are keyed by the link object; if the thread's map came from setTempParaMap, it is the
	 * caller's own map object and gets the new entry.
	 */
	public void addTempParaValue(DOParameterService service, Object value) {
		Map tempMap = (Map) currentThread.get();
		if (tempMap == null) {
			tempMap = new HashMap();
		}
		currentThread.set(tempMap);
		tempMap.put(service, value);
	}

	/**
	 * Keys may be DOParameterService links, DOParameter objects for typed dates, or parameter
	 * names; getParaValue reads links and names.
	 */
	public void setTempParaMap(Map conMap) {
		if (conMap == null)
			return;
		currentThread.set((Map) conMap);
	}

	/**
	 * Applied only when the list size equals the number of parameter links; otherwise nothing
	 * changes.
	 */
	public void setTempParaList(List values) {
		if (values == null) {
			return;
		}

		if (retrieveParaServiceLinks() == null
				|| retrieveParaServiceLinks().size() != values.size()) {
			return;
		}

		for (int tm = 0; tm < values.size(); tm++) {
			this.addTempParaValue(
					(DOParameterService) retrieveParaServiceLinks().get(tm),
					values.get(tm));
		}

	}

	/**
	 * Example without an existing where: parameters giving "name = ?" and "age > ?" build " where
	 * name = ?  and age > ? ". A fragment starting " or " has the or dropped when it comes first;
	 * later " or " or " where " fragments are appended as they are.
	 */
	private String buildConditionClause(boolean isCondition) {
		StringBuffer sb = new StringBuffer("");

		if (getType() == TYPE_SELECT_AUTO_CONDITION
				&& retrieveParaServiceLinks() != null
				&& retrieveParaServiceLinks().size() > 0) {

			boolean isFirst = true;

			if (isCondition) {
				isFirst = false;
			}

			for (Iterator paras = retrieveParaServiceLinks().iterator(); paras
					.hasNext();) {

				DOParameterService ps = (DOParameterService) paras.next();

				String value;
				// Blank values count as absent, matching putParas, which skips the same parameters
				// so the placeholders line up.
				if ((value = getParaValue(ps)) != null && value.trim().equals(""))
					value = null;

				if (value != null) {
					String colCluasClause;
					colCluasClause = ps.getAfterPattermCol(value);
					if ((colCluasClause.startsWith(" or ")) && isFirst) {
						sb.append(" where ").append(
								colCluasClause.substring(4)).append(" ");
					} else if (colCluasClause.startsWith(" or ")
							|| colCluasClause.startsWith(" where ")) {
						sb.append(" ").append(colCluasClause).append(" ");
					} else {
						if (isFirst) {
							sb.append(" where ").append(colCluasClause)
									.append(" ");
						} else {
							sb.append(" and ").append(colCluasClause).append(
									" ");
						}
					}
					isFirst = false;
				}
			}
		}

		return sb.toString();
	}

	/**
	 * 将SQL 语句中的参数转入
	 * 
	 * @param ps
	 * @return
	 * @throws SQLException
	 */
	public String putParas(PreparedStatement ps) throws SQLException {
		// Script types have values written into the SQL text, so nothing is bound and null is
		// returned.
		if ((getType() == TYPE_SCRIPT_SQL)
				|| (getType() == TYPE_SELECT_SCRIPT_SQL_AUTO)) {
			return null;
		}

		String returnValue = null;

		int mainValue = 1;

		int size = getConditionSize();

		String keyFieldValue = null;
		for (int j = 1; j <= size; j++) {
			if (retrieveParaServiceLinks() != null
					&& retrieveParaServiceLinks().size() > 0) {
				for (Iterator paras = retrieveParaServiceLinks().iterator(); paras
						.hasNext();) {
					DOParameterService ps1 = (DOParameterService) paras.next();

					DOParameter para = ps1.getDop();
					para.setContainerService(this);
					/*
					 * 记录参数的Log;
					 */
					String value;
					// Query parameters with a value and no default value, of type 5 or 300, are
					// logged when logging is on and the service is a select.
					if ((value = getParaValue(ps1)) != null
							&& !"".equals(value.trim()) && isLog()) {
						if (para.getDefaultValue() == null
								&& para.getType() != null
								&& (5 == para.getType()
										.intValue() || 300 == para
										.getType().intValue())) {
							if (isSelect() && para.getCorrPropertyL10n() != null) {
								logOperationPara(para.getCorrPropertyL10n(),
										para.getFormValue());
							}
						}
					}

					/* 自动参数更新模式下，值为空的参数不绑定 */
					if (getType() == TYPE_UPDATE_AUTO_PARA && value == null) {
						continue;
					}

					/* 如果是 condition 模式 且参数为空，就不再做为空处理。 */
					if (getType() == TYPE_SELECT_AUTO_CONDITION
							&& (value == null || "".equals(value.trim()))) {
						continue;
					}

					// Make-up links are only bound for auto-condition selects.
					if (ps1.isMakeUp() && getType() != TYPE_SELECT_AUTO_CONDITION) {
						continue;
					}
					// An empty string is bound as SQL NULL.
					if ("".equals(value))
						value = null;

					// While keyFieldValue is null, each type 15 or key-column parameter overwrites
					// returnValue. A type 15 parameter on this business object's own property also
					// sets keyFieldValue, which then wins and stops further updates.
					if (keyFieldValue == null) {
						if ((para.getType() != null && 15 == para
								.getType().intValue())
								|| (para.getProperty() != null && para
										.getProperty().isKeyCol())) {
							if (para.getProperty() != null
									&& para.getProperty().getDoBO().equals(
											getBo())
									&& para.getType() != null
									&& 15 == para
											.getType().intValue()) {
								keyFieldValue = value;
							}

							returnValue = value;
						}
					}

					// 在这里进行格式化参数
					this.putStatementAValue(ps, mainValue++, ps1, ps1
							.getAfterPattermValue(value));
				}
			}
		}

		if (keyFieldValue != null) {
			return keyFieldValue;
		}

		return returnValue;
	}

	/** 根据参数的类型，放到Jdbc中 */
	public void putStatementAValue(PreparedStatement ps, int mainValue,
			DOParameterService ps1, String value) throws SQLException {
		DOParameter para = ps1.getDop();
		log.info("After Patterm ," + "the colName is " + para.getName()
				+ " and the value is " + value);

		// Date parameters take a date object from the thread map first and only parse the string
		// value when none is found.
		if (para.isParaDateType()) {

			log.info("...................The SQL Type is  Date.");

			Date sqlTime = null;
			if (getDateParaValue(para) != null) {
				sqlTime = getDateParaValue(para);
			} else {
				sqlTime = para.getDateValue(value);
			}

			// A numeric default value shifts the date by that many days; e.g. "-7" moves it a week
			// back, and setDate rolls over month ends.
			if (sqlTime != null && para.getDefaultValue() != null
					&& StringUtil.isNumber(para.getDefaultValue())) {
				if (para.getDefaultValue().startsWith("-"))
					sqlTime.setDate(sqlTime.getDate()
							+ Integer.parseInt(para.getDefaultValue()));
				else
					sqlTime.setDate(sqlTime.getDate()
							+ Integer.parseInt(para.getDefaultValue()));
			}

			ps.setDate(mainValue, sqlTime);
		} else if (para.isParaTimestampType()) {

			log.info("...................The SQL Type is  TimestampType.");
			java.sql.Timestamp sqlTime = null;
			if (getTimestampParaValue(para) != null) {
				sqlTime = getTimestampParaValue(para);
			} else {
				sqlTime = para.getTimeValue(value);
			}

			if (sqlTime != null && para.getDefaultValue() != null
					&& StringUtil.isNumber(para.getDefaultValue())) {
				if (para.getDefaultValue().startsWith("-"))
					sqlTime.setDate(sqlTime.getDate()
							+ Integer.parseInt(para.getDefaultValue()));
				else
					sqlTime.setDate(sqlTime.getDate()
							+ Integer.parseInt(para.getDefaultValue()));
			}

			ps.setTimestamp(mainValue, sqlTime);
		} else if (para.getProperty() != null
				&& para.getProperty().isInt()
				&& (value == null || (value != null && value.indexOf(",") == -1))) {
			log.info("...................The SQL Type is  Int.");
			int i = 0;
			try {
				if (value != null)
					i = Integer.parseInt(value);
			} catch (Exception e) {
				throw new SQLException(e.toString());
			}

			if (value == null)
				ps.setObject(mainValue, null);
			else
				ps.setInt(mainValue, i);
		} else if (para.getProperty() != null
				&& para.getProperty().isLong()
				&& (value == null || (value != null && value.indexOf(",") == -1))) {
			log.info("...................The SQL Type is  Long.");
			long i = 0l;
			try {
				// BigDecimal lets "12.0" parse; longValue truncates, so "12.9" binds as 12.
				if (value != null)
					i = new java.math.BigDecimal(value.trim()).longValue();
			} catch (Exception e) {
				throw new SQLException(e.toString());
			}

			if (value == null)
				ps.setObject(mainValue, null);
			else
				ps.setLong(mainValue, i);
		} else if (para.getProperty() != null
				&& para.getProperty().isDouble()
				&& (value == null || (value != null && value.indexOf(",") == -1))) {
			log.info("...................The SQL Type is  Double.");
			double i = 0.0d;
			try {
				if (value != null)
					i = (double) Double.parseDouble(value);
			} catch (Exception e) {
				throw new SQLException(e.toString());
			}

			if (value == null)
				ps.setObject(mainValue, null);
			else
				ps.setDouble(mainValue, i);
		} else {
			// Oracle 的clob/blob 列，值长度不小于500时先写入空clob，执行后再写入内容
			if (getBo().getDataBase().isOracle()
					&& para.getProperty() != null
					&& (para.getProperty().isClobType() || para.getProperty()
							.isBlobType())) {

				log.info("...................The SQL Type is   Clob(Oracle).");

				// A 499-character value is bound as a string; at 500 or more the link is queued on
				// this thread and an empty clob is bound for writeClobValue to fill.
				if (value != null && value.length() >= 500) {

					if (clobs.get() == null) {
						clobs.set(new ArrayList());
					}
					((List) clobs.get()).add(ps1);

					log.info("oracle clob set CLOB.empty_lob);");
					ps.setClob(mainValue, CLOB.empty_lob());
				} else {
					ps.setString(mainValue, value);
				}
			} else {

				log.info("...................The SQL Type is  String.");
				ps.setString(mainValue, value);
			}
		}
	}

	private void writeClobValue(DOParameterService ps1, Connection con,
			String retriveValue) throws ExedoException {
		// Runs only on Oracle with a key value, locking the row with "select <prop> from <bo sql>
		// where <key> = ? for update".
		if (getBo().getDataBase().isOracle() && retriveValue != null) {
			StringBuffer lockSql = new StringBuffer().append("select ").append(
					ps1.getDop().getPropName()).append(" from ").append(
					getBo().getSqlStr()).append(" where ").append(
					getBo().getKeyCol()).append(" = ?").append(" for update");
			log.info("The LockSql is " + lockSql);

			PreparedStatement ps2 = null;
			ResultSet set = null;
			try {
				ps2 = con.prepareStatement(lockSql.toString());
				ps2.setString(1, retriveValue);
				set = ps2.executeQuery();
				if (set.next()) {

					// The text is read again through getParaValue, so the thread map must still
					// hold it when this runs.
					String writeSql = getParaValue(ps1);

					CLOB newClob = (CLOB) set.getClob(1);
					Writer wr = null;
					wr = newClob.getCharacterOutputStream();
					wr.write(writeSql);
					wr.flush();
					wr.close();
				}
				ps2.executeUpdate();
				ps2.close();
			} catch (SQLException e1) {
				throw new ExedoException(e1);
			} catch (IOException e) {
				throw new ExedoException(e);
			} finally {
				try {
					if (set != null)
						set.close();
					if (ps2 != null)
						ps2.close();
				} catch (SQLException e2) {
					e2.printStackTrace();
				}
			}
		}
	}

	/**
	 * Looks up the thread map by the DOParameter object itself; any java.util.Date, its sql
	 * subclasses included, becomes a java.sql.Date by millisecond time, and other values give
	 * null.
	 */
	private static Date getDateParaValue(DOParameter para) {
		// 判断为按线程共享
		Map tempMap = null;
		if ((tempMap = (Map) currentThread.get()) == null) {
			return null;
		}

		Object value;
		if ((value = tempMap.get(para)) == null) return null;

		if (value instanceof java.util.Date) {
			return new Date(((java.util.Date) value).getTime());
		} else if (value instanceof Date) {
			return (Date) value;
		} else if (value instanceof Timestamp) {
			return new Date(((Timestamp) value).getTime());
		}

		return null;
	}

	/**
	 * java.sql.Date is checked first; any other java.util.Date, Timestamp included, becomes a new
	 * Timestamp from getTime, so nanoseconds below a millisecond are not kept.
	 */
	private static Timestamp getTimestampParaValue(DOParameter para) {
		// 判断为按线程共享
		Map tempMap = null;
		if ((tempMap = (Map) currentThread.get()) == null) {
			return null;
		}

		Object value;
		if ((value = tempMap.get(para)) == null) return null;

		if (value instanceof Date) {
			return new Timestamp(((Date) value).getTime());
		} else if (value instanceof java.util.Date) {
			return new Timestamp(((java.util.Date) value).getTime());
		} else if (value instanceof Timestamp) {
			return (Timestamp) value;
		}
		return null;
	}


	/**
	 * Lookup order is the thread map by link, then by parameter name, then the parameter's own
	 * value.
	 */
	private String getParaValue(DOParameterService ps) {
		DOParameter para = ps.getDop();
		String value = null;

		// 判断为按线程共享
		Map tempMap;
		if ((tempMap = (Map) currentThread.get()) != null) {
		    // String.valueOf of a missing name entry gives "null", which is why the text "null" is
		    // treated as no value below.
		    if ((value = (tempMap.get(ps) == null ? null : String.valueOf(tempMap.get(ps)))) == null) {
			value = String.valueOf(tempMap.get(para.getName()));
		    }
		}

		if ("null".equals(value))
			value = null;

		if (value == null) {
			value = para.getValue();
		}

		if ("null".equals(value))
			value = null;

		if (para.getType() != null
				&& (301 == para.getType().intValue())) {
			luceneFileName = value;
		}

		// 自动条件查询时，用户类参数的值为admin则不作为条件。
		if (getType() != null && getType() == TYPE_SELECT_AUTO_CONDITION) {
			if ("admin".equals(value) && para.getType() != null
					&& 3 == para.getType().intValue()) {
				return null;
			}
		}

		return value;
	}

	/**
	 * 使用BOInstance
	 * 
	 * @param ins
	 * @return
	 * @throws ExedoException
	 */
	public BOInstance invokeUpdate(BOInstance ins) throws ExedoException {
		// The instance must not be null; its map becomes the thread map.
		return invokeUpdate(ins.getMap());
	}

	/**
	 * 使用列表为参数
	 * 
	 * @param paraValues
	 * @return
	 * @throws ExedoException
	 */
	public BOInstance invokeUpdate(List paraValues) throws ExedoException {

		// A list whose size does not match the links is ignored. invokeUpdate() resolves to the
		// varargs overload with no values, which calls invokeUpdate((Map) null) and so uses the
		// thread map just filled.
		if ((paraValues != null) && (retrieveParaServiceLinks() != null)
				&& (retrieveParaServiceLinks().size() == paraValues.size())) {
			for (int tm = 0; tm < paraValues.size(); tm++) {
				this.addTempParaValue(
						(DOParameterService) retrieveParaServiceLinks().get(tm),
						paraValues.get(tm));
			}
		}
		return invokeUpdate();
	}

	/** 组装的服务重定向 */
	public List retrieveServiceRedirect(String extCon) {
		// A null condition returns all redirects; otherwise only those whose condition equals it
		// ignoring case, possibly an empty list.
		List redirs = retrieveServiceRedirect();
		if (extCon == null) {
			return redirs;
		}

		List newRedirs = new ArrayList();
		Iterator redirIt = redirs.iterator();
		while (redirIt.hasNext()) {
			DOServiceRedirect redir = (DOServiceRedirect) redirIt.next();
			if (extCon.equalsIgnoreCase(redir.getCondition()))
				newRedirs.add(redir);
		}
		return newRedirs;
	}

	public List retrieveServiceRedirect() {

		// Redirect rows are cached under uid plus "_redirect".
		if (CacheFactory.getCacheRelation().get(getObjUid() + "_redirect") != null) {
			return CacheFactory.getCacheRelation().get(
					getObjUid() + "_redirect");
		}

		List list = DAOUtil
				.INSTANCE()
				.select(
						DOServiceRedirect.class,
						"select * from DO_Service_Redirect sr where sr.serviceUid = ? ",
						new String[] { getObjUid() });

		CacheFactory.getCacheRelation().cacheList(getObjUid() + "_redirect",
				list);

		return list;

	}

	/**
	 * Each link's salience is copied onto its shared rule object before filtering to exeType
	 * RULE_BEFOR.
	 */
	public List getBeforRules() {
		List sRules = retrieveServiceRules();
		List recordRules = new ArrayList();
		Iterator ruleIter = sRules.iterator();
		while (ruleIter.hasNext()) {
			DOServiceRule serviceRule = (DOServiceRule) ruleIter.next();
			if (serviceRule.getLinkSalience() != null) {
				serviceRule.getRule()
						.setSalience(serviceRule.getLinkSalience());
			}
			if (serviceRule.getExeType() != null
					&& serviceRule.getExeType().intValue() == RULE_BEFOR) {
				recordRules.add(serviceRule.getRule());
			}
		}
		return recordRules;
	}

	/**
	 * Same salience copy as getBeforRules, keeping rules with exeType RULE_AFTER.
	 */
	public List getAfterRules() {
		List sRules = retrieveServiceRules();
		List recordRules = new ArrayList();
		Iterator ruleIter = sRules.iterator();
		while (ruleIter.hasNext()) {
			DOServiceRule serviceRule = (DOServiceRule) ruleIter.next();
			if (serviceRule.getLinkSalience() != null) {
				serviceRule.getRule()
						.setSalience(serviceRule.getLinkSalience());
			}
			if (serviceRule.getExeType() != null
					&& serviceRule.getExeType().intValue() == RULE_AFTER) {
				recordRules.add(serviceRule.getRule());
			}
		}
		return recordRules;
	}

	/**
	 * On a load error, the rules added so far are cached under uid plus "_rule" and returned.
	 */
	public List retrieveServiceRules() {

		if (CacheFactory.getCacheRelation().get(getObjUid() + "_rule") != null) {
			return CacheFactory.getCacheRelation()
					.get(getObjUid() + "_rule");
		}

		String preSql = "select * from DO_Service_Rule srule where srule.serviceuid = ?";

		List list = new ArrayList();
		try {
			List lg = DAOUtil
					.INSTANCE()
					.select(DOServiceRule.class, preSql, new String[] { getObjUid() });
			for (Iterator preIt = lg.iterator(); preIt.hasNext();) {
				DOServiceRule rule = (DOServiceRule) preIt.next();
				list.add(rule);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		CacheFactory.getCacheRelation().cacheList(getObjUid() + "_rule", list);

		return list;
	}

	public static final int REFRESH_NO = 0;

	public static final int REFESH_CURRENT = 1;

	public static final int REFESH_SEARCH_LIST = 2;

	public static final int REFESH_ALL = 3;

	public static final int REFESH_MAP_DATA_GLOBAL_UID = 10;

	/**
	 * Controls how invokeUpdate refreshes the context after a write; null acts like a refresh.
	 */
	private Integer isRefrDataBus;

	/**
	 * Created lazily by currentTransaction() and then reused for this service object.
	 */
	private Transaction currentTransaction;

	public Integer getIsRefrDataBus() {
		return isRefrDataBus;
	}

	public void setIsRefrDataBus(Integer isRefrDataBus) {
		this.isRefrDataBus = isRefrDataBus;
	}

	/**
	 * Returns null when every check passes; otherwise an error message, or "start_other_service"
	 * after running a check's start service. A non-null instance also becomes the session form
	 * instance.
	 */
	public String checkParameters(BOInstance ins) {
		if (ins != null) {
			SessionContext.getInstance().setFormInstance(ins);
		} else {
			ins = SessionContext.getInstance().getFormInstance();
		}
		/* 对参数进行检查 */
		if (isParaCheck != null) {
			/* 对一个参数中包含多个检查的方式进行处理!!! */
			if (isParaCheck == PARA_CHECK_SIMPLE
					|| isParaCheck == PARA_CHECK_DETAIL) {
				log.info("需要参数检查 THE Service Name:::" + getName());
				boolean isError = false;
				StringBuffer errorContent = new StringBuffer();
				DOService okService = null;
				String ecoInfo = "";

				// The parameter links must not be null here, because iteration starts without a
				// null check.
				Iterator servicePara = retrieveParaServiceLinks().iterator();
				while (servicePara.hasNext()) {
					DOParameterService ps = (DOParameterService) servicePara
							.next();
					DOParameter para = ps.getDop();
					para.setContainerService(this);
					List checks = para.getChecks();
					if (checks != null && checks.size() > 0) {
						log.info("Check Parameter's Name::::" + para.getName());
						Iterator checkIt = checks.iterator();
						while (checkIt.hasNext()) {

							DOParameterCheck check = (DOParameterCheck) checkIt
									.next();
							check.getDop().setContainerService(this);

							// 自定义参数检查
							if (check.getKind() != null
									&& check.getKind().trim().length() > 0
									&& AOPFactory.getDOParameterCheckAOP() != null) {
								if (!AOPFactory.getDOParameterCheckAOP()
										.isAccess(check))
									continue;
							}

							String echostr;
							if ((echostr = check.check(ins)) != null) {
								// A failing check with a start service remembers it and its
								// message; the last such check wins, and it only runs if no plain
								// check failed.
								if (check.getStartService() != null) {
									log.info("The Check Parameter's Start Service is not null and the check result"
											+ echostr);
									okService = check.getStartService();
									ecoInfo = echostr;
								} else {
									// SIMPLE returns the first message at once; DETAIL joins every
									// message with newlines.
									if (isParaCheck == PARA_CHECK_SIMPLE) {
										SessionContext
												.getInstance()
												.getThreadContext()
												.setEchoValue(echostr);
										return echostr;
									} else {
										isError = true;
										errorContent.append(echostr).append(
												"\n");
									}
								}
							}
						}
					}
				}

				if (isError) {
					SessionContext.getInstance().getThreadContext()
							.setEchoValue(errorContent.toString());
					return errorContent.toString();
				} else if (okService != null) {
					try {
						// The message is passed as the single positional value of the start
						// service's update.
						okService.invokeUpdate(ecoInfo);
					} catch (ExedoException e) {
						log.info(e.fillInStackTrace());
						String failInfo = String.valueOf(e.getMessage());
						SessionContext.getInstance().getThreadContext()
								.setEchoValue(failInfo);
						return failInfo;
					}
					return "start_other_service";
				}
				return null;

			} else if (isParaCheck == PARA_CHECK_FALSE) {
				return null;
			}
		}
		return null;
	}

	public String invokeAll() throws ExedoException {
		return invokeAll(null);
	}

	/**
	 * A failed check sets the echo value and returns "false" without running anything.
	 */
	public String invokeAll(BOInstance ins) throws ExedoException {
		if (ins != null) {
			SessionContext.getInstance().setFormInstance(ins);
		}

		String returnValue;

		if ((returnValue = checkParameters(ins)) != null) {
			DOThreadContext dc = SessionContext.getInstance()
					.getThreadContext();
			dc.setEchoValue(returnValue);
			return "false";
		}

		/* 初始化Connection对象 */
		if (isTrans() && getBo() != null && getBo().getDataBase() != null) {
			log.info("In Transaction Mode::::: Open a Connection!!!!!!!!!!!!!!!!!!!!!");
			getBo().getDataBase().registerConnection(isTrans());
		}

		try {
			return executeService(ins);
		} catch (ExedoException e) {
			DOThreadContext dc = SessionContext.getInstance()
					.getThreadContext();
			// An ExedoException sets an error echo, rolls back and returns "false"; rollBack is
			// called even outside transaction mode.
			dc.setEchoValue("系统发生错误，请找管理员联系："
					+ e.getMessage());
			e.printStackTrace();
			getBo().getDataBase().rollBack();
			return "false";
		} finally {
			if (isTrans() && getBo() != null && getBo().getDataBase() != null) {
				log.info("In Transaction Mode::::: Close a Connection!!!!!!!!!!!!!!!!!!!!!");
				getBo().getDataBase().closeContextCon(isTrans());
			}
		}

	}

	/**
	 * One Transaction per service object, built on the business object's database; null if the
	 * business object or its database is missing.
	 */
	public Transaction currentTransaction() {

		if (currentTransaction != null)
			return currentTransaction;

		if (getBo() != null && getBo().getDataBase() != null) {
			currentTransaction = new Transaction(getBo().getDataBase());
		}
		return currentTransaction;

	}

	/**
	 * Unlike invokeAll, the check message itself is returned and no connection is registered; a
	 * failure returns the exception's localized message.
	 */
	public String invokeAllNoTransation(BOInstance ins) throws ExedoException {
		if (ins != null) {
			SessionContext.getInstance().setFormInstance(ins);
		}

		String returnValue;

		if ((returnValue = checkParameters(ins)) != null) {
			return returnValue;
		}

		try {
			return executeService(ins);
		} catch (ExedoException e) {
			DOThreadContext dc = SessionContext.getInstance()
					.getThreadContext();
			dc.setEchoValue("系统发生错误，请找管理员联系："
					+ e.getMessage());
			e.printStackTrace();
			getBo().getDataBase().rollBack();
			return e.getLocalizedMessage();
		}
	}

	/**
	 * Service的执行过程：<br>
	 * 1. 执行前置规则 <br>
	 * 2. 配置有Action则执行Action，否则按类型执行查询或更新 <br>
	 * 3. 执行后置规则 <br>
	 * 4. 从线程上下文中获得返回值
	 * 
	 * @param ins
	 * @throws ExedoException
	 */
	final String executeService(BOInstance ins) throws ExedoException {
		// The result is the thread context's return value, set by an action or rules; select and
		// update results are not returned here.
		Object tempContext = SessionContext.getInstance().getThreadContext();

		DOService service = this;

		log.info("DOService:" + service.getName() + "("
				+ service.getObjUid() + ")Invoke!");
		fireBeforRules();
		DOActionConfig action = null;
		if ((action = service.getActionConfig()) != null) {
			((DOThreadContext) tempContext).setReturnValue(excuteAction());
		} else if (service.getType() != null
				&& (service.getType() == TYPE_SELECT
						|| service.getType() == TYPE_SELECT_SIMPLE || service
						.getType() == TYPE_SELECT_AUTO_CONDITION)) {
			if (ins == null) {
				invokeSelect();
			} else {
				invokeSelect(ins);
			}
		} else {
			if (ins != null) {
				invokeUpdate(ins);
			} else {
				invokeUpdate();
			}
		}

		fireAfterRules();
		return ((DOThreadContext) tempContext).getReturnValue();
	}

	public void fireBeforRules() throws ExedoException {
		// A rule engine is built from the current rule list on every call.
		DORuleEngine.getEngine(this.getBeforRules()).fire();
	}

	public void fireAfterRules() throws ExedoException {
		DORuleEngine.getEngine(this.getAfterRules()).fire();
	}

	/** 方法调用！ */
	public String excuteAction() throws ExedoException {
		return runAction((BOInstance) null);
	}

	/**
	 * Without an action configuration the result is "success".
	 */
	private String runAction(BOInstance privateIns) throws ExedoException {
		String applyValue = "success";
		DOActionConfig actConf;
		if ((actConf = this.getActionConfig()) != null) {
			applyValue = ActionFactory.getActionValue(actConf, this, privateIns);
		}
		return applyValue;
	}

	/**
	 * 页面缓存
	 * 
	 * @return
	 */
	public int getSearchOptType() {
		// Any non-null setting turns caching on, and its text is not parsed: simple selects get
		// the cache search, all others SEARCH_OPT_FULLTEXT.
		if (searchOptType == null) {
			return SEARCH_OPT_NO;
		}

		if (getType() != null && getType().intValue() == TYPE_SELECT_SIMPLE)
			return SEARCH_OPT_CACHE_JIVE;

		return SEARCH_OPT_FULLTEXT;
	}

	/**
	 * Only whether this is null matters to getSearchOptType.
	 */
	private String searchOptType;

	public void setSearchOptType(String searchOptType) {
		this.searchOptType = searchOptType;
	}

	public int getResultSize() {
		// A null or non-numeric count makes new Integer throw NumberFormatException, which yields
		// 0.
		try {
			return new Integer(getSearch().getOneValue(getSQLSelectCount()))
					.intValue();
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 解析出selectCount的值
	 * 
	 * @return
	 */
	public String getSQLSelectCount() {

		// Example: "select * from t; select count(1) from t" returns " select count(1) from t".
		// Without ";" in the raw template, SqlManager builds the count from the parsed SQL and the
		// key column.
		if (mainSql.indexOf(";") != -1) {
			String selSql;
			if ((selSql = getSqlSegment(SQL_TYPE_KEY)) != null) {
				return selSql;
			}
		}

		SqlManager sqlMan = SqlManager.getInstance();
		return sqlMan.getSelectCountStr(this.getObjUid(),
				this.getTempSql(), this.getBo().getKeyCol());
	}

	/**
	 * Five codes count as selects, procedures and script-auto included.
	 */
	public boolean isSelect() {
		if (getType() == null)
			return false;

		if (this.getType() != TYPE_SELECT && this.getType() != TYPE_SELECT_AUTO_CONDITION && this.getType() != TYPE_SELECT_SIMPLE && 	this.getType() != TYPE_SELECT_PROCEDURE && this.getType() != TYPE_SELECT_SCRIPT_SQL_AUTO) {
			return false;
		} else {
			return true;
		}
	}

	public boolean isUpdate() {
		if (getType() == null)
			return false;

		if (this.getType() != TYPE_UPDATE && this.getType() != TYPE_UPDATE_AUTO_PARA) {
			return false;
		} else {
			return true;
		}
	}

	/** 对参数进行检查 */
	private Integer isParaCheck;

	public Integer getIsParaCheck() {
		return isParaCheck;
	}

	public void setIsParaCheck(Integer isParaCheck) {
		this.isParaCheck = isParaCheck;
	}

	public int getConditionSize() {

		int len = 0, index = 0;

		while ((index = mainSql.indexOf("/*condition*/", index)) != -1) {
			index += 13;
			len++;
		}

		if (len == 0)
			return 1;
		else if (len > 1 && mainSql.indexOf(";") != -1) {
			return len / 2;
		} else {
			return len;
		}

	}

	/**
	 * The SQL text is rewritten once here with the thread's values at that moment; later addBatch
	 * rows only change bound values. On failure the context connection is closed and the error
	 * wrapped.
	 */
	public void beginBatch() throws ExedoException {
		if (this.getTempSql() == null) {
			return;
		}

		log.info("当前执行的SQL语句(Batch):" + this.getTempSql());

		PreparedStatement ps1 = null;
		try {
			getBo().getDataBase().registerConnection(isTrans());
			ps1 = getBo().getDataBase().getContextConnection().prepareStatement(
					this.getTempSql());
			batchStatement = ps1;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				getBo().getDataBase().closeContextCon(isTrans());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			throw new ExedoException(e);
		}
	}

	public void addBatch(BOInstance ins) throws ExedoException {
		addBatch(ins.getMap());
	}

	/**
	 * beginBatch must have run first. Owner, authorization, index and log steps run per row before
	 * endBatch executes, so the row is not yet in the database when they run.
	 */
	public void addBatch(Map context) throws ExedoException {
		if (this.getTempSql() == null) {
			return;
		}
		if (batchStatement == null) {
			throw new ExedoException("没有执行invokeBatch方法！");
		}

		clobs.remove();

		try {
			setTempParaMap(context);
			String lastRetrieveValue = putParas(batchStatement);
			batchStatement.addBatch();
			createOwner(lastRetrieveValue);

			createAuthDepend(lastRetrieveValue);

			if (luceneFileName != null) {
				createLuceneIndex(lastRetrieveValue, luceneFileName);
			}

			if (isWriteOperation()) {
				clearCorreCache(lastRetrieveValue);
			}

			if (!isLog()) {
				return;
			}

			logOperation(lastRetrieveValue);

		} catch (SQLException e) {
			e.printStackTrace();
			throw new ExedoException(e);
		}

	}

	/**
	 * A null template returns a one-element array of 0. Non-SQL errors are printed and give the
	 * same array, and the context connection is closed on every path.
	 */
	public int[] endBatch() throws ExedoException {
		if (this.getTempSql() == null) {
			return new int[1];
		}

		if (batchStatement == null) {
			throw new ExedoException("没有执行invokeBatch方法！");
		}

		try {
			return batchStatement.executeBatch();
		} catch (SQLException e) {
			e.printStackTrace();
			throw new ExedoException(e);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				getBo().getDataBase().closeContextCon(isTrans());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return new int[1];

	}

	private List refBOs;

	// 本线程正在执行的更新中待写入的clob参数（服务对象被各线程共用）
	private static final ThreadLocal clobs = new ThreadLocal();

	private List blobs;

	/**
	 * Public and read by getIsLocked.
	 */
	public Integer isLocked;

	/**
	 * Per-thread parameter map read by getParaValue and the date helpers; it persists on the
	 * thread until initParaValues or a new map replaces it.
	 */
	private static final ThreadLocal currentThread = new ThreadLocal();

	/**
	 * Set as a side effect of getParaValue for type 301 parameters and read after each write.
	 */
	private String luceneFileName;

	public DOIMapper getMapper() {
		return getBo().getMapper();
	}

	public Class getMappingCLASS() {
		return getBo().getMappingCLASS();
	}

	/**
	 * Returns 1 whatever the statement affected; the refreshed row from invokeUpdate is discarded.
	 */
	public int delete(Map bindParam) throws ExedoException {
		invokeUpdate(bindParam);
		return 1;
	}

	public int delete(String... paraValues) throws ExedoException {
		invokeUpdate(paraValues);
		return 1;
	}

	/** 使用列表变量 */
	public int delete(List params) throws ExedoException {
		invokeUpdate(params);
		return 1;
	}

	/** 使用BOInstance构造 */
	public int delete(BOInstance ins) throws ExedoException {
		invokeUpdate(ins);
		return 1;
	}

	/**
	 * 保存返回对应的BOInstance
	 * 
	 * @param bindParam
	 * @return
	 * @throws ExedoException
	 */
	public BOInstance store(Map bindParam) throws ExedoException {
		// Returns the row reloaded by key, or null when putParas found no key value.
		return invokeUpdate(bindParam);
	}

	/**
	 * 保存 返回对应的BOInstance
	 * 
	 * @param paraValues
	 * @return
	 * @throws ExedoException
	 */
	public BOInstance store(String... paraValues) throws ExedoException {
		return invokeUpdate(paraValues);
	}

	/** 使用列表变量 */
	public BOInstance store(List params) throws ExedoException {
		return invokeUpdate(params);
	}

	/** 使用BOInstance构造 */
	public BOInstance store(BOInstance ins) throws ExedoException {
		return invokeUpdate(ins);
	}

	/** 使用BOInstance构造 */
	public int storeDirect(BOInstance ins) throws ExedoException {
		invokeUpdate(ins);
		return 1;
	}

	public void setParaList(List values) {
		setTempParaList(values);
	}

	public void setParaMap(Map context) {
		setTempParaMap(context);
	}

	public void addParaValue(DOParameterService service, Object value) {
		addTempParaValue(service, value);
	}

	/**
	 * Positional string values, applied only when their count equals the number of links.
	 */
	public void setParaStrValues(String... paraValues) {
		setTempParaList(Arrays.asList(paraValues));
	}

	/**
	 * 获取一个参数的值
	 * 
	 * @param paraValues
	 * @return
	 */
	public String getAValue(String... paraValues) {
		return invokeSelectGetAValue(paraValues);
	}

	/**
	 * First row of the positional select, or null when there is none or the select returned null.
	 */
	public BOInstance getInstance(String... paraValues) {
		List temp = null;
		if ((temp = invokeSelect(paraValues)) != null && temp.size() > 0) {
			return (BOInstance) temp.get(0);
		}

		return null;
	}

	/**
	 * Gives 0 when the service has no links or the stored value is not a number.
	 */
	public Integer getMaxOrderNum() {

		Integer maxOrder = 0;
		String value = null;
		if ((value = DAOUtil
				.INSTANCE()
				.getAValue(
						"SELECT MAX(order_num) FROM DO_Parameter_Service WHERE (serviceUid = ?)",
						new String[] { getObjUid() })) != null) {
			try {
				maxOrder = Integer.parseInt(value);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return maxOrder;
	}

	public void addMetaParameter(DOParameter para) {
		try {
			Integer maxOrder = getMaxOrderNum();

			String preStr = getMainSql().trim().toLowerCase();
			// Example: "insert into t (a,b) values (?,?)" becomes "insert into t (a,b,c) values
			// (?,?,?)"; this depends on a space after the column list, and the new link is placed
			// after the others with maximum plus 5.
			if (preStr.startsWith("insert")) {
				this.mainSql = getMainSql().replace(") ",
						"," + para.getPropName() + ") ").replace(",?)", ",?,?)");
				DAOUtil.INSTANCE().store(this);

				DOParameterService paraServ = new DOParameterService();
				paraServ.setDop(para);
				paraServ.setDos(this);
				paraServ.setOrderNum(maxOrder.intValue() + 5);

				DAOUtil.INSTANCE().store(paraServ);

			} else if (preStr.startsWith("update")) {
				// The assignment goes right before " where". The new link is numbered one below
				// the old maximum, and the link holding that maximum moves up one, so the where
				// parameter stays last.
				this.mainSql = getMainSql().replace(" where",
						"," + para.getPropName() + "=? where");
				DAOUtil.INSTANCE().store(this);

				DOParameterService paraServ = new DOParameterService();

				paraServ.setDop(para);
				paraServ.setDos(this);
				paraServ.setOrderNum(maxOrder.intValue() - 1);
				DAOUtil
						.INSTANCE()
						.store(
								"update DO_Parameter_Service set order_num = order_num+1 WHERE (serviceUid = ? and order_num=?)",
								new String[] { getObjUid(), maxOrder.toString() });
				DAOUtil.INSTANCE().store(paraServ);

			}
		} catch (ExedoException e) {
			e.printStackTrace();
		}
	}

	public void modiMetaParameter(DOParameter para) {

	}

	public void removeMetaParameter(DOParameter para) {

		try {
			// The link row is deleted first, then the stored template text is edited and saved.
			DAOUtil
					.INSTANCE()
					.delete(
							"delete   DO_Parameter_Service  where serviceuid = ? "
									+ " and parameterUid = ?",
							new String[] { getObjUid(), para.getObjUid() });

			String mainSql1 = getMainSql();
			String preStr = mainSql1.trim().toLowerCase();
			if (preStr.startsWith("insert")) {
				// The three replacements remove the column when it is listed first, in the middle,
				// or last before ") ", and then one ",?,?)" loses a placeholder.
				mainSql = getMainSql().replace("(" + para.getPropName() + ", ",
						"( ");
				mainSql = getMainSql().replace("," + para.getPropName() + ", ",
						", ");
				mainSql = getMainSql().replace("," + para.getPropName() + ") ",
						") ");
				mainSql = mainSql.replace(",?,?)", ",?)");
				DAOUtil.INSTANCE().store(this);
			} else if (preStr.startsWith("update")) {

				String delFire = " set " + para.getPropName() + "=?,";

				// A first assignment " set col=?," shrinks to " set "; otherwise ",col=?" is
				// removed.
				if (mainSql.indexOf(delFire) != -1) {
					mainSql = getMainSql().replace(delFire, " set ");
				} else {
					mainSql = getMainSql().replace("," + para.getPropName()
							+ "=?", "");
				}
				DAOUtil.INSTANCE().store(this);
			}

		} catch (ExedoException e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) throws UnsupportedEncodingException {
		System.out.println("AA::" + "select * from aoe /*split*/  ==c".indexOf("/*split*/"));
	}

}
