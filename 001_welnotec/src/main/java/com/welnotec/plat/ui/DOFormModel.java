/*
 * Holds the configuration of one form field in a UI grid: its label, layout, script hooks and
 * access condition. From that configuration it derives the field's displayed value, column name
 * and HTML. Many getters fall back to the linked DOBOProperty when their own field is null, and
 * several text getters pass through I18n when the global lang.local setting is en. HTML output is
 * delegated to the DOController, which getController first points back at this model. The bound
 * BOInstance in data feeds getValue, getStyle and the script helpers, so data must be set (setData
 * or getHtmlValueFromBus) before rendering. Link, target and relation lists are read from the
 * database once per objUid and then served from CacheFactory's relation cache.
 */
package com.welnotec.plat.ui;

import com.welnotec.plat.AOPFactory;
import com.welnotec.plat.CacheFactory;
import com.welnotec.plat.DAOUtil;
import com.welnotec.plat.SessionContext;
import com.welnotec.plat.bo.BOInstance;
import com.welnotec.plat.bo.BaseObject;
import com.welnotec.plat.bo.DOBO;
import com.welnotec.plat.bo.DOBOProperty;
import com.welnotec.plat.bo.DOParameter;
import com.welnotec.plat.bo.DOService;
import com.welnotec.plat.bo.org.DOAuthorization;
import com.welnotec.plat.js.RunJsFactory;
import com.welnotec.plat.util.AccessUtil;
import com.welnotec.plat.util.DOGlobals;
import com.welnotec.plat.util.Escape;
import com.welnotec.plat.util.I18n;
import com.welnotec.plat.util.PinYin;
import com.welnotec.plat.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * DO字段模型对象。<br>
 * 通过这些属性来适应Grid等的布局模型。
 */
public class DOFormModel extends BaseObject implements DOIModel, Cloneable {

	private static final long serialVersionUID = 3041315046680979561L;

	/**
	 * 简单的布局，是说只有一层Table的布局。
	 */
	public static final int LAYOUT_ABSTRACT = 1;

	/**
	 * 详细的布局，是说不是LayoutAbstract
	 */
	public static final int LAYOUT_DETAILS = 2;

	/**
	 * 外坐标轴，不显示列表。
	 */
	public static final int OUTGRID_NOMOUNT = 0;
	/**
	 * Values stored in isOutGridAction; within this class only OUTGRID_STATISTIC_PAGE is tested,
	 * by isPageStatistics.
	 */
	public static final int OUTGRID_INLINE = -1;
	public static final int OUTGRID_BOTTOM = 1;
	public static final int OUTGRID_TOP = 2;
	public static final int OUTGRID_RIGHT = 5;
	public static final int OUTGRID_LEFT = 8;
	public static final int OUTGRID_STATISTIC = 12;//group by这种
	public static final int OUTGRID_STATISTIC_PAGE = 15;//group by 且 分页
	/**
	 * 统计后的Label，代表的是合计
	 */
	public static final String STATISTICS_SUM = "1";
	
	/**
	 * 统计后的Label，代表的是平均值
	 */
	public static final String STATISTICS_AVG = "2";
	
	/**
	 * 统计后的Label，代表的是最大值
	 */
	public static final String STATISTICS_MAX = "3";
	
	/**
	 * 统计后的Label，代表的是最小值
	 */
	public static final String STATISTICS_MIN = "4";
	
	/**
	 * NowrapType抽象是指Label和Value上都不换行
	 */
	public static final int WITH_TYPE_ABATRACT = 1;
	
	/**
	 * 百分比，1：3
	 */
	public static final int WITH_TYPE_PERCENT =2;

	/**
	 * Values of isFilter: FILTER_NO or null makes every isAccess overload and checkFormAccess
	 * grant access without an authorization lookup. FILTER_BOTH additionally lets isAccess()
	 * evaluate a non-default condition against the thread's current instance.
	 */
	public static final int FILTER_NO = 0;
	public static final int FILTER_YES = 1;
	public static final int FILTER_BOTH = 2;//无条件，并判断权限，如是，则出项。

	public static final int NULL_NO = 0;
	public static final int NULL_YES = 1;

	public static final int HIDDEN_NO = 0;
	public static final int HIDDEN_YES = 1;

	public static final int READONLY_NO = 0;
	public static final int READONLY_YES = 1;

	public static final int NEWLINE_NO = 0;
	public static final int NEWLINE_YES = 1;
	
	/**
	 * With CONDITION_TYPE_DEFAULT the isAccess overloads never evaluate the condition string; they
	 * go straight to the filter and authorization checks instead.
	 */
	public static final int CONDITION_TYPE_DEFAULT=0;
	/**
	 * 用js来判断
	 */
	public static final int CONDITION_TYPE_SCRIPT=1;
	/**
	 * 判断是用配置的一个类来判断
	 */
	public static final int CONDITION_TYPE_CLASS=2;

	/**
	 * Used only by getCalScriptValue to log each evaluated result.
	 */
	private static Log log = LogFactory.getLog(DOFormModel.class);

	/**
	 * 对应的属性。为空时，部分配置从该属性上获取。
	 */
	private DOBOProperty relationProperty;

