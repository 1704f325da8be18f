/*
 * A generic business-object record keeps column values in a map whose keys are lower-cased and
 * trimmed, plus an optional DOBO definition that names the key, display and link columns. Typed
 * getters read from that map, converting Strings, arrays, dates and numbers on the way out. When
 * the wrapper flag is on, getValue also translates raw values through each column's input config.
 * The same record feeds JSON conversion, reflective mapping to and from plain objects, access
 * checks through workflow and DOAuthorization, and store or delete calls that pick a DOService by
 * whether the uid is empty.
 */
package com.welnotec.plat.bo;

import com.welnotec.plat.ExedoException;
import com.welnotec.plat.SessionContext;
import com.welnotec.plat.bo.org.DOAuth;
import com.welnotec.plat.bo.org.DOAuthorization;
import com.welnotec.plat.util.StringUtil;
import com.welnotec.wf.wfi.NodeInstance;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Date;
import java.sql.ResultSetMetaData;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用业务对象实例
 *
 */
public class BOInstance<T> implements Cloneable, Serializable {

    private static final long serialVersionUID = -8040252063043225174L;
    private static Log log = LogFactory.getLog(BOInstance.class);

    /**
     * Starts with an empty value map and no BO definition; getUid returns "" until a uid or BO key
     * column is set.
     */
    public BOInstance() {
        _value = new HashMap();
        this.metaMap = new HashMap<>();
    }

    /**
     * Records the class that toObject() maps to; metaMap is still created by its field
     * initializer.
     */
    public BOInstance(Class<T> aMapperClass) {
        _value = new HashMap();
        this.mapperClass = aMapperClass;
    }

    /**
     * With the flag on, getValue translates raw values through each column's DOBOProperty input
     * config registered via putMetaProperty.
     */
    public void setWrapper(boolean isWrappered) {
        this.isWrapper = isWrappered;
    }

    public boolean isWrapper() {
        return isWrapper;
    }

    /**
     * Uses the given map itself as the value store, so later putValue calls write into the
     * caller's map; lookups lower-case the column name, so mixed-case keys already in the map will
     * not be found.
     */
    public BOInstance(Map aMap) {
        this._value = aMap;
    }

    /**
     * The explicit uid takes priority over any key-column value in getUid.
     */
    public BOInstance(String anUid) {
        _value = new HashMap();
        this.uid = anUid;
    }

    /**
     * Also writes the uid into the BO's key column when a BO is set, so the map and getUid agree.
     */
    public void setUid(String anUid) {
        uid = anUid;
        if (bo != null) {
            this.putValue(bo.getKeyCol(), anUid);
        }
    }

    /**
     * Null names or properties are ignored; only getValue reads these entries, and only in wrapper
     * mode.
     */
    public void putMetaProperty(String colName, DOBOProperty property) {

        if (colName == null || property == null) {
            return;
        }
        metaMap.put(colName, property);
    }

    public DOBOProperty getMetaProperty(String colName) {
        if (colName == null) {
            return null;
        }
        return metaMap.get(colName);
    }

    /**
     * Keys are normalised, so "  UserName " is stored as "username"; blank names are dropped, but
     * a null value is stored.
     */
    public void putValue(String colName, String value) {
        if ((colName == null) || ("".equals(colName.trim()))) {
            return;
        }
        _value.put(colName.toLowerCase().trim(), value);
    }

    /**
     * super.clone() copies the fields shallowly, then the value map is cloned so puts on the copy
     * leave the original unchanged; bo and metaMap stay shared. The HashMap cast requires the
     * value store to be a HashMap. The catch is unreachable because the class implements
     * Cloneable.
     */
    @Override
    public Object clone() {
        BOInstance o = null;
        try {
            o = (BOInstance) super.clone();
            Map copied = (HashMap) ((HashMap) o._value).clone();
            o.setMap(copied);
        } catch (CloneNotSupportedException ex) {
            ex.printStackTrace();
        }
        return o;
    }

    /**
     * Resolution order: the explicit uid field, then the BO key column's value (which may be
     * null), then "" when neither exists.
     */
    public String getUid() {
        if (uid != null) {
            return uid;
        }
        if (bo != null) {
            return this.getValue(bo.getKeyCol());
        }

        return "";
    }

