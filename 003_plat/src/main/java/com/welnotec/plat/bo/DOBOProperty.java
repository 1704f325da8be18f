/*
 * Describes one attribute of a business object (DOBO): its column name, model and database types,
 * flags, links and input config. Each type check tests doType first and then the JDBC type code in
 * dbType, partly through SQLTypes. A lookup by object and property name reads the cache first,
 * then queries the database, and writes either the found property or the PROPERTY_NO_CONFIG marker
 * back to the cache. getFullColName and getFullNameInputConfig need doBO set before they are
 * called. equals and hashCode use only the normalized column name, while compareTo orders by
 * orderNum.
 */
package com.welnotec.plat.bo;

import com.welnotec.plat.CacheFactory;
import com.welnotec.plat.DAOUtil;
import com.welnotec.plat.util.StringUtil;

import java.sql.Types;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class DOBOProperty extends BaseObject  implements Comparable {


	private static final long serialVersionUID = -4509243039021731131L;

	/**
	 * Object uid stored against a name key in the cache when the database holds no matching
	 * property.
	 */
	public static final String PROPERTY_NO_CONFIG="PROPERTY_NO_CONFIG";

	// colName --> mysql的columnname,比如company_Name

	private String colName;

	// 业务属性的名字，比如,公司名称
	//推荐用，比如公司的名字就叫Name,公司的电话phone.
	private String propName;

	private DOBO doBO;

	// 库类型 比如Type
	private Integer dbType;
	
	// 模型类型 比如 DO Type
	private Integer doType;
	
	private Integer dbSize;

	// 国际化
	private String l10n;

	private Integer orderNum;

	private String note;

	// 比如Father这个业务属性，对应于linkDO,就是Person这个业务对象。
	private DOBO linkBO;
    
	//设置Link ServiceID,默认为空
	private DOService linkService;
	
	private String inputConfig;

	private Integer isModify;

	private Integer isNull;

	private Integer readOnly;

	private Integer isPersistence;

	private Integer relationType;

	private String constraint;
	
	private Integer persType;

	//如果是DOBO_PERSISTENCE_XML， 只在内存中存在属性
	public static final int PERSISTENCE_NO=0;
	public static final int PERSISTENCE_YES=1;
	public static final int PERSISTENCE_XML=2;


	public static final int RELATION_TYPE_ASSOCIATE=1;
	public static final int RELATION_TYPE_COMPOUND=2;

	public static final int DOTYPE_STRING=1;
	public static final int DOTYPE_INT=2;
	public static final int DOTYPE_LONG=3;
	public static final int DOTYPE_DOUBLE=5;
	public static final int DOTYPE_DATE=8;
	/**
	 * Same code as DOTYPE_DATE, so a doType of 8 makes isDateType and isTimestampType both true.
	 */
	public static final int DOTYPE_TIMESTAMP=8;
	public static final int DOTYPE_CLOB=10;
	public static final int DOTYPE_BLOB=11;
	

	
	/**
	 * Joins the owning object's name, an underscore and the raw colName field, not its trimmed and
	 * lowercased form, then passes the result through StringUtil.get_Name. Returns null when
	 * colName is null, and needs doBO set otherwise.
	 */
	public String getFullColName(){
		if (colName!=null){
			return StringUtil.get_Name((getDoBO().getName() + "_" + this.colName));
		}
		
		return colName;
	}

	/**
	 * Writes the trimmed, lowercased name back to the field, so later direct reads see the
	 * normalized form; equals, hashCode, isKeyCol and isValueCol all depend on it.
	 */
	public String getColName() {
		if (colName != null)
			colName = colName.trim().toLowerCase();
		return colName;
	}
	
	/**
	 * Returns null when there is no owning object or it has no current instance; otherwise that
	 * instance supplies this property's value.
	 */
	public String getContextValue(){
		if ( getDoBO()==null){
		   return null;	
		}
		
		if ( getDoBO().getCorrInstance()==null){
			   return null;	
		}
		
		return getDoBO().getCorrInstance().getValue(this);
		
	}

	public void setColName(String colName) {
		this.colName = colName;
	}

	public Integer getDbType() {
		return dbType;
	}

	public void setDbType(Integer dbType) {
		this.dbType = dbType;
	}

	public String getL10n() {
		return l10n;
	}

	public void setL10n(String l10n) {
		this.l10n = l10n;
	}

	public Integer getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(Integer orderNum) {
		this.orderNum = orderNum;
	}

	public Integer getIsNull() {
		return isNull;
	}

	public void setIsNull(Integer isNull) {
		this.isNull = isNull;
	}

	public Integer getReadOnly() {
		return readOnly;
	}

	public void setReadOnly(Integer readOnly) {
		this.readOnly = readOnly;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public DOBO getLinkBO() {
		return linkBO;
	}

	public void setLinkBO(DOBO linkBO) {
		this.linkBO = linkBO;
	}

	public DOBO getDoBO() {
		return doBO;
	}

	public void setDoBO(DOBO doBO) {
		this.doBO = doBO;
	}

	public String getInputConfig() {
		return inputConfig;
	}

	public String getFullNameInputConfig(){
		if (this.inputConfig==null)
			return null;
		
		StringBuffer retInputConfig=new StringBuffer();
		
		// Needs doBO set. Each name of word characters and dots that is a column name is replaced
		// by its full name in one pass, so replaced text is never matched again.
		List<DOBOProperty> properties=this.getDoBO().retrieveProperties();
		Map<String, String> fullNames=new HashMap<String, String>();
		for (DOBOProperty property:properties){
			// Keys are lowercased column names, so a name in inputConfig is replaced only when
			// written in lowercase.
			if (property.getColName()!=null)
				fullNames.put(property.getColName(), property.getFullColName());
		}
		// For an object with columns "name" and "phone", "name,phone" becomes the two
		// getFullColName values joined by a comma; a token such as "phone.x" is one match and is
		// kept as written.
		Matcher names=Pattern.compile("[\\w.]+").matcher(this.inputConfig);
		while (names.find()){
			String fullName=fullNames.get(names.group());
			// quoteReplacement keeps any '$' or '\' in a name from being read as a group
			// reference.
			names.appendReplacement(retInputConfig, Matcher.quoteReplacement(fullName!=null ? fullName : names.group()));
		}
		names.appendTail(retInputConfig);
		
		return retInputConfig.toString();
	}
	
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
	 * True only when the owning object's keyCol, trimmed and lowercased, equals the normalized
	 * column name; false when doBO or keyCol is null.
	 */
	public boolean isKeyCol() {
		if (this.getDoBO() != null && this.getDoBO().getKeyCol() != null
				&& this.getDoBO().getKeyCol().trim().toLowerCase().equals(this.getColName())) {
			return true;
		}

		return false;
	}

	/**
	 * Same test as isKeyCol, against the owning object's valueCol.
	 */
	public boolean isValueCol() {
		if (this.getDoBO() != null && this.getDoBO().getValueCol() != null
				&& this.getDoBO().getValueCol().trim().toLowerCase().equals(this.getColName())) {
			return true;
		}
		return false;
	}

	/**
	 * Builds the key as lowercased object name, "#@#", lowercased property name. On a cache miss
	 * the SQL matches the second argument against col_Name, not against the property's name. A hit
	 * is cached by uid and key; a miss records the key against PROPERTY_NO_CONFIG. Returns null
	 * when either argument is null or nothing is found.
	 */
	public static DOBOProperty getDOBOPropertyByName(String boname,
			String propName) {
		if (boname == null || propName == null)
			return null;

		DOBOProperty doboProperty =null; 
		if ((doboProperty= CacheFactory.getCacheData()
				.getPropertyByName(boname.toLowerCase()+"#@#"+propName.toLowerCase())) != null)
			return doboProperty;
		
		System.out.println("not found....."+boname.toLowerCase()+"#@#"+propName.toLowerCase());
		if ((doboProperty=(DOBOProperty) DAOUtil.INSTANCE()
				.getBySql(
						DOBOProperty.class,
						"select  sc.*  from DO_BO_Property sc, DO_BO bo where  sc.bouid = bo.objuid and lower(bo.name) = ?  and lower(sc.col_Name) = ? ",
						new String[] { boname.toLowerCase(), propName.toLowerCase()  })) != null) {
			CacheFactory.getCacheData().put(doboProperty.getObjUid(),doboProperty);
			CacheFactory.getCacheData().putKeyNames(DOBOProperty.class, doboProperty.getObjUid(), boname.toLowerCase()+"#@#"+propName.toLowerCase());
		 }
		else
			CacheFactory.getCacheData().putKeyNames(DOBOProperty.class, PROPERTY_NO_CONFIG, boname.toLowerCase()+"#@#"+propName.toLowerCase());
		
		return doboProperty;

	}

	/**
	 * Loads straight through the DAO by object uid, without reading or filling the cache.
	 */
	public static DOBOProperty getDOBOPropertyByID(String propID) {
		return (DOBOProperty) DAOUtil.INSTANCE().getByObjUid(
				DOBOProperty.class, propID);
	}

	/**
	 * A non-DOBOProperty argument gives -1, and a null orderNum on either side gives 0, so such
	 * entries keep no defined order. For example, orderNum 3 against 5 gives -1.
	 */
	public int compareTo(Object obj) {
		if (!(obj instanceof DOBOProperty))
			return -1;

		DOBOProperty doboProperty = (DOBOProperty) obj;

		if (doboProperty.getOrderNum() == null || getOrderNum() == null)
			return 0;

		if (getOrderNum() > doboProperty.getOrderNum())
			return 1;
		else if (getOrderNum() < doboProperty.getOrderNum())
			return -1;

		return 0;

	}

	/**
	 * Compares only normalized column names, so properties of two different objects that share a
	 * column name are equal; hashCode uses the same value so hashed collections stay consistent.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof DOBOProperty)) {
			return false;
		}

		DOBOProperty rhs = (DOBOProperty) obj;
		return new EqualsBuilder().append(this.getColName(), rhs.getColName())
				.isEquals();
	}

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
	 * When doType is set but is not DATE, the else-if still tests dbType, so either source can
	 * make this true; the same holds for the other type checks below.
	 */
	public boolean isDateType() {
		if (this.getDoType() != null
				&& this.getDoType() == DOBOProperty.DOTYPE_DATE) {
			return true;
		} else if (this.getDbType() != null
				&& (this.getDbType() == Types.DATE)) {

			return true;
		}

		return false;
	}

	/**
	 * True for a date or a timestamp from either doType or dbType.
	 */
	public boolean isDateOrTimeType() {
		if (isDateType() || isTimestampType())
			return true;

		return false;
	}

	/**
	 * LONGVARBINARY columns also count as blobs.
	 */
	public boolean isBlobType() {
		if (this.getDoType() != null
				&& this.getDoType() == DOBOProperty.DOTYPE_BLOB) {
			return true;
		} else if (this.getDbType() != null
				&& (this.getDbType() == Types.BLOB || this.getDbType() == Types.LONGVARBINARY)) {

			return true;
		}

		return false;
	}

	/**
	 * LONGVARCHAR columns also count as clobs.
	 */
	public boolean isClobType() {
		if (this.getDoType() != null
				&& this.getDoType() == DOBOProperty.DOTYPE_CLOB) {
			return true;
		} else if (this.getDbType() != null
				&& (this.getDbType() == Types.CLOB || this.getDbType() == Types.LONGVARCHAR)) {

			return true;
		}

		return false;
	}

	public boolean isTimestampType() {
		if (this.getDoType() != null
				&& this.getDoType() == DOBOProperty.DOTYPE_TIMESTAMP) {
			return true;
		} else if (this.getDbType() != null
				&& (this.getDbType() == Types.TIMESTAMP)) {

			return true;
		}

		return false;
	}

	/**
	 * Without a STRING doType, the answer comes from SQLTypes for any dbType that is set.
	 */
	public boolean isString() {
		if (this.getDoType() != null
				&& this.getDoType() == DOBOProperty.DOTYPE_STRING) {
			return true;
		} else if (this.getDbType() != null) {

			return SQLTypes.isString(this.getDbType());
		}

		return false;
	}

	/**
	 * Uses only dbType, so a property whose only type is a numeric doType returns false.
	 */
	public boolean isNumberType(){
		
		if (this.getDbType()!=null){
			int sqlType=this.getDbType();
			if (SQLTypes.isDouble(sqlType) ||
				SQLTypes.isLong(sqlType)||
				SQLTypes.isInt(sqlType))
				return true;
		}
		
		return false;
	}
	
	/**
	 * A doType of DOUBLE gives true; otherwise SQLTypes decides from dbType, and false when dbType
	 * is null.
	 */
	public boolean isDouble() {
		if (this.getDoType() != null
				&& this.getDoType() == DOBOProperty.DOTYPE_DOUBLE) {
			return true;
		} else if (this.getDbType() != null)
			return SQLTypes.isDouble(this.getDbType());

		return false;
	}

	/**
	 * Same pattern as isDouble, with DOTYPE_LONG and SQLTypes.isLong.
	 */
	public boolean isLong() {
		if (this.getDoType() != null
				&& this.getDoType() == DOBOProperty.DOTYPE_LONG) {
			return true;
		} else if (this.getDbType() != null)
			return SQLTypes.isLong(this.getDbType());

		return false;
	}

	/**
	 * Same pattern as isDouble, with DOTYPE_INT and SQLTypes.isInt.
	 */
	public boolean isInt() {
		if (this.getDoType() != null
				&& this.getDoType() == DOBOProperty.DOTYPE_INT) {
			return true;
		} else if (this.getDbType() != null)
			return SQLTypes.isInt(this.getDbType());

		return false;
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