	/**
	 * 来自于总线的东西，或者向总线的东西都在此。
	 * 这个数据源可导入，也可直接赋。
	 */
	private BOInstance data;
	
	/**
	 * 本地化的标签名
	 */
	private String l10n;
	
	/**
	 * 用于英文标签的名字。
	 */
	private String  doenname;
	
	/**
	 * rename属性和l10n之间的差别：可以用data.getOldValue(name)查找
	 */
	private String rename;

	private String condition; //定制权限的条件
	/**
	 * A null conditionType is treated like CONDITION_TYPE_DEFAULT by every isAccess overload.
	 */
	private Integer conditionType;//条件判断的类型：0 默认用分号隔开；1-js 型   2-类的形式。

	private Integer orderNum;

	private String exedojoType; //可以按照label来模糊的确定
	
	private String uiType;//uiType
	
	private String inputConfig;

	/**
	 * Expression consumed by getCalScriptValue and getPlainScriptValue.
	 */
	private String scriptValue; //该属性的当前值来自于计算的结果

	/**
	 * Last fallback of getValue, used when there is neither a bound value nor a defaultValue.
	 */
	private String operationLabel; //非计算出来的结果。

	private String inputConstraint; //如，fn_int

	/**
	 * Like isNull, a null here makes the getter return the relation property's setting.
	 */
	private Integer readOnly;// 0-可操作，1-只读

	private Integer isNull; //0-不可以为空,1-可以为空
	private Integer isHidden;//是否在PropertyGrid中展现,0-可以显示，1-隐藏
	private Integer isOutGridAction;//是否在外坐在轴显示。0-不显示（默认），1-下侧,2-上侧,5-右侧，8-左侧。12-statistics，统计下，15-分页统计。
	/**
	 * 链接的service
	 */
	private DOService linkService;
	
	/**
	 * 主要是赋值给linkService
	 */
	private DOService secondService;

	/**
	 * 联系的Pane
	 */
	private DOPaneModel linkPaneModel;

	/**
	 * 点击链接，弹出的目标PaneModel
	 */
	private DOPaneModel targetPaneModel;

	private String fontCode;
	
	/**
	 * 最初的format，后来用在CSS上。
	 */
	private String format;

	/**
	 * ToolTip
	 */
	private String toolTip;
	
	/**
	 * 格式 Css sytle='width:100px'标准的格式
	 */
	private String style;

	private Integer simpleLayout;//简化布局

	private Integer isNewLine;//在label后面数据，否则就要新起一行
	private Integer isFilter;//在条件中出现,还有上下坐标轴

	/**
	 * 水平对应
	 */
	private String align;
	/**
	 * 垂直对应
	 */
	private String valign;

	/**
	 * 与上align对项。
	 */
	private String valueAlign;
	/**
	 * 与上valign对项。
	 */
	private String valueVAlign;
	
	private Integer nameColspan;
	private Integer valueColspan;
	private Integer rowspan;
	
	/**
	 * 换行类型，1-label换行；2、6-value不换行
	 */
	private Integer nowrapType;

	private String image;

	/**
	 * 所属的GridModel
	 * 
	 * @link aggregation
	 */
	private DOGridModel gridModel;

	/**
	 * 多对一的关系。属性应当控制自己的显示。
	 * 
	 * @link aggregationByValue
	 */
	private DOController controller;

	/**
	 * 部门权限认证的属性，param对象的objuid
	 */
	private String authDepUid;
	
	/**
	 * do run
	 */
	private String echoJs;
	
	/**
	 * doclick
	 */
	private String doClickJs;
	
	/**
	 * onchange
	 */
	private String onChangeJs;
	
	
	/**
	 * onDbClick
	 */
	private String onDbClickJs;
	
	/**
	 * onfoucs
	 */
	private String onFocusJs;	
	
	/**
	 * onBlur
	 */
	private String onBlurJs;
	
	
	/**
	 * validJs
	 */
	private String validJs;
	
	/**
	 * A value beginning with script: is evaluated as JavaScript by getValue instead of being
	 * returned as text.
	 */
	private String defaultValue;
	
	private String width;
	
	private String note;
	
	
	public DOBOProperty getRelationProperty() {
		return relationProperty;
	}


	public void setRelationProperty(DOBOProperty relationProperty) {
		this.relationProperty = relationProperty;
	}


	public String getFontCode() {
		return fontCode;
	}


	public void setFontCode(String fontCode) {
		this.fontCode = fontCode;
	}


	/**
	 * The property's config wins only while this field is unset. A locally set config goes through
	 * I18n under the en locale, while an inherited one is returned untranslated.
	 */
	public String getInputConfig() {
		if(getRelationProperty()!=null && inputConfig==null){
			return getRelationProperty().getInputConfig();
		}
		if("en".equals(DOGlobals.getValue("lang.local")) && inputConfig!=null){
			return I18n.instance().get(inputConfig);
		}
		return inputConfig;
	}


	/**
	 * Same pattern as getInputConstraint, getReadOnly and getLinkService: any non-null value set
	 * here overrides the relation property, and null defers to it.
	 */
	public Integer getIsNull() {
		if(getRelationProperty()!=null && isNull==null){
			return getRelationProperty().getIsNull();
		}
		return isNull;
	}


