/*
 * Runs configurable data services: each object holds a stored SQL template (or an action) for one
 * business object, plus ordered parameter links, and executes it as a query, an update or a batch.
 * Parameter values live in a per-thread map keyed by parameter link. The select and update
 * overloads fill it, and getParaValue reads it both when getTempSql rewrites the SQL text and when
 * putParas binds the placeholders. getTempSql builds the final text through buildSqlPart
 * (dialects, placeholder expansion, where clauses, split statements) and then adds tenant table
 * prefixes and ordering. invokeUpdate prepares, binds and executes the text, then runs owner,
 * authorization, log and cache steps. invokeAll wraps a run in parameter checks, before and after
 * rules, and a connection-bound transaction; beginBatch, addBatch and endBatch must be called in
 * that order on one thread.
 */
package com.welnotec.plat.bo;

import com.welnotec.plat.AOPFactory;
import com.welnotec.plat.ActionFactory;
import com.welnotec.plat.CacheFactory;
import com.welnotec.plat.DAOUtil;
import com.welnotec.plat.DOThreadContext;
import com.welnotec.plat.ExedoException;
import com.welnotec.plat.ServiceInvalidError;
import com.welnotec.plat.SessionContext;
import com.welnotec.plat.Transaction;
import com.welnotec.plat.bo.org.DOAuthOwner;
import com.welnotec.plat.bo.org.DOAuthorization;
import com.welnotec.plat.bo.org.OrgParter;
import com.welnotec.plat.bo.org.OrgParterValue;
import com.welnotec.plat.bo.search.DOISearch;
import com.welnotec.plat.bo.search.Search;
import com.welnotec.plat.bo.search.lucence.LuceneManager;
import com.welnotec.plat.cache.busi.BusiCache;
import com.welnotec.plat.dao.DOIMapper;
import com.welnotec.plat.dao.ObjectTableMapper;
import com.welnotec.plat.js.RunJsFactory;
import com.welnotec.plat.rule.DORuleEngine;
import com.welnotec.plat.sql.SqlManager;
import com.welnotec.plat.sql.TablesNamesFinder;
import com.welnotec.plat.util.AccessUtil;
import com.welnotec.plat.util.DOGlobals;
import com.welnotec.plat.util.I18n;
import com.welnotec.plat.util.StringUtil;
import com.welnotec.tenant.DOTenancy;
import com.welnotec.tenant.TenancyValues;
import com.welnotec.wf.pt.ProcessTemplate;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.parser.CCJSqlParserManager;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.delete.Delete;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.update.Update;

