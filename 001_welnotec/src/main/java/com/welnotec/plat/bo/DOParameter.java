/*
 * Describes one parameter that supplies a text field or query on a business object, and works out
 * its value at run time. A parameter is bound to a DOBOProperty, to a whole DOBO through paraBO,
 * or only to a name; getParaBO, getPropName and getFullPropName choose among these. getValue
 * switches on the numeric type code and takes the value from the submitted form, the
 * SessionContext (current record, logged-in user or delegate), generated keys, scripts, actions,
 * code generators or a Lucene search. getDateValue and getTimeValue turn strings into SQL date
 * types by guessing a format from separators and the lang.local setting. Static finders load
 * parameters through DAOUtil, some of them cached in CacheFactory's relation cache.
 */
package com.welnotec.plat.bo;

import com.welnotec.plat.ActionFactory;
import com.welnotec.plat.CacheFactory;
import com.welnotec.plat.DAOUtil;
import com.welnotec.plat.SessionContext;
import com.welnotec.plat.bo.code.DOCodeMain;
import com.welnotec.plat.bo.search.lucence.LuceneManager;
import com.welnotec.plat.js.RunJsFactory;
import com.welnotec.plat.util.DOGlobals;
import com.welnotec.plat.util.StringUtil;
import com.welnotec.plat.util.id.HLIDBuilder;
import com.welnotec.plat.util.id.UUIDHex;

import java.sql.Date;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/*
 * DO上各文本框用的参数。可以使用属性，也可以只是一个纯粹的定义（当paraBO不为nul时）
 * */

public class DOParameter extends BaseObject {
	private static final long serialVersionUID = 3490548913866590152L;
	private static Log log = LogFactory.getLog(DOParameter.class);

	/**
	 * Free-standing name, used when no property is bound; form lookups fall back to it as typed,
	 * while getName returns it lower-cased.
	 */
	private String name;
	private String l10n;// 自定义l10n

	/**
	 * Bound property; when set, it supplies the column name, the full form field name and, through
	 * its DOBO, the parameter's business object.
	 */
	private DOBOProperty property;
	/**
	 * Type code matched against the TYPE_ constants in getValue; null makes getValue return an
	 * empty string.
	 */
	private Integer type;

	/**
	 * Explicit business object for parameters that stand beside a property instead of mapping to
	 * one; getParaBO prefers it over the property's own BO.
	 */
	private DOBO paraBO;// 存在与属性平行的另外一种类型的参数，例： 存在于do上的参数。
	
	/**
	 * Service that owns this parameter; the login-based types switch to the delegate user only
	 * when it is set and isSelect() is true.
	 */
	private DOService containerService;
	
	/**
	 * Serves as the fallback for blank form values and for recursion-parent lookups, and as the
	 * attribute key read from the user for TYPE_LOGIN_KEY.
	 */
	private String defaultValue;
	
	/**
	 * Its meaning depends on the type: a SimpleDateFormat pattern for date parsing and formatting,
	 * a session key for TYPE_CURRENT, or JavaScript source for script values.
	 */
	private String scriptTxt;

	private DOActionConfig acitonConfig;

	/**
	 * Uid resolved through DOCodeMain.getDOCodeMainByUId each time getCodeMain is called;
	 * TYPE_CODE parameters use it.
	 */
	private String codeMainUid;

	/**
	 * Type codes read by getValue; TYPE_CURRENT's value 1 also appears literally in the SQL of
	 * getCurrentParameter, so the two must stay in step.
	 */
	public static final int TYPE_CURRENT = 1;
	public static final int TYPE_CURRENT_MULTIPLE = 111;
	public static final int TYPE_GLOBAL_CUR = 2;
	public static final int TYPE_LOGIN_ID = 3;
	public static final int TYPE_LOGIN_NAME = 31;
	public static final int TYPE_LOGIN_MAIN_STATION = 32;
	public static final int TYPE_LOGIN_MAIN_DEPT = 33;
	public static final int TYPE_LOGIN_KEY = 35;
	public static final int TYPE_DATE = 4;
	public static final int TYPE_DATETIME = 41;
	public static final int TYPE_TIMESTAMP = 40;
	public static final int TYPE_FORM = 5;
	public static final int TYPE_FORM_CAL = 51;
	public static final int TYPE_NULL = 10;
	public static final int TYPE_RECURSION_PARENT = 11;
	public static final int TYPE_KEY = 15;
	public static final int TYPE_CODE = 151;
	public static final int TYPE_SCRIPT = 100;
	public static final int TYPE_ACTION = 101;
	public static final int TYPE_SECURITY_MD5 = 200;
	public static final int TYPE_BASE64 = 201;
	public static final int TYPE_LUCENE_SEARCH = 300;
	public static final int TYPE_LUCENE_CREATE = 301;