	public DOService getLinkService() {
		if(getRelationProperty()!=null && linkService==null){
			return getRelationProperty().getLinkService();
		}
		return linkService;
	}


	public DOService getSecondService() {
		return secondService;
	}


	public void setSecondService(DOService secondService) {
		this.secondService = secondService;
	}


	/**
	 * The relation property's note is returned untranslated when no local note exists. Otherwise,
	 * under the en locale, the local note is passed through I18n.
	 */
	public String getNote() {
		if(relationProperty!=null && note==null){
			return relationProperty.getNote();
		}
		if("en".equals(
				DOGlobals.getValue("lang.local"))){
			return I18n.instance().get(note);
		}
		return note;
	}


	public void setNote(String note) {
		this.note = note;
	}


	public void setLinkService(DOService linkService) {
		this.linkService = linkService;
	}


	public DOFormModel() {
		
	}


	public void setL10n(String n) {
		this.l10n = n;
	}
	


	public void setIsNull(Integer newIsNull) {
		this.isNull = newIsNull;
	}	


	public void setInputConfig(String config) {
		this.inputConfig = config;
	}
	

	public String getFormat() {
		return format;
	}
	
	public String getCssClass() {
		return format;
	}

	/**
	 * getCssClass和getFormat都取format的值
	 * @param format
	 */
	public void setFormat(String format) {
		this.format = format;
	}
	
	public void setCssClass(String format) {
		this.format = format;
	}
	
	public String getInputConstraint() {
		if(getRelationProperty()!=null && inputConstraint==null){
			return getRelationProperty().getConstraint();
		}
		return inputConstraint;
	}

	public void setInputConstraint(String value) {
		this.inputConstraint = value;
	}
	
	/**
	 * 表格的简化布局.
	 * 是说只有一层Table的布局。
	 */
	public Integer getSimpleLayout() {
		return simpleLayout;
	}

	public void setSimpleLayout(Integer simplelayout) {
		this.simpleLayout = simplelayout;
	}