    /**
     * Long.valueOf throws NumberFormatException if the uid is not numeric, e.g. "a1".
     */
    public Long getLongUid() {
        if (getUid() != null && !"".equals(getUid()))
            return Long.valueOf(getUid());
        return null;
    }

    /**
     * Uses the BO's value column when defined, else a "name" entry, else "". Both paths go through
     * getValue, so wrapper translation applies.
     */
    public String getName() {
        if (bo != null && bo.getValueCol() != null) {
            return this.getValue(bo.getValueCol());
        }
        if (getValue("name") != null)
            return getValue("name");
        return "";
    }

    public DOBO getBo() {
        return bo;
    }



    public void setBo(DOBO aDOBO) {
        bo = aDOBO;
    }

    /**
     * Returns the live key set of the value map, not of metaMap; toJSONObject and toObject iterate
     * it.
     */
    public Set getMetaPropNames() {
        return _value.keySet();
    }

    public ResultSetMetaData getRsMetaData() {
        return rsMetaData;
    }

    public void setRsMetaData(ResultSetMetaData rsMetaData) {
        this.rsMetaData = rsMetaData;
    }

    /**
     * Same key normalisation as the String overload. Arrays stored here, such as multi-select
     * String[] values, are read back by getValueArray.
     */
    public void putValue(String colName, Object value) {
        if ((colName == null) || ("".equals(colName.trim()))) {
            return;
        }

        _value.put(colName.toLowerCase().trim(), value);
    }

    /**
     * 对象集合本地赋值
     *
     * @param property
     * @param value
     */
    public void putValue(DOBOProperty property, String value) {
        if (property == null)
            return;
        putValue(property.getColName(), value);
    }

    public void putValue(DOBOProperty property, Object value) {
        if (property == null)
            return;
        putValue(property.getColName(), value);
    }

    /**
     * 处理下拉list的显示问题
     *
     * @param colName
     * @return
     */
    public String getValue(String colName) {
        // Fetches the raw text first; in wrapper mode, when the column has a non-blank input
        // config, the result of StringUtil.getValueByKey on that config and the raw value replaces
        // it.
        String value = getOldValue(colName);

        if (isWrapper()) {
            DOBOProperty dop = getMetaProperty(colName);
            if (dop != null) {
                if (dop.getInputConfig() != null && !dop.getInputConfig().trim().equals("")) {
                    return StringUtil.getValueByKey(dop.getInputConfig(), value);
                }
            }
        }


        return value;
    }

    /**
     * 获取内在的值，不做任何处理
     *
     * @param colName
     * @return
     */
    public String getOldValue(String colName) {
        // Strings are returned as is, a String[] yields its first element (an empty array throws),
        // and anything else yields toString(), e.g. Integer 5 gives "5".
        if ((colName == null) || ("".equals(colName.trim()))) {
            return null;
        }

        Object objValue = _value.get(colName.toLowerCase().trim());

        if (objValue == null)
            return null;

        if (objValue instanceof String)
            return (String) objValue;

        if (objValue instanceof String[])
            return ((String[]) objValue)[0];

        return objValue.toString();
    }

    /**
     * Substitutes replaceHolder only for a missing or null value; an empty string is returned
     * unchanged.
     */
    public String getValue4Null(String colName, String replaceHolder) {
        String value = getValue(colName);
        if (value == null) {
            return replaceHolder;
        }
        return value;
    }

    public String getValue4Null(String colName) {
        String value = getValue(colName);
        if (value == null) {
            return "";
        }
        return value;
    }

    /**
     * Returns the stored object without conversion or wrapper translation.
     */
    public Object getObjectValue(String colName) {
        if ((colName == null) || ("".equals(colName.trim()))) {
            return null;
        }
        return _value.get(colName.toLowerCase().trim());
    }

    public Object getObjectValue(DOBOProperty property) {
        if (property == null)
            return null;

        return getObjectValue(property.getColName());
    }

    /**
     * Needs a BO to be set, because the property is resolved from the BO's name.
     */
    public BOInstance getBOInstanceValue(String colName) {
        if ((colName == null) || ("".equals(colName.trim()))) {
            return null;
        }
        DOBOProperty property = DOBOProperty.getDOBOPropertyByName(
                this.getBo().getName(), colName);
        return getBOInstanceValue(property);
    }