	public DOBOProperty getProperty() {
		return property;
	}

	public String getL10n() {
		return l10n;
	}

	public void setL10n(String l10n) {
		this.l10n = l10n;
	}

	/**
	 * Lower-cases the name so callers compare names without regard to case; the raw field is still
	 * used for form lookups.
	 */
	public String getName() {
		
		if(name != null){
			return name.toLowerCase();
		}
		
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	 /**
	  * With a name and a property, prefixes the name with the property's BO name, e.g. BO "order"
	  * and name "amt" give StringUtil.get_Name("order_amt"); without a name it falls back to the
	  * property's full column name, then to the BO's full key column, else null.
	  */
	 public  String getFullPropName(){
		 if(name != null){
			 if(getProperty() == null){
				 return name;
			 }
			 return StringUtil.get_Name(getProperty().getDoBO().getName()+"_"+name);
			 
		 }else{
			 if(getProperty() != null){
				 return getProperty().getFullColName();
			 }else if(getParaBO() != null){return getParaBO().getFullKeyCol();}
		 }
		 return null;
	 }

	/**
	 * Takes the property's name first, then the BO's key column, and only then the raw name.
	 */
	public String getPropName() {
		if (getProperty() != null) {
			return getProperty().getPropName();
		}
		else if(getParaBO() != null){return getParaBO().getKeyCol();}

		return name;
	}

	public void setProperty(DOBOProperty property) {
		this.property = property;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * Returns the explicit paraBO when set, otherwise the BO that owns the bound property,
	 * otherwise null.
	 */
	public DOBO getParaBO() {

		if (paraBO != null) {
			
		} else {
			if (getProperty() != null)
				return getProperty().getDoBO();
		}

		return paraBO;
	}

	
	
	public void setParaBO(DOBO paraBO) {
		this.paraBO = paraBO;
	}

	public DOActionConfig getAcitonConfig() {
		return acitonConfig;
	}

	public void setAcitonConfig(DOActionConfig acitonConfig) {
		this.acitonConfig = acitonConfig;
	}

	public DOCodeMain getCodeMain() {

		return DOCodeMain.getDOCodeMainByUId(this.codeMainUid);

	}

	/**
	 * A null argument makes the method read its own value through getValue. TYPE_DATE ignores the
	 * input and returns today. Custom scriptTxt patterns take precedence over guessing; a ":"
	 * selects the date-time patterns. Parse errors print a stack trace and give null.
	 */
	public Date getDateValue(String string) {
		if (string == null) {
			string = getValue();
		}

		if (getType() != null && getType() == TYPE_DATE) {
			return new Date(System.currentTimeMillis());
		}

		if (string == null || "".equals(string.trim()))
			return null;

		if (getScriptTxt() != null) {
			SimpleDateFormat format;
			try {
				format = new SimpleDateFormat(getScriptTxt());
				Date date = new Date(format.parse(string).getTime());
				return date;
			} catch (ParseException pe) {
				pe.printStackTrace();
				return null;
			}
		}

		if (string.indexOf(":") != -1) {
			SimpleDateFormat format = getDateTimeFormat(string);
			if (format == null)
				return null;

			try {
				Date date = new Date(format.parse(string).getTime());
				return date;
			} catch (ParseException pe) {
				pe.printStackTrace();
				return null;
			}
		} else {
			SimpleDateFormat format = getDateFormat(string);
			if (format == null)
				return null;

			try {
				Date date = new Date(format.parse(string).getTime());;
				return date;
			} catch (ParseException pe) {
				pe.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * Picks a date-only pattern: strings starting with four digits are year-first, e.g.
	 * "2008/06/24" gives yyyy/MM/dd; other strings get month-first patterns only when lang.local
	 * is "en", otherwise null. A "." is checked before "/".
	 */
	private static SimpleDateFormat getDateFormat(String string) {
		Pattern p = Pattern.compile("^(\\d{4})(.)*");
		Matcher m = p.matcher(string);

		SimpleDateFormat format = null;
		if (m.matches()) {
			// 表明是以年开头的。
			format = new SimpleDateFormat("yyyy-MM-dd");
			// 判断是否采用点格式
			if (string.indexOf(".") != -1) {
				format = new SimpleDateFormat("yyyy.MM.dd");
			} else if (string.indexOf("/") != -1) {
				format = new SimpleDateFormat("yyyy/MM/dd");
			}
		} else {

			if ("en".equals(DOGlobals.getValue("lang.local"))) {
				// 美国日期。
				format = new SimpleDateFormat("MM-dd-yyyy");
				if (string.indexOf(".") != -1) {
					format = new SimpleDateFormat("MM.dd.yyyy");

				} else if (string.indexOf("/") != -1) {
					format = new SimpleDateFormat("MM/dd/yyyy");
				}
			}

		}
		return format;
	}

	/**
	 * Same choice as getDateFormat but with an HH:mm suffix, so parsing stops at the minutes;
	 * DateFormat.parse need not consume the whole text, and "2008-06-24 10:20:30" loses its
	 * seconds.
	 */
	private static SimpleDateFormat getDateTimeFormat(String string) {
		Pattern p = Pattern.compile("^(\\d{4})(.)*");
		Matcher m = p.matcher(string);

		SimpleDateFormat format = null;
		if (m.matches()) {
			// 表明是以年开头的。
			format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// 判断是否采用点格式
			if (string.indexOf(".") != -1) {
				format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
			} else if (string.indexOf("/") != -1) {
				format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			}
		} else {

			if ("en".equals(DOGlobals.getValue("lang.local"))) {
				// 美国日期。
				format = new SimpleDateFormat("MM-dd-yyyy HH:mm");
				if (string.indexOf(".") != -1) {
					format = new SimpleDateFormat("MM.dd.yyyy HH:mm");

				} else if (string.indexOf("/") != -1) {
					format = new SimpleDateFormat("MM/dd/yyyy HH:mm");
				}
			}

		}
		return format;
	}

	/**
	 * Mirrors getDateValue, but TYPE_TIMESTAMP and TYPE_DATETIME both return the current instant,
	 * and there are two extra paths to Timestamp.valueOf for full JDBC timestamps.
	 */
	public Timestamp getTimeValue(String string) {

		if (string == null) {
			string = getValue();
		}

		if (getType() != null
				&& (getType() == TYPE_TIMESTAMP || getType() == TYPE_DATETIME)) {
			return new Timestamp(System.currentTimeMillis());
		}

		if (string == null || "".equals(string.trim()))
			return null;

		if (getScriptTxt() != null) {// 自定义格式代替标准格式
			SimpleDateFormat format;
			try {

				format = new SimpleDateFormat(getScriptTxt());
				Date date = new Date(format.parse(string).getTime());
				Timestamp timestamp = new Timestamp(date.getTime());
				return timestamp;
			} catch (ParseException pe) {
				pe.printStackTrace();
				return null;
			}
		}
		// Strings longer than 16 characters that contain both "-" and "." are treated as JDBC
		// escape timestamps, e.g. "2008-06-24 10:20:30.5"; anything valueOf rejects gives null.
		if (string.indexOf(".") != -1 && string.indexOf("-") != -1 && string.length() > 16) {
			try {
				return java.sql.Timestamp.valueOf(string);
			} catch (Exception e) {
				return null;
			}
		}

		if (string.indexOf(":") != -1) {
			SimpleDateFormat format = getDateTimeFormat(string);
			if (format == null)
				return null;

			try {
				Date date = new Date(format.parse(string).getTime());
				Timestamp timestamp = new Timestamp(date.getTime());
				return timestamp;
			} catch (ParseException pe) {
				pe.printStackTrace();
				return null;
			}
		} else {
			SimpleDateFormat format = getDateFormat(string);
			if (format == null)
				return null;

			try {
				Date date = new Date(format.parse(string).getTime());
				Timestamp timestamp = new Timestamp(date.getTime());
				return timestamp;
			} catch (ParseException pe) {

				// A date-only string that no guessed pattern parses gets one last try as a JDBC
				// timestamp before giving up.
				try {
					return java.sql.Timestamp.valueOf(string);
				} catch (Exception e) {
					return null;
				}

			}
		}
	}

	/**
	 * Central resolver: each case reads one source and returns its string, so the order in which
	 * branches are checked is the order of preference. Types without a case here, such as
	 * TYPE_DATETIME, end with an empty string.
	 */
	public String getValue() {
		SessionContext sessionContext = SessionContext.getInstance();
		if (getType() == null)
			return "";

		switch (getType()) {
		case TYPE_KEY:
			// UUID is the default key type when there is no BO or it declares no key type.
			int keyType = DOBO.KEY_TYPE_UUID;
			if (getParaBO() != null) {

				if (getParaBO().getKeyType() != null) {
					keyType = getParaBO().getKeyType();
				}
			}
			if (keyType == DOBO.KEY_TYPE_UUID) {
				return UUIDHex.getInstance().generate();
			} else if (keyType == DOBO.KEY_TYPE_HIGH_LOW) {
				// High-low keys are built from the BO's SQL string.
				return HLIDBuilder.getInstance().getString(
						getParaBO().getSqlStr());
			} else if (keyType == DOBO.KEY_TYPE_ASSIGN_LONG || keyType == DOBO.KEY_TYPE_ASSIGN_STRING) {
				return getFormValue();
			} else if (keyType == DOBO.KEY_TYPE_SCRIPT) {
				return getScriptValue();
			}

			// 其他主键类型，从表单上取值
			return getFormValue();

		case TYPE_CURRENT: {

			// A non-blank scriptTxt names a session entry whose uid is returned directly; if that
			// lookup throws, the trace is printed and the code continues with the BO-based lookup
			// below.
			if (getScriptTxt() != null && !"".equals(getScriptTxt().trim())) {
				try {
					return sessionContext.get(getScriptTxt()).getUid();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// 在SessionContext中取（相当于，上一次存进去的）
			BOInstance boi = sessionContext.get(getParaBO());
			String value = null;
			if (boi != null) {
				 value = getColValue(boi);
			}			
		
			return value;
		}
		case TYPE_GLOBAL_CUR:
			if (sessionContext.getGlobal() != null) {
				return getColValue(sessionContext.getGlobal());
			}
			return null;
		case TYPE_LOGIN_ID:
			// With no logged-in user a fixed literal id is returned, not null.
			if (sessionContext.getUser() == null)
				return "666666";
			//能取到委托人，就从委托人身上获取
			if (sessionContext.getDeleGate() != null && getContainerService() != null &&getContainerService().isSelect()) {
				return sessionContext.getDeleGate().getUid();
			}
			
			return sessionContext.getUser().getUid();

		case TYPE_LOGIN_NAME:
			//能取到委托人，就从委托人身上获取
			if (sessionContext.getDeleGate() != null && getContainerService() != null &&getContainerService().isSelect()) {
				return sessionContext.getDeleGate().getName();
			}
			if (sessionContext.getUser() == null)
				return null;
			return sessionContext.getUser().getName();

		case TYPE_LOGIN_MAIN_STATION:
			if (sessionContext.getDeleGate() != null && getContainerService() != null &&getContainerService().isSelect()) {
				return sessionContext
						.getDeleGate().getValue("stationuid");
			}
			
			return sessionContext
					.getUser().getValue("stationuid");
			
		case TYPE_LOGIN_MAIN_DEPT:
			if (sessionContext.getDeleGate() != null && getContainerService() != null &&getContainerService().isSelect()) {
				return sessionContext.getDeleGate().getValue(
						"deptuid");
			}
			
			return sessionContext.getUser().getValue("deptuid");
			
		case TYPE_LOGIN_KEY:
			
			if (sessionContext.getDeleGate() != null && getContainerService() != null &&getContainerService().isSelect()) {
				// defaultValue is read here as the name of the user attribute, not as a fallback
				// value.
				return sessionContext.getDeleGate().getValue(this.getDefaultValue());
			}
			if (sessionContext.getUser() == null)
				return null;
			return sessionContext.getUser().getValue(this.getDefaultValue());
			
		case TYPE_DATE:
		case TYPE_TIMESTAMP: {
			if (getScriptTxt() != null) {// 自定义格式代替标准格式
				SimpleDateFormat format;

				format = new SimpleDateFormat(getScriptTxt());
				return format.format(new Date(System.currentTimeMillis()));

			} else {
				// Without a pattern the current date is formatted with the JVM's default locale
				// through the deprecated toLocaleString.
				return new Date(System.currentTimeMillis()).toLocaleString();
			}
		}

		case TYPE_NULL:
			return null;
		case TYPE_SCRIPT:
			return getScriptValue();
		case TYPE_FORM: {
			return getFormValue();
		}
		case TYPE_FORM_CAL:
			return getJoinedFormValues();
		case TYPE_ACTION:
			return getActionResult();
		case TYPE_RECURSION_PARENT: {
			// Parent records are looked up in the session's back map by the BO's objUid; the
			// column is the property's column when bound, otherwise the BO key column, and
			// defaultValue fills in when nothing is found.
			BOInstance boi = (BOInstance) sessionContext.getBACKMAP().get(
					getParaBO().getObjUid());
			System.out.println("Enter Parent ================");
			System.out.println(boi);

			String value = null;
			if (boi != null) {

				String colName = null;
				if (this.getProperty() != null) {
					colName = getProperty().getColName();
				} else {
					colName = getParaBO().getKeyCol();
				}
				value = boi.getValue(colName);
			}
			if (value == null && this.getDefaultValue() != null) {
				value = this.getDefaultValue();
			}
			return value;
		}

		case TYPE_CODE: {
			DOCodeMain codeMain = this.getCodeMain();
			if (codeMain != null) {
				return codeMain.getCode();
			} else {
				return "";
			}

		}

		case TYPE_CURRENT_MULTIPLE: {

			// Turns the session's selected ids into a quoted list for SQL IN clauses, e.g. ids a
			// and b give 'a','b' after the trailing comma is cut; an empty list gives "".
			List list = sessionContext.getMultiple(getParaBO());
			if (list != null) {
				StringBuffer sb = new StringBuffer();
				for (Iterator it = list.iterator(); it.hasNext();) {
					String id = (String) it.next();
					sb.append("'").append(StringEscapeUtils.escapeSql(id))
							.append("',");
				}
				if (sb.length() > 1) {
					return sb.substring(0, sb.length() - 1);
				} else {
					return sb.toString();
				}
			} else {
				return null;
			}
		}case TYPE_SECURITY_MD5: {
			String value = getFormValue();
			return StringUtil.MD5(value);
		}case TYPE_BASE64: {
			String value = getFormValue();
			// no value stays null, as with TYPE_SECURITY_MD5, instead of a fixed default password
			return StringUtil.encodeBase64(value);
		}
		case TYPE_LUCENE_SEARCH: {
			return searchLuceneUids();
		}
		case TYPE_LUCENE_CREATE: {

			return getFormValue();
		}
		}

		return "";
	}

	/**
	 * Joins every form value for the field with ";", e.g. {"1","2","3"} gives "1;2;3"; no values
	 * gives null.
	 */
	private String getJoinedFormValues() {

		String[] ss = getFormValueArray();

		if (ss != null && ss.length > 0) {
			StringBuffer sb = new StringBuffer();

			for (int i = 0; i < ss.length; i++) {
				sb.append(ss[i]).append(";");
			}
			return sb.substring(0, sb.length() - 1);
		}
		return null;
	}

	/**
	 * Looks up the form field by full property name first, then by the raw name.
	 */
	private String[] getFormValueArray() {

		String[] ss = SessionContext.getInstance().getFormInstance()
				.getValueArray(getFullPropName());
		if (ss== null&& name != null) {
			ss = SessionContext.getInstance().getFormInstance()
					.getValueArray(name);
		}
		return ss;
	}

	/**
	 * Replaces each "#value#" in the script with the form value, escaped for JavaScript string
	 * literals, then evaluates the script; when the script or the value is null, no replacement is
	 * made.
	 */
	public String getScriptValue() {
		String scriptTxt = getScriptTxt();
		String value = getFormValue();
		if (scriptTxt != null && value != null) {
			scriptTxt = scriptTxt.replace("#value#", StringEscapeUtils.escapeJavaScript(value));
		}

		return RunJsFactory.getRunJs().evaluate (scriptTxt,	null);
	}

	/**
	 * Reads from the record the property's column when bound, otherwise the lower-cased name.
	 */
	public String getColValue(BOInstance boi) {
		String colName = getName(); // 如果对应不到属性。有可能是界面服务上自定义的名字。

		if (getProperty() != null) {
			colName = getProperty().getColName();
		}
		String value = boi.getValue(colName);		
		return value;
	}

	/**
	 * Standalone demo that prints a joined string and the results of parsing sample date-time
	 * strings.
	 */
	public static void main(String args[]) {
		String[] ss = { "1", "2", "3" };
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < ss.length; i++) {
			sb.append(ss[i]).append(";");
		}
		System.out.println(sb.substring(0, sb.length() - 1));
		String A = "2008-06-24 00:00:000";
		System.out.println("A.length::" + A.length());
		SimpleDateFormat format = getDateTimeFormat(A);

		try {
			Date date = new Date(format.parse(A).getTime());
			System.out.println("test:::::" + date);
		} catch (ParseException pe) {
			pe.printStackTrace();
		}

		System.out.println("TimeStamp.length::" + Timestamp.valueOf(A));
		Date date = new Date(System.currentTimeMillis()); // 获得当前的日期
		System.out.println(date.toLocaleString());

		SimpleDateFormat format1;
		try {
			format1 = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
			java.util.Date dd = format1.parse("2007-07-16 18:47:00");
			System.out.println(dd.toLocaleString());

			String Timea = "2007-07-16 18:47:00";
			String Timeb = "2007-07-16 18:47";
			System.out.println(Timeb.indexOf(":", Timea.indexOf(":") + 1));

		} catch (ParseException pe) {
			pe.printStackTrace();
		}

	}

	
	//这是取表单上的参数的值
	final String getFormValue() {
		// Returns the form value or, when it is blank, the trimmed default. The full property name
		// is tried only when a property is bound, then the raw name; a RuntimeException during
		// lookup, for example when there is no form instance, becomes null.
		String value =null;
		if(SessionContext.getInstance().getFormInstance() == null){
			value =null;
		}

		try {
			if (getProperty() != null) {
				value =SessionContext.getInstance().getFormInstance().getValue(
						this.getFullPropName());
			}
			if(value == null && name != null){
				value =SessionContext.getInstance().getFormInstance().getValue(name);
			}
			
		} catch (RuntimeException e) {
			value =null;
		}

		// The literal text "null" posted by a form counts as no value, so the default can apply.
		if ("null".equals(value))
			value = null;

		if ((value == null || "".equals(value.trim()))
				&& this.getDefaultValue() != null) {
			value = this.getDefaultValue().trim();
		}

		return value;

	}

	/**
	 * Hands the action config to ActionFactory and returns whatever string it produces.
	 */
	private String getActionResult() {

		return ActionFactory.getActionValue(getAcitonConfig());

	}

	public String getCorrPropertyL10n() {

		if (getProperty() == null)
			return null;
		return getProperty().getL10n();

	}

	/**
	 * Loads the valid checks for this parameter from do_parameter_check once, then serves them
	 * from the relation cache under objUid + "_para_check".
	 */
	public List getChecks() {
		if (CacheFactory.getCacheRelation().get(getObjUid() + "_para_check") != null)
			return CacheFactory.getCacheRelation().get(
					getObjUid() + "_para_check");
		DAOUtil util = DAOUtil.INSTANCE();

		List list = util.select(DOParameterCheck.class,
				"select pc.*  from do_parameter_check   pc where pc.isvalid = 1 and pc.parameterUid = ?",
				new String[] { getObjUid() });

		CacheFactory.getCacheRelation().cacheList(getObjUid() + "_para_check",
				list);
		return list;
	}

	/**
	 * True for TYPE_DATE, or for TYPE_FORM parameters whose bound property is a date.
	 */
	public boolean isParaDateType() {
		if (getType() != null && getType() == DOParameter.TYPE_DATE) {
			return true;
		} else if (getType() != null && getType() == DOParameter.TYPE_FORM
				&& getProperty() != null && getProperty().isDateType()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True for TYPE_TIMESTAMP or for any parameter bound to a timestamp property, whatever its
	 * type.
	 */
	public boolean isParaTimestampType() {

		if ((getType() != null && getType() == DOParameter.TYPE_TIMESTAMP)
				|| (getProperty() != null && getProperty().isTimestampType())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True for TYPE_DATETIME or for any parameter bound to a date property.
	 */
	public boolean isDateTimeType() {

		if ((getType() != null && getType() == DOParameter.TYPE_DATETIME)
				|| (getProperty() != null && getProperty().isDateType())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Cached by property uid under pUid + "_property_para"; the first call queries every parameter
	 * for that property and caches the list.
	 */
	public static List getParameterByPropertyUid(String pUid) {
		if (CacheFactory.getCacheRelation().get(pUid + "_property_para") != null)
			return CacheFactory.getCacheRelation().get(
					pUid + "_property_para");
		DAOUtil util = DAOUtil.INSTANCE();

		List list = util
				.select(
						DOParameter.class,
						"select * from do_parameter  parameter where parameter.paraPropertyUid = ?",
						new String[] { pUid });

		CacheFactory.getCacheRelation()
				.cacheList(pUid + "_property_para", list);

		return list;
	}

	/**
	 * Finds the TYPE_CURRENT parameter (type 1 in the SQL) declared for the given BO; null input
	 * gives null.
	 */
	public static DOParameter getCurrentParameter(DOBO boi) {
		if (boi == null) {
			return null;
		}

		DAOUtil util = DAOUtil.INSTANCE();

		return util
				.getBySql(
						DOParameter.class,
						"select * from do_parameter  parameter where parameter.paraBoUid = ? and parameter.type = 1",
						new String[] { boi.getObjUid() });

	}

	public static DOParameter getParameterByProperty(DOBOProperty dp) {

		if (dp == null)
			return null;

		DAOUtil util = DAOUtil.INSTANCE();

		return util
				.getBySql(
						DOParameter.class,
						"select * from do_parameter  parameter where parameter.paraPropertyUid = ?",
						new String[] { dp.getObjUid() });

	}

	public static DOParameter getParameterByUId(String p_uid) {

		DAOUtil util = DAOUtil.INSTANCE();

		return util.getByObjUid(DOParameter.class,
				p_uid);

	}

	/**
	 * Narrows the lookup by property to one type code, passed to the query as a string.
	 */
	public static DOParameter getParameterByProperty(DOBOProperty dp,
			int paraType) {

		if (dp == null)
			return null;

		DAOUtil util = DAOUtil.INSTANCE();

		return util
				.getBySql(
						DOParameter.class,
						"select * from do_parameter  parameter where parameter.paraPropertyUid = ? and type = ?",
						new String[] { dp.getObjUid(), String.valueOf(paraType) });

	}

	public String getCodeMainUid() {
		return codeMainUid;
	}

	public void setCodeMainUid(String codeMainUid) {
		this.codeMainUid = codeMainUid;
	}

	public DOService getContainerService() {
		return containerService;
	}

	public void setContainerService(DOService containerService) {
		this.containerService = containerService;
	}
	
	public String getScriptTxt() {
		return scriptTxt;
	}

	public void setScriptTxt(String scriptTxt) {
		this.scriptTxt = scriptTxt;
	}

	/**
	 * 用表单值做全文检索，返回逗号分隔的uid串
	 * @return
	 */
	private String searchLuceneUids(){
		
		//1.获得表单参数
		String value = getFormValue();		
		if(value == null ||"".equals(value.trim())){
			return "";
		}else{			
			// Searches the index with the form value and flattens the List's toString, e.g. [a, b]
			// becomes "a, b"; a blank form value gives "".
			LuceneManager luceneManager = new LuceneManager();			
			List uids = 	luceneManager.searchBOInstanceUids(value);			
			String temp = uids.toString();;
			temp = temp.replace('[', ' ');
			temp = temp.replace(']', ' ');			
			return temp.trim();
	
		}
		
		
	
	}

	
}