	/**
	 * The text after the 7-character script: prefix is evaluated as JavaScript, with the current
	 * column value exposed as $dovalue. That key is written into the shared data instance, so it
	 * stays there after the call. If evaluation throws, the trace is printed and the raw style,
	 * prefix included, is returned.
	 */
	public String getStyle() {
		if(style!=null && style.startsWith("script:")){
			String script = style.substring(7);
			BOInstance d = getData();
			if(d!=null){
				d.putValue("$dovalue", getData().getValue(getColName()));
			}
			try {
				return RunJsFactory.getRunJs().evaluate(script, d);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	

	public Integer getReadOnly() {
		if(getRelationProperty()!=null && readOnly==null){
			return getRelationProperty().getReadOnly();
		}
		return readOnly;
	}

	
	public void setReadOnly(Integer readOnly) {
		this.readOnly = readOnly;
	}
	
	

	public String getAlign() {
		return align;
	}

	public void setAlign(String align) {
		this.align = align;
	}

	public String getValueAlign() {
		return valueAlign;
	}

	/**
	 * 统计类型，与valueAlign共用一个值。目前用 STATISTICS_SUM
	 * @return
	 */
	public String getStatisticsType() {
		return valueAlign;
	}
	
	
	public void setValueAlign(String valueAlign) {
		this.valueAlign = valueAlign;
	}

	public String getValueVAlign() {
		return valueVAlign;
	}

	public void setValueVAlign(String valueVAlign) {
		this.valueVAlign = valueVAlign;
	}

	
	public Integer getNameColspan() {
		return nameColspan;
	}



	public void setValueColspan(Integer valueColspan) {
		this.valueColspan = valueColspan;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public Integer getRowspan() {
		return rowspan;
	}

	public void setRowspan(Integer rowspan) {
		this.rowspan = rowspan;
	}

	public Integer getNowrapType() {
		return nowrapType;
	}

	public void setNowrapType(Integer nowrapType) {
		this.nowrapType = nowrapType;
	}

	
	public String getValign() {
		return valign;
	}

	public void setValign(String valign) {
		this.valign = valign;
	}

	
	/**
	 * Only nowrapType 1 lets the label wrap. Null and every other value keep it on one line.
	 */
	public boolean isNoWrapLabel() {
		if (getNowrapType() == null) {
			return true;
		}
		if (getNowrapType() == 1) {
			//1抽象
			return false;
		}
		return true;
	}

	
	/**
	 * The value stays unwrapped only for nowrapType 2 or 6. For example, null gives an unwrapped
	 * label with a wrapping value, while 2 keeps both on one line.
	 */
	public boolean isNoWrapValue() {
		if (getNowrapType() == null) {
			return false;
		}
		if (getNowrapType() == 6 || getNowrapType() == 2) {
			//单抽象。
			return true;
		}
		return false;
	}



	/**
	 * 通用时用。
	 */
	public String getValue() {

		// Resolution order: first the bound value, unless it is empty or the literal text null,
		// filtered through StringUtil.filter. Next comes defaultValue, then operationLabel.
		String v = getOldValue();

		if (v != null && !v.equals("") && !v.equals("null")) {
			return StringUtil.filter(v);
		}
		
		
		if (defaultValue != null) {
			if(defaultValue.startsWith("script:")){
				// The default script is evaluated without the bound data instance, so it cannot
				// read row values the way getStyle's script can.
				return RunJsFactory.getRunJs().evaluate(defaultValue.substring(7));
			}else{
				return defaultValue;				
			}
		}
		
		return operationLabel;
	}

	/**
	 * Returns an empty string when no data is bound. The rename key is tried first. The property
	 * column or label hash is tried only if that gives null or empty, and getFullColName only if
	 * the result is still null. For example, with rename set to x, an empty value for x and null
	 * from the property column, the last step looks up x again through getColName.
	 */
	public String getOldValue() {
		String v = "";
		if (this.data == null) {
			return v;
		}
		if(this.rename!=null){
			v = data.getOldValue(rename);
		}
		
		if (v == null || "".equals(v)) {
			if(getRelationProperty()!=null){
				v = data.getOldValue(getRelationProperty().getColName());				
			}else{
				// Without a property, the key is the decimal hashCode of the localized label.
				// Since getL10n depends on the locale, this key differs between locales.
				if(getL10n()!=null){
					v = data.getOldValue(String.valueOf(getL10n().hashCode()));				
				}
			}
		}
		if (v == null) {
			v = data.getOldValue(getFullColName());
		}
		return v;
	}

	
	/**
	 * 返回Html.
	 */
	public String getHtmlCode() {
		return getHtmlValue();
	}
	
	/**
	 * 从总线上按GridModel的Service所属BO取数据，再得到Html。
	 * @return
	 */
	public String getHtmlValueFromBus(){
		if(getGridModel().getService()!=null){
			this.setData(SessionContext.getInstance().get(getGridModel().getService().getBo()));
		}
		return getHtmlValue();
	}

	/**
	 * 得到Html。委托给控制器来生成。
	 * @link dependency
	 */
	public String getHtmlValue() {		
		// Returns null when no controller is configured. Otherwise getController rebinds the
		// controller to this model before it renders.
		if(getController()==null){
			return null;
		}
		return getController().getHtmlCode(this);
	}	
	
	/**
	 * Without a relation property, the BO is taken from the bound data instance.
	 */
	public DOBO getDoBO() {
		if(this.getRelationProperty()==null && data!=null){
			return data.getBo();
		}
		return this.getRelationProperty().getDoBO();
	}
	
	public DOBO getLinkBO() {
		if(this.getRelationProperty()==null) return null;
		
		return this.getRelationProperty().getLinkBO();
	}
	
	
	/**
	 * Precedence: rename, then the relation property's column, then the trimmed pinyin of the
	 * localized label. Because getL10n is locale-dependent, the derived name of a field without a
	 * property can change with the locale.
	 */
	public String getColName() {
		if(this.rename!=null){
			return rename;
		}
		if(getRelationProperty()==null){
			return PinYin.getPinYin(getL10n()).trim();
		}
		return getRelationProperty().getColName();
	}
	
	
	public String getFullColName() {
		return getColName();
	}	
	/**
	 * DO增加映射ID
	 * @return
	 */
	public String getFullColID() {
		if(this.getRename()!=null){
			return this.getRename();
		}
		if(getRelationProperty()==null){
			return StringUtil.get_Name(getGridModel().getName())+"_"+
			PinYin.getPinYin(getL10n()).trim();			
		}
		return StringUtil.get_Name(getGridModel().getName())+"_"+
		getRelationProperty().getColName();
	}

	public String getL10n() {
		if(this.l10n!=null){
			// A comma marks a per-locale list, read with StringUtil.getValueByKey using the
			// session user's lang_local or else the global lang.local. Errors while reading the
			// user are printed and ignored. If no entry matches, the raw string goes on to the
			// next check.
			if(this.l10n.indexOf(",")!=-1){
				String valueLocal = DOGlobals.getValue("lang.local");
				try {
					if(DOGlobals.getInstance().getSessoinContext().getUser().getValue("lang_local")!=null){
						valueLocal = DOGlobals.getInstance().getSessoinContext().getUser().getValue("lang_local");
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				String name = StringUtil.getValueByKey(l10n, valueLocal);
				if(name!=null && !name.equals("")){
					return name;
				}
			}
			
			// This check uses only the global lang.local, not the user's. A label that starts with
			// a Chinese character is replaced by doenname through I18n, else by the property's
			// column name, else by I18n of the label itself.
			if(StringUtil.isChineseOfFirst(l10n) && "en".equals(
					DOGlobals.getValue("lang.local"))){
				if(this.doenname!=null){
					return I18n.instance().get(doenname);
				}
				if(this.getRelationProperty()!=null){
					return this.getRelationProperty().getColName();
				}
				return I18n.instance().get(l10n);
			}
			return this.l10n;
		}
		// With no local label, the relation property's label is used; with neither, the result is
		// null.
		if(this.getRelationProperty()!=null){
			return this.getRelationProperty().getL10n();
		}
		return null;
	}

	public String getExedojoType() {
		return exedojoType;
	}

	public void setExedojoType(String exedojoType) {
		this.exedojoType = exedojoType;
	}

	

	public void setData(BOInstance data) {
		this.data = data;
	}

	public BOInstance getData() {
		return data;
	}

	public DOPaneModel getLinkPaneModel() {
		return linkPaneModel;
	}

	public void setLinkPaneModel(DOPaneModel linkPaneModel) {
		this.linkPaneModel = linkPaneModel;
	}
	

	public void setNameColspan(Integer nameColspan) {
		this.nameColspan = nameColspan;
	}

	public Integer getValueColspan() {
		return valueColspan;
	}

	public Integer getIsNewLine() {
		return isNewLine;
	}

	public void setIsNewLine(Integer isNewLine) {
		this.isNewLine = isNewLine;
	}

	public DOGridModel getGridModel() {
		return gridModel;
	}
	
	
	/**
	 * 得到关于此grid的targetForms.主要是为了grid上的form点击联动。
	 * 
	 * @return
	 */
	public List getTargetGridModels(){
		// The first call queries do_ui_formtargets by objUid and caches the rows under
		// objUid_formtarget. Later calls return the cached list, so table changes need the cache
		// refreshed.
		if(CacheFactory.getCacheRelation().get(this.getObjUid()+"_formtarget")!=null){
			return CacheFactory.getCacheRelation().get(this.getObjUid()+"_formtarget");
		}
		
		List fts = null;
		if((fts=DAOUtil.INSTANCE().select(DOFormTarget.class,
				"select ft.* from do_ui_formtargets   ft where ft.formUid = ?",
				 new String[]{getObjUid()}))==null || fts.size()==0){
			// Only a null result is replaced. An empty list from the DAO is cached as it is.
			if(fts==null){
				fts = new ArrayList();
			}
		}
		CacheFactory.getCacheRelation().cacheList(this.getObjUid()+"_formtarget", fts);
		return fts;
	}
	

	/**
	 * 如果有表单target时，就把所有的表单Target弄出来，以空格分隔；
	 * 否则用所属的GridModel。
	 * 注意修改do_ui_formgridtarget时的更新缓存
	 * @return
	 */
	public String getTargetForms(){
		// Returns space-separated ids, each a target grid uid prefixed with a. For example,
		// targets g1 and g2 give "ag1 ag2". With no targets it returns "a" plus the own grid's
		// uid, or a_nogridmodel when there is no grid.
		List targetGridModels = getTargetGridModels();
		if(targetGridModels==null || targetGridModels.size()==0){
			if(this.getGridModel()==null){
				return "a_nogridmodel";
			}
			
			return "a"+this.getGridModel().getObjUid();
		}
		StringBuffer sb = new StringBuffer();
		
		Iterator iter = targetGridModels.iterator();
		while(iter.hasNext()){
			DOFormTarget formTarget = (DOFormTarget) iter.next();
			sb.append("a"+formTarget.getTargetGridModelUid());
			if(iter.hasNext()){
				sb.append(" ");
			}
		}
		return sb.toString();
	}

	/**
	 * Form 联动其他的Control.
	 * 缓存中有时，返回有权限的克隆对象。
	 * @return
	 */
	public List getLinkForms(){
		// Each entry is cloned, dropped if isAccess() is false, and the clone's data cleared.
		if(CacheFactory.getCacheRelation().get(this.getObjUid()+"_formlink")!=null){
			List list = CacheFactory.getCacheRelation().get(this.getObjUid()+"_formlink");
			
			// An empty cached list is returned itself rather than a new list.
			if(list.size() == 0){
				return list;
			}
			
			List newList = new ArrayList();
			Iterator iter = list.iterator();
			while(iter.hasNext()){
				DOFormModel doFormModel = (DOFormModel)iter.next();
				DOFormModel linkDoFormModel = (DOFormModel)doFormModel.clone();
				if(doFormModel.isAccess()){
					
					linkDoFormModel.setData(null);
					newList.add(linkDoFormModel);					
				}
			}
			return newList;
		}
		
		List fls = null;
		// The query excludes self-links and rows with extend2 set, which are per-user links served
		// by getLinkFormsOfUser, and orders by extend1.
		if((fls=DAOUtil.INSTANCE().select(DOFormModel.class,
				"SELECT f.* FROM do_ui_formlinks    ft INNER JOIN do_ui_formmodel f ON ft.linkformuid = f.objUid WHERE (ft.formuid = ?) and ft.linkformuid != ? and ft.extend2 is null order by ft.extend1",
				 new String[]{getObjUid(),getObjUid()}))==null){
				fls = new ArrayList();				
		}
		
		// The unfiltered list is cached, so access is re-evaluated on every call in both branches.
		CacheFactory.getCacheRelation().cacheList(this.getObjUid()+"_formlink", fls);
		List newList = new ArrayList();
		for (Iterator iter = fls.iterator(); iter.hasNext();) {
			DOFormModel doFormModel = (DOFormModel) iter.next();
			DOFormModel linkDoFormModel = (DOFormModel) doFormModel.clone();
			if (doFormModel.isAccess()) {
				linkDoFormModel.setData(null);
				newList.add(linkDoFormModel);
			}
		}
		return newList;
	}
	
	
	/**
	 * 根据用户来控制linkForms，此处仅用extend2做条件。
	 * @param userUid
	 * @return
	 */
	public List getLinkFormsOfUser(String userUid){
		
		// Unlike getLinkForms, this list is neither cached nor cloned nor filtered by access.
		return DAOUtil.INSTANCE().select(DOFormModel.class,
				"SELECT f.* FROM do_ui_formlinks    ft INNER JOIN do_ui_formmodel f ON ft.linkformuid = f.objUid WHERE (ft.formuid = ?) and ft.linkformuid != ? and ft.extend2 = ? order by ft.extend1",
				 new String[]{getObjUid(),getObjUid(),userUid});
	}
	
	
	/**
	 * 得到与此Property关联的属性。
	 * @return
	 */
	public List getRelatoinProperties(){
		// Rows are mapped to DOFormTarget and cached under objUid_relationProperty. Unlike the
		// other two cached lists, the DAO result is cached as returned, with no null replacement.
		if(CacheFactory.getCacheRelation().get(this.getObjUid()+"_relationProperty")!=null){
			return CacheFactory.getCacheRelation().get(this.getObjUid()+"_relationProperty");
		}
		List fls = DAOUtil.INSTANCE().select(DOFormTarget.class,
				"select frr.* from do_ui_formrelationproperty frr where frr.formUid = ?",
				 new String[]{getObjUid()});
		CacheFactory.getCacheRelation().cacheList(this.getObjUid()+"_relationProperty", fls);
		return fls;
	}

	public void setGridModel(DOGridModel gridModel) {
		this.gridModel = gridModel;
	}

	
	/**
	 * Each call rebinds the stored controller to this model and returns getCorrByConfig's result
	 * rather than the stored controller itself.
	 */
	public DOController getController() {
		if(this.controller!=null){
			this.controller.setDOIModel(this);// 双向关联联动。Controller.
			return controller.getCorrByConfig();
		}
		return controller;		
	}
	
	public void setController(DOController controller) {
		this.controller = controller;
	}
	
	
	
	/**
	 * Looks up the form whose relationPropertyUid column equals the given uid.
	 */
	public static DOFormModel getFormModelByProperty(String propertyUid){
		return DAOUtil.INSTANCE().getByProperty(DOFormModel.class,
				"relationPropertyUid",propertyUid);
	}

	
	/**
	 * 根据objUid获取Form.
	 * @param objuid
	 * @return
	 */
	public static DOFormModel getFormModelByID(String objuid){
		return DAOUtil.INSTANCE().getByObjUid(DOFormModel.class, objuid);
	}

	public Integer getIsOutGridAction() {
		return isOutGridAction;
	}

	public void setIsOutGridAction(Integer isOutGridAction) {
		this.isOutGridAction = isOutGridAction;
	}
	
	/**
	 * 得到对应的Pane名称，主要是为了LinkTo打开窗口
	 * @return
	 */
	public String getContainerPaneName(){
		// Falls back to the literal dojo.openwindow when there is no grid, no container pane, or a
		// blank pane name.
		String paneName = null;
		if(getGridModel()!=null 
				&& getGridModel().getContainerPane()!=null){
			paneName = getGridModel().getContainerPane().getName();
		}
		if(paneName==null || "".equals(paneName.trim())){
			paneName = "dojo.openwindow";
		}
		return paneName;
	}
	

	public String getRename() {
		return rename;
	}

	public void setRename(String rename) {
		this.rename = rename;
	}
	
	public String getAuthDepUid() {
		return authDepUid;
	}

	public void setAuthDepUid(String authDepUid) {
		this.authDepUid = authDepUid;
	}
	
	/**
	 * Returns null when no authDepUid is set; otherwise loads that DOParameter by uid.
	 */
	public DOParameter getCheckParameter() {
		if(this.getAuthDepUid()==null) return null;
		return DOParameter.getParameterByUId(this.getAuthDepUid());
	}

	/**
	 * True only when isNull, own or inherited, equals NULL_NO. Null counts as nullable.
	 */
	public boolean isNotNull() {
		if (getIsNull() != null
				&& getIsNull() == DOFormModel.NULL_NO) {
			return true;
		} else{
			return false;
		}
	}

	/**
	 * Uses getReadOnly, so an unset local flag takes the relation property's read-only setting.
	 */
	public boolean isFormModelReadOnly() {
		if (getReadOnly() != null
				&& getReadOnly() == DOFormModel.READONLY_YES) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean isNewLine() {
		if (getIsNewLine() != null
				&& getIsNewLine() == DOFormModel.NEWLINE_YES) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean isPageStatistics() {
		if (getIsOutGridAction() != null
				&& getIsOutGridAction() == DOFormModel.OUTGRID_STATISTIC_PAGE) {
			return true;
		} else {
			return false;
		}
	}
	
	
	
	/**
	 * 条件的过滤使用
	 * 增加用Js来取值。
	 * @return
	 */
	public boolean isAccess(BOInstance boInstance) {
		// A non-blank condition of non-default type is evaluated by AccessUtil after the
		// instance's column value is stored in it as $dovalue. Blank or default-type conditions go
		// to checkFormAccess.
		int type = DOFormModel.CONDITION_TYPE_DEFAULT;
		if(this.getConditionType()!=null){
			type = this.getConditionType().intValue();
		}
		
		if (this.condition!=null 
				&& !"".equals(this.condition.trim()) 
				&& type != DOFormModel.CONDITION_TYPE_DEFAULT) {
			//取值，判断
			if(boInstance!=null){
				boInstance.putValue("$dovalue", boInstance.getValue(getColName()));				
			}
			// With a null instance this returns true unless isFilter is 1 or 2. In those two cases
			// the condition is evaluated with no data. A non-null instance always proceeds to
			// evaluation.
			if(boInstance==null 
					&& (boInstance != null 
					|| (this.isFilter == null || (this.isFilter != 1 && this.isFilter != 2)))){
				//说明不是在过滤处调用的
				return true;
			}
			return AccessUtil.isAccess(condition, boInstance,type);
		}
		return checkFormAccess();
	}
	
	/**
	 * 这个函数主要供GridModel.isValidProperty等遍历grid的时候，取出不可操作的属性，从而对Grid转行过滤的需要。
	 * @return
	 */
	public boolean isAccess() {
		// A form without a filter is always accessible.
		if(this.isFilter==null
				|| this.isFilter==FILTER_NO){
			return true;
		}
		
		if(this.isFilter==FILTER_BOTH){
			int type = DOFormModel.CONDITION_TYPE_DEFAULT;			
			// Only FILTER_BOTH evaluates the condition here, against the thread context's current
			// instance. That instance is null if it cannot be obtained, because lookup errors are
			// swallowed. FILTER_YES and default-type conditions fall through to checkFormAccess.
			if (this.condition!=null&&this.getConditionType()!=null && 
					(type=this.getConditionType())!= DOFormModel.CONDITION_TYPE_DEFAULT) {
				BOInstance d = null;
				try{
					d = SessionContext.getInstance().getThreadContext().getInstance();
					if(d!=null){
						d.putValue("$dovalue", d.getValue(getColName()));						
					}
				 }catch(Exception e){}	
				return AccessUtil.isAccess(condition,d,type);
			}	
		}
		return checkFormAccess();
	}
	
	/**
	 * 
	 * 通过accountUid判断权限
	 * @param accountUid
	 * @return
	 */
	public boolean isAccess(String accountUid) {
		int type = DOFormModel.CONDITION_TYPE_DEFAULT;
		// A non-default condition decides alone, evaluated with no data and regardless of
		// isFilter. Otherwise a filtered form asks the AOP hook first and then authorizes the
		// given account.
		if (this.condition!=null&&this.getConditionType()!=null 
				&& (type=this.getConditionType()) 
				!= DOFormModel.CONDITION_TYPE_DEFAULT) {
			//没有取的地方
			return AccessUtil.isAccess(condition, null, type);
		}
		
		if(isFilter!=null && isFilter != FILTER_NO){
			Boolean access = null;
			if (AOPFactory.getDOFormModelAOP() != null 
					&&(access=AOPFactory.getDOFormModelAOP().isAccess(this))!= null) {
				return 	access;				
			}else{
				return DOAuthorization.isAccessByAccountUid(new Integer(DOAuthorization.WHAT_UI_FORM), getObjUid(),
						null, null,accountUid);
			}

		}
		return true;
	}
	
	
	public boolean isAccessByRole(String roleUid){
		// Ignores both the condition and the AOP hook. Only filtered forms are checked against the
		// role.
		if(isFilter!=null && isFilter != FILTER_NO){
			return DOAuthorization.isAccessByRoleUid(new Integer(DOAuthorization.WHAT_UI_FORM), getObjUid(),
					null, null,roleUid);
		}
		return true;
	}
	
	private boolean checkFormAccess(){
		// Unfiltered forms pass. A non-null answer from the DOFormModel AOP hook wins; otherwise
		// DOAuthorization decides for this form's objUid under WHAT_UI_FORM, without an explicit
		// account.
		if(isFilter!=null && isFilter != FILTER_NO){
			Boolean access = null;
			if (AOPFactory.getDOFormModelAOP() != null 
					&&(access=AOPFactory.getDOFormModelAOP().isAccess(this))!= null) {
				return 	access;				
			} else {
				return DOAuthorization.isAccess(new Integer(DOAuthorization.WHAT_UI_FORM), getObjUid(),
						null, null);
			}
		}
		return true;
	}
	
	

	public String getOperationLabel() {
		return operationLabel;
	}

	public void setOperationLabel(String operationLabel) {
		this.operationLabel = operationLabel;
	}

	

	public String getEchoJs() {
		return echoJs;
	}
	
	/**
	 * The Escape variants return the handler script encoded by Escape.escape; the plain getters
	 * return it unchanged.
	 */
	public String getEscapeEchoJs(){
		return Escape.escape(this.echoJs);
	}

	public void setEchoJs(String echoJs) {
		this.echoJs = echoJs;
	}

	public String getDoClickJs() {
		return doClickJs;
	}
	
	public String getEscapeDOClickJs(){
		return Escape.escape(this.doClickJs);
	}	

	public void setDoClickJs(String doClickJs) {
		this.doClickJs = doClickJs;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}




	public DOPaneModel getTargetPaneModel() {
		return targetPaneModel;
	}


	public void setTargetPaneModel(DOPaneModel targetPaneModel) {
		this.targetPaneModel = targetPaneModel;
	}	

	/**
	 * Under the en locale the tooltip is always passed through I18n.
	 */
	public String getToolTip() {
		if("en".equals(DOGlobals.getValue(
				"lang.local"))){
			return I18n.instance().get(toolTip);
		}
		return toolTip;
	}


	public void setToolTip(String toolTip) {
		this.toolTip = toolTip;
	}

	
	public String getCalScriptValue() {
		List proLinks = null;
		// Properties come from the relation property's BO, else from the link BO, else none.
		if (getRelationProperty() != null) {
			proLinks = getRelationProperty().getDoBO().retrieveProperties();
		} else {
			if (getLinkBO() != null) {
				proLinks = getLinkBO().retrieveProperties();
			}
		}
		// StringUtil.getCalException rewrites the script using data and those properties, passing
		// "0" where getPlainScriptValue passes an empty string. The rewritten script is then
		// evaluated against data.
		String newScript = StringUtil.getCalException(getScriptValue(), data, proLinks, "0");
		String result = RunJsFactory.getRunJs().evaluate(newScript,data);
		log.info("表达式执行后的值:" + result);
		return result;
	}
	
	public String getPlainScriptValue(){
		List proLinks = null;
		if (getRelationProperty() != null) {
			proLinks = getRelationProperty().getDoBO().retrieveProperties();
		} else {
			if (getLinkBO() != null) {
				proLinks = getLinkBO().retrieveProperties();
			}
		}
		// Returns the rewritten expression without evaluating it.
		return StringUtil.getCalException(getScriptValue(), data, proLinks, "");
	}

	public String getScriptValue() {
		return scriptValue;
	}


	public void setScriptValue(String scriptValue) {
		this.scriptValue = scriptValue;
	}


	public String getCondition() {
		return condition;
	}


	public void setCondition(String condition) {
		this.condition = condition;
	}


	public Integer getConditionType() {
		return conditionType;
	}


	public void setConditionType(Integer conditionType) {
		this.conditionType = conditionType;
	}


	public Integer getOrderNum() {
		return orderNum;
	}


	public void setOrderNum(Integer orderNum) {
		this.orderNum = orderNum;
	}

	
	public String getOnBlurJs() {
		return onBlurJs;
	}
	
	public String getEscapeOnBlurJs(){
		return Escape.escape(this.onBlurJs);
	}
	


	public void setOnBlurJs(String onBlurJs) {
		this.onBlurJs = onBlurJs;
	}
	
	


	public String getOnChangeJs() {
		return onChangeJs;
	}
	
	public String getEscapeOnChangeJs(){
		return Escape.escape(this.onChangeJs);
	}	

	public void setOnChangeJs(String onChangeJs) {
		this.onChangeJs = onChangeJs;
	}


	public String getOnDbClickJs() {
		return onDbClickJs;
	}
	
	public String getEscapeOnDbClickJs(){
		return Escape.escape(this.onDbClickJs);
	}

	public void setOnDbClickJs(String onDbClickJs) {
		this.onDbClickJs = onDbClickJs;
	}


	public String getOnFocusJs() {
		return onFocusJs;
	}
	
	public String getEscapeOnFocusJs(){
		return Escape.escape(this.onFocusJs);
	}

	public void setOnFocusJs(String onFocusJs) {
		this.onFocusJs = onFocusJs;
	}


	public String getValidJs() {
		return validJs;
	}
	
	public String getEscapeValidJs(){
		return Escape.escape(this.validJs);
	}	

	public void setValidJs(String validJs) {
		this.validJs = validJs;
	}


	public Integer getIsFilter() {
		return isFilter;
	}


	public void setIsFilter(Integer isFilter) {
		this.isFilter = isFilter;
	}


	public String getUiType() {
		return uiType;
	}


	public void setUiType(String uiType) {
		this.uiType = uiType;
	}


	public Integer getIsHidden() {
		return isHidden;
	}


	public void setIsHidden(Integer isHidden) {
		this.isHidden = isHidden;
	}



	public boolean isHidden() {
		if (getIsHidden() != null
				&& getIsHidden() == DOFormModel.HIDDEN_YES) {
			return true;
		} else {
			return false;
		}
	}





	
	/**
	 * 克隆
	 */
	@Override
	public Object clone() {
		// Returns null if super.clone throws CloneNotSupportedException, after printing the trace.
		// getLinkForms calls this for every cached link.
		DOFormModel cloneFM = null;
		try {
			cloneFM = (DOFormModel)super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return cloneFM;
	}


	public String getTemplate() {
		return template;
	}


	public void setTemplate(String template) {
		this.template = template;
	}


	public String getDoenname() {
		return doenname;
	}


	public void setDoenname(String doenname) {
		this.doenname = doenname;
	}


	public static void main(String[] args){
		
		 // Prints what StringUtil.getValueByKey returns for a semicolon-separated key,value list
		 // and the key cn, the same lookup getL10n performs. It has no effect on any model.
		 String valueByKey = StringUtil.getValueByKey("cn,岗位;en,Position Title", "cn");

		System.out.println(valueByKey);
		
	}


	/**
	 * Only read and written through getTemplate and setTemplate.
	 */
	private String template;






}
