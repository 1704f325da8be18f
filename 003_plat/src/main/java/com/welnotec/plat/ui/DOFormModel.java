/*
 * Describes one field of a UI form: its layout and display settings, its event scripts, the BO
 * property it may be bound to, and the record instance it shows. Many getters return the local
 * setting but fall back to the bound property when the local value is null, so a field inherits
 * property settings until it overrides them. Rendering goes through the controller, which is
 * handed this model before it produces HTML, and the displayed value is read from the attached
 * BOInstance. Access is decided by a filter flag, an optional script or class condition, an AOP
 * hook and authorization records. Target, linked and relation-property lists are read with SQL
 * once and then served from the relation cache, keyed by objUid plus a suffix.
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
import com.welnotec.plat.bo.DOService;
import com.welnotec.plat.bo.org.DOAuth;
import com.welnotec.plat.bo.org.DOAuthorization;
import com.welnotec.plat.js.RunJs;
import com.welnotec.plat.util.AccessUtil;
import com.welnotec.plat.util.Escape;
import com.welnotec.plat.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** 表单字段 **/
public class DOFormModel extends BaseObject implements DOIModel, Cloneable {

	private static final long serialVersionUID = 3041315046680979561L;

	/**
	 * Values for simpleLayout; the field may also be null.
	 */
	public static final int LAYOUT_ABSTRACT = 1;
	public static final int LAYOUT_DETAILS = 2;

	/**
	 * Placements stored in isOutGridAction; this class only stores the number and does not
	 * interpret it.
	 */
	public static final int OUTGRID_NOMOUNT = 0;// 不展现

	public static final int OUTGRID_INLINE = -1;// 放入原行里

	public static final int OUTGRID_BOTTOM = 1;// 放入行下

	public static final int OUTGRID_TOP = 2; // 放入行上

	public static final int OUTGRID_RIGHT = 5;

	public static final int OUTGRID_LEFT = 8; // 放入行左

	public static final int OUTGRID_STATISTIC = 12; // 统计

	public static final int WITH_TYPE_ABATRACT = 1;// 摘要

	public static final int WITH_TYPE_PERCENT = 2;// 比例

	public static final int FILTER_NO = 0;// 不过滤
	public static final int FILTER_YES = 1;// 过滤

	public static final int NULL_NO = 0;// 非空

	public static final int NULL_YES = 1;// 允许为空

	public static final int HIDDEN_NO = 0;// 非隐藏

	public static final int HIDDEN_YES = 1;// 可以为隐藏

	public static final int READONLY_NO = 0;// 可写

	public static final int READONLY_YES = 1;// 可以为 只读

	public static final int NEWLINE_NO = 0;// 不换行

	public static final int NEWLINE_YES = 1;// 换行

	/**
	 * These are the type values handed to AccessUtil.isAccess by the isAccess methods; 0 makes the
	 * condition text be ignored, so the authorization path decides instead.
	 */
	public static final int CONDITION_TYPE_DEFAULT = 0;// 没有授权

	public static final int CONDITION_TYPE_SCRIPT = 1;// 脚本判断授权

	public static final int CONDITION_TYPE_CLASS = 2;// 接口授权

	private static Log log = LogFactory.getLog(DOFormModel.class);

	private DOBOProperty relationProperty;// 关联的属性

	/**
	 * Record read by getValue and by the script-value methods. getHtmlValueFromBus replaces it,
	 * and the clones returned by getLinkForms have it set to null.
	 */
	private BOInstance data;// 关联的数据

	private String l10n;// 国际化;

	private String rename;// 改名
	
	/**
	 * Consulted only when it is non-null and conditionType is non-zero.
	 */
	private String condition;		// 模型判断类, 或者脚本
	private Integer conditionType;		// 类型

	private Integer orderNum; // 排序码 OrderNum

	private String exedojoType;// 类型
	
	private String uiType;

	private String inputConfig;

	private String scriptValue;

	private String operationLabel; // 代表动作的自定义上边

