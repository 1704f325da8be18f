/*
 * Holds the metadata of one column of a business object: column and property names, database and
 * domain type codes, owning and linked objects, input configuration and flags for nullability,
 * editing and persistence. The type predicates check the domain code (doType) first and then fall
 * back to the java.sql.Types code (dbType), handing numeric and string cases to SQLTypes. Column
 * names are trimmed and lower-cased before use, and that form drives equality, hashing, key and
 * value column checks and the input-config rewrite. The static name lookup goes through a shared
 * cache, then a SQL query, and records misses in a static table. Sorting follows orderNum.
 */
package com.welnotec.plat.bo;

import com.welnotec.plat.CacheFactory;
import com.welnotec.plat.DAOUtil;
import com.welnotec.plat.util.StringUtil;

import java.sql.Types;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DOBOProperty extends BaseObject implements Comparable{

    private static final long serialVersionUID = -4509243039021731131L;

    //防止没有配置, 每次都去读DB
    public static final String PROPERTY_NO_CONFIG = "PROPERTY_NO_CONFIG";


    private static Log log = LogFactory.getLog(DOBOProperty.class);

    /**
     * Keys are "boname#@#colname" in lower case, each mapped to PROPERTY_NO_CONFIG when the
     * database returned no row. Nothing in this class removes entries, so once a pair is recorded,
     * later lookups for it return null without asking the cache or the database again.
     */
    private static Hashtable NO_CONFIG_COLS = new Hashtable();

    // fields
    private String colName;

    private String propName;

    private DOBO doBO;

    private Integer dbType;

    private Integer doType;

    private Integer dbSize;

    private String l10n;

    private Integer orderNum;

    private String note;

    private String defaultValue;

    private String mVersion;

    private DOBO linkBO;

    private DOService linkService;

    private String inputConfig;

    private Integer isModify;

    private Integer isNull;

    private Integer readOnly;

    private Integer isPersistence;

    private Integer relationType;

    private String constraint;

    private Integer persType;

    public static final int PERSISTENCE_NO = 0;

    public static final int PERSISTENCE_YES = 1;
    public static final int PERSISTENCE_XML = 2;

    public static final int RELATION_TYPE_ASSOCIATE = 1;

    public static final int RELATION_TYPE_COMPOUND = 2;

    public static final int DOTYPE_STRING = 1;

    public static final int DOTYPE_INT = 2;

    public static final int DOTYPE_LONG = 3;

    public static final int DOTYPE_DOUBLE = 5;

    public static final int DOTYPE_DECIMAL = 6;

    public static final int DOTYPE_DATE = 8;

    public static final int DOTYPE_TIMESTAMP = 8;

    public static final int DOTYPE_CLOB = 10;

    public static final int DOTYPE_BLOB = 11;


    public static final int DOTYPE_JSON = 100;

    public static final int DOTYPE_JSONARRAY = 101;

    public static final int DOTYPE_JSONSTRING = 102;

    public static final int ISNULL_NO = 0;

    public static final int ISNULL_YES = 1;


    /**
     * @return Returns the colName prefixed with the BO name.
     */
    public String getFullColName() {
        // Uses the raw colName, not the trimmed, lower-cased form, joined to the owning object's
        // name with an underscore before StringUtil.get_Name. getDoBO() must be non-null whenever
        // colName is set, or this throws.
        return colName != null ? StringUtil.get_Name(this.getDoBO().getName()+"_"+colName) : colName;
    }

    public String getColName() {
        // This normalized form is what equals, hashCode, isKeyCol, isValueCol and
        // getFullNameInputConfig compare, so " Order_ID " and "order_id" count as the same column.
        return colName != null ? colName.trim().toLowerCase() : colName;
    }

    /**
     * Returns the value exactly as stored, untrimmed and in its original case.
     */
    public String getOldColName() {
        return colName;
    }

    /**
     * 获取上下文定义的属性值
     * @return
     */

    public String getContextValue() {
        // Returns null when there is no owning object or it has no corresponding instance;
        // otherwise that instance resolves this property's value.
        if (getDoBO() == null) {
            return null;
        }
        if (getDoBO().getCorrInstance() == null) {
            return null;
        }
        return getDoBO().getCorrInstance().getValue(this);
    }

    /**
     * @param colName
     *            The colName to set.
     */
    public void setColName(String colName) {
        this.colName = colName;

    }

    /**
     * @return Returns the dbType.
     */
    public Integer getDbType() {
        return dbType;
    }

    /**
     * @param dbType
     *            The dbType to set.
     */
    public void setDbType(Integer dbType) {
        this.dbType = dbType;

    }


    /**
     * @return Returns the l10n.
     */
    public String getL10n() {
        return l10n;
    }

    /**
     * @param l10n
     *            The l10n to set.
     */
    public void setL10n(String l10n) {
        this.l10n = l10n;
    }

    /**
     * @return Returns the orderNum.
     */
    public Integer getOrderNum() {
        return orderNum;
    }

    /**
     * @param orderNum
     *            The orderNum to set.
     */
    public void setOrderNum(Integer orderNum) {
        this.orderNum = orderNum;
    }

    public Integer getIsNull() {
        return isNull;
    }


    public void setIsNull(Integer isNull) {
        this.isNull = isNull;
    }

    /**
     * @return Returns the readOnly.
     */
    public Integer getReadOnly() {
        return readOnly;
    }

    /**
     * @param readOnly The readOnly to set.
     */
    public void setReadOnly(Integer readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * @return Returns the note.
     */
    public String getNote() {
        return note;
    }

    /**
     * @param note
     *            The note to set.
     */
    public void setNote(String note) {
        this.note = note;
    }


    /**
     * 优先返回 mVersion, 没有时返回 defaultValue
     *
     * @return
     */
    public String getDefaultValue() {

        // setDefaultValue does not clear mVersion, so a newly set default is only seen while
        // mVersion is null.
        if (this.mVersion != null) {
            return mVersion;
        }

        return defaultValue;
    }

    /**
     * @param defaultValue The defaultValue to set.
     */
    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;

    }

    public String getmVersion() {
        return mVersion;
    }

    /**
     * @param mVersion The mVersion to set.
     */
    public void setmVersion(String mVersion) {
        this.mVersion = mVersion;
    }

    /**
     * @return Returns the linkBO.
     */
    public DOBO getLinkBO() {
        return linkBO;
    }

    /**
     * @param linkBO The linkBO to set.
     */
    public void setLinkBO(DOBO linkBO) {
        this.linkBO = linkBO;
    }

    /**
     * @return Returns the doBO.
     */
    public DOBO getDoBO() {
        return doBO;
    }

    /**
     * @param doBO The doBO to set.
     */
    public void setDoBO(DOBO doBO) {
        this.doBO = doBO;

    }

    /**
     * @return Returns the inputConfig.
     */
    public String getInputConfig() {
        return this.inputConfig;
    }

    /**
     * 将 inputConfig 中各属性的 col name 替换为完整的 col name
     * @return
     */
    public String getFullNameInputConfig() {
        // Needs doBO to be set whenever inputConfig is set. Each name of word characters and dots
        // that is a column name is replaced by its full name in one pass, so replaced text is
        // never matched again.
        if (this.inputConfig == null)
            return null;

        StringBuffer fullCols = new StringBuffer();

        // Map keys are normalized column names, so a token is only replaced when written in lower
        // case: for a column " Amount ", the token "amount" is rewritten but "Amount" looks up
        // null and is kept. If two properties normalize to the same name, the later one in the
        // list wins.
        List<DOBOProperty> properties =  (List<DOBOProperty>)getDoBO().retrieveProperties();
        Map<String, String> fullNames = new HashMap<String, String>();
        for(DOBOProperty property : properties){
            if (property.getColName() != null)
                fullNames.put(property.getColName(), property.getFullColName());
        }
        // A dotted token such as "a.b" is looked up whole, so it is left alone even when "a" is a
        // column.
        Matcher names = Pattern.compile("[\\w.]+").matcher(this.inputConfig);
        while (names.find()) {
            String fullName = fullNames.get(names.group());
            // quoteReplacement stops a "$" or "\" in a full name from being read as a group
            // reference; tokens with no full name are written back unchanged.
            names.appendReplacement(fullCols, Matcher.quoteReplacement(fullName != null ? fullName : names.group()));
        }
        // Copies whatever follows the last token, such as closing brackets, so nothing at the end
        // of inputConfig is lost.
        names.appendTail(fullCols);

        return fullCols.toString();
    }



    /**
     * @param inputConfig The inputConfig to set.
     */
    public void setInputConfig(String inputConfig) {
        this.inputConfig = inputConfig;
    }


    public Integer getIsModify() {
        return isModify;
    }

    public void setIsModify(Integer isModify) {
        this.isModify = isModify;
    }

    /**
     * keyCol may be one name or a comma-separated list. Only the whole string is trimmed, so list
     * entries must have no spaces around commas: with "id, code", the entry " code" never equals
     * "code". A missing owner or a null keyCol gives false.
     */
    public boolean isKeyCol() {
        String keyCols = "";
        if (getDoBO() != null) {
            keyCols = getDoBO().getKeyCol();
        }

        if (keyCols != null && keyCols.trim().toLowerCase().equals(
                getColName())) {
            return true;
        }

        if (keyCols != null && keyCols.indexOf(",") != -1) {
            String[] cols = keyCols.trim().toLowerCase().split(",");
            for (int i = 0; i < cols.length; i++) {
                if (cols[i].equals(getColName())) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }


    /**
     * Unlike isKeyCol, valueCol is treated as a single name and is never split on commas.
     */
    public boolean isValueCol() {

        if (getDoBO() != null && getDoBO().getValueCol() != null) {

            if (getDoBO().getValueCol().trim().toLowerCase().equals(
                    getColName())) {
                return true;
            }
        }

        return false;

    }

    /**
     * Both names are lower-cased and joined as "bo#@#col", so ("Order", "Amount") uses the key
     * "order#@#amount" for the miss table, the cache and the query. Null arguments return null
     * before any lookup.
     */
    public static DOBOProperty getDOBOPropertyByName(String boName, String colName) {
        if (boName == null || colName == null) {
            return null;
        }

        // A pair the database already failed to find returns null here without touching the cache
        // or running SQL.
        if (NO_CONFIG_COLS.get(boName.toLowerCase() + "#@#" + colName.toLowerCase()) != null) {
            return null;
        }

        DOBOProperty cached = null;

        if ((cached = CacheFactory.getCacheData().getPropertyByName(boName.toLowerCase() + "#@#" + colName.toLowerCase())) != null) {
            return cached;
        }

        log.info("not found....." + boName.toLowerCase() + "#@#" + colName.toLowerCase());

        // The query compares lower-cased names on both sides, so matching ignores case in the
        // stored names as well.
        cached = DAOUtil.INSTANCE().getBySql(DOBOProperty.class,
                "select  sc.*  from do_bo_property sc, do_bo bo where  sc.bouid = bo.objuid and lower(bo.name) = ?  and lower(sc.col_Name) = ? ",
                new String[]{boName.toLowerCase(), colName.toLowerCase()});

        if (cached != null) {
            // The property is cached under its objUid and the name key is then linked to that id,
            // which is what lets the cache lookup above succeed next time.
            CacheFactory.getCacheData().put(cached.getObjUid(), cached);
            CacheFactory.getCacheData().putKeyNames(DOBOProperty.class, cached.getObjUid(), boName.toLowerCase() + "#@#" + colName.toLowerCase());
        } else {
            // Records the miss so a pair with no configuration does not hit the database on every
            // call.
            NO_CONFIG_COLS.put(boName.toLowerCase() + "#@#" + colName.toLowerCase(), PROPERTY_NO_CONFIG);
        }

        return cached;
    }


    /**
     * Goes straight to DAOUtil by objUid, using neither the cache nor the miss table.
     */
    public static DOBOProperty getDOBOPropertyByID(String id) {
        return DAOUtil.INSTANCE().getByObjUid(DOBOProperty.class,
                id);
    }


    /**
     * Non-properties sort before this one; if either orderNum is null the two compare equal,
     * otherwise order is ascending by orderNum (3 before 7). Because equals uses the column name,
     * two properties can compare as 0 yet be unequal.
     */
    @Override
    public int compareTo(Object o) {
        if (!(o instanceof DOBOProperty)) {
            return -1;
        }

        DOBOProperty o2 = (DOBOProperty) o;
        if (o2.getOrderNum() == null || getOrderNum() == null) {
            return 0;
        }

        if (getOrderNum().longValue() > o2.getOrderNum().longValue()) {
            return 1;
        } else if (getOrderNum().longValue() < o2.getOrderNum().longValue()) {
            return -1;
        } else
            return 0;
    }

    /**
     * Only the normalized column name is compared; the owning object is ignored, so same-named
     * columns of different objects are equal, and two properties with null names are equal too.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DOBOProperty)) {
            return false;
        }
        DOBOProperty rhs = (DOBOProperty) o;
        return new EqualsBuilder()
                .append(this.getColName(), rhs.getColName())
                .isEquals();

    }

    /**
     * Hashes the same normalized name that equals compares, keeping the two consistent.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(this.getColName()).toHashCode();
    }


    public DOService getLinkService() {
        return linkService;
    }

    public void setLinkService(DOService linkService) {
        this.linkService = linkService;
    }

    public String getPropName() {
        return propName;
    }

    public void setPropName(String propName) {
        this.propName = propName;
    }

    public Integer getRelationType() {
        return relationType;
    }

    public void setRelationType(Integer relationType) {
        this.relationType = relationType;
    }

    public String getConstraint() {
        return constraint;
    }

    public void setConstraint(String constraint) {
        this.constraint = constraint;
    }

    public Integer getIsPersistence() {
        return isPersistence;
    }

    public void setIsPersistence(Integer isPersistence) {
        this.isPersistence = isPersistence;
    }


    /**
     * Either source suffices: doType DOTYPE_DATE or dbType Types.DATE.
     */
    public boolean isDateType() {
        if (getDoType() != null && getDoType() == DOTYPE_DATE) {
            return true;
        }

        if (getDbType() != null && getDbType() == Types.DATE) {
            return true;
        }

        return false;
    }

    /**
     * True if either the date or the timestamp check passes.
     */
    public boolean isDateOrTimeType() {
        if (isDateType() || isTimestampType()) {
            return true;
        }

        return false;
    }


    /**
     * Besides doType DOTYPE_BLOB, both Types.BLOB and Types.LONGVARBINARY count as binary.
     */
    public boolean isBlobType() {
        if (getDoType() != null && getDoType() == DOTYPE_BLOB) {
            return true;
        }

        if (getDbType() != null) {
            int dbtype = getDbType();
            if (dbtype == Types.BLOB || dbtype == Types.LONGVARBINARY) {
                return true;
            }
        }

        return false;
    }

    /**
     * Besides doType DOTYPE_CLOB, both Types.CLOB and Types.LONGVARCHAR count as character large
     * objects.
     */
    public boolean isClobType() {
        if (getDoType() != null && getDoType() == DOTYPE_CLOB) {
            return true;
        }

        if (getDbType() != null) {
            int dbtype = getDbType();
            if (dbtype == Types.CLOB || dbtype == Types.LONGVARCHAR) {
                return true;
            }
        }

        return false;
    }


    public boolean isTimestampType() {
        if (getDoType() != null && getDoType() == DOTYPE_TIMESTAMP) {
            return true;
        }

        if (getDbType() != null) {
            int type = getDbType();
            if (type == Types.TIMESTAMP) {
                return true;
            }
        }

        return false;
    }


    /**
     * The checks are not exclusive: a property with doType DOTYPE_INT whose dbType SQLTypes treats
     * as a string still returns true here.
     */
    public boolean isString() {
        if (getDoType() != null && getDoType() == DOTYPE_STRING) {
            return true;
        }
        if (getDbType() != null) {
            return SQLTypes.isString(getDbType());
        } else {
            return false;
        }

    }
    /**
     * Only dbType is consulted: a property with doType DOTYPE_LONG and a null dbType gives false
     * here while isLong gives true.
     */
    public boolean isNumberType(){
        if (getDbType() != null) {
            int sqlType  = getDbType();
            if(SQLTypes.isDouble(sqlType) || SQLTypes.isLong(sqlType) || SQLTypes.isInt(sqlType) || SQLTypes.isDecimal(sqlType)){
                return true;
            }else{
                return false ;
            }
        } else {
            return false;
        }
    }

    /**
     * True for doType DOTYPE_DOUBLE, otherwise whatever SQLTypes.isDouble says of dbType; false
     * when both are null.
     */
    public boolean isDouble() {
        if (getDoType() != null && getDoType() == DOTYPE_DOUBLE) {
            return true;
        }

        if (getDbType() != null) {
            return SQLTypes.isDouble(getDbType());
        } else {
            return false;
        }

    }

    /**
     * Same fallback pattern as isDouble, using DOTYPE_DECIMAL and SQLTypes.isDecimal.
     */
    public boolean isDecimal() {
        if (getDoType() != null && getDoType() == DOTYPE_DECIMAL) {
            return true;
        }

        if (getDbType() != null) {
            return SQLTypes.isDecimal(getDbType());
        } else {
            return false;
        }
    }


    /**
     * Same fallback pattern, using DOTYPE_LONG and SQLTypes.isLong.
     */
    public boolean isLong() {
        if (getDoType() != null && getDoType() == DOTYPE_LONG) {
            return true;
        }

        if (getDbType() != null) {
            return SQLTypes.isLong(getDbType());
        } else {
            return false;
        }
    }

    /**
     * Same fallback pattern, using DOTYPE_INT and SQLTypes.isInt.
     */
    public boolean isInt() {
        if (getDoType() != null && getDoType() == DOTYPE_INT) {
            return true;
        }

        if (getDbType() != null) {
            return SQLTypes.isInt(getDbType());
        } else {
            return false;
        }
    }


    public Integer getDoType() {
        return doType;
    }

    public void setDoType(Integer doType) {
        this.doType = doType;
    }

    public Integer getDbSize() {
        return dbSize;
    }

    public void setDbSize(Integer dbSize) {
        this.dbSize = dbSize;
    }

    public Integer getPersType() {
        return persType;
    }

    public void setPersType(Integer persType) {
        this.persType = persType;
    }
}
