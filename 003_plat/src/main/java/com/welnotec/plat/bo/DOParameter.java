/*
 * Holds one configured parameter of a business-object operation and works out its runtime string
 * value from the code in `type`. `getValue` is the central dispatcher: depending on the type it
 * reads the logged-in user or delegate from `SessionContext`, the current form instance, a parent
 * or current `BOInstance`, the system clock, a key generator, a code sequence, an action, a
 * JavaScript expression or a Lucene search. `getFormValue` supplies the shared fallback: form
 * field, then raw name, then `defaultValue`. `getDateValue` and `getTimeValue` convert such
 * strings into SQL dates. The static finders load parameters and their checks through `DAOUtil`,
 * caching some lists in the relation cache.
 */
package com.welnotec.plat.bo;

import com.welnotec.plat.ActionFactory;
import com.welnotec.plat.CacheFactory;
import com.welnotec.plat.DAOUtil;
import com.welnotec.plat.SessionContext;
import com.welnotec.plat.bo.code.DOCodeMain;
import com.welnotec.plat.bo.search.lucence.LuceneManager;
import com.welnotec.plat.js.RunJs;
import com.welnotec.plat.util.StringUtil;
import com.welnotec.plat.util.id.HLIDBuilder;
import com.welnotec.plat.util.id.UUIDHex;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parameter definition whose `getValue` result depends on `type` together with the session state
 * present at call time.
 */
public class DOParameter extends BaseObject {
	public DOBOProperty getProperty() {
		return property;
	}

	private static final long serialVersionUID = 3490548913866590152L;
	/**
	 * Kept as set, but `getName` returns it lower-cased; `getFormValue` also looks up this raw,
	 * unlowered value.
	 */
	private String name;
	public String getL10n() {
		return l10n;
	}

	public void setL10n(String l10n) {
		this.l10n = l10n;
	}

	private String l10n;// UI上面显示的label名称

	private DOBOProperty property;
	private Integer type;// type==1时，读取property的值，属性所属的bo表示别的表值
	/**
	 * When unset, `getParaBO` falls back to the BO that owns `property`.
	 */
	private DOBO paraBO;
	/**
	 * Only its `isSelect()` flag is read, to decide whether a delegate user replaces the logged-in
	 * user for the login-based types.
	 */
	private DOService containerService;//所属的Service,判断表达式给的Service作用域



	public void setProperty(DOBOProperty property) {
		this.property = property;
	}

	private String defaultValue;
	private DOActionConfig acitonConfig;

	/**
	 * Resolved on every `getCodeMain` call rather than being held as an object.
	 */
	private String codeMainUid;

	/**
	 * 参数是当前指定对象表的值
	 */
	public static final int TYPE_CURRENT = 1;

	/**
	 * 参数是全局的(session)的某个对象的值
	 */

	public static final int TYPE_GLOBAL_CUR = 2;

	/**
	 * 参数是Login的用户Id
	 */

	public static final int TYPE_LOGIN_ID = 3;

	/**
	 * 参数是Login的用户姓名
	 */

	public static final int TYPE_LOGIN_NAME = 31;
	
	/**
	 * 当前用户登陆岗位
	 */

	public static final int TYPE_LOGIN_MAIN_STATION = 32;
	
	/**
	 * 当前员工登陆部门
	 */

	public static final int TYPE_LOGIN_MAIN_DEPT = 33;
	
	/**
	 * Login用户的属性值，属性名由defaultValue给出
	 */
	public static final int TYPE_LOGIN_KEY = 35;
	

	/**
	 * 系统时间
	 */
	public static final int TYPE_DATE = 4;
	public static final int TYPE_TIMESTAMP = 40;

	/**
	 * 前台页面输入的值
	 */
	public static final int TYPE_FORM = 5;

	
	public static final int TYPE_FORM_CAL = 51;
	
	
	/**
	 * 无，直接传空
	 */
	public static final int TYPE_NULL = 10;