import oracle.sql.CLOB;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DOService extends BaseObject {

    private static final long serialVersionUID = -4970139026239424390L;

    /**
     * Values for the visibility field, from -1 for anonymous access up to 3 for private.
     */
    public static final int VISIBILITY_ANONYMITY = -1;

    public static final int VISIBILITY_RANDOM = 0;

    public static final int VISIBILITY_PUBLIC = 1;

    public static final int VISIBILITY_PROTECTED = 2;

    public static final int VISIBILITY_PRIVATE = 3;

    /**
     * Type codes held in the type field. getType infers a select, update, insert or delete code
     * from mainSql when the stored code is null or TYPE_COMMON. isInvalid treats TYPE_INVALID as a
     * disabled service, and the invoke methods refuse such a service with ServiceInvalidError.
     */
    public static final int TYPE_INVALID = -1;

    /**
     * With TYPE_NEW, invokeSelect and getInstance return a blank instance from getNewBOInstance,
     * filled with property defaults, instead of running any SQL.
     */
    public static final int TYPE_NEW = 0;

    public static final int TYPE_COMMON = 1;

    public static final int TYPE_SELECT = 2;

    /**
     * TYPE_UPDATE_PROCEDURE makes invokeUpdate prepare the text with prepareCall instead of
     * prepareStatement; TYPE_SELECT_PROCEDURE is counted as a select by isSelect.
     */
    public static final int TYPE_SELECT_PROCEDURE = 201;

    public static final int TYPE_UPDATE_PROCEDURE = 202;

    /**
     * Action services bypass SQL in invokeSelect and run the configured DOActionConfig, taking the
     * instances it leaves in the thread context as the result.
     */
    public static final int TYPE_ACTION = 500;

    public static final int TYPE_SAVE = 3;

    public static final int TYPE_DELETE = 5;

    public static final int TYPE_UPDATE = 7;

    public static final int TYPE_INSERT = 8;

    /**
     * Simple selects let the paged invokeSelect compute and store a total row count when the pager
     * has none yet.
     */
    public static final int TYPE_SELECT_SIMPLE = 10;

    /**
     * getSearch answers self-defined select services with Search.getSelfDefinedInstance instead of
     * the default search.
     */
    public static final int TYPE_SELECT_SELF_DEFINED = 11;

    public static final int TYPE_SELECT_AUTO_CONDITION = 12;

    public static final int TYPE_SELECT_AUTO_CRITERIA = 12;


    /**
     * buildSqlPart evaluates script SQL through the JavaScript engine and does not lowercase it;
     * putParas binds nothing for it, so its text must carry every value itself.
     */
    public static final int TYPE_SCRIPT_SQL = 15;


    /**
     * getAutoTempSQL expands name[fragment] markers in these selects. putParas binds no parameters
     * for them, and getTempSql applies form ordering to them as well.
     */
    public static final int TYPE_SELECT_SCRIPT_SQL_AUTO = 16;

    /**
     * buildSqlPart deletes col=? assignments whose parameter has no value, and putParas then skips
     * those parameters, so the placeholder and binding counts stay equal.
     */
    public static final int TYPE_UPDATE_AUTO_PARA = 18;

    /**
     * Handled like TYPE_SELECT_AUTO_CRITERIA when the where clause is built and the parameters are
     * bound, but for update statements.
     */
    public static final int TYPE_UPDATE_AUTO_CONDITION = 112;

    /**
     * exeType values on service-rule links: getBeforRules picks RULE_BEFOR rows and getAfterRules
     * picks RULE_AFTER rows.
     */
    public static final int RULE_BEFOR = 3;

    public static final int RULE_AFTER = 5;

    /**
     * Search option codes; getSearch compares getSearchOptType against SEARCH_OPT_CACHE to choose
     * the cache search.
     */
    public static final int SEARCH_OPT_NO = 0;

    public static final int SEARCH_OPT_CACHE = 11;

    public static final int SEARCH_OPT_CACHE_HIBERNATE = 12;

    public static final int SEARCH_OPT_FULLTEXT = 23;

    /**
     * Modes for isParaCheck. In checkParameters, SIMPLE returns the first failing message, DETAIL
     * gathers every message one per line, and FALSE or null skips checking.
     */
    public static final int PARA_CHECK_DETAIL = 2;

    public static final int PARA_CHECK_SIMPLE = 1;

    public static final int PARA_CHECK_FALSE = 0;

    /**
     * Selects which part of a split SQL text buildSqlPart returns: MAIN is the text before the
     * first separator, KEY is the text after it, which getSQLSelectCount uses as the count query.
     */
    private static final int SQL_TYPE_MAIN = 0;

    private static final int SQL_TYPE_KEY = 1;

    public static final int CACHE_NO = 0;

    public static final int CACHE_YES = 1;

    /**
     * getTempSql returns NOSUPPORTED_SQL in place of SQL text when the tables of a tenant-scoped
     * statement cannot be resolved.
     */
    public static final String NOAUTH_SQL = "THE SQL IS NOT AUTH!";
    public static final String NOSUPPORTED_SQL = "THE SQL IS NOT SUPPORTED!";

    /**
     * Service name; lookups compare it lowercased, and sqlDialects is keyed by it for per-service
     * replacement SQL.
     */
    private String name;

    //localization
    private String l10n;

    /**
     * Business object the service runs against. It supplies the database and connection, the table
     * string, the key column, the filter and tenant flags, and the cache settings used by almost
     * every write path.
     */
    private DOBO bo;

    private Integer visibility;

    /**
     * Raw type code. Read it through getType, which may infer a code from mainSql and store it
     * back here.
     */
    private Integer type;

    private Integer authType;

    private DOActionConfig actionConfig;

    private ProcessTemplate processTemplate;


    private String mainSql;

    public static final int TRANSACTION_NO = 0;

    public static final int TRANSACTION_YES = 1;

    /**
     * TRANSACTION_YES makes invokeAll and beginBatch register a transaction-bound context
     * connection on the BO's database.
     */
    private Integer isTransaction;

    /**
     * Values for isResetScope.
     */
    public static final int SCROPE_BEGIN = 1;

    public static final int SCROPE_END = 2;

    public static final int SCROPE_INVALID = 3;

    private Integer isResetScope;

    public static final int LOG_NO = 0;

    public static final int LOG_YES = 1;

    private Integer isLog;

    public static final int FILTER_NO = 0;

    public static final int FILTER_YES = 1;

    public static final int FILTER_MULT = 2;

    public static final int FILTER_POLYMORPHIC = 5;

    /**
     * FILTER_YES and FILTER_MULT enable filtering when the BO also filters. FILTER_POLYMORPHIC
     * makes the static getService lookups route through getPolymorphicService.
     */
    private Integer isFilter;

    public static final int CHECK_NO = 0;

    public static final int CHECK_YES = 1;

    private Integer isParaCheck;

    private String searchOptType;

    private List parameters;

    /**
     * When set, logOperation hands the whole logging step to this action class through
     * ActionFactory and writes no log row itself.
     */
    private String filterClass;

    private String note;

    private String exedoc;

    /**
     * Operation label for log rows; when blank, logOperation derives the label from the service
     * type.
     */
    private String logType;

    /**
     * Per-thread map from DOParameterService (or raw names, in the fallback of setTempParaMap) to
     * values. Service objects are shared between threads, so bound values cannot live in instance
     * fields. Entries persist across calls on a thread until initParaValues clears them or
     * setTempParaMap replaces the map.
     */
    private static final ThreadLocal currentThread = new ThreadLocal();

    /**
     * Prepared statement opened by beginBatch and used by addBatch and endBatch on the same
     * thread.
     */
    private static final ThreadLocal currentBatch = new ThreadLocal();

    /**
     * Set by getParaValue when a parameter of type TYPE_LUCENE_CREATE is read; invokeUpdate and
     * addBatch then index the saved row's uid with that file.
     */
    private String luceneFileName;

    /**
     * Comma-separated table list that, when present, resolveTables and getSelectTableList use
     * instead of parsing the SQL.
     */
    private String icon;

    /**
     * invokeUpdate refreshes the context instance when isRefrDataBus is null, REFESH_ALL,
     * REFESH_CURRENT or REFESH_MAP_DATA_GLOBAL_UID; REFRESH_NO and REFESH_SEARCH_LIST skip that
     * step.
     */
    public static final int REFRESH_NO = 0;

    public static final int REFESH_CURRENT = 1;

    public static final int REFESH_SEARCH_LIST = 2;

    public static final int REFESH_ALL = 3;

    public static final int REFESH_MAP_DATA_GLOBAL_UID = 5;

    private Integer isRefrDataBus;

    /**
     * Created lazily by currentTransaction from the BO's database and then reused for the life of
     * this object.
     */
    private Transaction currentTransaction;

    private List refBOs;

    // 本线程正在执行的更新中待写入的clob参数（服务对象被各线程共用）
    private static final ThreadLocal clobs = new ThreadLocal();

    private List blobs;

    /**
     * Together with the BO's cache flag, a value of 1 makes isCache true.
     */
    private Integer isLocked;

    /**
     * Table names found in the SQL, resolved once and kept for the life of the object. getTempSql
     * uses them for the global-table check and for tenant prefixing; getSelectTableList also sets
     * this field.
     */
    private List tableList = null;

    /**
     * Business objects matching tableList, built once by getSelectTableList and returned as-is on
     * later calls.
     */
    private List doboList = null;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * When StringUtil.isChineseOfFirst accepts the stored label and lang.local is en, the plain
     * name is shown instead; otherwise the label is returned unchanged, null included.
     */
    public String getL10n() {
        if (StringUtil.isChineseOfFirst(l10n)) {
            if ("en".equals(DOGlobals.getValue("lang.local"))) {
                return name;
            }
        }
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

    public Integer getIsLocked() {
        return isLocked;
    }

    public void setIsLocked(Integer isLocked) {
        this.isLocked = isLocked;
    }

    /**
     * 用户业务判断的缓存类型
     */
    public boolean isCache() {
        // True only when the BO exists, is cached, and isLocked equals 1. A null isLocked or any
        // other value gives false.
        if (getBo() != null && getBo().isCache()) {
            if (this.isLocked != null && this.isLocked.intValue() == 1) {
                return true;
            }
        } else {
            return false;
        }

        return false;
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

    public String getTempSql() {
        // buildSqlPart has already applied dialects, parameter expansion, where clauses and the
        // split. This method adds only tenant table prefixes and form-driven ordering on top.
        String tmpSql = buildSqlPart(SQL_TYPE_MAIN);
        // Tenant rewriting runs only for a logged-in user with tenancy values on a tenant-scoped
        // BO; every other case goes straight to the ordering step.
        if (DOGlobals.getInstance().getSessoinContext().getUser() != null
                && DOGlobals.getInstance().getSessoinContext().getTenancyValues() != null
                && getBo().isTenant()
                ) {

            boolean resolved = false;
            // resolveTables fills tableList once per service object. If it returns false or leaves
            // tableList null, the statement is logged and the marker NOSUPPORTED_SQL is returned
            // instead of SQL.
            if (getBo().isTenant() || "true".equals(DOGlobals.getValue("multi.tenancy"))) {
                resolved = resolveTables(tmpSql);
                if (!resolved || tableList == null) {
                    log.warn("NOAUTH_Struct_SQL::" + tmpSql);
                    return NOSUPPORTED_SQL;
                }
            }
            // If every table is in the global list, the names are left as they are; otherwise each
            // listed table in the text gets the current tenant's name as a prefix.
            if (!DOTenancy.globalAuthList().containsAll(tableList)) {
                TenancyValues tv = DOGlobals.getInstance().getSessoinContext().getTenancyValues();
                BOInstance tenancyInstance = tv.getTenant();
                String tenantName = tenancyInstance.getValue("name");
                if (tableList != null) {
                    // 表名前加上租户名
                    String patternStr = "\\b(\\w+)\\b";
                    // Each whole word is compared with exact case against tableList. With tenant
                    // name t1, the word orders becomes t1_orders, while a word differing in letter
                    // case from the listed name is kept.
                    Pattern pattern = Pattern.compile(patternStr, Pattern.CASE_INSENSITIVE);
                    Matcher md = pattern.matcher(tmpSql);
                    StringBuffer stringBuffer = new StringBuffer();
                    while (md.find()) {
                        for (Iterator iterator = tableList.iterator(); iterator.hasNext(); ) {
                            String name = (String) iterator.next();
                            if (md.group(1).equals(name)) {
                                md.appendReplacement(stringBuffer, tenantName + "_" + md.group(1));
                            }
                        }
                    }
                    md.appendTail(stringBuffer);
                    tmpSql = stringBuffer.toString();
                }
            }

        }

        // 按表单传入的排序字段处理 order by
        if (tmpSql != null) {
            try {
                // Only the value-12 auto services and script-auto services take ordering. The form
                // field EXEDO_ORDER names the column and EXEDO_ORDER_TYPE names the direction.
                if (getType() != null && (getType().intValue() == TYPE_SELECT_AUTO_CONDITION
                        || getType().intValue() == TYPE_SELECT_SCRIPT_SQL_AUTO)) {
                    String title = null;
                    String order = null;
                    if (SessionContext.getInstance().getFormInstance() != null) {
                        title = SessionContext.getInstance().getFormInstance().getValue(DOGlobals.EXEDO_ORDER);
                        order = SessionContext.getInstance().getFormInstance().getValue(DOGlobals.EXEDO_ORDER_TYPE);
                    }
                    // The literal text null counts as no column. isOrderColumn drops a column with
                    // characters other than letters, digits, underscore or dot, and a direction
                    // other than asc or desc is discarded, so only those forms reach the SQL text.
                    if (title != null && title.trim().equalsIgnoreCase("null")) {
                        title = null;
                    }
                    if (title != null && !isOrderColumn(title.trim())) {
                        title = null;
                    }
                    if (order != null && order.trim().length() > 0
                            && !"asc".equalsIgnoreCase(order.trim()) && !"desc".equalsIgnoreCase(order.trim())) {
                        order = null;
                    }

                    // --orderby-- marks the place of the ordering and @# the place of the
                    // direction; any text between them is the default column. Example: '...
                    // --orderby-- name@#' with column age and desc gives '... order by age desc'.
                    // String.replace swaps every occurrence of that default text.
                    if (tmpSql.indexOf("--orderby--") != -1) {
                        if (SessionContext.getInstance().getFormInstance() != null && title != null) {
                            String orderStr = "";
                            if (tmpSql.indexOf("@#") != -1) {
                                orderStr = tmpSql.substring(tmpSql.indexOf("--orderby--") + 11, tmpSql.indexOf("@#"));
                            }
                            if (orderStr.trim().length() > 0) {
                                tmpSql = tmpSql.replace("--orderby--", " order by ");
                                tmpSql = tmpSql.replace(orderStr, title);
                            } else
                                tmpSql = tmpSql.replace("--orderby--", " order by " + title);

                            if (order != null && order.length() > 0)
                                tmpSql = tmpSql.replace("@#", " " + order);
                            else
                                tmpSql = tmpSql.replace("@#", " ");
                        } else {
                            // With no form or no usable column, the markers still become an order
                            // by clause that keeps the default column and has no direction.
                            tmpSql = tmpSql.replace("--orderby--", " order by ");
                            tmpSql = tmpSql.replace("@#", " ");
                        }
                    } else if (title != null && tmpSql.indexOf(" order by ") == -1 && title.length() > 0) {
                        // Without markers, the column is appended only when the text has no '
                        // order by ' yet, matched in lowercase with spaces around it.
                        tmpSql = tmpSql + " order by " + title;
                        if (order != null && order.length() > 0)
                            tmpSql = tmpSql + " " + order;
                    }
                }
            } catch (RuntimeException e) {
                // A runtime failure here is printed, and the text is returned with whatever
                // rewriting had finished.
                e.printStackTrace();
            }
        }
        // Falls back to the raw mainSql only when the built text is null.
        return tmpSql != null ? tmpSql : mainSql;
    }

    /**
     * Accepts only letters, digits, underscore and dot. So t.name passes, while 'name desc' or
     * 'a;b' fail on the space or semicolon; an empty string passes.
     */
    private static boolean isOrderColumn(String column) {
        for (int i = 0; i < column.length(); i++) {
            char c = column.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '_' && c != '.') {
                return false;
            }
        }
        return true;
    }

    /**
     * 解析SQL语句中涉及的表
     */
    private boolean resolveTables(String sql) {
        // Returns true once tableList is set, and false only for a parsed statement other than
        // select, insert, update or delete. A parse error falls back to the BO's table string,
        // lowercased, as the only table, and still returns true.
        try {
            //如果表已经解析,直接返回
            if (tableList != null) {
                return true;
            }
            CCJSqlParserManager parserManager = new CCJSqlParserManager();
            Statement statement = parserManager.parse(new StringReader(sql));
            //用户配置了表名时直接使用配置的表名
            if (icon != null && icon.trim().length() > 0) {
                // The icon list is lowercased and split on commas without trimming, so 'A,B' gives
                // [a, b] while 'a, b' gives [a, " b"].
                if (statement instanceof Select || statement instanceof Insert || statement instanceof Update
                        || statement instanceof Delete) {
                    tableList = Arrays.asList(icon.toLowerCase().split(","));
                    return true;
                }
            }

            TablesNamesFinder finder = new TablesNamesFinder();
            if (statement instanceof Select) {
                tableList = finder.getTableList((Select) statement);
                return true;
            }
            if (statement instanceof Insert) {
                tableList = finder.getTableList((Insert) statement);
                return true;
            }
            if (statement instanceof Update) {
                tableList = finder.getTableList((Update) statement);
                return true;
            }
            if (statement instanceof Delete) {
                tableList = finder.getTableList((Delete) statement);
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            log.info("Parse Error , Then Use My BO's Name!");
            tableList = new ArrayList();
            tableList.add(getBo().getSqlStr().toLowerCase());
            return true;
        }

    }

    /**
     * Applies its steps in a fixed order: driver quoting, dialect replacement, lowercasing,
     * whitespace flattening, #value# expansion, type-specific rewriting, then the split. The type
     * argument picks which side of a separator is returned.
     */
    private String buildSqlPart(int type) {
        String tmpSql = null;
        if (this.mainSql == null)
            return null;
        tmpSql = mainSql;

        // In multi-tenancy mode the driver class comes from the tenant's data source, otherwise
        // from the BO's database; a lookup failure leaves it null, so no quoting is applied.
        String driver = null;
        try {
            if ("true".equals(DOGlobals.getValue("multi.tenancy"))) {
                if (DOGlobals.getInstance().getSessoinContext().getTenancyValues() != null &&
                        DOGlobals.getInstance().getSessoinContext().getTenancyValues().getDds() != null) {
                    driver = DOGlobals.getInstance().getSessoinContext().getTenancyValues().getDds().getDriverClass();
                }
            } else {
                DOBO dobo = this.getBo();
                if (dobo != null && dobo.getDataBase() != null) {
                    driver = dobo.getDataBase().getDriverClass();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // For the listed service uids, MySQL gets backquotes around a condition column and
        // PostgreSQL gets double quotes around isnull. Only the exact comma-delimited forms shown
        // are matched.
        if ("com.mysql.jdbc.Driver".equals(driver) && isInConditionPatchIds(getObjUid()) && tmpSql != null) {

            tmpSql = tmpSql.replace(",condition=?,", ",`condition`=?,");
            tmpSql = tmpSql.replace(",condition,", ",`condition`,");
        }
        if ("org.postgresql.Driver".equals(driver)
                && (isInIsnullPatchIds(getObjUid()) || isInConditionPatchIds(getObjUid())) && tmpSql != null) {
            tmpSql = tmpSql.replace(",isnull=?,", ",\"isnull\"=?,");
            tmpSql = tmpSql.replace(",isnull,", ",\"isnull\",");
        }
        // A dialect entry for this service name replaces the whole text built so far.
        if (sqlDialects != null && sqlDialects.containsKey(getName())) {
            tmpSql = sqlDialects.getProperty(getName());

        }
        if (!(getType().intValue() == TYPE_SCRIPT_SQL) && retrieveParaServiceLinks().size() > 0) {
            if (tmpSql.startsWith("/*keep*/")) {
                tmpSql = tmpSql.substring("/*keep*/".length());
            } else if(!"true".equals(DOGlobals.getValue("letter.case.keep"))){
                tmpSql = tmpSql.toLowerCase();
            }
        }

        // Each whitespace character, newlines and tabs included, becomes one space, so the later
        // searches for ' where ' and similar spaced keywords see single-line text.
        tmpSql = tmpSql.replaceAll("\\s", " ");
        // For make-up links, #value# inside the link's column pattern is filled with the
        // parameter's stored value, and that pattern is then replaced in the SQL by its filled
        // form. Links without a value are left untouched.
        if(tmpSql.indexOf("#value#") != -1){
            for(Iterator iterator=retrieveParaServiceLinks().iterator();iterator.hasNext();){
                DOParameterService dopsService=(DOParameterService)iterator.next();
                if(dopsService.isMakeUp()){
                    if(dopsService.getDop().getValue()!=null)
                        tmpSql=tmpSql.replace(dopsService.getColPatterm(),dopsService.getColPatterm().replace("#value#", dopsService.getDop().getValue()));
                }
            }
        }
        // Script SQL is evaluated by the JavaScript engine, and the evaluated result is used as
        // the SQL.
        if (this.getType().intValue() == TYPE_SCRIPT_SQL) {
            tmpSql = RunJsFactory.getRunJs().evaluate(tmpSql, null);
            log.info("处理后的SQL语句:" + tmpSql);
        } else if (this.getType().intValue() == DOService.TYPE_SELECT_SCRIPT_SQL_AUTO) {
            tmpSql = getAutoTempSQL(tmpSql);
        } else if (!(this.getType().intValue() == TYPE_SELECT_AUTO_CRITERIA
                || this.getType().intValue() == TYPE_UPDATE_AUTO_CONDITION) || this.mainSql.indexOf("/*condition*/") == -1) {
            if ((this.getType().intValue() == TYPE_SELECT_AUTO_CRITERIA
                    || this.getType().intValue() == TYPE_UPDATE_AUTO_CONDITION) && this.mainSql.indexOf("/*criteria*/") != -1) {
                if (tmpSql.toLowerCase().replaceAll("\\s", " ").indexOf(" where ") == -1) {
                    tmpSql = tmpSql.replace("/*criteria*/", this.buildWhereClause(false));
                } else {
                    tmpSql = tmpSql.replace("/*criteria*/", this.buildWhereClause(true));
                }
            } else if (this.getType().intValue() == TYPE_UPDATE_AUTO_PARA) {

                // 去掉没有值的参数对应的赋值部分
                boolean isBeginPara = true;
                // Example: 'update t set a=?, b=?, c=? where id=?' with only a missing loses '
                // a=?,' and becomes 'update t set  b=?, c=? where id=?'. If b were missing after a
                // had a value, ', b=?' would be removed instead.
                for (Iterator iterator = retrieveParaServiceLinks().iterator(); iterator.hasNext(); ) {

                    DOParameterService dopService = (DOParameterService) iterator.next();
                    DOParameter dop = dopService.getDop();
                    if (dop.getProperty() == null)
                        continue;
                    String pattern1 = "(\\s)+" + dop.getProperty().getColName() + "(\\s)*[=](\\s)*[?](\\s)*[,]";

                    String pattern2 = "[,]{1}(\\s)*" + dop.getProperty().getColName() + "(\\s)*[=](\\s)*[?]";
                    String paraValue = getParaValue(dopService);
                    if (paraValue == null) {
                        if (isBeginPara) {
                            tmpSql = tmpSql.replaceAll(pattern1, " ");

                        } else
                            tmpSql = tmpSql.replaceAll(pattern2, "");
                    } else
                        isBeginPara = false;
                }
            }
        } else {
            if (tmpSql.toLowerCase().replaceAll("\\s", " ").indexOf(" where ") == -1) {
                tmpSql = tmpSql.replace("/*condition*/", this.buildWhereClause(false));
            } else {
                tmpSql = tmpSql.replace("/*condition*/", this.buildWhereClause(true));
            }
        }
        if (tmpSql != null) {

            String splitStr = ";";

            if (tmpSql.indexOf("split") != -1) {
                splitStr = "/*split*/";

            }

            if (tmpSql.indexOf(splitStr) == -1)
                return tmpSql;

            // MAIN takes the text before the first separator and KEY the text after it. For
            // 'select a from t;select count(*) from t', KEY gives the count query. A separator
            // still present in the chosen part sends that part through the JavaScript engine.
            if (type == SQL_TYPE_MAIN) {
                tmpSql = tmpSql.substring(0, tmpSql.indexOf(splitStr));
                if(tmpSql.indexOf(splitStr)!=-1){
                    tmpSql=RunJsFactory.getRunJs().evaluate(tmpSql, null);
                }
            } else if (type == SQL_TYPE_KEY) {
                tmpSql = tmpSql.substring(tmpSql.indexOf(splitStr) + splitStr.length());
                if(tmpSql.indexOf(splitStr)!=-1){
                    tmpSql=RunJsFactory.getRunJs().evaluate(tmpSql, null);
                }
            }
        }
        return tmpSql;
    }

    /**
     * Expands name[fragment] markers that follow a comma or whitespace. The value comes from the
     * form field name, or else from the link whose parameter has that name. Each ? in the fragment
     * takes the value with single quotes doubled, e.g. ' status[and s='?']' with A'B gives " and
     * s='A''B'". A blank value removes the marker, and the leading comma or space becomes one
     * space. A form instance must be present in SessionContext.
     */
    public String getAutoTempSQL(String tmpSql) {
        String patternStr = "(,|\\s)(\\w+)\\[([\\.\\w*=?\\s%\\-'\\(\\)\\,\\+<>!:]*)\\]";
        Pattern pattern = Pattern.compile(patternStr, Pattern.CASE_INSENSITIVE);
        Matcher md = pattern.matcher(tmpSql);
        StringBuffer sb = new StringBuffer();
        while (md.find()) {

            String para = SessionContext.getInstance().getFormInstance().getValue(md.group(2));

            if (para == null && retrieveParaServiceLinks() != null) {
                for (Iterator iterator = retrieveParaServiceLinks().iterator(); iterator.hasNext(); ) {
                    DOParameterService dopsl = (DOParameterService) iterator.next();
                    DOParameter dop = dopsl.getDop();

                    if (md.group(2).equals(dop.getName())) {
                        para = dop.getValue();
                        break;
                    }
                }
            }

            if (para == null || "".equals(para.trim())) {
                md.appendReplacement(sb, " ");

            } else {
                md.appendReplacement(sb, Matcher.quoteReplacement(" " + md.group(3).replace("?", para.replace("'", "''"))));
            }
        }
        md.appendTail(sb);
        tmpSql = sb.toString();
        return tmpSql;
    }

    public void setMainSql(String mainSql) {
        this.mainSql = mainSql;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getExedoc() {
        return exedoc;
    }

    public void setExedoc(String exedoc) {
        this.exedoc = exedoc;
    }

    public List getParameters() {
        return parameters;
    }

    public void setParameters(List parameters) {
        this.parameters = parameters;
    }

    /**
     * 类型为空或为TYPE_COMMON时，根据mainSql的内容推断类型
     *
     * @return
     */
    public Integer getType() {

        // Example: a null type with mainSql ' Select * from t' yields TYPE_SELECT, which is stored
        // back so later calls skip the test. Text starting with anything else stores TYPE_NEW, and
        // a null or empty mainSql returns the stored code unchanged.
        if (type == null || type.intValue() == DOService.TYPE_COMMON) {
            if (mainSql == null || mainSql.equals("")) {
                return type;
            }
            int tmpInt = DOService.TYPE_NEW;
            String tmpMS = mainSql.trim().toLowerCase();
            if (tmpMS.startsWith("select")) {
                tmpInt = DOService.TYPE_SELECT;
            } else if (tmpMS.startsWith("update")) {
                tmpInt = DOService.TYPE_UPDATE;
            } else if (tmpMS.startsWith("insert")) {
                tmpInt = DOService.TYPE_INSERT;
            } else if (tmpMS.startsWith("delete")) {
                tmpInt = DOService.TYPE_DELETE;
            }
            this.type = new Integer(tmpInt);
        }
        return type;
    }

    /**
     * 服务是否已失效
     *
     * @return
     */
    public boolean isInvalid() {
        if (type != null && type.intValue() == TYPE_INVALID)
            return true;
        else
            return false;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getIsLog() {
        return isLog;
    }

    public void setIsLog(Integer isLog) {
        this.isLog = isLog;
    }

    /**
     * 判断是否需要记录操作日志
     */
    public boolean isLog() {

        if (getIsLog() != null && getIsLog().intValue() == LOG_YES) {
            return true;
        }
        return false;
    }

    public boolean isParaCheck() {

        // Only PARA_CHECK_SIMPLE counts here, although checkParameters also runs checks in
        // PARA_CHECK_DETAIL mode.
        if (getIsParaCheck() != null && getIsParaCheck().intValue() == PARA_CHECK_SIMPLE) {
            return true;
        }
        return false;
    }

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
     * 此服务BO，是否需要过滤。
     */
    public boolean isFilterService() {
        // Needs both the service flag (FILTER_YES or FILTER_MULT) and the BO's own filter flag;
        // FILTER_POLYMORPHIC does not count.
        if (getIsFilter() != null &&
                (getIsFilter().intValue() == FILTER_YES || getIsFilter().intValue() == FILTER_MULT)
                && getBo().isFilter()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isFilterServiceMult() {
        if (getIsFilter() != null &&
                getIsFilter().intValue() == FILTER_MULT
                && getBo().isFilter()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断是否是增删改的服务
     *
     * @return
     */
    public boolean isUpateOrDelete() {
        // Covers the update types, delete and save, but not insert; isStore adds inserts on top of
        // these.
        if (getType() == null) {
            return false;
        }
        int t = getType().intValue();
        if (t == DOService.TYPE_UPDATE || t == DOService.TYPE_UPDATE_AUTO_PARA ||
                t == DOService.TYPE_UPDATE_PROCEDURE
                || t == DOService.TYPE_DELETE
                || t == DOService.TYPE_SAVE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否是写操作
     *
     * @return
     */
    public boolean isStore() {
        if (getType() == null) {
            return false;
        }
        int t = getType().intValue();
        if (isInsert() || isUpateOrDelete()) {
            return true;
        }
        return false;
    }

    /**
     * 是否是插入服务
     *
     * @return
     */
    public boolean isInsert() {
        // A mainSql starting with insert counts even when the type code says otherwise; otherwise
        // only TYPE_INSERT counts.
        if (mainSql != null) {
            String tmpMS = mainSql.trim().toLowerCase();
            if (tmpMS != null) {
                if (tmpMS.startsWith("insert")) {
                    return true;
                }
            }
        }
        if (getType() == null) {
            return false;
        }
        int t = getType().intValue();
        if (t == DOService.TYPE_INSERT) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isActionService() {
        if (getType() == null) {
            return false;
        }
        int t = getType().intValue();
        if (t == DOService.TYPE_ACTION) {
            return true;
        } else {
            return false;
        }
    }

    public Integer getIsFilter() {
        return isFilter;
    }

    public void setIsFilter(Integer isFilter) {
        this.isFilter = isFilter;
    }

    public String getFilterClass() {
        return filterClass;
    }

    public void setFilterClass(String filterClass) {
        this.filterClass = filterClass;
    }

    public Integer getIsTransaction() {
        return isTransaction;
    }

    public void setIsTransaction(Integer isTransaction) {
        this.isTransaction = isTransaction;
    }

    public boolean isTrans() {
        if (getIsTransaction() != null) {
            if (getIsTransaction().intValue() == TRANSACTION_YES) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public Integer getIsResetScope() {
        return isResetScope;
    }

    public void setIsResetScope(Integer isResetScope) {
        this.isResetScope = isResetScope;
    }

    public static DOService getServiceByID(String doServiceID) {
        // Blank or null ids return null without touching the DAO.
        if (doServiceID == null || "".equals(doServiceID.trim()))
            return null;
        return DAOUtil.INSTANCE().getByObjUid(DOService.class, doServiceID);
    }

    /**
     * 求指定BO的Service
     *
     * @param serviceName
     * @param bo
     * @return
     */
    public static DOService getService(String serviceName, DOBO bo) {
        // Names are lowercased, and the cache key is the name plus '#@#' plus the lowercased BO
        // uid, e.g. 'list#@#b1'. On a miss the row is read by case-insensitive name and BO uid and
        // cached under its uid and that key. A non-null bo is required.
        if (serviceName == null || "".equals(serviceName.trim())) {
            return null;
        }
        serviceName = serviceName.toLowerCase();
        String keyName = serviceName + "#@#" + bo.getObjUid().toLowerCase();
        if (CacheFactory.getCacheData().getDOServiceByName(keyName) != null) {
            return CacheFactory.getCacheData().getDOServiceByName(keyName);
        }
        String querySQL = "select * from do_service service where " +
                "lower(service.name) = ? and service.boUid = ?";
        DOService doS = DAOUtil.INSTANCE().getBySql(DOService.class, querySQL,
                new String[]{serviceName, bo.getObjUid()});
        if (doS != null) {
            CacheFactory.getCacheData().put(doS.getObjUid(), doS);
            CacheFactory.getCacheData().putKeyNames(DOService.class, doS.getObjUid(), keyName);
        }
        return doS;
    }

    public static void initParaValues() {
        // Drops this thread's parameter map; otherwise values set by earlier calls stay visible to
        // later services on the same thread.
        currentThread.set(null);
    }

    public static Map getCurrentTreandParaValues() {
        return (Map) currentThread.get();
    }


    /**
     * 求全局服务(BO为空的也算全局服务)
     *
     * @param serviceName
     * @return
     */
    public static DOService getService(String serviceName) {
        // A cached service is returned through its polymorphic replacement when one matches the
        // user. A freshly loaded service is cached only when it has no polymorphic match, so one
        // with a match is read from the database again on the next lookup.
        if (serviceName == null || "".equals(serviceName.trim())) {
            return null;
        }

        serviceName = serviceName.toLowerCase();
        if (CacheFactory.getCacheData().getDOServiceByName(serviceName) != null) {
            DOService service = CacheFactory.getCacheData().getDOServiceByName(serviceName);
            DOService ps = service.getPolymorphicService();
            if (ps != null) {
                return ps;
            }
            return service;
        }
        DOService searvice = DAOUtil.INSTANCE().getByName(DOService.class, serviceName);

        if (searvice != null) {
            DOService ps = searvice.getPolymorphicService();
            if (ps != null) {
                return ps;
            }
            CacheFactory.getCacheData().put(searvice.getObjUid(), searvice);
            CacheFactory.getCacheData().putKeyNames(DOService.class, searvice.getObjUid(), searvice.getName());
        }
        return searvice;
    }

    /**
     * Maps each service uid to a map from its linking rows to the role uids allowed for them. It
     * is shared by all threads until clearPolyServiceCache empties it.
     */
    private static Map polyData = Collections.synchronizedMap(new HashMap());//缓存多态的属性，加快访问速度。

    /**
     * 清除多态服务的缓存
     */
    public static void clearPolyServiceCache() {
        polyData.clear();
    }


    private static Log log = LogFactory.getLog(DOService.class);

    /**
     * 取得与当前服务相关联的多态服务。
     * 缓存中有数据但没有匹配时返回自身，否则没有匹配时返回null。
     *
     * @return
     */
    public DOService getPolymorphicService() {
        // Only FILTER_POLYMORPHIC services take part. With a non-empty cached map, a failed match
        // returns this service itself. When the map is built here, a failed match returns null,
        // and callers such as getService then fall back to the service itself.
        if (getIsFilter() == null || getIsFilter().intValue() != FILTER_POLYMORPHIC) {
            return null;
        }
        Map polysMap = (Map) polyData.get(this.getObjUid());
        DOService polyService = null;
        if (polysMap != null && polysMap.size() > 0) {
            polyService = matchPolymorphicService(polysMap);
            if (polyService != null) {
                return polyService;
            } else {
                log.warn("未找到匹配的多态服务，使用自己,from cache.");
                return this;
            }
        } else {
            log.info("Find PolymorphicService:::" + this.getName());
        }
        polysMap = new HashMap();//每次都是新的。
        // Links are read through two other named services: the first lists linking rows for this
        // service uid, the second lists the role rows of each link, whose role_uid values form its
        // list.
        DOService polyOwnService = getService("do_org_accountability_of_parteruid");

        DOService polySerService = getService("do_org_account_role_of_polymorphic");

        List polyServicesPart = polyOwnService.select(this.getObjUid());
        if (polyServicesPart != null && polyServicesPart.size() > 0) {
            for (Iterator iterator = polyServicesPart.iterator(); iterator.hasNext(); ) {
                BOInstance serviceInstance = (BOInstance) iterator.next();
                List rulesServices = polySerService.select(serviceInstance.getUid());
                List rolesList = new ArrayList();//角色列表
                if (rulesServices != null && rulesServices.size() > 0) {
                    for (Iterator iterator2 = rulesServices.iterator(); iterator2.hasNext(); ) {
                        BOInstance rulesInstance = (BOInstance) iterator2.next();
                        rolesList.add(rulesInstance.getValue("role_uid"));
                    }
                }
                polysMap.put(serviceInstance, rolesList);
            }
        }
        // An empty map is stored too, but the check above reuses only a non-empty cached map, so a
        // service with no links is queried again on every call.
        polyData.put(this.getObjUid(), polysMap);
        polyService = matchPolymorphicService(polysMap);
        if (polyService != null) {
            return polyService;
        } else {
            log.warn("没有找到匹配的多态服务，使用自己");
        }
        return null;
    }

    /**
     * 匹配多态服务
     *
     * @param polysMap
     * @return
     */
    private DOService matchPolymorphicService(Map polysMap) {
        // Compares the user's allAuth entries with each link's roles and returns the first linked
        // service whose rules allow it; a logged-in user is required. Whether roles matter at all
        // is decided from one map value only: if that list is empty, links are tried without role
        // checks. HashMap iteration order decides which link comes first.
        List polyAuths = (List) DOGlobals.getInstance().getSessoinContext().getUser().getObjectValue("allAuth");
        DOService polyService;
        boolean hasPolyRole = true;//标记多态服务关联的角色是否为空
        if (polysMap.values().size() > 0) {
            List roles = (List) polysMap.values().toArray()[0];
            if (roles.isEmpty()) {
                hasPolyRole = false;
            }
        }
        for (Iterator iterator = polysMap.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry entry = (Map.Entry) iterator.next();
            BOInstance puwLink = (BOInstance) entry.getKey();
            if (hasPolyRole) {
                for (Iterator iterator3 = polyAuths.iterator(); iterator3.hasNext(); ) {
                    OrgParterValue op = (OrgParterValue) iterator3.next();
                    if (((List) entry.getValue()).contains(op.getValue())) {
                        polyService = getLinkedService(puwLink);
                        if (polyService != null) {
                            return polyService;
                        }
                    }
                }
            } else {
                polyService = getLinkedService(puwLink);
                if (polyService != null) {
                    return polyService;
                }
            }
        }
        return null;

    }

    /**
     * 根据rules判断是否可以访问，返回linkParterUid对应的服务。
     *
     * @param puwLink
     * @return
     **/
    private static DOService getLinkedService(BOInstance puwLink) {
        DOService polyService;
        String rules;
        // An empty, missing or 'true' rules value admits the link without evaluation. Otherwise
        // AccessUtil runs the rules as a script against the link row, and a denial returns null.
        if ((rules = puwLink.getValue("rules")) == null || "".equals(rules) || "true".equals(rules)) {
            polyService = getServiceByID(puwLink.getValue("linkParterUid"));
            return polyService;
        } else

            if (AccessUtil.isAccess(rules, puwLink, AccessUtil.TYPE_SCRIPT)) {
                return getServiceByID(puwLink.getValue("linkParterUid"));
            }
        return null;
    }


    public List retrieveParaServiceLinks() {

        // Links are ordered by order_num and cached under uid + '_paraservice'. The position in
        // this list is the binding order in putParas, and the positional overloads map their i-th
        // argument to the i-th link.
        if (CacheFactory.getCacheRelation().get(this.getObjUid() + "_paraservice") != null) {
            return CacheFactory.getCacheRelation().get(this.getObjUid() + "_paraservice");
        }

        String querySQL = "select * from do_parameter_service  dops where dops.serviceUid = ? order by order_num";
        List dopLinks = DAOUtil.INSTANCE().select(DOParameterService.class, querySQL, new String[]{this.getObjUid()});

        CacheFactory.getCacheRelation().cacheList(this.getObjUid() + "_paraservice", dopLinks);
        return dopLinks;
    }

    public DOISearch getSearch() {
        // A class named by plat.search.class is built through its DOService constructor and takes
        // precedence. If construction fails, the error is printed and the built-in choice below is
        // made.
        String searchClassConfig = DOGlobals.getValue("plat.search.class");
        if (searchClassConfig != null && !searchClassConfig.trim().equals("")) {
            Class searchClass = ActionFactory.getCLASS(searchClassConfig);
            try {
                Constructor s = searchClass.getConstructor(new Class[]{DOService.class});
                return (DOISearch) s.newInstance(new Object[]{this});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Without a configured class, self-defined select services get the self-defined search,
        // SEARCH_OPT_CACHE the cache search, and everything else the default search.
        if (getType().intValue() == TYPE_SELECT_SELF_DEFINED) {
            return Search.getSelfDefinedInstance(this);
        } else if (getSearchOptType() == SEARCH_OPT_CACHE) {
            return Search.getCacheInstance(this);
        } else {
            return Search.getInstance(this);
        }

    }

    public Integer getAuthType() {
        return this.authType;
    }

    public void setAuthType(Integer authType) {
        this.authType = authType;
    }

    public List invokeSelect() {
        if (isInvalid()) {

            throw new ServiceInvalidError();
        }
        if (getType() != null && getType().intValue() == DOService.TYPE_NEW) {
            BOInstance ins = getNewBOInstance();
            List listTmp = new ArrayList();
            listTmp.add(ins);
            return listTmp;
        }
        List selectResults = null;
        // Non-action services with SQL go to the search with the current thread values. Otherwise
        // the action runs and its thread-context instances are returned, or null when there is no
        // action or it throws.
        if (!isActionService() && mainSql != null && !"".equals(mainSql.trim())) {
            selectResults = getSearch().search(getTempSql());
        } else {

            if (getActionConfig() != null) {
                DOThreadContext doTH = SessionContext.getInstance().getThreadContext();
                try {
                    doTH.setReturnValue(excuteAction());
                    selectResults = doTH.getInstances();
                } catch (ExedoException e) {
                    e.printStackTrace();
                }
            }
        }
        return selectResults;
    }

    public BOInstance getNewBOInstance() {
        BOInstance ins = new BOInstance();
        if (getBo() != null) {
            ins.setBo(getBo());
            List properties = getBo().retrieveProperties();
            for (Iterator iterator = properties.iterator(); iterator.hasNext(); ) {
                DOBOProperty dbp = (DOBOProperty) iterator.next();
                if (dbp.getDefaultValue() != null) {
                    ins.putValue(dbp.getColName(), dbp.getDefaultValue());
                }
                ins.putMetaProperty(dbp.getColName(), dbp);
            }
        }
        return ins;
    }

    public List invokeSelect(String... parameters) {
        if (isInvalid()) {
            throw new ServiceInvalidError();
        }
        // Values are bound to the first links only when there are at least as many links as
        // values; otherwise none are set, and the query runs with the existing thread values.
        // Afterwards the same links are removed from the thread map while other entries stay.
        if (parameters != null && parameters.length > 0
                && retrieveParaServiceLinks() != null && retrieveParaServiceLinks().size() >= parameters.length) {
            for (int i = 0; i < parameters.length; i++) {
                addParaValue((DOParameterService) retrieveParaServiceLinks().get(i), parameters[i]);
            }
        }
        Map oldParameters = (Map) currentThread.get();
        List selectResults = select();

        // 移除本次调用加入的参数
        if (parameters != null && parameters.length > 0
                && retrieveParaServiceLinks() != null && retrieveParaServiceLinks().size() >= parameters.length) {
            if ((oldParameters = (Map) currentThread.get()) != null) {
                for (int i = 0; i < parameters.length; i++) {
                    oldParameters.remove(retrieveParaServiceLinks().get(i));
                }
            }
        }
        return selectResults;
    }

 
    public List selectPageData(int startPage, int pageSize) {        
        return invokeSelect(startPage,pageSize) ;
    }
        
	public List invokeSelect(int startPage, int pageSize) {
		if (isInvalid()) {
			throw new ServiceInvalidError();
		}
		List selectResults = null;
		if (!isActionService() && mainSql != null && !"".equals(mainSql.trim())) {
			int resultSizeTmp = SessionContext.getInstance().splitPageContext.getResultSize(this);
			// When SEARCH_RESULTSIZE is on, or when the pager holds no size (negative) for a
			// simple or value-12 select, the count query runs first, and a non-negative total is
			// stored for this service in the pager.
			if(DOGlobals.SEARCH_RESULTSIZE || (resultSizeTmp<0 && (getType().intValue()==TYPE_SELECT_SIMPLE || getType().intValue()==TYPE_SELECT_AUTO_CRITERIA))){
				int totalSize = getResultSize();
				log.info("SplitPage-->ResultSize: "+totalSize);
				if(totalSize>=0){
					SessionContext.getInstance().splitPageContext.setResultSize(this, totalSize);
				}
			}
			
			log.info("SplitPage-->PageNO::::::::"+startPage);
			log.info("SplitPage-->PageNum:::::::"+pageSize);
			selectResults = getSearch().search(getTempSql(),startPage,pageSize);
		} else {

			if (getActionConfig() != null) {
				DOThreadContext doTH = SessionContext.getInstance().getThreadContext();
				try {
					doTH.setReturnValue(excuteAction());
					selectResults = doTH.getInstances();
				} catch (ExedoException e) {
					e.printStackTrace();
				}
			}
		}
		return selectResults;
	}

    public List select(Map parameters) {
        return invokeSelect(parameters);
    }

    public List invokeSelect(Map parameters) {
        // Replaces this thread's whole parameter map with one built from the given names, so
        // values set earlier are dropped; a null map keeps the existing values.
        setTempParaMap(parameters);
        return getSearch().search(getTempSql());
    }

    public boolean hasOnePara() {
        if (retrieveParaServiceLinks() != null && retrieveParaServiceLinks().size() == 1) {
            return true;
        }
        return false;
    }

    public List select() {
        return invokeSelect();
    }

    public List select(String... parameters) {
        return invokeSelect(parameters);
    }

    public List select(List parameters) {
        return invokeSelect(parameters);
    }

    public List invokeSelect(List parameters) {
        if (parameters == null) {
            return invokeSelect();
        }
        // Adds the values by position on top of the thread map and, unlike the String... overload,
        // leaves them there after the query. A list longer than the link list adds nothing.
        if (retrieveParaServiceLinks() != null && retrieveParaServiceLinks().size() >= parameters.size()) {
            for (int i = 0; i < parameters.size(); i++) {
                addTempParaValue((DOParameterService) retrieveParaServiceLinks().get(i), parameters.get(i));
            }
        }
        return getSearch().search(getTempSql());
    }

    public List select(BOInstance instanceParameters) {
        return invokeSelect(instanceParameters);
    }

    /**
     * Map中的所有值已经进入parameters
     *
     * @param instanceParameters
     * @return
     */
    public List invokeSelect(BOInstance instanceParameters) {
        if (instanceParameters == null) {
            log.warn("参数instance 为null");
            return null;
        }
        if (retrieveParaServiceLinks() == null) {
            log.warn("parameters为null");

            return null;
        }
        // The values are also merged into the session's form instance (or installed as it), so
        // form-driven steps such as ordering and name[fragment] markers see them.
        BOInstance formInstance = SessionContext.getInstance().getFormInstance();
        if (formInstance == null) {
            SessionContext.getInstance().setFormInstance(instanceParameters);
        } else {
            formInstance.getMap().putAll(instanceParameters.getMap());
        }

        return invokeSelect(instanceParameters.getMap());
    }

    /**
     * 求一个值
     *
     * @param parameters 参数列表
     * @return
     */
    public String invokeSelectGetAValue(String... parameters) {
        // Same add, run, remove pattern as invokeSelect(String...), but it returns the search's
        // single value.
        if (parameters != null && parameters.length > 0
                && retrieveParaServiceLinks() != null && retrieveParaServiceLinks().size() >= parameters.length) {
            for (int i = 0; i < parameters.length; i++) {
                addParaValue((DOParameterService) retrieveParaServiceLinks().get(i), parameters[i]);
            }
        }
        String aValte = getSearch().getOneValue(getTempSql());
        Map oldParameters = (Map) currentThread.get();
        if (parameters != null && parameters.length > 0
                && retrieveParaServiceLinks() != null && retrieveParaServiceLinks().size() >= parameters.length) {
            if ((oldParameters = (Map) currentThread.get()) != null) {
                for (int i = 0; i < parameters.length; i++) {
                    oldParameters.remove(retrieveParaServiceLinks().get(i));
                }
            }
        }
        return aValte;
    }

    public BOInstance invokeUpdate(String... parameters) throws ExedoException {
        if (parameters != null && parameters.length > 0
                && retrieveParaServiceLinks() != null && retrieveParaServiceLinks().size() >= parameters.length) {
            for (int i = 0; i < parameters.length; i++) {
                addParaValue((DOParameterService) retrieveParaServiceLinks().get(i), parameters[i]);
            }
        }
        Map oldParameters;
        // The null map keeps the thread values just added instead of replacing them.
        BOInstance result = invokeUpdate((Map) null);
        if (parameters != null && parameters.length > 0
                && retrieveParaServiceLinks() != null && retrieveParaServiceLinks().size() >= parameters.length) {
            if ((oldParameters = (Map) currentThread.get()) != null) {
                for (int i = 0; i < parameters.length; i++) {
                    oldParameters.remove(retrieveParaServiceLinks().get(i));
                }
            }
        }
        return result;
    }

    /**
     * 通过Form格式的方式来运行 最常见的更新
     */
    public BOInstance storeByForm() throws ExedoException {
        return invokeUpdateForm();
    }

    public BOInstance invokeUpdateForm() throws ExedoException {
        // Requires a form instance in SessionContext, whose values become the parameter map.
        return invokeUpdate(SessionContext.getInstance().getFormInstance());
    }

    public BOInstance invokeUpdate(Map parameters) throws ExedoException {

        if (isInvalid()) {
            throw new ServiceInvalidError();
        }
        Boolean update = true;
        // A before-store hook that returns false cancels the run and returns null; a result of
        // null or true continues.
        if (AOPFactory.getDOServiceStoreBeforAOP() != null) {
            update = AOPFactory.getDOServiceStoreBeforAOP().excute(this, parameters);
            if (update != null && update == false) {
                return null;
            }
        }

        // A null text (no mainSql) means nothing to run and returns null before any connection is
        // taken.
        if (getTempSql() == null)
            return null;
        // Empties this thread's list of deferred CLOB parameters from an earlier run;
        // putStatementAValue refills it while binding.
        clobs.remove();
        BOInstance instanceResult = null;
        Connection con = null;
        PreparedStatement pstmt = null;
        String uid = null;
        int result = 0;
        try {
            con = getBo().getDataBase().getContextConnection();

            setTempParaMap(parameters);
            String tmpSql = getTempSql();
            log.info("Current SQL:" + tmpSql);

            // Procedures use prepareCall. BOs with native keys ask for generated keys so that the
            // new id can be read after execution.
            if (getType() != null && getType().intValue() == DOService.TYPE_UPDATE_PROCEDURE) {

                pstmt = con.prepareCall(tmpSql);
            } else if (getBo() != null && getBo().getKeyType() != null
                    && getBo().getKeyType().intValue() == DOBO.KEY_TYPE_NATIVE) {

                pstmt = con.prepareStatement(tmpSql,
                        PreparedStatement.RETURN_GENERATED_KEYS);
            } else {
                pstmt = con.prepareStatement(tmpSql);
            }
            // putParas returns the key value it met, or a comma-joined combined key. For update
            // and delete services the current row is loaded before it changes and kept as
            // old_instance for logging and cache refresh.
            uid = putParas(pstmt);
            if (isUpateOrDelete() && uid != null) {
                //putOldObj
                BOInstance oldBO = getBo().getInstance(uid);
                SessionContext.getInstance().getThreadContext().put("old_instance", oldBO);
            }
            result = pstmt.executeUpdate();

            // With native keys, the first generated key, read as an int, replaces the bound uid.
            if (getBo() != null && getBo().getKeyType() != null
                    && getBo().getKeyType().intValue() == DOBO.KEY_TYPE_NATIVE) {

                ResultSet rs = pstmt.getGeneratedKeys();
                rs.next();
                uid = String.valueOf(rs.getInt(1));
                rs.close();
            }
            // 带版本号的更新没有影响任何行，说明数据已被其他用户修改
            if (tmpSql.toLowerCase().indexOf("eversion") > 0 && result == 0) {
                // The test is a plain text match on eversion after the first character.
                // concurrent_echo_value, when configured, replaces the built-in message, which is
                // echoed and thrown.
                String tmpEcho = "数据版本不一致，已被其他用户更新!";
                if(DOGlobals.getValue("concurrent_echo_value")!=null)
                    tmpEcho = DOGlobals.getValue("concurrent_echo_value");
                SessionContext.getInstance().getThreadContext().setEchoValue(tmpEcho);
                throw new ExedoException(tmpEcho);
            }
            pstmt.close();

            // Long Oracle LOB values were bound as empty CLOBs. With auto-commit off, each queued
            // column is now selected for update by key and written.
            if (clobs.get() != null) {
                con.setAutoCommit(false);
                for (Iterator iterator = ((List) clobs.get()).iterator(); iterator.hasNext(); ) {
                    DOParameterService dopS = (DOParameterService) iterator.next();
                    lockClobRow(dopS, con, uid);
                }
            }
            // These follow-up steps run for every service type; each one tests its own conditions
            // (insert type, filter flag, index file, log flag).
            createOwner(uid);
			createAuthDepend(uid);//创建授权
            if (luceneFileName != null) {
                createLuceneIndex(uid, luceneFileName);
            }
            if (isLog()) {
                logOperation(uid);
            }
            // Without a key value the method returns null here, skipping the refresh, the retrows
            // entry and the after-store hook.
            if (uid != null) {
                log.info("RefreshContext UID::" + uid);
                // The refreshed row becomes the thread's current instance.
                if ((getIsRefrDataBus() == null || getIsRefrDataBus().intValue() == REFESH_ALL || getIsRefrDataBus().intValue() == REFESH_CURRENT || getIsRefrDataBus().intValue() == REFESH_MAP_DATA_GLOBAL_UID)) {
                    instanceResult = getBo().refreshContext(uid);
                    if (instanceResult != null) {
                        SessionContext.getInstance().getThreadContext().setInstance(instanceResult);
                    }
                }

                // Write services also get the tenant columns, a fallback instance from the
                // session, a flush of the BO's business cache and, for BOs with a mapping class, a
                // cache refresh. Deletes also refresh using the old row captured before execution.
                if (isStore()) {
                    dealMultiTenancy(parameters, con, uid);
                    if (instanceResult == null) {
                        instanceResult = SessionContext.getInstance().get(getBo());
                    }
                    clearCache();

                    Class clazz = getMappingCLASS();
                    if (clazz != null) {
                        refreshCaches(instanceResult, clazz);
                        //刷新旧对象
                        if (getType().intValue() == DOService.TYPE_DELETE) {
                            BOInstance oldBO = SessionContext.getInstance().getThreadContext().get("old_instance");
                            if (oldBO != null) {
                                refreshCaches(oldBO, clazz);
                            }
                        }
                    }
                }
            } else {
                return null;
            }
            if (instanceResult == null) {
                instanceResult = new BOInstance();
            }
            // retrows carries the JDBC update count, e.g. 1 after a single-row update.
            instanceResult.putValue("retrows", Integer.valueOf(result));

            if (AOPFactory.getDOServiceStoreAfterAOP() != null) {
                AOPFactory.getDOServiceStoreAfterAOP().excute(this);
            }
        } catch (SQLException se) {
            // SQL errors are printed and wrapped in ExedoException. In every case the statement is
            // closed and the connection is passed to ifCloseConnection, which decides whether to
            // close it.
            se.printStackTrace();
            throw new ExedoException(se);
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            try {
                getBo().getDataBase().ifCloseConnection(con);
            } catch (SQLException e) {

                e.printStackTrace();
            }
        }

        return instanceResult;
    }

    /**
     * 清空缓存，慎用。
     */
    public void clearCache() {
        // Flushes every cached entry of this BO, not only the changed row.
        if (getBo() != null && getBo().isCache()) {
            BusiCache.flushOneBo(getBo().getObjUid());
        }

    }

    private void refreshCaches(BOInstance instanceResult, Class clazz) {
        // Evicts the row (except for deletes), reloads the mapped object through the BO's data
        // source, and notifies the data cache. Inserts and deletes also notify the relation cache
        // when the object was found. Errors are printed and swallowed.
        try {
            if (clazz == null || instanceResult == null) {
                return;
            }
            Class mapClass = clazz;
            if (type.intValue() != TYPE_DELETE) {
                CacheFactory.getCacheData().remove(instanceResult.getUid());
            }
            Object obj = DAOUtil.currentDataSource(getBo().getDataBase()).getByObjUid(mapClass, instanceResult.getUid());

            CacheFactory.getCacheData().notifyChange(obj, type);
            if (isInsert()) {
                type = TYPE_INSERT;
            }
            if (type.intValue() == DOService.TYPE_INSERT || type.intValue() == DOService.TYPE_DELETE) {
                if (obj == null) {
                    return;
                }
                CacheFactory.getCacheRelation().notifyChange(obj, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void dealMultiTenancy(Map parameters, Connection con, String uid) throws SQLException {
        // Only tenant-scoped BOs take part, and only inserts made while a tenant is in the
        // session. Statements run on the caller's connection, so they share its transaction.
        if(!getBo().isTenant()) return;//perform check for BO

        TenancyValues tv = DOGlobals.getInstance().getSessoinContext().getTenancyValues();
        if (tv != null && tv.getTenant() != null
                && getType().intValue() == DOService.TYPE_INSERT) {

            // The real table is looked up by the BO's table string, and that row gets tenancyId
            // (tenant name) and tenancyTableId (BO name) by id. The saved values are first placed
            // in the session.
            if (this.getBo() != null && this.getBo().getType().intValue() == DOBO.TYPE_TENANCY_TABLE) {
                putSessionInstance(parameters, uid);
                DOService multiTenancyFind = getService("multi_tenancy_table_findrealtable");

                BOInstance tableIns = multiTenancyFind.getInstance(getBo().getSqlStr());

                if (tableIns != null) {
                    String realTable = tableIns.getValue("real_table");
                    if (realTable != null) {

                        StringBuffer sb = new StringBuffer("update ").append(realTable).append(" set tenancyId=?")
                                .append(",tenancyTableId=?").append(" where id=?");
                        log.info("Excute tenancyUpdate:::" + sb.toString());
                        PreparedStatement pstm = con.prepareStatement(sb.toString());
                        pstm.setString(1, tv.getTenant().getValue("name"));
                        pstm.setString(2, getBo().getName());
                        pstm.setString(3, uid);

                        pstm.executeUpdate();
                        pstm.close();
                    }
                }
            } else if (this.getBo() != null && this.getBo().getType().intValue() == DOBO.TYPE_TENANCY_TABLE_2) {
                // The BO's own table gets tenancyId set on the row whose key column equals the new
                // uid.
                putSessionInstance(parameters, uid);
                StringBuffer sb = new StringBuffer("update ").append(getBo().getSqlStr()).append(" set tenancyId=?")
                        .append(" where ").append(getBo().getKeyCol()).append("=?");
                log.info("Excute tenancyUpdate 2:::" + sb.toString());
                PreparedStatement pstm = con.prepareStatement(sb.toString());
                pstm.setString(1, tv.getTenant().getValue("name"));
                pstm.setString(2, uid);
                pstm.executeUpdate();
                pstm.close();

            }
        }
    }

    /**
     * 将刚保存过入库的数据，重新放进
     *
     * @param parameters
     * @param uid
     */
    private void putSessionInstance(Map parameters, String uid) {
        // Uses the given parameters, or the form values when they are null, sets id, objuid and
        // the uid to the new key, and stores the result in the session under the BO.
        BOInstance insTmp = new BOInstance();
        if (parameters != null) {
            insTmp.getMap().putAll(parameters);
        } else {
            BOInstance formIns = SessionContext.getInstance().getFormInstance();
            if (formIns != null) {
                insTmp.getMap().putAll(formIns.getMap());
            }
        }
        insTmp.putValue("id", uid);
        insTmp.setUid(uid);
        insTmp.putValue("objuid", uid);
        SessionContext.getInstance().put(this.getBo(), insTmp);
    }

    /**
     * 为新增的数据创建所有者记录
     */
    public void createOwner(String uid) {
        if (uid == null) {
            return;
        }
        // On inserts into a filtering BO, the current user becomes author and the default employee
        // becomes the owning party. A store failure is printed, not thrown, so the insert stands.
        if (getType() != null && getType().intValue() == DOService.TYPE_INSERT
                && getBo().isFilter()) {
            DOAuthOwner owner = new DOAuthOwner();
            owner.setAuthorUid(SessionContext.getInstance().getUser().getUid());
            owner.setWhereDOBO(getBo().getObjUid());
            owner.setWhereBOInstanceUid(uid);
            owner.setParterUid(OrgParter.getDefaultEmployee().getObjUid());
            try {
                DAOUtil.BUSI().store(owner);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void createAuthDepend(String uid){
        // Each authorization configured for the dependency's current instance is copied onto the
        // new row as a WHAT_BOINSTANCE grant for this BO. A failing store ends the loop, and
        // earlier copies remain.
        if (getType() != null && getType().intValue() == DOService.TYPE_INSERT
                && getBo().isFilter() && getBo().getAuthDep() !=null) {
            List authDepInstances =
				DOAuthorization.getAuthConfig(getBo().getAuthDep().getObjUid(), getBo().getAuthDep().getCorrInstance().getUid());
            try {
				for (Iterator iterator = authDepInstances.iterator(); iterator.hasNext();) {
					DOAuthorization dd = (DOAuthorization) iterator.next();
					log.info(dd);
					DOAuthorization doAuth = new DOAuthorization();
					
					doAuth.setAuthority(dd.getAuthority());
					doAuth.setIsInherit(dd.getIsInherit());
					doAuth.setOuUid(dd.getOuUid());
					doAuth.setParterUid(dd.getParterUid());
					doAuth.setRoleuid(dd.getRoleuid());
					doAuth.setWhatType(new Integer(DOAuthorization.WHAT_BOINSTANCE));
					doAuth.setWhereDOBO(getBo().getObjUid());
					doAuth.setWhatUid(uid);
					
					DAOUtil.BUSI().store(doAuth);
				}
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void createLuceneIndex(String uid, String luceneFileName) {

        // Indexes the file found at UPLOAD_TEMP plus the given name under the uid.
        LuceneManager lm = new LuceneManager();
        lm.createIndex(uid, DOGlobals.UPLOAD_TEMP + luceneFileName);
    }

    public void logOperation(String uid) {
        // With a filterClass, logging is handed to that action and nothing else happens here.
        // Otherwise the row is looked up by uid, then as old_instance, then as the BO's current
        // instance, and without any row nothing is logged.
        BOInstance ins = getBo().getInstance(uid);

        if (getFilterClass() != null && !"".equals(getFilterClass().trim())) {
            ActionFactory.getActionValue(getFilterClass(), this, ins);
            return;
        }

        if (ins == null) {
            ins = SessionContext.getInstance().getThreadContext().get("old_instance");
        }
        if (ins == null) {
            ins = getBo().getCorrInstance();
        }
        if (ins == null)
            return;

        String tmpOpern = null;

        // An explicit logType wins; otherwise deletes, inserts and plain or auto-para updates get
        // a label, and all other types are not logged.
        if (getLogType() != null && !"".equals(getLogType().trim())) {
            tmpOpern = getLogType();
        } else {
            switch (getType().intValue()) {
                case TYPE_DELETE:
                    tmpOpern = "删除";
                    break;
                case TYPE_INSERT:
                    tmpOpern = "新增";
                    break;
                case TYPE_UPDATE:
                case TYPE_UPDATE_AUTO_PARA:
                    tmpOpern = "修改";
                    break;

                default:
                    break;
            }
        }

        if (tmpOpern == null)
            return;

        // The row is written through the do_log_data_insert service with invokeAll, so that
        // service's own checks and rules apply; failures are printed.
        DOService doS = getService("do_log_data_insert");
        BOInstance parameters = new BOInstance();
        parameters.putValue("TABLE_NAME", getBo().getL10n());
        parameters.putValue("OPER_TYPE", tmpOpern);
        parameters.putValue("OPER_DATA", ins.getName());
        parameters.putValue("oper_data_uid", ins.getUid());

        // When the thread context holds an old_instance, its name and toString text are stored as
        // the old value.
        if (SessionContext.getInstance().getThreadContext().get("old_instance") != null) {
            BOInstance o = SessionContext.getInstance().getThreadContext().get("old_instance");
            parameters.putValue("old_value", o.getName() + "-------" + "详细信息：" + o.toString());
        }
        if (SessionContext.getInstance().getUser() != null) {
            parameters.putValue("OPER_PANE_UID", SessionContext.getInstance().getUser().getValue("loginlogid"));
        }

        try {
            doS.invokeAll(parameters);
        } catch (ExedoException e) {
            e.printStackTrace();
        }
    }

    public void logOperationPara(String colName, String value) {

        // Records a query condition (column label and value) under the fixed query label through
        // invokeUpdate, which runs no checks or rules; errors are printed.
        DOService doS = getService("do_log_data_insert");
        BOInstance parameters = new BOInstance();
        parameters.putValue("TABLE_NAME", getBo().getL10n());
        parameters.putValue("OPER_TYPE", "查询");

        parameters.putValue("COL_NAME", colName);
        parameters.putValue("OPER_DATA", value);
        try {
            doS.invokeUpdate(parameters);
        } catch (ExedoException e) {

            e.printStackTrace();
        }
    }

    /**
     * 目前为空实现。
     *
     * @param objUid
     */
    public void clearCorreCache(String objUid) {

    }

    public void addTempParaValue(DOParameterService dos, Object value) {
        // Creates the thread map on first use and adds or overwrites the single entry for this
        // link.
        Map map = (Map) currentThread.get();
        if (map == null)
            map = new HashMap();
        currentThread.set(map);
        map.put(dos, value);
    }

    public void setTempParaMap(Map parameters) {
        if (parameters == null)
            return;
        try {
            // Names are matched to links by case-insensitive parameter name, and names without a
            // link are dropped. Example: {ID: 5} with a link whose parameter is id gives {link:
            // 5}.
            Map newMap = new HashMap();
            for (Iterator iterator = parameters.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry entry = (Map.Entry) iterator.next();
                for (Iterator iterator2 = retrieveParaServiceLinks().iterator(); iterator2.hasNext(); ) {
                    DOParameterService dosTmp = (DOParameterService) iterator2.next();
                    DOParameter dop = dosTmp.getDop();
                    if (dop.getName().equalsIgnoreCase((String) entry.getKey())) {
                        newMap.put(dosTmp, entry.getValue());
                        break;
                    }
                }
            }
            currentThread.set(newMap);
        } catch (Exception e) {
            // A non-String key or a null parameter name lands here; the raw map is stored as it
            // is, and getParaValue then reads it by parameter name.
            log.warn("Map Parameters trans to ParameterService Fomat Error!");
            currentThread.set(parameters);
        }
    }

    public void setTempParaList(List parameters) {
        if (parameters == null)
            return;
        // Missing links, or more values than links, leave the thread map unchanged.
        if (retrieveParaServiceLinks() == null || retrieveParaServiceLinks().size() < parameters.size()) {
            return;
        }
        for (int i = 0; i < parameters.size(); i++) {
            addTempParaValue((DOParameterService) retrieveParaServiceLinks().get(i), parameters.get(i));
        }
    }

    private String buildWhereClause(boolean val) {
        StringBuffer tmpWhere = new StringBuffer("");
        // val true means the SQL already has a where, so the first fragment is joined with and.
        // Example: if getAfterPattermCol returns 'a = ?' and 'b like ?' and there is no prior
        // where, the result is ' where a = ?  and b like ? '.
        if ((this.getType().intValue() == TYPE_SELECT_AUTO_CRITERIA
                || this.getType().intValue() == TYPE_UPDATE_AUTO_CONDITION)
                && retrieveParaServiceLinks() != null && retrieveParaServiceLinks().size() > 0) {
            boolean firstCondition = true;
            if (val) {
                firstCondition = false;
            }

            for (Iterator iterator = retrieveParaServiceLinks().iterator(); iterator.hasNext(); ) {
                DOParameterService dopService = (DOParameterService) iterator.next();

                String paraValue = getParaValue(dopService);
                //纯空格的值算空
                if (paraValue != null && paraValue.trim().equals("")) {
                    paraValue = null;
                }

                if (paraValue != null) {
                    String patternTmp = dopService.getAfterPattermCol(paraValue);
                    // A fragment starting with ' or ' in first position has its or replaced by
                    // where. Other fragments starting with ' or ' or ' where ' are appended as
                    // given.
                    if (patternTmp.startsWith(" or ") && firstCondition) {
                        tmpWhere.append(" where ").append(patternTmp.substring(4)).append(" ");
                    } else if (patternTmp.startsWith(" or ") || patternTmp.startsWith(" where ")) {
                        tmpWhere.append(" ").append(patternTmp).append(" ");
                    } else if (firstCondition) {
                        tmpWhere.append(" where ").append(patternTmp).append(" ");
                    } else {
                        tmpWhere.append(" and ").append(patternTmp).append(" ");
                    }
                    firstCondition = false;
                }
            }
        }
        return tmpWhere.toString();
    }

    /**
     * 将 UID 返回
     *
     * @param pstmt
     * @return
     * @throws SQLException
     */
    public String putParas(PreparedStatement pstmt) throws SQLException {
        // Script services bind nothing and return null. Otherwise binding positions 1, 2, 3 and so
        // on follow link order, and skipped values take no position, which keeps the bindings in
        // step with the placeholders buildSqlPart left.
        if (getType().intValue() == TYPE_SCRIPT_SQL || getType().intValue() == TYPE_SELECT_SCRIPT_SQL_AUTO) {
            return null;
        }
        DOParameter parametertmp;
        DOParameterService dopService;
        int numPara = 1;
        String paraValue;

        String uid = null;
        String backUid = null;
        String combinedKey = null;

        int keyArrLength = getConditionSize();

        boolean isCombineKey = false;
        int subCondition = 0;
        try {
            // A key column such as 'a,b' marks a combined key of two parts.
            if (getBo().getKeyCol().indexOf(",") != -1) {
                isCombineKey = true;
                subCondition = getBo().getKeyCol().split(",").length;
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }

        for (int i = 1; i <= keyArrLength; i++) {
            if (retrieveParaServiceLinks() != null && retrieveParaServiceLinks().size() > 0) {
                for (Iterator iterator = retrieveParaServiceLinks().iterator(); iterator.hasNext(); ) {
                    dopService = (DOParameterService) iterator.next();
                    parametertmp = dopService.getDop();
                    parametertmp.setContainerService(this);
                    paraValue = getParaValue(dopService);

                    // Values met while the first subCondition positions are being filled are
                    // joined with commas, e.g. '7,9', which is returned when no BO-owned key
                    // parameter was found.
                    if (isCombineKey && numPara <= subCondition) {
                        if (numPara == 1) {
                            combinedKey = paraValue;//first
                        } else {
                            combinedKey += "," + paraValue;
                        }
                    }
                    // Logged select services write a query log entry for each non-blank form or
                    // search value whose parameter has no default and a property label.
                    if(paraValue !=null && !"".equals(paraValue.trim())
                            && isLog()
                            && parametertmp.getDefaultValue() == null
                            && (parametertmp.getType() != null && (parametertmp.getType()
                            .intValue() == DOParameter.TYPE_FORM || parametertmp
                            .getType().intValue() == DOParameter.TYPE_LUCENE_SEARCH))
							&& isSelect() && parametertmp.getCorrPropertyL10n() != null
							){
						logOperationPara(parametertmp.getCorrPropertyL10n(),parametertmp.getFormValue());
                    }
                    // Skips without binding: missing values for auto-para updates, blank values
                    // for value-12 and auto-condition services (their fragments were left out),
                    // and make-up links of other types (their value is already in the text). An
                    // empty string that is still bound becomes null.
                    if ((getType().intValue() == DOService.TYPE_UPDATE_AUTO_PARA && paraValue == null)
                            || (getType().intValue() == DOService.TYPE_SELECT_AUTO_CRITERIA
							|| getType().intValue() == DOService.TYPE_UPDATE_AUTO_CONDITION) && (paraValue == null ||
									"".equals(paraValue.trim()))
							|| dopService.isMakeUp() && getType().intValue() != DOService.TYPE_SELECT_AUTO_CRITERIA
									&& getType().intValue() != DOService.TYPE_UPDATE_AUTO_CONDITION
                    ) {
						continue;
					}else
						if("".equals(paraValue))paraValue=null;

                    // While backUid is unset, each key parameter (TYPE_KEY or a key-column
                    // property) overwrites uid. A TYPE_KEY parameter whose property belongs to
                    // this BO also sets backUid, which ends these checks.
                    if (backUid == null) {
                        if ((parametertmp.getType() != null && parametertmp.getType()
                                .intValue() == DOParameter.TYPE_KEY)
                                || (parametertmp.getProperty() != null && parametertmp.getProperty().isKeyCol())) {
                            if(parametertmp.getProperty() != null && parametertmp.getProperty().getDoBO().equals(this.getBo()) && parametertmp
                                    .getType() != null && parametertmp.getType()
                                    .intValue() == DOParameter.TYPE_KEY){
                                backUid = paraValue;
                            }

                            uid = paraValue;
                        }
                    }
                    // getAfterPattermValue reshapes the value for its placeholder before it is
                    // bound.
                    putStatementAValue(pstmt, numPara, dopService, dopService.getAfterPattermValue(paraValue));
                    numPara += 1;
                }
            }
        }

        // Priority on return: backUid, then the combined key, then uid, which may be null.
        if (backUid != null) {
            return backUid;
        }
        if (isCombineKey) {
            if (combinedKey != null) {
                return combinedKey;
            }
        }
        if (uid != null) {
            return uid;
        }
        return uid;
    }

    /**
     * 根据参数类型，用适当的方式将值放入 Statement
     *
     * @param pstmt
     * @param numPara
     * @param paraService
     * @param paraValue
     * @throws SQLException
     */
    public void putStatementAValue(PreparedStatement pstmt, int numPara, DOParameterService paraService,
                                   String paraValue) throws SQLException {
        DOParameter parametertmp = paraService.getDop();
        StringBuffer sb = new StringBuffer("Parameter ").append(numPara).append(" , the name is ")
                .append(parametertmp.getName()).append(" , the type is ");


        // Branches are tried in this order: date, date-time, timestamp, int, long, decimal,
        // double, Oracle LOB or string, MySQL blob, string. Date-like values come from a date
        // object in the thread map when one is there, otherwise they are parsed from the text.
        if (parametertmp.isParaDateType()) {
            sb.append("Date");
            java.sql.Date paraSql = null;
            if (getDateParaValue(paraService) != null) {
                paraSql = getDateParaValue(paraService);
            } else {
                paraSql = parametertmp.getDateValue(paraValue);
            }
            pstmt.setDate(numPara, paraSql);
        } else if (parametertmp.isDateTimeType()) {
            sb.append("DateTime");
            Timestamp dt = null;
            if (getTimestampParaValue(paraService) != null) {
                dt = getTimestampParaValue(paraService);
            } else {
                dt = parametertmp.getTimeValue(paraValue);
            }
            pstmt.setTimestamp(numPara, dt);
        } else if (parametertmp.isParaTimestampType()) {
            sb.append("TimestampType");
            Timestamp dt = null;
            if (getTimestampParaValue(paraService) != null) {
                dt = getTimestampParaValue(paraService);
            } else {
                dt = parametertmp.getTimeValue(paraValue);
            }
            pstmt.setTimestamp(numPara, dt);
        } else if (parametertmp.getProperty() != null
                && parametertmp.getProperty().isInt()
                && (paraValue == null
                || (paraValue != null && paraValue.indexOf(",") == -1))
        ) {
            // Int properties take this branch only when the value has no comma, so '1,2' goes on
            // to the later branches. A null value binds SQL NULL, and non-numeric text throws
            // SQLException naming the parameter.
            sb.append("Int");
            int paraInt = 0;
            try {
                paraInt = paraValue == null ? 0 : Integer.parseInt(paraValue);
            } catch (Exception e) {
                e.printStackTrace();
                throw new SQLException("Parameter " + parametertmp.getName() + " is not an integer: " + paraValue);
            }

            if (paraValue == null) {
                pstmt.setObject(numPara, null);
            } else {
                pstmt.setInt(numPara, paraInt);
            }
        } else if (parametertmp.getProperty() != null
                && parametertmp.getProperty().isLong()
                && (paraValue == null
                || (paraValue != null && paraValue.indexOf(",") == -1))) {
            // Parsed through BigDecimal after trimming, so ' 12.9 ' binds 12 because longValue
            // drops the fraction.
            sb.append("Long");
            long paraInt = 0l;
            try {
                paraInt = paraValue == null ? 0l : new BigDecimal(paraValue.trim()).longValue();
            } catch (Exception e) {
                e.printStackTrace();
                throw new SQLException("Parameter " + parametertmp.getName() + " is not a number: " + paraValue);
            }

            if (paraValue == null) {
                pstmt.setObject(numPara, null);
            } else {
                pstmt.setLong(numPara, paraInt);
            }
        } else if (parametertmp.getProperty() != null
                && parametertmp.getProperty().isDecimal()
        ) {
            // Parsed as a double and bound through BigDecimal.valueOf, e.g. '12.50' binds 12.5.
            // There is no comma test here, so '1,2' raises SQLException.
            sb.append("Decimal");
            double paraInt = 0d;
            try {
                paraInt = paraValue == null ? 0d : Double.parseDouble(paraValue);
            } catch (Exception e) {
                e.printStackTrace();
                throw new SQLException("Parameter " + parametertmp.getName() + " is not a number: " + paraValue);
            }

            if (paraValue == null) {
                pstmt.setObject(numPara, null);
            } else {
                pstmt.setBigDecimal(numPara, BigDecimal.valueOf(paraInt));
            }
        } else if (parametertmp.getProperty() != null
                && parametertmp.getProperty().isDouble()
                && (paraValue == null
                || (paraValue != null && paraValue.indexOf(",") == -1))
        ) {
            sb.append("Double");
            double paraInt = 0d;
            try {
                paraInt = paraValue == null ? 0d : Double.parseDouble(paraValue);
            } catch (Exception e) {
                e.printStackTrace();
                throw new SQLException("Parameter " + parametertmp.getName() + " is not a number: " + paraValue);
            }

            if (paraValue == null) {
                pstmt.setObject(numPara, null);
            } else {
                pstmt.setDouble(numPara, paraInt);
            }
        } else if (getBo().getDataBase().isOracle()) {
            // Oracle LOB values of 500 or more characters are bound as an empty CLOB and queued in
            // this thread's clobs list, and lockClobRow writes them after execution. Shorter
            // values are bound as strings.
            if (parametertmp.getProperty() != null && (parametertmp.getProperty().isClobType()
                    || parametertmp.getProperty().isBlobType())) {
                sb.append("Clob(Oracle)");
                // 长文本先写入空的CLOB，执行后再锁定该行写入内容
                if (paraValue != null && paraValue.length() >= 500) {
                    if (clobs.get() == null) {
                        clobs.set(new ArrayList());
                    }
                    ((List) clobs.get()).add(paraService);
                    pstmt.setClob(numPara, CLOB.empty_lob());
                } else {
                    pstmt.setString(numPara, paraValue);
                }
            } else {
                sb.append("String");
                pstmt.setString(numPara, paraValue);
            }
        } else if (getBo().getDataBase().isMySql()
                && parametertmp.getProperty() != null && parametertmp.getProperty().isBlobType()) {
            // MySQL blobs expect a FileInputStream stored under the link in the thread map, and
            // available() gives the length. A missing stream, or a read error, binds NULL.
            sb.append("Blob");
            Map oldParameters = (Map) currentThread.get();
            FileInputStream fis = (FileInputStream) oldParameters.get(paraService);
            if (fis == null) {
                pstmt.setBytes(numPara, null);
            } else {
                try {
                    pstmt.setBinaryStream(numPara, fis, fis.available());
                } catch (IOException e) {
                    e.printStackTrace();
                    pstmt.setBytes(numPara, null);
                }
            }
        } else {
            sb.append("String");
            pstmt.setString(numPara, paraValue);
        }
        sb.append(" , the value is ").append(paraValue).append(".");
        log.info(sb);
        sb.setLength(0);

    }

    /**
     * 更新Oracle类型的Clob 域
     *
     * @param dopService
     * @param con
     * @param uid
     * @throws ExedoException
     */
    private void lockClobRow(DOParameterService dopService, Connection con, String uid) throws ExedoException {
        // Works only for Oracle and a known uid. It selects the column for update by key on the
        // caller's connection and writes the parameter's current value through the CLOB character
        // stream. SQL and I/O errors become ExedoException.
        if (!getBo().getDataBase().isOracle())
            return;
        if (uid == null)
            return;
        StringBuffer sb = new StringBuffer();
        sb.append("select ").append(dopService.getDop().getPropName())
                .append(" from ").append(getBo().getSqlStr()).append(" where ")
                .append(getBo().getKeyCol()).append(" = ?").append(" for update");
        log.info("The LockSql is " + sb);
        PreparedStatement pstmt = null;
        ResultSet rsLock = null;
        try {
            pstmt = con.prepareStatement(sb.toString());
            pstmt.setString(1, uid);
            rsLock = pstmt.executeQuery();

            if (rsLock.next()) {
                String da = getParaValue(dopService);

                CLOB c = (CLOB) rsLock.getClob(1);
                Writer w = c.getCharacterOutputStream();
                w.write(da);
                w.flush();
                w.close();
            }
            pstmt.executeUpdate();
            pstmt.close();
        } catch (SQLException e) {

            throw new ExedoException(e);
        } catch (IOException e) {

            throw new ExedoException(e);
        } finally {
            try {
                if (rsLock != null)
                    rsLock.close();
                if (pstmt != null)
                    pstmt.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    private static Date getDateParaValue(DOParameterService paraService) {


        // Any date-like object stored for this link is converted by its millisecond value. Other
        // values, such as strings, return null so that the caller parses the text.
        Map oldParameters = (Map) currentThread.get();
        if (oldParameters == null) {
            return null;
        }
        Object paraValue = oldParameters.get(paraService);
        if (paraValue == null) {
            return null;
        }
        if (paraValue instanceof java.util.Date) {

            return new java.sql.Date(((java.util.Date) paraValue).getTime());
        } else if (paraValue instanceof java.sql.Date) {
            return (java.sql.Date) paraValue;
        } else if (paraValue instanceof java.sql.Timestamp) {
            return new java.sql.Date(((java.sql.Timestamp) paraValue).getTime());
        } else {
            return null;
        }
    }

    private static Timestamp getTimestampParaValue(DOParameterService paraService) {


        // Converts date-like objects for this link by millisecond value; anything else returns
        // null so the text is parsed instead.
        Map oldParameters = (Map) currentThread.get();
        if (oldParameters == null) {
            return null;
        }
        Object paraValue = oldParameters.get(paraService);
        if (paraValue == null) {
            return null;
        }
        if (paraValue instanceof java.sql.Date) {
            return new java.sql.Timestamp(((java.sql.Date) paraValue).getTime());
        } else if (paraValue instanceof java.util.Date) {

            return new java.sql.Timestamp(((java.util.Date) paraValue).getTime());
        } else if (paraValue instanceof java.sql.Timestamp) {
            return (java.sql.Timestamp) paraValue;
        } else {
            return null;
        }
    }

    /**
     * 取得参数的值,有两种方式来取得，一种是通过serivce的parameterservice来，另外一种是直接从Parameter来。
     *
     * @param dopService 参数连接
     * @return
     */
    private String getParaValue(DOParameterService dopService) {
        // Lookup order: the thread map by link, then the parameter's own value, then the thread
        // map by parameter name. Values become strings through String.valueOf, e.g. Integer 5
        // gives '5', and the text 'null' (also produced by a missing map entry) counts as no value
        // at each stage.
        DOParameter parametertmp = dopService.getDop();
        String paraValue = null;
        Map oldParameters = (Map) currentThread.get();
        if (oldParameters != null && oldParameters.get(dopService) != null) {
            paraValue = String.valueOf(oldParameters.get(dopService));
        }
        if ("null".equals(paraValue)) {
            paraValue = null;
        }
        if (paraValue == null) {
            paraValue = parametertmp.getValue();
        }
        if (oldParameters != null && paraValue == null) {
            paraValue = String.valueOf(oldParameters.get(parametertmp.getName()));
        }
        if ("null".equals(paraValue)) {
            paraValue = null;
        }
        // Side effect: a TYPE_LUCENE_CREATE parameter stores its value in luceneFileName for the
        // index step after an update.
        if (parametertmp.getType() != null && parametertmp.getType()
                .intValue() == DOParameter.TYPE_LUCENE_CREATE) {
            luceneFileName = paraValue;
        }
        // For value-12 services, a login-id parameter whose value is admin returns null, so no
        // condition is built or bound for it.
        if (getType() != null && getType().intValue() == TYPE_SELECT_AUTO_CONDITION && "admin"
                .equals(paraValue) && parametertmp.getType() != null && parametertmp.getType().intValue() == DOParameter.TYPE_LOGIN_ID) {

            return null;
        } else {
            return paraValue;
        }
    }

    public BOInstance invokeUpdate(BOInstance instance) throws ExedoException {
        return invokeUpdate(instance.getMap());
    }

    public BOInstance invokeUpdate(List parameters) throws ExedoException {
        // The final no-argument call resolves to the String... overload with an empty array, which
        // runs invokeUpdate(null) and keeps the thread values added here.
        if (parameters != null && retrieveParaServiceLinks() != null
                && retrieveParaServiceLinks().size() >= parameters.size()) {
            for (int i = 0; i < parameters.size(); i++) {
                addTempParaValue((DOParameterService) retrieveParaServiceLinks().get(i), parameters.get(i));
            }
        }
        return invokeUpdate();
    }

    public List retrieveServiceRedirect(String condition) {
        List redirects = retrieveServiceRedirect();
        // A null condition returns every redirect; otherwise only those whose condition matches,
        // ignoring case.
        if (condition == null) {
            return redirects;
        }
        List redirect = new ArrayList();
        for (Iterator iterator = redirects.iterator(); iterator.hasNext(); ) {
            DOServiceRedirect sre = (DOServiceRedirect) iterator.next();
            if (condition.equalsIgnoreCase(sre.getCondition())) {
                redirect.add(sre);
            }
        }
        return redirect;
    }

    public List retrieveServiceRedirect() {
        // Cached under uid + '_redirect' after the first query.
        if (CacheFactory.getCacheRelation().get(getObjUid() + "_redirect") != null) {
            return CacheFactory.getCacheRelation().get(getObjUid() + "_redirect");
        }

        List redirects = DAOUtil.INSTANCE().select(DOServiceRedirect.class,
                "select * from do_service_redirect sr where sr.serviceUid = ? ", new String[]{getObjUid()});
        CacheFactory.getCacheRelation().cacheList(getObjUid() + "_redirect", redirects);
        return redirects;
    }

    public List getBeforRules() {

        List rulesActions = retrieveServiceRules();
        List beforRules = new ArrayList();
        for (Iterator iterator = rulesActions.iterator(); iterator.hasNext(); ) {
            DOServiceRule dor = (DOServiceRule) iterator.next();
            // A link's salience is written onto its rule object so that the engine sees the link's
            // priority. Only links with exeType RULE_BEFOR are returned.
            if (dor.getLinkSalience() != null) {
                dor.getRule().setSalience(dor.getLinkSalience());
            }
            if (dor.getExeType() != null && dor.getExeType().intValue() == DOService.RULE_BEFOR) {
                beforRules.add(dor.getRule());
            }
        }
        return beforRules;
    }

    public List getAfterRules() {
        List rulesActions = retrieveServiceRules();
        List afterR = new ArrayList();
        for (Iterator iterator = rulesActions.iterator(); iterator.hasNext(); ) {
            DOServiceRule dor = (DOServiceRule) iterator.next();
            if (dor.getLinkSalience() != null) {
                dor.getRule().setSalience(dor.getLinkSalience());
            }

            if (dor.getExeType() != null && dor.getExeType().intValue() == DOService.RULE_AFTER) {
                afterR.add(dor.getRule());
            }
        }
        return afterR;
    }

    public List retrieveServiceRules() {

        // Cached under uid + '_rule'. A query failure returns an empty list without caching, so
        // the next call queries again.
        if (CacheFactory.getCacheRelation().get(getObjUid() + "_rule") != null) {
            return CacheFactory.getCacheRelation().get(getObjUid() + "_rule");
        }

        String querySQL = "select * from do_service_rule  srule where srule.serviceuid = ?";
        List rowDatas = new ArrayList();
        try {
            List tmpResults = DAOUtil.INSTANCE().select(DOServiceRule.class,
                    querySQL, new String[]{this.getObjUid()});
            for (Iterator iterator = tmpResults.iterator(); iterator.hasNext(); ) {
                DOServiceRule tmp = (DOServiceRule) iterator.next();

                rowDatas.add(tmp);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return rowDatas;
        }
        CacheFactory.getCacheRelation().cacheList(getObjUid() + "_rule", rowDatas);
        return rowDatas;
    }

    /**
     * 验证有效的参数
     *
     * @param ins
     * @return
     */
    public String checkParameters(BOInstance ins) {
        // Merges the given instance into the session form, or uses the form when the instance is
        // null, and runs every parameter's checks against it. A null result means everything
        // passed or checking is off.
        if (ins != null) {
            BOInstance formIns = SessionContext.getInstance().getFormInstance();
            if (formIns == null) {
                SessionContext.getInstance().setFormInstance(ins);
            } else {
                formIns.getMap().putAll(ins.getMap());
            }
        } else {
            ins = SessionContext.getInstance().getFormInstance();
        }
        if (isParaCheck != null && (isParaCheck.intValue() == PARA_CHECK_SIMPLE || isParaCheck.intValue() == PARA_CHECK_DETAIL)) {
            log.info("Check Parameter for Service Name:::" + this.getName());
            String checkedValue = "";
            DOService starService = null;
            boolean isAllCheckValues = false;
            StringBuffer sb = new StringBuffer();
            for (Iterator iterator = retrieveParaServiceLinks().iterator(); iterator.hasNext(); ) {
                DOParameterService dopService = (DOParameterService) iterator.next();
                DOParameter dop = dopService.getDop();
                dop.setContainerService(this);
                List checks = dop.getChecks();
                if (checks != null && checks.size() > 0) {
                    log.info("Check Parameter's Name::::" + dop.getName());
                    for (Iterator ic = checks.iterator(); ic.hasNext(); ) {
                        DOParameterCheck pcheck = (DOParameterCheck) ic.next();
                        pcheck.getDop().setContainerService(this);
                        // A check with a kind is skipped when the check hook is installed and
                        // refuses it.
                        if (pcheck.getKind() != null && pcheck.getKind().trim().length() > 0) {
                            if (AOPFactory.getDOParameterCheckAOP() != null && !AOPFactory.getDOParameterCheckAOP().isAccess(pcheck)) {
                                continue;
                            }
                        }
                        String checkResult = pcheck.check(ins);
                        if (checkResult != null) {
                            // A failure with a start service does not stop checking; the last such
                            // message is later passed to that service's invokeUpdate.
                            if (pcheck.getStartService() != null) {
                                log.info("The Check Parameter's Start Service is not null and the check result" + checkResult);
                                starService = pcheck.getStartService();
                                checkedValue = checkResult;
                            } else {
                                if (isParaCheck.intValue() == PARA_CHECK_SIMPLE) {
                                    SessionContext.getInstance().getThreadContext().setEchoValue(checkResult);
                                    return checkResult;
                                }
                                isAllCheckValues = true;
                                sb.append(checkResult).append("\n");
                            }
                        }
                    }
                }
            }

            if (isAllCheckValues) {
                SessionContext.getInstance().getThreadContext().setEchoValue(sb.toString());
                return sb.toString();
            }
            // 'start_other_service' is returned when the start service ran, or its error message
            // when it threw.
            if (starService != null) {
                try {
                    starService.invokeUpdate(checkedValue);
                } catch (ExedoException e) {
                    log.info(e.fillInStackTrace());
                    String failInfo = String.valueOf(e.getMessage());
                    SessionContext.getInstance().getThreadContext().setEchoValue(failInfo);
                    return failInfo;
                }
                return "start_other_service";
            }
            return null;
        } else {
            return null;
        }
    }

    public String invokeAll() throws ExedoException {
        return invokeAll(null);
    }

    public String invokeAll(BOInstance instance) throws ExedoException {
        // Order: merge form values, run checks (a failure echoes the message and returns 'false'),
        // register a transaction connection when isTrans, execute with rules, and close the
        // context connection in finally.
        if (isInvalid()) {
            throw new ServiceInvalidError();
        }
        if (instance != null) {
            BOInstance formIns = SessionContext.getInstance().getFormInstance();
            if (formIns == null) {
                SessionContext.getInstance().setFormInstance(instance);
            } else {
                formIns.getMap().putAll(instance.getMap());
            }
        }

        String checkedValue = checkParameters(instance);
        if (checkedValue != null) {
            DOThreadContext threadContext = SessionContext.getInstance().getThreadContext();
            threadContext.setEchoValue(checkedValue);
            return "false";
        }
        // The note is echoed on success only for write services.
        if (isTrans() && getBo() != null && getBo().getDataBase() != null) {
            getBo().getDataBase().registerConnection(isTrans());
        }
        DOThreadContext threadContext = SessionContext.getInstance().getThreadContext();

        String returnValue = null;
        try {

            returnValue = executeService(instance);
            if (getNote() != null) {
                if (isStore()) {
                    threadContext.setEchoValue(getNote());
                }
            }
        } catch (ExedoException e) {
            // On ExedoException the note, or a generic message plus the error text, is echoed; the
            // database is rolled back and 'false' is returned.
            if (getNote() != null) {
                threadContext.setEchoValue(getNote());
            } else {
                threadContext.setEchoValue(I18n.instance().get("系统平台暂时出现故障，我们正在进行修复。请耐心等待并稍后重新刷新页面。如故障重复出现，请联系您的客户服务代表。") + e.getMessage());
            }
            e.printStackTrace();
            getBo().getDataBase().rollBack();

            return "false";
        } finally {
            if (isTrans() && getBo() != null && getBo().getDataBase() != null) {

                getBo().getDataBase().closeContextCon(isTrans());
            }

        }
        return returnValue;
    }

    public Transaction currentTransaction() {
        // Created once from the BO's database; while the BO or its database is missing it stays
        // null and creation is tried again on the next call.
        if (currentTransaction != null) {
            return currentTransaction;
        }
        if (getBo() != null && getBo().getDataBase() != null) {
            currentTransaction = new Transaction(getBo().getDataBase());
        }
        return currentTransaction;
    }

    public String invokeAllNoTransation(BOInstance instance) throws ExedoException {
        if (isInvalid()) {
            throw new ServiceInvalidError();
        }
        // Unlike invokeAll, this replaces the form instead of merging, returns the check message
        // itself, registers no connection, and returns the exception's message after a rollback.
        if (instance != null) {
            SessionContext.getInstance().setFormInstance(instance);
        }

        String checkedValue = checkParameters(instance);
        if (checkedValue != null) {
            return checkedValue;
        }
        try {
            return executeService(instance);
        } catch (ExedoException e) {
            DOThreadContext threadContext = SessionContext.getInstance().getThreadContext();

            threadContext.setEchoValue(I18n.instance().get("系统平台暂时出现故障，我们正在进行修复。请耐心等待并稍后重新刷新页面。如故障重复出现，请联系您的客户服务代表。") + e.getMessage());
            e.printStackTrace();
            getBo().getDataBase().rollBack();

            return e.getLocalizedMessage();
        }


    }

    final String executeService(BOInstance tmpInstance)
            throws ExedoException {
        // Before rules fire, then the action, a select (select, simple or value-12 types) or an
        // update runs, then after rules fire. The result is the thread context's return value,
        // which the action path sets here.
        DOThreadContext threadContext = SessionContext.getInstance().getThreadContext();
        String returnValue;
        log.info("DOService:" + getName() + "(" + getObjUid() + ")" + "Invoke!");
        fireBeforRules();

        DOActionConfig actionConfig = getActionConfig();
        if (actionConfig != null) {
            threadContext.setReturnValue(runActionConfig(tmpInstance));
        } else if (getType() != null
                && (getType().intValue() == DOService.TYPE_SELECT
                || getType().intValue() == DOService.TYPE_SELECT_SIMPLE ||
                getType().intValue() == DOService.TYPE_SELECT_AUTO_CRITERIA)) {
            if (tmpInstance == null)
                invokeSelect();
            else
                invokeSelect(tmpInstance);
        } else {
            if (tmpInstance != null) {
                invokeUpdate(tmpInstance);
            } else {
                invokeUpdate();
            }
        }
        fireAfterRules();
        //清除 checkinstance
        String[] checkes = null;
        // After an action, uids in the form's checkinstance values are evicted from the data cache
        // when the BO has a mapping class.
        if (actionConfig != null &&
                DOGlobals.getInstance().getSessoinContext().getFormInstance() != null
                && (checkes = (DOGlobals.getInstance().getSessoinContext().getFormInstance()
                .getValueArray("checkinstance"))) != null && checkes.length > 0) {
            if (getMappingCLASS() != null) {
                for (int i = 0; i < checkes.length; i++) {
                    CacheFactory.getCacheData().remove(checkes[i]);
                }

            }

        }
        returnValue = threadContext.getReturnValue();
        return returnValue;
    }

    public void fireBeforRules() throws ExedoException {
        // An ExedoException from the engine stops executeService before the main step.
        List rules = getBeforRules();
        if (rules != null && rules.size() > 0) {
            DORuleEngine ruleEngine = DORuleEngine.getEngine(rules);
            ruleEngine.fire();
        }
    }

    public void fireAfterRules() throws ExedoException {
        List rules = getAfterRules();
        if (rules != null && rules.size() > 0) {
            DORuleEngine ruleEngine = DORuleEngine.getEngine(rules);
            ruleEngine.fire();
        }
    }

    public String excuteAction() throws ExedoException {
        return runActionConfig(null);
    }

    private String runActionConfig(BOInstance tmpInstance) throws ExedoException {
        if (isInvalid()) {
            throw new ServiceInvalidError();
        }
        // Without an action the result is 'success'.
        String returnValue = "success";
        DOActionConfig action = getActionConfig();
        if (action != null) {
            returnValue = ActionFactory.getActionValue(action, this, tmpInstance);
        }
        return returnValue;
    }

    public int getSearchOptType() {
        return SEARCH_OPT_NO;
    }

    public void setSearchOptType(String searchOptType) {
        this.searchOptType = searchOptType;
    }

    public int getResultSize() {

        // The count SQL's single value is parsed as an int; a null or non-numeric result gives 0.
        try {
            return new Integer(getSearch().getOneValue(getSQLSelectCount())).intValue();
        } catch (NumberFormatException e) {

            return 0;

        }

    }

    /**
     * 取得count sql select 语句
     *
     * @return
     */
    public String getSQLSelectCount() {
        String countSql;

        // When mainSql holds ';', the text after the first separator is the count query, e.g.
        // 'select a from t;select count(*) from t'. Otherwise SqlManager derives one from the full
        // text and the BO key column.
        if (mainSql.indexOf(";") != -1) {

            countSql = buildSqlPart(SQL_TYPE_KEY);
            if (countSql != null) {
                return countSql;
            }
        }

        SqlManager sqlManager = SqlManager.getInstance();
        countSql = sqlManager.getSelectCountStr(this.getObjUid(), getTempSql(), this.getBo().getKeyCol());

        return countSql;
    }

    public boolean isSelect() {
        if (getType() == null) {
            return false;
        } else {
            // Value-12 auto-condition services count as selects here because they share the code
            // with auto-criteria.
            if (getType().intValue() == DOService.TYPE_SELECT
                    || getType().intValue() == DOService.TYPE_SELECT_AUTO_CRITERIA
                    || getType().intValue() == DOService.TYPE_SELECT_SIMPLE
                    || getType().intValue() == DOService.TYPE_SELECT_PROCEDURE
                    || getType().intValue() == DOService.TYPE_SELECT_SCRIPT_SQL_AUTO
            ) {
                return true;
            } else {
                return false;
            }
        }
    }

    public boolean isSimpleSelect() {
        if (getType() == null) {
            return false;
        } else {
            if (getType().intValue() == DOService.TYPE_SELECT_SIMPLE) {
                return true;
            } else {
                return false;
            }
        }
    }

    public boolean isUpdate() {
        if (getType() == null) {
            return false;
        } else {
            if (getType().intValue() == DOService.TYPE_UPDATE
                    || getType().intValue() == DOService.TYPE_UPDATE_AUTO_PARA
            ) {
                return true;
            } else {
                return false;
            }
        }
    }

    public Integer getIsParaCheck() {
        return isParaCheck;
    }

    public void setIsParaCheck(Integer isParaCheck) {
        this.isParaCheck = isParaCheck;
    }

    public int getConditionSize() {
        int size = 0;
        int condition = mainSql.indexOf("/*condition*/");
        while (condition != -1) {
            size++;
            condition = mainSql.indexOf("/*condition*/", condition + 13);
        }
        condition = mainSql.indexOf("/*criteria*/");
        while (condition != -1) {
            size++;
            condition = mainSql.indexOf("/*criteria*/", condition + 13);
        }
        if (size == 0) {
            size = 1;
        } else if (size > 1 && mainSql.indexOf(";") != -1) {
            size = size / 2;
        }
        return size;
    }

    public void beginBatch() throws ExedoException {
        // Registers a connection (transactional when isTrans), prepares the current text and keeps
        // the statement in a thread-local. The SQL text is fixed now, so only values set before
        // this call shape it.
        if (getTempSql() == null)
            return;
        log.info("当前执行的SQL语句(Batch):" + getTempSql());
        Connection con;
        PreparedStatement pstmt = null;
        try {
            getBo().getDataBase().registerConnection(isTrans());
            con = getBo().getDataBase().getContextConnection();
            pstmt = con.prepareStatement(getTempSql());
            currentBatch.set(pstmt);
        } catch (Exception e) {
            e.printStackTrace();
            getBo().getDataBase().closeContextCon(isTrans());
            throw new ExedoException(e.getMessage());
        }
    }

    public void addBatch(BOInstance ins) throws ExedoException {
        addBatch(ins.getMap());
    }

    public void addBatch(Map parameters) throws ExedoException {
        if (getTempSql() == null)
            return;
        // beginBatch must have run on this thread. Each row binds, queues, then runs the owner,
        // authorization, index and log steps before the batch itself executes.
        if (currentBatch.get() == null) {
            throw new ExedoException("没有执行invokeBatch方法！");
        }
        clobs.remove();
        try {
            setTempParaMap(parameters);
            String uid = putParas((PreparedStatement) currentBatch.get());
            ((PreparedStatement) currentBatch.get()).addBatch();
            createOwner(uid);
            createAuthDepend(uid);
            if (luceneFileName != null) {
                createLuceneIndex(uid, luceneFileName);
            }
            if (isStore()) {
                clearCorreCache(uid);
            }
            if (!isLog()) {
                return;
            }
            logOperation(uid);
        } catch (SQLException e) {
            e.printStackTrace();
            throw new ExedoException(e);
        }
    }

    public int[] endBatch() throws ExedoException {
        if (getTempSql() == null)
            return new int[1];
        if (currentBatch.get() == null) {
            throw new ExedoException("没有执行invokeBatch方法！");
        }
        // Returns per-row update counts. The BO cache is flushed and the statement and context
        // connection are closed in finally; a null text returns an array holding one zero.
        try {
            return ((PreparedStatement) currentBatch.get()).executeBatch();
        } catch (Exception e) {

            e.printStackTrace();
            throw new ExedoException(e.getMessage());
        } finally {

            this.clearCache();
            try {
                ((PreparedStatement) currentBatch.get()).close();
                getBo().getDataBase().closeContextCon(isTrans());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public Integer getIsRefrDataBus() {
        return isRefrDataBus;
    }

    public void setIsRefrDataBus(Integer isRefrDataBus) {
        this.isRefrDataBus = isRefrDataBus;
    }


    public DOIMapper getMapper() {
        return getBo().getMapper();
    }

    public Class getMappingCLASS() {
        return getBo().getMappingCLASS();
    }

    public BOInstance delete(Map parameters) throws ExedoException {
        // The delete and store variants all delegate to invokeUpdate; what the SQL does decides
        // the effect.
        return invokeUpdate(parameters);
    }

    public BOInstance delete(String... parameters) throws ExedoException {
        return invokeUpdate(parameters);
    }

    public BOInstance delete(List parameters) throws ExedoException {
        return invokeUpdate(parameters);
    }

    public BOInstance delete(BOInstance userDefinedDOInstance) throws ExedoException {
        return invokeUpdate(userDefinedDOInstance);
    }

    public BOInstance store(Map parameters) throws ExedoException {
        return invokeUpdate(parameters);
    }

    public BOInstance store(String... parameters) throws ExedoException {
        return invokeUpdate(parameters);
    }

    public BOInstance store(List parameters) throws ExedoException {
        return invokeUpdate(parameters);
    }

    public BOInstance store(BOInstance userDefinedDOInstance) throws ExedoException {
        return invokeUpdate(userDefinedDOInstance);
    }

    public BOInstance storeDirect(BOInstance userDefinedDOInstance) throws ExedoException {
        return invokeUpdate(userDefinedDOInstance);
    }

    public void setParaList(List parameters) {
        setTempParaList(parameters);
    }

    public Map getPareMap() {
        return (Map) currentThread.get();
    }

    public void setParaMap(Map parameters) {
        setTempParaMap(parameters);
    }

    public void addParaValue(DOParameterService dos, Object value) {
        addTempParaValue(dos, value);
    }

    public void setParaStrValues(String... parameters) {
        setTempParaList(Arrays.asList(parameters));
    }

    public String getAValue(String... parameters) {
        return invokeSelectGetAValue(parameters);
    }

    public String getAValue(Map parms) {
        setTempParaMap(parms);
        return getSearch().getOneValue(getTempSql());
    }

    public BOInstance getInstance(String... parameters) {
        BOInstance result = null;
        // Returns the first row of invokeSelect(parameters), or null when there are none; TYPE_NEW
        // returns a blank instance.
        if (getType() != null && getType().intValue() == DOService.TYPE_NEW) {
            result = getNewBOInstance();
            return result;
        }
        List listTmp;
        if ((listTmp = invokeSelect(parameters)) != null && listTmp.size() > 0) {

            return (BOInstance) listTmp.get(0);
        } else
            return null;

    }

    public Integer getMaxOrderNum() {
        // Returns the highest order_num among this service's links, or 0 when there are none or
        // the value cannot be parsed.
        String sql = "SELECT MAX(order_num) FROM do_parameter_service  WHERE (serviceUid = ?)";
        Integer max = 0;
        String maxStr = DAOUtil.INSTANCE().getAValue(sql, new String[]{this.getObjUid()});
        if (maxStr != null) {
            try {
                max = Integer.parseInt(maxStr);
            } catch (NumberFormatException e) {

                e.printStackTrace();
            }
        }
        return max;
    }

    public void addMetaParameter(DOParameter dop) {

        try {
            Integer max = getMaxOrderNum();
            DOParameterService dps = null;
            String mainSqlLower = getMainSql().trim().toLowerCase();
            // Example: 'insert into t (a,b) values (?,?)' with column c becomes 'insert into t
            // (a,b,c) values (?,?,?)'; replace acts on every match. The new link gets order max +
            // 5 so it binds last.
            if (mainSqlLower.startsWith("insert")) {
                mainSql = getMainSql().replace(") ", "," + dop.getPropName() + ") ").
                        replace(",?)", ",?,?)");
                DAOUtil.INSTANCE().store(this);
                dps = new DOParameterService();
                dps.setDop(dop);
                dps.setDos(this);
                dps.setOrderNum(max.intValue() + 5);
                DAOUtil.INSTANCE().store(dps);

            } else if (mainSqlLower.startsWith("update")) {
                // Example: 'update t set a=? where id=?' becomes 'update t set a=?,c=? where
                // id=?'. The new link takes max - 1 and the link at max moves to max + 1, so the
                // where parameter still binds last.
                mainSql = getMainSql().replace(" where", "," + dop.getPropName() + "=? where");
                DAOUtil.INSTANCE().store(this);
                dps = new DOParameterService();
                dps.setDop(dop);
                dps.setDos(this);
                dps.setOrderNum(max.intValue() - 1);
                DAOUtil.INSTANCE().store("update do_parameter_service  set order_num = order_num+1 WHERE (serviceUid = ? and order_num=?)",
                        new String[]{this.getObjUid(), max.toString()});
                DAOUtil.INSTANCE().store(dps);
            } else {
                return;
            }

        } catch (ExedoException e) {

            e.printStackTrace();
        }
    }


    public void modiMetaParameter(DOParameter dop) {

    }

    public void removeMetaParameter(DOParameter dop) {
        try {
            // Example: removing c from 'insert into t (a,b,c) values (?,?,?)' gives 'insert into t
            // (a,b) values (?,?)'. For updates, ' set c=?,' becomes ' set ', otherwise ',c=?' is
            // cut out.
            DAOUtil.INSTANCE().delete("delete from  do_parameter_service   where serviceuid = ?  and " +
                    "parameterUid = ?", new String[]{getObjUid(), dop.getObjUid()});

            String mainSqlLower = getMainSql().trim().toLowerCase();
            if (mainSqlLower.startsWith("insert")) {

                mainSql = mainSql.replace("(" + dop.getPropName() + ",", "(");
                mainSql = mainSql.replace("," + dop.getPropName() + ",", ",");
                mainSql = mainSql.replace("," + dop.getPropName() + ")", ")");
                mainSql = mainSql.replace(",?,?)", ",?)");
                DAOUtil.INSTANCE().store(this);

            } else if (mainSqlLower.startsWith("update")) {
                String regStr = " set " + dop.getPropName() + "=?,";
                if (mainSql.indexOf(regStr) != -1) {
                    mainSql = mainSql.replace(regStr, " set ");

                } else {
                    mainSql = mainSql.replace("," + dop.getPropName() + "=?", "");
                }
                DAOUtil.INSTANCE().store(this);
            } else {
                return;
            }
        } catch (ExedoException e) {

            e.printStackTrace();
        }
    }

    public List getSelectTableList() {
        // Built once: from icon (split on commas, case kept) or by parsing the main SQL, where
        // only select statements yield tables. A parse failure leaves the earlier tableList.
        if (doboList != null) {
            return doboList;
        }

        if (icon != null && icon.trim().length() > 0) {
            tableList = Arrays.asList(icon.split(","));
            buildDoboList();
            return doboList;
        }

        log.info("Get Select TableList First....................." + this.name);
        String sql = buildSqlPart(SQL_TYPE_MAIN);
        CCJSqlParserManager parserManager = new CCJSqlParserManager();
        Statement statement;

        try {

            statement = parserManager.parse(new StringReader(sql));
            TablesNamesFinder finder = new TablesNamesFinder();

            if (statement instanceof Select) {
                tableList = finder.getTableList((Select) statement);
            }
        } catch (JSQLParserException e) {
            log.info("SQL Parser Failure!");
        }

        buildDoboList();

        return doboList;
    }

    /**
     * 生成DoboList
     */
    private void buildDoboList() {
        // One lookup per table name, in the order of tableList.
        if (tableList != null) {
            doboList = new ArrayList();
            for (Iterator iterator = tableList.iterator(); iterator.hasNext(); ) {
                String tableName = (String) iterator.next();
                DOBO temp = DOBO.getDOBOByName(tableName);

                doboList.add(temp);
            }
        }
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getCacheHashKey() {
        // Hashes the service uid, the tenant name when tenancy values exist, and each parameter's
        // resolved value in link order, so equal inputs for the same tenant give the same key.
        HashCodeBuilder hcb = new HashCodeBuilder();
        hcb.append(getObjUid());

        TenancyValues tv = DOGlobals.getInstance().getSessoinContext().getTenancyValues();
        if(tv !=null){
            BOInstance tenantInstance=tv.getTenant();
            String name = tenantInstance.getValue("name");
            if(name !=null){
                hcb.append(name);
            }
        }

        for (Iterator iterator = retrieveParaServiceLinks().iterator(); iterator.hasNext(); ) {
            DOParameterService dopService = (DOParameterService) iterator.next();
            DOParameter parameter = dopService.getDop();
            parameter.setContainerService(this);
            hcb.append(getParaValue(dopService));
        }

        return hcb.toHashCode();
    }

    public static void main(String[] args) throws UnsupportedEncodingException {
    }

    /**
     * Service uids whose SQL gets the condition quoting for MySQL and the isnull quoting for
     * PostgreSQL in buildSqlPart.
     */
    private static List conditionPatchIds = new ArrayList();

    static {

        conditionPatchIds.add("02da93cb06754406a7fd8cb385937357");
        conditionPatchIds.add("144013e6a8884678802a4a7491a8b38a");
        conditionPatchIds.add("40288031284d01cb01284d026d580167");
        conditionPatchIds.add("40288031284d01cb01284d026da60172");
        conditionPatchIds.add("402880362705bca5012705c45b4c0069");
        conditionPatchIds.add("4cd4a4300b8948329e5772a5be56ce7e");
        conditionPatchIds.add("4e49c61c0d5f4a1cad768e1a2983049f");
        conditionPatchIds.add("4e616d10b6c143ae98f0e10cff63b699");
        conditionPatchIds.add("4f2d07fbba564379b9c483ce0aefcec0");
        conditionPatchIds.add("5e554f9a23ac44d1b49ea1d3d74d5ba3");
        conditionPatchIds.add("714fbd581ae54ef3996a995c73b33a5b");
        conditionPatchIds.add("74302075face448a84eae82beb57c0a3");
        conditionPatchIds.add("916e07a39a194fe3b949c81155f18111");
        conditionPatchIds.add("917075c99c774898b624fb7ed98b829f");
        conditionPatchIds.add("b1de8de272a44e3fbf6c55d3762cb291");
        conditionPatchIds.add("b8f91fd9c46b429a8cb221bbea3be748");
        conditionPatchIds.add("c52307f3b01748ea8506e8ffa161b654");
        conditionPatchIds.add("402881ed38c7aa8b0138c7aa8be30000");
        conditionPatchIds.add("402881ed38c7aa8b0138c7ad9b4c003c");

    }

    private static boolean isInConditionPatchIds(String objUid) {
        return conditionPatchIds.contains(objUid);
    }

    /**
     * Service uids whose SQL gets the PostgreSQL isnull quoting in buildSqlPart.
     */
    private static List isnullPatchIds = new ArrayList();

    static {
        isnullPatchIds.add("402880362705bca5012705bdde0a0010");
        isnullPatchIds.add("4e49c61c0d5f4a1cad768e1a2983049f");
        isnullPatchIds.add("4e616d10b6c143ae98f0e10cff63b699");
        isnullPatchIds.add("54bc6f77e98b4fb1a650da667af65de0");
        isnullPatchIds.add("917075c99c774898b624fb7ed98b829f");
        isnullPatchIds.add("d1a4a866645741bd960046d4df0aad84");
        isnullPatchIds.add("402881ed38c7aa8b0138c7aa8be30000");
        isnullPatchIds.add("402881ed38c7aa8b0138c7ad9b4c003c");

    }

    private static boolean isInIsnullPatchIds(String objUid) {
        return isnullPatchIds.contains(objUid);
    }

    /**
     * Loaded once at class initialization from the classpath resource named by useDialect, with a
     * leading slash. It maps service names to replacement SQL and stays null when the setting is
     * blank.
     */
    private static Properties sqlDialects;

    static {
        log.info("useDialect:::" + DOGlobals.getValue("useDialect"));
        if (DOGlobals.getValue("useDialect") != null && !DOGlobals.getValue("useDialect").trim().equals("")) {
            String propertiesDialect = "/" + DOGlobals.getValue("useDialect");

            InputStream istream = ObjectTableMapper.class.getResourceAsStream(propertiesDialect);
            sqlDialects = new Properties();
            try {
                sqlDialects.load(istream);
                istream.close();
                log.info(sqlDialects);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