    /**
     * Loads the linked BO's instance whose id is this row's value in the property's column; null
     * when the property has no link BO.
     */
    public BOInstance getBOInstanceValue(DOBOProperty property) {
        if (property == null)
            return null;
        if (property.getLinkBO() == null)
            return null;
        return property.getLinkBO().getInstance(getValue(property));
    }

    /**
     * 取子对象集合
     *
     * @param property
     * @return
     */
    @SuppressWarnings("unchecked")
    public Collection getCollection(DOBOProperty property) {
        // Delegates to the link service's invokeSelect, passing this instance so the query can use
        // its values.
        if (property == null)
            return null;
        if (property.getLinkService() == null)
            return null;

        return property.getLinkService().invokeSelect(this);
    }

    /**
     * 根据字段名取到子对象集合
     *
     * @param colName
     * @return
     */
    public Collection getCollection(String colName) {
        if ((colName == null) || ("".equals(colName.trim()))) {
            return null;
        }
        DOBOProperty property = DOBOProperty.getDOBOPropertyByName(
                this.getBo().getName(), colName);
        return getCollection(property);
    }

    public String getValue(DOBOProperty property) {
        if (property == null)
            return null;
        return getValue(property.getColName());
    }

    /**
     * A single String is wrapped in a one-element array and null stays null; other stored types
     * must already be String[] or the cast fails.
     */
    public String[] getValueArray(String colName) {
        if ((colName == null) || ("".equals(colName.trim()))) {
            return null;
        }

        Object objValue = _value.get(colName.toLowerCase().trim());

        String[] checks = (String[]) null;
        if (objValue instanceof String) {
            checks = new String[1];
            checks[0] = ((String) objValue);
        } else {
            checks = (String[]) objValue;
        }

        return checks;
    }

    public String[] getValueArray(DOBOProperty property) {
        if (property == null)
            return null;
        return getValueArray(property.getColName());
    }

    /**
     * Missing values give 0, so "absent" and "zero" look the same; Strings go through
     * Integer.parseInt and throw on non-numeric text.
     */
    public long getIntValue(String colName) {
        Object value = getObjectValue(colName);
        if (value == null)
            return 0;
        if (value instanceof Integer)
            return ((Integer) value).intValue();
        return Integer.parseInt((String) value);
    }

    public long getIntValue(DOBOProperty property) {
        return getIntValue(property.getColName());
    }

    /**
     * Same pattern as getIntValue, using Long and Long.parseLong.
     */
    public long getLongValue(String colName) {
        Object value = getObjectValue(colName);
        if (value == null)
            return 0;
        if (value instanceof Long)
            return ((Long) value).longValue();
        return Long.parseLong((String) value);
    }

    public long getLongValue(DOBOProperty property) {
        return getLongValue(property.getColName());
    }

    /**
     * A Timestamp keeps its milliseconds but becomes a java.sql.Date; Strings must be in the
     * yyyy-[m]m-[d]d form that Date.valueOf accepts, otherwise IllegalArgumentException is thrown.
     */
    public Date getDateValue(String colName) {
        Object value = getObjectValue(colName);
        if (value == null)
            return null;
        if (value instanceof Date)
            return (Date) value;

        if (value instanceof java.sql.Timestamp) {
            return new Date(((Timestamp) value).getTime());
        }
        return Date.valueOf((String) value);
    }