	private String inputConstraint; // 限制, 比如在Number的限制

	/**
	 * For readOnly, isNull, inputConfig, inputConstraint, linkService, note and l10n, null means
	 * the getter takes the value from relationProperty.
	 */
	private Integer readOnly;

	private Integer isNull;

	private Integer isHidden;// 1:隐藏 0:显示

	private Integer isOutGridAction;// 在Grid外的展现位置, 见 OUTGRID_* 常量

	private DOService linkService;
	private DOService secondService;

	private DOPaneModel linkPaneModel;// 链接Pane

	private DOPaneModel targetPaneModel;// 目标panemodel

	private String fontCode;

	private String format;

	private String toolTip;// tooltip的信息

	private String style;

	private Integer simpleLayout;// 1:abstract;2:details , 可以为null

	private Integer isNewLine;// 是否换行1:换行;0:不换行

	/**
	 * Only the value 1 makes isAccess() and checkAuthorization run any check; any other value,
	 * including null, grants access.
	 */
	private Integer isFilter; // 1:过滤,0,不过滤

	private String align;

	private String valign;

	private Integer nameColspan;

	private Integer valueColspan;

	private Integer rowspan;

	/**
	 * 1 lets the label wrap (isNoWrapLabel returns false); 2 or 6 keep the value on one line
	 * (isNoWrapValue returns true).
	 */
	private Integer nowrapType;

	private String image;

	private DOGridModel gridModel;

	private DOController controller;

	/**
	 * When set, checkAuthorization and isAccess(String) take their result from this BO's auth
	 * record instead of the field's own authorization.
	 */
	private DOBO authDep; // 授权继承

	private String echoJs;

	private String doClickJs;

	private String onChangeJs;

	private String onDbClickJs;

	private String onFocusJs;

	private String onBlurJs;

	private String validJs;

	private String defaultValue;

	private String width;

	private String note;

	private String template; // 替代式

	/**
	 * @return 返回 relationProperty。
	 */
	public DOBOProperty getRelationProperty() {
		return relationProperty;
	}

	/**
	 * @param relationProperty
	 *            要设置的 relationProperty。
	 */
	public void setRelationProperty(DOBOProperty relationProperty) {
		this.relationProperty = relationProperty;
	}

	/**
	 * @return 返回 fontCode。
	 */
	public String getFontCode() {
		return fontCode;
	}

	/**
	 * @param fontCode
	 *            要设置的 fontCode。
	 */
	public void setFontCode(String fontCode) {
		this.fontCode = fontCode;
	}

	/**
	 * <pre>
	 * 获取InputConfig, 未设置时从relationproperty里面来
	 * &lt;/pre&gt;
	 */
	public String getInputConfig() {
		// Only null means inherit; an explicit value, even an empty string, overrides the
		// property's setting.
		if (this.getRelationProperty() != null && this.inputConfig == null)
			return this.getRelationProperty().getInputConfig();
		return inputConfig;
	}

	/**
	 * <pre>
	 * 获取是否可以null
	 * &lt;/pre&gt;
	 */
	public Integer getIsNull() {
		if (this.getRelationProperty() != null && this.isNull == null)
			return this.getRelationProperty().getIsNull();
		return isNull;
	}

	/**
	 * <pre>
	 * 获取全名, 同 getColName
	 * &lt;/pre&gt;
	 */
	public String getFullColName() {
		return this.getColName();

	}

	/**
	 * A rename is returned as it stands. Otherwise the id is the grid name passed through
	 * StringUtil.get_Name, then an underscore, then the property's column name, or the escaped and
	 * trimmed label when no property is bound.
	 */
	public String getFullColID() {

		if (this.getRename() != null) {
			return this.getRename();
		}

		if (this.getRelationProperty() == null)
			return StringUtil.get_Name(this.getGridModel().getName()) + "_"
					+ Escape.escape(this.getL10n()).trim();
		return StringUtil.get_Name(this.getGridModel().getName()) + "_"
		+ this.getRelationProperty().getColName();

	}