	/**
	 * 参数是主从关系中的Master的值 (该值为null时传defaultValue)
	 * 
	 */
	public static final int TYPE_RECURSION_PARENT = 11;

	/**
	 * 如果是自增长类型，那么采取自增长算法
	 */
	public static final int TYPE_KEY = 15;

	
	/**
	 * 引用DOCodeMain,获取当前code值
	 */
	public static final int TYPE_CODE = 151;


	public static final int TYPE_SCRIPT = 100;
	public static final int TYPE_ACTION = 101;
	
	
	public static final int TYPE_SECURITY_MD5 = 200;
	public static final int TYPE_SECURITY_REVERS = 201;
	
	public static final int TYPE_LUCENE_SEARCH = 300;
	public static final int TYPE_LUCENE_CREATE = 301;

	/**
	 * Lower-cases for callers, so case in stored names does not matter to lookups that use this
	 * getter.
	 */
	public String getName() {
		if(name!=null)
			return this.name.toLowerCase();
		else
			return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * The name branch reads the owning BO of `property`, so it expects a property whenever a name
	 * is set; otherwise the property's full column name or the BO's full key column is used.
	 */
	public String getFullPropName() {
		if(this.name!=null)
		     return StringUtil.get_Name(getProperty().getDoBO().getName()+"_"+this.name);
		else
			if(getProperty()!=null)
			  return getProperty().getFullColName();
			else if(getParaBO()!=null)
				return getParaBO().getFullKeyCol();				
		
		return null;
	}
	
	/**
	 * Prefers the property's name, then the BO key column, and finally the raw name with its
	 * original case.
	 */
	public String getPropName() {
		if(getProperty()!=null)
		     return getProperty().getPropName();			
		else if(getParaBO()!=null)
				return getParaBO().getKeyCol();				
		
		return this.name;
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
	 * Falls back to the property's BO so a property-based parameter needs no separate BO link.
	 */
	public DOBO getParaBO() {
		if(paraBO==null&&this.getProperty()!=null){
			return this.getProperty().getDoBO();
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


	public DOCodeMain getCodeMain(){
		return DOCodeMain.getDOCodeMainByUId(codeMainUid);
	}

	
	/**
	 * The value is computed before the type check, so a `TYPE_DATE` parameter still evaluates
	 * `getValue` before returning today's date. The pattern is chosen from separators: without ':'
	 * it is date-only, '.' wins over '/', otherwise '-'. For example "2008/06/24" uses yyyy/MM/dd.
	 * A parse failure is printed and yields null.
	 */
	public Date getDateValue(String value) { 

		if (value == null) {
			value = getValue();
		}
		
		if (this.getType() != null && this.getType() == TYPE_DATE)
			return new Date(System.currentTimeMillis());

		if (value == null || "".equals(value.trim()))
			return null;
		
		
		
		// A ':' marks a time part, so the yyyy…HH:mm patterns are used; any seconds after the
		// minutes are ignored by `parse`.
		if (value.indexOf(":") == -1) {

			SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
			if (value.indexOf(".") != -1) {
				sd = new SimpleDateFormat("yyyy.MM.dd");
			} else if (value.indexOf("/") != -1) {
				sd = new SimpleDateFormat("yyyy/MM/dd");
			}
			
			try {
				return new Date(sd.parse(value).getTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return null;

		} else {
			
			SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			if (value.indexOf(".") != -1) {
				sd = new SimpleDateFormat("yyyy.MM.dd HH:mm");
			} else if (value.indexOf("/") != -1) {
				sd = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			}
			
			try {
				return new Date(sd.parse( value).getTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return null;
		}

	}
	
	
	/**
	 * Mirrors `getDateValue`, but `TYPE_TIMESTAMP` yields the current instant, and full JDBC
	 * timestamp strings are handed straight to `Timestamp.valueOf`.
	 */
	public Timestamp getTimeValue(String value) { 

		if (value == null) {
			value = getValue();
		}
		
		if (this.getType() != null && this.getType() == TYPE_TIMESTAMP)
			return new Timestamp(System.currentTimeMillis());

		if (value == null || "".equals(value.trim()))
			return null;
		
		// For example, "2008-06-24 00:00:00.0" contains '.' and '-' and has 21 characters, so it
		// goes to `valueOf`. That call throws `IllegalArgumentException` on other layouts; it is
		// not caught here.
		if(value.indexOf(".")!=-1 && value.indexOf("-")!=-1 && value.length()>15){
			return Timestamp.valueOf(value);
		}
		
		
		
		if (value.indexOf(":") != -1) {

			SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			if (value.indexOf(".") != -1) {
				sd = new SimpleDateFormat("yyyy.MM.dd HH:mm");
			} else if (value.indexOf("/") != -1) {
				sd = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			}
			
			try {
				return new Timestamp(sd.parse( value).getTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return null;

		} else {
			
			SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
			if (value.indexOf(".") != -1) {
				sd = new SimpleDateFormat("yyyy.MM.dd");
			} else if (value.indexOf("/") != -1) {
				sd = new SimpleDateFormat("yyyy/MM/dd");
			}
			
			try {
				return new Timestamp(sd.parse(value).getTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return null;
		}

	}


	
	/**
	 * 是否是日期类型
	 * @return
	 */
	public boolean isParaDateType(){
		// Form parameters count as dates only when their property is a date column; timestamp
		// columns are handled by `isParaTimestampType`.
		if((getType()!=null && getType()==DOParameter.TYPE_DATE) ||
		    getType()!=null && getType()==DOParameter.TYPE_FORM && getProperty()!=null && getProperty().isDateType())
			return true;
		return false;
	}
	
	/**
	 * 是日期带小时类型
	 * @return
	 */
	public boolean isParaTimestampType(){
		// Unlike the date check, any parameter bound to a timestamp property qualifies, whatever
		// its type.
		if((getType()!=null && getType()==DOParameter.TYPE_TIMESTAMP) ||
			(getProperty()!=null && getProperty().isTimestampType()))
			return true;
		return false;
	}
	
	
	/**
	 * Returns "" for a null or unrecognised type, and null where a branch finds nothing.
	 */
	public String getValue() {
		String out = null;
		SessionContext webContext = SessionContext.getInstance();

		if (getType() == null)
			return "";
		switch (getType()) {
		case TYPE_LOGIN_ID:

			// With no logged-in user, a fixed string is returned instead of a uid.
			if(webContext.getUser()==null)
				return "666666";
			
			// The delegate replaces the user only when one is set and the owning service is a
			// select service; the same rule is repeated for the other login types.
			if(webContext.getDeleGate()!=null&&getContainerService()!=null&&getContainerService().isSelect()){
				return  webContext.getDeleGate().getUid();
			} else
			     return webContext.getUser().getUid();
		case TYPE_RECURSION_PARENT: {
			// `BACKMAP` is keyed by BO uid and holds the master record; the column is the
			// property's column if one is set, else the master's key column.
			BOInstance bi = (BOInstance) webContext.getBACKMAP().get(
					this.getParaBO().getObjUid());
			System.out.println("Enter Parent ================");
			System.out.println(bi);

			String colName = null;
			if (bi != null) {
				if (this.getProperty() != null) {
					// 它有可能是主表的非主KEY纪录
					colName = this.getProperty().getColName();
				} else {
					// 它就是取主表主KEY纪录
					colName = this.getParaBO().getKeyCol();
				}
				out = bi.getValue(colName);
			}
			if (out == null && this.getDefaultValue() != null)
				out = this.getDefaultValue();

			return out;
		}
		// `defaultValue` names the user attribute to read, e.g. "deptuid".
		case TYPE_LOGIN_KEY: {
			if(webContext.getDeleGate()!=null&&getContainerService()!=null&&getContainerService().isSelect()){
				return  webContext.getDeleGate().getValue(this.getDefaultValue());
			} else if(webContext.getUser()==null)
				return null;
			else
			     return webContext.getUser().getValue(this.getDefaultValue());

		}
		case TYPE_LOGIN_NAME:
			if(webContext.getDeleGate()!=null&&getContainerService()!=null&&getContainerService().isSelect()){
				return  webContext.getDeleGate().getName();
			} else if(webContext.getUser()==null)
				return null;
			else
			     return webContext.getUser().getName();
		case TYPE_LOGIN_MAIN_DEPT:
			if(webContext.getDeleGate()!=null&&getContainerService()!=null&&getContainerService().isSelect()){
				return  webContext.getDeleGate().getValue("deptuid");
			} else
			     return webContext.getUser().getValue("deptuid");
		case TYPE_LOGIN_MAIN_STATION:
			if(webContext.getDeleGate()!=null&&getContainerService()!=null&&getContainerService().isSelect()){
				return  webContext.getDeleGate().getValue("stationuid");
			} else
			     return webContext.getUser().getValue("stationuid");
		case TYPE_DATE:
		case TYPE_TIMESTAMP:

			// `defaultValue` is used as a `SimpleDateFormat` pattern, such as "yyyy-MM-dd" giving
			// "2008-06-24"; without it the locale-dependent `toLocaleString` form is returned.
			if (this.getDefaultValue() != null) {
				SimpleDateFormat sf = new SimpleDateFormat(this
						.getDefaultValue());
				return sf.format(new Date(System.currentTimeMillis()));
			} else
				return new Date(System.currentTimeMillis()).toLocaleString();
		case TYPE_FORM: 
			// 取当前表单的值，表单中没有值时取默认值.

			return getFormValue();
			
		case TYPE_FORM_CAL://表达式只能返回具体值，不能返回引用.
			
			// The expression comes from the property's input configuration, so this type requires
			// a property.
			return this.evaluateExpression(this.getProperty().getFullNameInputConfig());

		case TYPE_NULL:
			return null;
		case TYPE_CURRENT: {// 当前对象对应的值
			// A non-blank `defaultValue` names a context entry whose uid is returned. If that
			// lookup throws, the error is printed and the method falls back to the `paraBO`
			// instance below.
			if (this.getDefaultValue() != null && !"".equals(this.getDefaultValue().trim())) 
				try {
					return webContext.get(this.getDefaultValue()).getUid();
				} catch (Exception e) {
					e.printStackTrace();
				}
			BOInstance bi = null;
			String out1 = null;

			// 当前参数表的实例中找到该参数.

			bi = webContext.get(this.getParaBO());

			if (bi != null) {
				// Without a property, the lower-cased parameter name serves as the column.
				String colName = this.getName();
				if (this.getProperty() != null) {
					colName = this.getProperty().getColName();
				}
				out1 = bi.getValue(colName);
			}
			return out1;
		}
		case TYPE_KEY:
			
			// Key type 1 (UUID) is assumed when the BO has none. Type 2 builds a key from the BO's
			// `sqlStr`; 8, 9 and any other value take the submitted form value.
			int thisKeyType = 1;
			if(this.getParaBO()!=null && this.getParaBO().getKeyType()!=null)
				 thisKeyType = this.getParaBO().getKeyType();
			switch(thisKeyType){
				case 1:
					return UUIDHex.getInstance().generate();
				case 2://BO的主键编码规则
					return HLIDBuilder.getInstance().getString(this.getParaBO().getSqlStr());
				case 9:
				case 8:
					return this.getFormValue();//表单值传过来
			}
			return this.getFormValue();
			
		case TYPE_GLOBAL_CUR: {
			out = webContext.getThreadContext().getInstance().getUid();
			return out;
		}
		case TYPE_ACTION://取调用ACTION的值.
			return this.getActionValue();
		case TYPE_CODE:{
			
			DOCodeMain cm = null;
			// A missing code definition yields "" rather than null.
			if((cm=this.getCodeMain())!=null)
				return cm.getCode();
			
			return "";
			
		}
		case TYPE_SECURITY_MD5://MD5加密.
			
			String formMD5Value = this.getFormValue();
			// A null form value is passed through, so no constant default is hashed.
			return StringUtil.MD5(formMD5Value);//没有值时为null, 不用固定的默认密码
			
		case TYPE_SECURITY_REVERS://Base64编码.
			
			String formREversValue = this.getFormValue();
			return StringUtil.encodeBase64(formREversValue);//没有值时为null, 不用固定的默认密码
			
		case TYPE_LUCENE_SEARCH:	
			return this.searchLuceneUids();
		case TYPE_LUCENE_CREATE:
			return this.getFormValue();
		}
		return "";
	}
	
	/**
	 * Returns the matching uids as one comma-separated string; for example [a1, b2] becomes "a1,
	 * b2". A blank form value skips the search and returns "".
	 */
	private String searchLuceneUids(){
		String out = "";
		String formValue = this.getFormValue();
		if(formValue == null || "".equals(formValue.trim()))
			return "";
		
		LuceneManager l = new LuceneManager();
		List list = l.searchBOInstanceUids(formValue);
		out = list.toString().replace('[', ' ');
		out =  out.replace(']', ' ').trim();
		return out;		
	}
	
	/**
	 * Lookup order is the full property name, then the raw name. When there is no form instance,
	 * the call on `bi` throws and is caught as a `RuntimeException`, leaving null so that the
	 * default can still apply.
	 */
	final String getFormValue() {
		String out = null;
		BOInstance bi = SessionContext.getInstance().getFormInstance();
		if (bi == null) {
			out = null;
		}
		try {
			if (this.getProperty() != null)
				out = bi.getValue(this.getFullPropName());
			if(out == null && this.name!=null)
				out = bi.getValue(this.name);
		} catch (RuntimeException e) {
			out = null;
		}
		
		// The literal text "null" from a form is treated as no value.
		if("null".equals(out))
			out = null;

		// The default fills an empty or blank value, except that a numeric default on a date or
		// timestamp parameter is ignored. For example, a date parameter with default "0" stays
		// null.
		if ((out == null || "".equals(out.trim()))
				&& this.getDefaultValue() != null
				//日期类型时，数字形式的默认值不作为值.
				&& !(
				(this.isParaTimestampType() || this.isParaDateType()) && StringUtil.isNumber(this.getDefaultValue())
				
				)
				){
			out = this.getDefaultValue().trim();
		}
		
		return out;
	}
	
	/**
	 * 表达式评估，将表单字段名替换为对应的值后用JS求值
	 * @param exp
	 * @return
	 */
	private static String  evaluateExpression(String exp){
		
		System.out.println("表达式::::::::::::::::::::;");
		System.out.println(exp);
		
		if(exp == null)
			return null;
		
	    String calcExp = exp.trim().toLowerCase();
	   BOInstance bi = SessionContext.getInstance().getFormInstance();
	   if(bi == null){
		   System.out.println("判断表达式，bi is null.");
		   return exp;
	   }
	   
	   
	   Map map = bi.getMap();
	   String thisKey = "";String thisValue = "";
	    
		// The lookarounds match whole identifiers only, so key "qty" leaves "qty2" untouched.
		// `quote` and `quoteReplacement` stop regex characters in keys or values from acting as
		// syntax. For example, "price*qty" with price=12.5 and qty="abc" becomes "12.5*0".
		for (Iterator iter = map.keySet().iterator(); iter.hasNext();) {
			thisKey = (String) iter.next();
			
			
			thisValue = toNumericLiteral(bi.getValue(thisKey));
			calcExp = calcExp.replaceAll("(?<!\\w)" + Pattern.quote(thisKey) + "(?!\\w)", Matcher.quoteReplacement(thisValue));
		}
		System.out.println("处理后的表达式::"+calcExp);
		
		String result = RunJs.evaluate(calcExp, null);
		
		System.out.println("表达式执行后的值:"+result);
		
		return result;
	}
	
	/**
	 * Anything `BigDecimal` rejects, and null, becomes "0", so substituted text is always a
	 * numeric literal; " 3.5 " becomes "3.5".
	 */
	private static String toNumericLiteral(String value){
		if(value == null)
			return "0";
		String v = value.trim();
		try {
			new BigDecimal(v);
			return v;
		} catch (NumberFormatException e) {
			return "0";
		}
	}
	
	private String getActionValue(){
		return ActionFactory.getActionValue(this.getAcitonConfig());
	}
	
	public String getCorrPropertyL10n(){
		if(this.getProperty()==null)
			return null;
		return getProperty().getL10n();
	}
	
	
	/**
	 * The valid checks are cached under this parameter's uid; a cache hit skips the query.
	 */
	public List getChecks() {
		if(CacheFactory.getCacheRelation().get(this.getObjUid())!=null)
			return CacheFactory.getCacheRelation().get(this.getObjUid());
		
		List out = DAOUtil.INSTANCE().select(DOParameterCheck.class,
				"select pc.*  from DO_Parameter_Check pc where pc.isvalid = 1 and pc.parameterUid = ?",
				new String[] { this.getObjUid() });
		CacheFactory.getCacheRelation().cacheList(this.getObjUid(), out);
		
		return out;
	}
	
	
	/**
	 * The cache key is suffixed with "_property_para" so it stays apart from other entries keyed
	 * by the same uid.
	 */
	public static List getParameterByPropertyUid(String pid) {
		if(CacheFactory.getCacheRelation().get(pid+"_property_para")!=null)
			return CacheFactory.getCacheRelation().get(pid+"_property_para");
		
		List out = DAOUtil.INSTANCE().select(DOParameter.class,
				"select * from DO_Parameter parameter where parameter.paraPropertyUid = ?", new String[] { pid });
		CacheFactory.getCacheRelation().cacheList(pid+"_property_para", out);
		return out;
	}

	// 获得传给自己的参数
	public static DOParameter getCurrentParameter(DOBO bo) {
		if (bo == null)
			return null;
		return (DOParameter) DAOUtil.INSTANCE().getBySql(DOParameter.class,
				"select * from DO_Parameter parameter where parameter.paraBoUid = ? and parameter.type = 1",
				new String[] { bo.getObjUid() });
	}

	// 获得传给某个属于主从关系中属于master的参数值.
	public static DOParameter getParameterByProperty(DOBOProperty property) {
		if (property == null)
			return null;
		return (DOParameter) DAOUtil.INSTANCE().getBySql(DOParameter.class,
				"select * from DO_Parameter parameter where parameter.paraPropertyUid = ?",
				new String[] { property.getObjUid() });

	}
	
	public static DOParameter getParameterByUId(String uid) {
		
		return (DOParameter) DAOUtil.INSTANCE().getByObjUid(
				DOParameter.class, uid);
	}

	public static DOParameter getParameterByProperty(
			DOBOProperty property, int type) {
		if (property == null)
			return null;
		return (DOParameter) DAOUtil.INSTANCE().getBySql(DOParameter.class,
				"select * from DO_Parameter parameter where parameter.paraPropertyUid = ? and type = ?",
				new String[] { property.getObjUid(), String.valueOf(type) });

	}

	/**
	 * Prints sample results of `Timestamp.valueOf`, `toLocaleString` and a `SimpleDateFormat`
	 * parse, plus the index of the second ':' in a time string.
	 */
	public static void main(String[] args) {
		String a = "2008-06-24 00:00:00";
		System.out.println("A.length::"+a.length());
		
		System.out.println("TimeStamp.length::"+Timestamp.valueOf(a));

		
		Date d =new Date(System.currentTimeMillis());
		
		System.out.println(d.toLocaleString());
		
		
		try {
			SimpleDateFormat sd = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
			String c = "2007-07-16 18:47:00";
			System.out.println(sd.parse(c).toLocaleString());

			String b = "2007-07-16 18:47";
			System.out.println(b.indexOf(":",c.indexOf(":")+1));
		} catch (ParseException e) {
			e.printStackTrace();
		}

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

}