    /**
     * Strings are parsed with the given SimpleDateFormat pattern; a parse failure prints the stack
     * trace and returns null rather than throwing.
     */
    public Date getDateValue(String colName, String theFormat) {
        Object value = getObjectValue(colName);
        if (value == null)
            return null;
        if (value instanceof Date)
            return (Date) value;

        if (value instanceof java.sql.Timestamp) {
            return new Date(((Timestamp) value).getTime());
        }
        SimpleDateFormat aFormat = new SimpleDateFormat(theFormat);
        try {
            return new Date(aFormat.parse((String) value).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same conversion as the String overload; a null property gives null through getObjectValue.
     */
    public Date getDateValue(DOBOProperty property) {
        Object value = getObjectValue(property);
        if (value == null)
            return null;
        if (value instanceof Date)
            return (Date) value;

        if (value instanceof java.sql.Timestamp) {
            return new Date(((Timestamp) value).getTime());
        }
        return Date.valueOf((String) value);
    }

    /**
     * Missing values give 0.0; Strings go through Double.parseDouble.
     */
    public double getDoubleValue(String colName) {
        Object value = getObjectValue(colName);
        if (value == null)
            return 0;
        if (value instanceof Double)
            return ((Double) value).doubleValue();
        return Double.parseDouble((String) value);
    }

    public double getDoubleValue(DOBOProperty property) {
        return getDoubleValue(property.getColName());
    }

    /**
     * Returns the live value map, so changes made through it bypass key normalisation.
     */
    public Map getMap() {
        return _value;
    }

    /**
     * Replaces the value store without copying; clone() uses this to install its copied map.
     */
    public void setMap(Map map) {
        this._value = map;
    }

    /**
     * 获取所有的属性
     *
     * @return
     */
    public List getProperties() {
        // Null when no BO definition is attached.
        if (bo == null)
            return null;
        return bo.retrieveProperties();
    }

    /**
     * A BO-level auth dependency is resolved from the SessionContext. Otherwise the dependency
     * property's value on this row names an instance of that property's linked BO. Empty values
     * give null.
     */
    public BOInstance getDependInstance() {
        DOBO bo = this.getBo();
        if (bo == null)
            return null;
        if (bo.getAuthDep() != null) {
            return SessionContext.getInstance().get(bo.getAuthDep());
        }

        log.info("Get DependInstance::::::::::::::::::::::::");
        DOBOProperty dopDepend = bo.getAuthDependProperty();
        if (dopDepend == null)
            return null;
        String dependUid = this.getValue(dopDepend);
        log.info(dependUid);
        if (dependUid == null || "".equals(dependUid))
            return null;

        return dopDepend.getLinkBO().getInstance(dependUid);
    }

    /**
     * Only self-linked BOs have parents; the self-link column holds the parent's uid within the
     * same BO.
     */
    public BOInstance getParentObj() {
        DOBO bo = this.getBo();
        if (bo == null)
            return null;
        if (!bo.isSelfLink())
            return null;

        String parentUid = this.getValue(bo.getSelfLinkCol());
        if (parentUid == null || "".equals(parentUid))
            return null;
        return bo.getInstance(parentUid);
    }

    /**
     * Produces an HTML anchor that opens the BO's main pane in a dialog. The dataBus parameters
     * put this BO's name and uid into context. Without a BO, or when the pane is absent or not
     * accessible, the plain name is returned.
     */
    public String getThisLink() {
        if (this.bo == null)
            return getName();
        if (bo.getMainPaneModel() != null && bo.getMainPaneModel().isAccess()) {

            // 根据主参数生产链接地址

            // 数据总线
            String dealBus = "&dataBus=setContext&contextKey="
                    + this.getBo().getName() + "&contextValue=" + this.getUid();

            StringBuffer buffer = new StringBuffer(
                    "<a href=\"javascript:popupDialog('");
            // Each popupDialog argument, including the href with dealBus appended, passes through
            // jsAttrArg because it sits in a JavaScript string inside an HTML attribute; the link
            // text only needs HTML escaping.
            buffer.append(jsAttrArg(this.bo.getMainPaneModel().getName())).append("','")
                    .append(jsAttrArg(this.bo.getMainPaneModel().getTitle())).append("','")
                    .append(jsAttrArg(this.bo.getMainPaneModel().getFullCorrHref(this, null) + dealBus))
                    .append("')\"> ").append(StringEscapeUtils.escapeHtml(this.getName())).append("</a>");

            return buffer.toString();
        } else
            return getName();
    }

    /**
     * The order matters: JavaScript escaping first makes quotes and backslashes safe in the JS
     * string, then HTML escaping encodes quotes and ampersands for the attribute, which the
     * browser decodes before running the script.
     */
    private static String jsAttrArg(String value) {
        return StringEscapeUtils.escapeHtml(StringEscapeUtils.escapeJavaScript(value));
    }

    /**
     * 判断是不是有权限访问
     *
     * @return
     */
    public boolean isAccess() {
        // Single-record check: passing a workflow check is enough on its own.
        return isAccess(false);
    }

    /**
     * 判断是不是有权限访问,如果传入true,isMult为true，表示表示经过了工作流验证，还需要验证数据权限
     * 默认情况下，经过了工作流就不需要验证了，但验证工作流的实体，必定是基于某一个具体的实例上
     * 的，如果实例是这个实体的列表里面的(查询所有)，则需要再验证数据权限
     *
     * @param isMult
     * @return
     */
    public boolean isAccess(boolean isMult) {
        // Non-filtered BOs always pass. A contextNIuid value triggers the workflow check: a
        // missing node instance or a denied node fails at once. A passed workflow check returns
        // true unless isMult asks for the data check too. The data check asks DOAuthorization
        // about this uid within the BO's objUid; if that fails in isMult mode, the depend
        // instance's access decides, recursively.
        if (getBo().isFilter() == false)
            return true;
        /**
         * 先验证工作流权限
         */

        boolean isWf = false;
        if (this.getValue("contextNIuid") != null
                && !this.getValue("contextNIuid").trim().equals("")) {
            log.info("数据行级别权限控制，工作流权限验证完后是否还需要数据验证：："
                    + isMult);

            isWf = true;
            NodeInstance ni = NodeInstance.getNodeInstanceByID(this
                    .getValue("contextNIuid"));
            if (ni == null) {
                System.out.println("Error Load ContentNIUID:::::::"
                        + this.getValue("contextNIuid"));
                return false;
            }
            if (!ni.isAccess())
                return false;
        }

        /**
         * 数据权限验证
         */
        log.info("是否经过工作流验证：：" + isWf);
        if (isWf && !isMult)
            return true;

        String whereBO = this.getBo().getObjUid();
        /**
         * 是不是有权限访问
         */
        boolean ret = DOAuthorization.isAccess(new Integer(DOAuthorization.WHAT_BOINSTANCE),
                this.getUid(), whereBO, null);

        /**
         * 如果失败，需要验证依赖对象上这条记录有没有权限可访问
         */
        if (isMult && ret == false && this.getDependInstance() != null) {
            ret = this.getDependInstance().isAccess(isMult);
        }

        return ret;
    }



    /**
     * Non-filtered BOs get DOAuth.AUTH directly; otherwise DOAuthorization resolves the auth for
     * this uid within the BO's objUid, with no workflow step.
     */
    public DOAuth getAuth() {
        if (getBo().isFilter() == false)
            return DOAuth.AUTH;

        String whereBO = this.getBo().getObjUid();
        /**
         * 是不是有权限访问
         */
        DOAuth auth = DOAuthorization.getDOAuth(new Integer(DOAuthorization.WHAT_BOINSTANCE),
                this.getUid(), whereBO, null);
        return auth;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer("\nThe UID:")
                .append(this.getUid()).append(",the name:")
                .append(this.getName()).append(",\nand detail values:")
                .append(_value);

        return buffer.toString();
    }

    /**
     * Serialises the object built by toJSONObject.
     */
    public String toJSONString() {
        return toJSONObject().toString();
    }

    /**
     * 根据元数据，生成JSON对象
     *
     * @return
     */
    public JSONObject toJSONObject() {

        // Keys come from the value map and values from getValue, so wrapper translation applies
        // and arrays reduce to their first element; on JSONException the keys added so far are
        // returned.
        JSONObject json = new JSONObject();

        try {
            Iterator it = getMetaPropNames().iterator();
            while (it.hasNext()) {
                String prop = (String) it.next();
                json.put(prop, this.getValue(prop));
            }

            return json;
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return json;
    }

    /**
     * The JSONException from malformed text propagates to the caller.
     */
    public static BOInstance fromJSONString(String jsonString)
            throws JSONException {

        JSONObject json = new JSONObject(jsonString);

        return fromJSONObject(json);
    }

    /**
     * Keys are lower-cased by putValue, so "UserName" becomes "username". The new instance has no
     * BO, uid field or wrapper flag.
     */
    public static BOInstance fromJSONObject(JSONObject json)
            throws JSONException {

        if (json == null) {
            return null;
        }

        BOInstance instance = new BOInstance();

        Iterator it = json.keys();
        while (it.hasNext()) {
            String aKey = (String) it.next();
            instance.putValue(aKey, json.getString(aKey));
        }

        return instance;
    }

    /**
     * Instances with a non-empty uid compare by uid only; otherwise the whole value maps are
     * compared. hashCode follows the same split.
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof BOInstance))
            return false;
        BOInstance castOther = (BOInstance) other;
        if (this.getUid() != null && !"".equals(this.getUid())) {
            return this.getUid().equals(castOther.getUid());
        }
        return castOther.getMap().equals(this.getMap());

    }

    /**
     * BOInstance的存储入口函数,根据主键，调用不同服务
     *
     * @return
     * @throws ExedoException
     */
    public BOInstance invokeStore() throws ExedoException {

        // A null, empty or blank uid means a new record, handled by the BO's default insert
        // service; otherwise the default update service runs. Either way the instance returned by
        // invokeUpdate is passed back.
        if (this.getBo() == null) {
            throw new ExedoException("实例未定义业务对象");
        }

        if (this.getUid() == null || this.getUid().equals("")
                || "".equals(this.getUid().trim())) {
            DOService aInsertService = this.getBo().getDInsertService();
            if (aInsertService == null)
                throw new ExedoException("新增时，未找到缺省定义的的服务");

            return aInsertService.invokeUpdate(this);
        }

        // 如果主键非空，是Update操作，用主更新服务
        DOService aUpdateService = this.getBo().getDUpdateService();

        if (aUpdateService == null)
            throw new ExedoException("修改时，未找到缺省定义的的服务");

        return aUpdateService.invokeUpdate(this);
    }

    /**
     * 指定调用一个服务的更新方法
     *
     * @param updateServiceName
     * @return
     * @throws ExedoException
     */
    public BOInstance invokeStore(String updateServiceName)
            throws ExedoException {
        // Looks the service up by name; a null name and an unknown name raise the same error.
        if (updateServiceName == null) {
            throw new ExedoException("update时，未找到缺省定义的的服务");
        }
        DOService aUpdateService = DOService.getService(updateServiceName);
        if (aUpdateService == null)
            throw new ExedoException("update时，未找到缺省定义的的服务");

        return aUpdateService.invokeUpdate(this);
    }

    /**
     * @param updateService
     * @throws ExedoException
     */
    public BOInstance invokeStore(DOService updateService) throws ExedoException {
        // Runs the given service directly, without checking the BO or uid.
        if (updateService == null) {
            throw new ExedoException("update时，未找到缺省定义的的服务");
        }

        return updateService.invokeUpdate(this);
    }

    /**
     * BOInstance 的删除服务,即根据不同的主键调用不同的服务
     *
     * @throws ExedoException
     */
    public void invokeDelete() throws ExedoException {

        // Deletion needs a BO and a non-blank uid; the service name is built as the BO name plus
        // ".delete", e.g. "user.delete".
        if (this.getBo() == null) {
            throw new ExedoException("实例未定义业务对象");
        }

        if (this.getUid() == null || this.getUid().equals("")
                || "".equals(this.getUid().trim())) {
            throw new ExedoException("实例没有唯一ID,无法删除！");
        }

        String updateServiceName = this.getBo().getName() + ".delete";

        DOService aUpdateService = DOService.getService(updateServiceName);

        if (aUpdateService == null)
            throw new ExedoException("删除时，未找到缺省定义的的服务");

        aUpdateService.invokeUpdate(this);
    }

    public void invokeDeleteDep() throws ExedoException {

    }


    /**
     * Column name to property definition; used only for wrapper-mode translation in getValue.
     */
    private Map<String, DOBOProperty> metaMap = new HashMap<>();
    private DOBO bo; //元对象

    /**
     * Keys are lower-cased and trimmed by putValue; values may be Strings, String[] or any other
     * object.
     */
    private Map _value;

    /**
     * When set, this overrides the key-column value in getUid.
     */
    private String uid;
    boolean isWrapper = false;

    private ResultSetMetaData rsMetaData;

    /**
     * The target class for toObject() without an argument; only set by the Class constructor or
     * setMapperClass.
     */
    private Class<T> mapperClass;


    /**
     * 转换成对象
     *
     * @return
     */
    public T toObject() {
        // Null when no mapper class was supplied.
        if (mapperClass != null)
            return toObject(mapperClass);

        return null;
    }


    @SuppressWarnings("rawtypes")
    public T toObject(Class<T> c) {
        if (c == null) {
            return null;
        }

        T t = null;
        try {
            t = c.newInstance();
        } catch (InstantiationException e1) {

            e1.printStackTrace();
        } catch (IllegalAccessException e1) {

            e1.printStackTrace();
        }

        if (t == null) {
            return null;
        }

        Class clazz = t.getClass();
        Method[] methods = clazz.getMethods();


        Iterator it = getMetaPropNames().iterator();
        while (it.hasNext()) {
            String metaPropName = (String) it.next();

            String setMethodName = "set" + metaPropName;

            for (int j = 0; j < methods.length; j++) {
                if (methods[j].getName().equalsIgnoreCase(setMethodName)) {
                    setMethodName = methods[j].getName();

                    Object value = this.getObjectValue(metaPropName);

                    if (value == null) {
                        continue;
                    }
                    try {
                        Method setMethod = null;

                        try {
                            // getMethod matches exact parameter types only, so an Integer value
                            // will not find a setter declared with a primitive int.
                            setMethod = t.getClass().getMethod(setMethodName,
                                    value.getClass());
                        } catch (Exception e) {
                            //不需要在此打印这个exception,有可能是属性名字和set方法的名字并不一致！
                        }


                        if (setMethod != null) {
                            setMethod.invoke(t, value);
                        } else {
                            //如果属性类型为布尔型，target传过来的是0或者1,需要将其转为布尔型返回

                            if (value.equals("0") || value.equals("1")) {
                                try {
                                    setMethod = t.getClass().getMethod(
                                            setMethodName, Boolean.class);
                                } catch (Exception ex) {

                                }

                                if (setMethod != null) {
                                    if (value.equals("0")) {
                                        setMethod.invoke(t, Boolean.FALSE);
                                    } else {
                                        setMethod.invoke(t, Boolean.TRUE);
                                    }
                                }

                            } else {
                                try {
                                    setMethod = t.getClass().getMethod(
                                            setMethodName, String.class);
                                } catch (Exception e) {
                                }

                                if (setMethod != null) {

                                    setMethod.invoke(t, value.toString());
                                }
                            }
                        }

                    } catch (Exception exception) {
                        exception.printStackTrace();
                    } //end of catch

                }
            }
        }

        return t;
    }

    /**
     * Copies getter results into the map under each field's name (lower-cased by putValue). Only
     * fields declared on the class itself are visited, so inherited fields are not copied. A CGLIB
     * proxy is replaced by its superclass so the real fields are read. A getter named get or is
     * plus the field name, in any case, is called with no arguments; a null result is stored as
     * null.
     */
    public void fromObject(T t) {
        if (t == null) {
            return;
        }

        try {
            Class clazz = t.getClass();

            String className = clazz.getCanonicalName();
            // CGLIB代理类，取其父类的定义
            if (className.indexOf("EnhancerByCGLIB") != -1) {
                clazz = clazz.getSuperclass();
            }

            Field[] fields = clazz.getDeclaredFields();
            Method[] methods = clazz.getMethods();

            for (int i = 0; i < fields.length; i++) {
                String fieldName = fields[i].getName();

                for (int j = 0; j < methods.length; j++) {
                    String methodName = methods[j].getName();
                    //加上is为了处理对象存在Boolean值属性的处理，就采用了is..
                    if (("get" + fieldName).equalsIgnoreCase(methodName)
                            || ("is" + fieldName).equalsIgnoreCase(methodName)) {

                        try {
                            Method getMethod = clazz.getMethod(methodName);

                            Object o = getMethod.invoke(t, null);

                            this.putValue(fieldName, o);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }

                    }

                }
            }
        } catch (Exception e) {
            System.out.println(e);
        }

    }


    public void setMapperClass(Class<T> t) {
        mapperClass = t;
    }

    /**
     * Hashes the uid when it is non-empty, otherwise the whole value map, matching equals so equal
     * instances share a hash code.
     */
    @Override
    public int hashCode() {
        if (this.getUid() != null && !this.getUid().equals(""))
            return new HashCodeBuilder().append(this.getUid()).toHashCode();

        return _value.hashCode();

    }

    public static void main(String[] args) throws Exception {

        String text = "1";
        System.out.println(Boolean.valueOf("0"));
    }
}