	/**
	 * <pre>
	 * 内容显示的字段ID
	 * &lt;/pre&gt;
	 */
	public String getColName() {

		if (this.getRename() != null) {
			return this.getRename();
		}

		// With no bound property, the name is derived from the escaped label, so two unbound
		// fields with the same label resolve to the same name.
		if (this.getRelationProperty() == null)
			return Escape.escape(this.getL10n()).trim();

		return this.getRelationProperty().getColName();
	}

	public DOService getLinkService() {
		if (this.getRelationProperty() != null && linkService == null)
			return this.getRelationProperty().getLinkService();
		return linkService;
	}

	public DOService getSecondService() {
		return secondService;
	}

	public void setSecondService(DOService secondService) {
		this.secondService = secondService;
	}

	public String getNote() {

		if (this.getRelationProperty() != null && note == null)
			return this.getRelationProperty().getNote();
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setLinkService(DOService linkService) {
		this.linkService = linkService;
	}

	public void setL10n(String l10n) {
		this.l10n = l10n;
	}

	public void setIsNull(Integer isNull) {
		this.isNull = isNull;
	}

	public void setInputConfig(String inputConfig) {
		this.inputConfig = inputConfig;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getInputConstraint() {
		if (this.getRelationProperty() != null && inputConstraint == null) {
			return this.getRelationProperty().getConstraint();
		}
		return inputConstraint;
	}

	public void setInputConstraint(String inputConstraint) {
		this.inputConstraint = inputConstraint;
	}

	public Integer getSimpleLayout() {
		return simpleLayout;
	}

	public void setSimpleLayout(Integer simpleLayout) {
		this.simpleLayout = simpleLayout;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	/**
	 * <pre>
	 * 默认为null. 更改为根据配置有可能是RelationProperty也可能是FormModel's
	 * readOnly
	 * &lt;/pre&gt;
	 */
	public Integer getReadOnly() {
		if (this.getRelationProperty() != null && readOnly == null)
			return this.getRelationProperty().getReadOnly();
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

	public Integer getNameColspan() {
		return nameColspan;
	}

	public Integer getValueColspan() {
		return valueColspan;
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
	 * Example: nowrapType null gives true, 1 gives false, 2 gives true; only 1 lets the label
	 * wrap.
	 */
	public boolean isNoWrapLabel() {
		if (this.getNowrapType() == null)
			return true;
		if (this.getNowrapType().intValue() == 1)
			return false;
		return true;
	}

	/**
	 * <pre>
	 * 确定值是否不换行, nowrapType 为 2 或 6 时
	 * &lt;/pre&gt;
	 */
	public boolean isNoWrapValue() {
		if (this.getNowrapType() == null)
			return false;
		// Example: 2 or 6 gives true; null, 1 or 5 gives false.
		if (this.getNowrapType().intValue() != 6
				&& this.getNowrapType().intValue() != 2)
			return false;
		return true;
	}

	/**
	 * <pre>
	 * 取值顺序: 首先根据属性别名[rename]去取, 如果没有取到, 则根据DOBOProperty.colName
	 * (没有DOBOProperty时根据l10n的hashCode)取, 如果依然为null, 则根据FullColName去取.
	 * 都取不到时, 如果有DefaultValue, 那么DefaultValue, 否则operationLabel.
	 * &lt;/pre&gt;
	 */
	public String getValue() {

		// Starts empty, so with no data every lookup is skipped and the method falls straight to
		// defaultValue or operationLabel.
		String value = "";
		if (this.data != null) {
			if (this.rename != null) {
				value = this.data.getOldValue(rename);
			}
			// An empty result from the rename lookup counts as a miss and is retried with the
			// property column, or with the hash of the label as the key.
			if (value == null || "".equals(value)) {
				if (this.getRelationProperty() != null)
					value = this.data.getOldValue(this.getRelationProperty()
							.getColName());
				else if (this.getL10n() != null) {
					value = this.data.getOldValue(String.valueOf(this.getL10n().hashCode()));
				}

			}
			// Only a null result reaches the full-column-name lookup; an empty string from the
			// step above does not.
			if (value == null) {
				value = this.data.getOldValue(this.getFullColName());
			}
		}

		// The literal text "null" also counts as no value. Example: the property column holds
		// "null", so the result is defaultValue if set, otherwise operationLabel.
		if (value != null && !value.equals("") && !value.equals("null"))
			return StringUtil.filter(value);

		if (this.defaultValue != null) {
			return this.defaultValue;
		} else {
			return this.operationLabel;
		}

	}

	/**
	 * <pre>
	 * 获取HTML元素
	 * &lt;/pre&gt;
	 */
	public String getHtmlCode() {
		return this.getHtmlValue();
	}

	/**
	 * <pre>
	 * 从总线上去值
	 * &lt;/pre&gt;
	 */
	public String getHtmlValueFromBus() {

		// Stores the session's current instance for the service's BO in data, so later getValue
		// calls on this model also see it; without a service the existing data is kept.
		if (this.getGridModel().getService() != null) {
			this.setData(SessionContext.getInstance()
					.get(this.getGridModel().getService().getBo()));
		}

		return this.getHtmlValue();
	}

	public String getHtmlValue() {

		// Returns null when no controller is configured, so callers must accept a null HTML
		// string.
		if (this.getController() == null) {
			return null;
		}

		return this.getController().getHtmlCode(this);

	}

	/**
	 * <pre>
	 * 获得BO
	 * &lt;/pre&gt;
	 */
	public DOBO getDoBO() {
		// Unbound fields take the BO from the attached instance; bound fields always use the
		// property's BO.
		if (this.getRelationProperty() == null && this.data != null)
			return this.data.getBo();
		return this.getRelationProperty().getDoBO();
	}

	/**
	 * <pre>
	 * 获取关联的类
	 * &lt;/pre&gt;
	 */
	public DOBO getLinkBO() {
		if (this.getRelationProperty() == null)
			return null;

		return this.getRelationProperty().getLinkBO();
	}

	/**
	 * <pre>
	 * 获取国际化名称, 未设置时从relationProperty里面来
	 * &lt;/pre&gt;
	 */
	public String getL10n() {

		// The local label wins; otherwise the property's label is used; with neither, the result
		// is null.
		if (this.l10n != null)
			return l10n;

		if (this.getRelationProperty() != null)
			return this.getRelationProperty().getL10n();

		return null;
	}

	/** Getter for property exedojoType. */
	public String getExedojoType() {
		return exedojoType;
	}

	/** Setter for property exedojoType. */
	public void setExedojoType(String type) {
		this.exedojoType = type;
	}

	public void setData(BOInstance data) {

		this.data = data;
	}

	/**
	 * @return Returns the data.
	 */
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

	public Integer getIsNewLine() {
		return isNewLine;
	}

	public void setIsNewLine(Integer isNewLine) {
		this.isNewLine = isNewLine;
	}

	/**
	 * @return Returns the gridModel.
	 */
	public DOGridModel getGridModel() {
		return gridModel;
	}

	/**
	 * Target grid links for this form, keyed in the relation cache by objUid plus "_formtarget";
	 * while that entry exists the table is not queried again.
	 */
	public List getTargetGridModels() {

		if (CacheFactory.getCacheRelation().get(this.getObjUid() + "_formtarget") != null)
			return (List) CacheFactory.getCacheRelation().get(
					this.getObjUid() + "_formtarget");

		List list = DAOUtil
				.INSTANCE()
				.select(
						DOFormTarget.class,
						"select ft.* from DO_UI_FormTargets ft where ft.formUid = ?",
						new String[] { this.getObjUid() });
		CacheFactory.getCacheRelation().cacheList(
				this.getObjUid() + "_formtarget", list);

		return list;
	}

	public String getTargetForms() {

		List list = this.getTargetGridModels();
		// Example: with no targets and grid objUid g1 the result is "ag1"; with no grid it is
		// "a_nogridmodel".
		if (list == null || list.size() == 0)
			if (this.getGridModel() == null)
				return "a_nogridmodel";
			else
				return "a" + this.getGridModel().getObjUid();
		else {
			// Example: targets t1 and t2 give "at1 at2". The separator is added only when another
			// element follows, so there is no trailing space.
			StringBuffer sb = new StringBuffer();
			for (Iterator iter = list.iterator(); iter.hasNext();) {
				DOFormTarget ft = (DOFormTarget) iter.next();
				sb.append("a").append(ft.getTargetGridModelUid());
				if (iter.hasNext()) {
					sb.append(" ");
				}
			}
			return sb.toString();

		}
	}
	
	/**
	 * Returns clones of the linked form models, keeping only those that pass isAccess(); the raw
	 * list lives in the relation cache under objUid plus "_formlink".
	 */
	public List getLinkForms() {
		if (CacheFactory.getCacheRelation().get(this.getObjUid() + "_formlink") != null) {
			List<DOFormModel> lts = (List<DOFormModel>) CacheFactory.getCacheRelation()
					.get(this.getObjUid() + "_formlink");
			List<DOFormModel> nmlts = new ArrayList<DOFormModel>();
			// Each model is cloned, kept only if it passes isAccess() and has its data cleared;
			// clearing data on the clone leaves the cached model untouched.
			for (DOFormModel fm : lts) {
				DOFormModel nfm = (DOFormModel) fm.clone();
				if (fm.isAccess()) {
					nfm.setData(null);
					nmlts.add(nfm);
				}
			}
			return nmlts;
		}

		// The second condition drops rows where a form links to itself.
		List list = DAOUtil.INSTANCE().select(
				DOFormModel.class,
				"SELECT f.* FROM DO_UI_FormLinks ft INNER JOIN DO_UI_FormModel f ON ft.linkformuid = f.objUid "
						+ "WHERE (ft.formuid = ?) and ft.linkformuid != ?",
				new String[] { this.getObjUid(), this.getObjUid() });
		// The unfiltered list is cached, so access is checked again on every call rather than
		// fixed at first load.
		CacheFactory.getCacheRelation().cacheList(this.getObjUid() + "_formlink", list);

		// Same filtering as the cached branch: access is checked on the original and data is
		// cleared on the clone that is returned.
		List<DOFormModel> nmlts = new ArrayList<DOFormModel>();
		for (Object o : list) {
			DOFormModel fm = (DOFormModel) o;
			DOFormModel nfm = (DOFormModel) fm.clone();
			if (fm.isAccess()) {
				nfm.setData(null);
				nmlts.add(nfm);
			}
		}
		return nmlts;
	}
	

	/**
	 * Rows from DO_UI_FormRelationProperty for this form, cached under objUid plus
	 * "_relationProperty".
	 */
	public List getRelatoinProperties() {

		if (CacheFactory.getCacheRelation().get(
				this.getObjUid() + "_relationProperty") != null)
			return (List) CacheFactory.getCacheRelation().get(
					this.getObjUid() + "_relationProperty");

		List list = DAOUtil
				.INSTANCE()
				.select(
						DOFormTarget.class,
						"select frr.* from DO_UI_FormRelationProperty frr where frr.formUid = ?",
						new String[] { this.getObjUid() });
		CacheFactory.getCacheRelation().cacheList(
				this.getObjUid() + "_relationProperty", list);

		return list;
	}

	/**
	 * @param gridModel
	 *            The gridModel to set.
	 */
	public void setGridModel(DOGridModel gridModel) {
		this.gridModel = gridModel;
	}

	/**
	 * @return Returns the controller.
	 */
	public DOController getController() {
		// Each call first hands this model to the controller through setDOIModel, then
		// getCorrByConfig picks the controller that is actually returned, so the choice is made
		// for this field.
		if (this.controller != null) {
			this.controller.setDOIModel(this);
			return this.controller.getCorrByConfig();
		}
		return this.controller;
	}

	public void setController(DOController controller) {
		this.controller = controller;
	}

	/**
	 * <pre>
	 * 根据对应的属性获取formmodel
	 * &lt;/pre&gt;
	 */
	public static DOFormModel getFormModelByProperty(
			String relationPropertyUid) {

		// Looks up a single form model whose relationPropertyUid column equals the argument.
		return (DOFormModel) DAOUtil.INSTANCE().getByProperty(
				DOFormModel.class, "relationPropertyUid", relationPropertyUid);
	}

	public static DOFormModel getFormModelByID(String id) {
		return (DOFormModel) DAOUtil.INSTANCE().getByObjUid(DOFormModel.class,
				id);
	}

	public Integer getIsOutGridAction() {
		return isOutGridAction;
	}

	public void setIsOutGridAction(Integer showInGrid) {
		this.isOutGridAction = showInGrid;
	}

	public String getContainerPaneName() {
		String name = null;
		// Falls back to "dojo.openwindow" when the grid, its container pane or the pane's name is
		// missing or blank.
		if (this.getGridModel() != null
				&& this.getGridModel().getContainerPane() != null) {
			name = this.getGridModel().getContainerPane().getName();
		}
		if (name == null || "".equals(name.trim()))
			name = "dojo.openwindow";
		return name;
	}

	public String getRename() {
		return rename;
	}

	public void setRename(String rename) {
		this.rename = rename;
	}

	public DOBO getAuthDep() {
		return authDep;
	}

	public void setAuthDep(DOBO authDep) {
		this.authDep = authDep;
	}

	public boolean isNotNull() {
		// isNull 0 (NULL_NO), taken after the fallback to the property, means required; null or
		// any other value means not required.
		if (this.getIsNull() != null && this.getIsNull().intValue() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Compares with READONLY_YES after the fallback to the property, so an inherited read-only
	 * flag also counts.
	 */
	public boolean isFormModelReadOnly() {
		if (this.getReadOnly() != null
				&& this.getReadOnly().intValue() == READONLY_YES) {
			return true;
		}
		return false;
	}

	public boolean isNewLine() {
		if (this.getIsNewLine() != null && this.getIsNewLine().intValue() == 1) {
			return true;
		}
		return false;
	}
	
	/**
	 * Access check against a given record; the condition, if any, is evaluated with that record.
	 */
	public boolean isAccess(BOInstance instance){
		int type = 0;
		// A null conditionType counts as 0.
		if(this.getConditionType() != null)
			type = this.getConditionType().intValue();
		// With no condition text, or type 0, the instance is ignored and checkAuthorization
		// decides.
		if(condition == null || "".equals(condition.trim()) || type == 0){//直接用权限判断
			return this.checkAuthorization();
		}else{//通过脚本或者接口直接判断
			// The effective test is that the instance is null and isFilter is not 1; then the
			// field is allowed. When isFilter is 1, the condition is still evaluated with a null
			// instance.
			if(instance == null && (instance != null || isFilter == null || isFilter.intValue() != 1))//说明这个实例里面没有这么情况
				return true;
			return AccessUtil.isAccess(condition, instance,type);
		}
	}

	public boolean isAccess() {// 判断的依据

		// Unlike isAccess(BOInstance), the filter flag gates everything here: when isFilter is not
		// 1 the condition is never evaluated and access is granted.
		if (isFilter != null && isFilter.intValue() == 1) {

			int type = 0;
			if (condition != null && this.getConditionType() != null) {
				type = this.getConditionType();
				
				if (type != 0) {
					BOInstance data = null;
					// Any exception while reading the thread context is swallowed and data stays
					// null, so the condition is then evaluated without an instance.
					try{//如果这个/是从非SessionContext里面来,
						data = SessionContext.getInstance().getThreadContext().getInstance();
					}catch(Exception e){
						
					}
					
					return AccessUtil.isAccess(condition, data, type);
				}
			}
			
			return this.checkAuthorization();
		}
		return true;
	}
	
	public boolean isAccess(String accessKey){
		int type = 0;
		// Here the condition is checked before the filter flag, so a typed condition decides even
		// when isFilter is not 1, and it is always evaluated with a null instance.
		if(condition != null && this.getConditionType() != null){
			type = this.getConditionType();
			if (type != 0) {
				return AccessUtil.isAccess(condition, null, type);
			}
		}
			
		if(isFilter != null && isFilter.intValue() == 1){
			// A non-null answer from the AOP hook is final; null means no opinion, and the checks
			// below run.
			Boolean status =AOPFactory.getDOFormModelAOP().isAccess(this);
			if(status !=null) return status.booleanValue();  //表示合适/不合适
			
			// If the dependent BO's auth record does not inherit, access is denied outright.
			if(this.getAuthDep() != null){
				DOAuth dau = this.getAuthDep().getCorrInstance().getAuth();
				if (dau.isInherit()) {
					return dau.isAccess();
				}
				return false;
			}

			// Same type code as checkAuthorization, but accessKey is passed as the last argument
			// to the account-based lookup.
			return DOAuthorization.isAccessByAccountUid(new Integer(18) /*
																		 * Field
																		 */,
					this.getObjUid(), null, null, accessKey);
		}
		return true;
	}

	/**
	 * Checks in order: the AOP hook, then authDep inheritance, then DOAuthorization records; all
	 * of this applies only when isFilter is 1.
	 */
	private boolean checkAuthorization() {
		if (isFilter != null && isFilter.intValue() == 1) {// 判断

			Boolean status =AOPFactory.getDOFormModelAOP().isAccess(this);
			if(status !=null) return status.booleanValue();  //表示合适/不合适
			
			if (this.getAuthDep() != null) {
				DOAuth dau = this.getAuthDep().getCorrInstance().getAuth();
				if (dau.isInherit()) {
					return dau.isAccess();
				}
				return false;
			}

			if (DOAuthorization.isAccess(new Integer(18) /* Field */, this
					.getObjUid(), null, null)) {
				return true;
			}
			return false;
		}
		return true;
	}

	public String getOperationLabel() {
		return operationLabel;
	}

	public void setOperationLabel(String operationLabel) {
		this.operationLabel = operationLabel;
	}

	/**
	 * @return Returns the echoJs.
	 */
	public String getEchoJs() {
		return echoJs;
	}

	/**
	 * Each getEscape* method returns its script field passed through Escape.escape.
	 */
	public String getEscapeEchoJs() {
		return Escape.escape(echoJs);
	}

	/**
	 * @param echoJs
	 *            The echoJs to set.
	 */
	public void setEchoJs(String echoJs) {
		this.echoJs = echoJs;
	}

	/**
	 * @return Returns the doClickJs.
	 */
	public String getDoClickJs() {
		return doClickJs;
	}

	public String getEscapeDOClickJs() {
		return Escape.escape(doClickJs);
	}

	/**
	 * @param doClickJs
	 *            The doClickJs to set.
	 */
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

	public String getToolTip() {
		return toolTip;
	}

	public void setToolTip(String toolTip) {
		this.toolTip = toolTip;
	}

	/**
	 * <pre>
	 * 只计算DO_BO里面的属性
	 * &lt;/pre&gt;
	 */

	public String getCalScriptValue() {
		// Properties come from the bound property's BO, otherwise from the linked BO; with
		// neither, null is passed to StringUtil.getCalException.
		List properties = null;
		if (this.getRelationProperty() != null) {
			properties = this.getRelationProperty().getDoBO()
					.retrieveProperties();
		} else {
			if (this.getLinkBO() != null) {
				properties = this.getLinkBO().retrieveProperties();
			}
		}

		// Substitutes values from data into scriptValue with "0" as the last argument, then runs
		// the result through RunJs against the same data and logs it.
		String scriptStr = StringUtil.getCalException(this.getScriptValue(),
				data, properties, "0");

		
		String obj = RunJs.evaluate(scriptStr,data);
		log.info("表达式执行后的值:" + obj);
		return obj;
	}
	
	
	public String getPlainScriptValue(){
		List properties = null;
		if (this.getRelationProperty() != null) {
			properties = this.getRelationProperty().getDoBO()
					.retrieveProperties();
		} else {
			if (this.getLinkBO() != null) {
				properties = this.getLinkBO().retrieveProperties();
			}
		}

		// Same substitution as getCalScriptValue but with "" as the last argument, and the text is
		// returned without being evaluated.
		return StringUtil.getCalException(this.getScriptValue(),
				data, properties, "");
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

	/**
	 * @return Returns the onBlurJs.
	 */
	public String getOnBlurJs() {
		return onBlurJs;
	}

	public String getEscapeOnBlurJs() {
		return Escape.escape(onBlurJs);
	}

	/**
	 * @param onBlurJs
	 *            The onBlurJs to set.
	 */
	public void setOnBlurJs(String onBlurJs) {
		this.onBlurJs = onBlurJs;
	}

	/**
	 * @return Returns the onChangeJs.
	 */
	public String getOnChangeJs() {
		return onChangeJs;
	}

	public String getEscapeOnChangeJs() {
		return Escape.escape(onChangeJs);
	}

	/**
	 * @param onChangeJs
	 *            The onChangeJs to set.
	 */
	public void setOnChangeJs(String onChangeJs) {
		this.onChangeJs = onChangeJs;
	}

	/**
	 * @return Returns the onDbClickJs.
	 */
	public String getOnDbClickJs() {
		return onDbClickJs;
	}

	public String getEscapeOnDbClickJs() {
		return Escape.escape(onDbClickJs);
	}

	/**
	 * @param onDbClickJs
	 *            The onDbClickJs to set.
	 */
	public void setOnDbClickJs(String onDbClickJs) {
		this.onDbClickJs = onDbClickJs;
	}

	/**
	 * @return Returns the onFocusJs.
	 */
	public String getOnFocusJs() {
		return onFocusJs;
	}

	public String getEscapeOnFocusJs() {
		return Escape.escape(onFocusJs);
	}

	/**
	 * @param onFocusJs
	 *            The onFocusJs to set.
	 */
	public void setOnFocusJs(String onFocusJs) {
		this.onFocusJs = onFocusJs;
	}

	/**
	 * @return Returns the validJs.
	 */
	public String getValidJs() {
		return validJs;
	}

	public String getEscapeValidJs() {
		return Escape.escape(validJs);
	}

	/**
	 * @param validJs
	 *            The validJs to set.
	 */
	public void setValidJs(String validJs) {
		this.validJs = validJs;
	}

	/**
	 * @return Returns the isFilter.
	 */
	public Integer getIsFilter() {
		return isFilter;
	}

	/**
	 * @param isFilter
	 *            The isFilter to set.
	 */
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

	/**
	 * Only isHidden equal to 1 hides the field; null or any other value shows it.
	 */
	public boolean isHidden() {
		if (this.getIsHidden() != null && this.getIsHidden().intValue() == 1)
			return true;
		return false;
	}
	
	@Override
	public Object clone(){
		// Delegates to super.clone; if that throws CloneNotSupportedException, the trace is
		// printed and null is returned.
		DOFormModel form = null;
		try {
			form =  (DOFormModel)super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return form;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}
	public static void main(String[] args) {
		        // Loads one form model by objUid and prints its linked forms twice; the first call
		        // fills the relation cache when it is empty, and the second is served from it.
		        DOFormModel m = getFormModelByID("0a7e487946fa4538ada115399da10391");

		        System.out.println("AAAAAAAAAAAAAAA" + m.getLinkForms());
		        
		        System.out.println("AAAAAAAAAAAAAAA" + m.getLinkForms());
		
	}
}
