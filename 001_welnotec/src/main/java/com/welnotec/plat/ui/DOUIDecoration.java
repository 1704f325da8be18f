/*
 * Holds one UI decoration row: content attached at a named point of a UI model, where modelUid and
 * modelType identify the model and decoType marks it as an event or a property. The two static
 * queries read do_ui_decoration for the event decorations of one form component or one menu. They
 * splice the type constants into the SQL text and bind only the model uid as a parameter.
 */
package com.welnotec.plat.ui;

import com.welnotec.plat.DAOUtil;
import com.welnotec.plat.bo.BaseObject;
import com.welnotec.plat.bo.BusiPackage;

import java.util.List;

public class DOUIDecoration extends BaseObject {
	private static final long serialVersionUID = -3161146550782610081L;

	private String l10n;

	private String decoName;

	private String modelUid;

	private Integer modelType;

	private String decoPoint;

	private String decoContent;

	private Integer decoType;

	private BusiPackage category;

	/**
	 * Values stored in decoType; both queries filter on DECOTYPE_EVENT.
	 */
	public static final int DECOTYPE_EVENT = 1;

	public static final int DECORTYPE_PROPERTY = 2;

	/**
	 * Values stored in modelType, telling which kind of model modelUid refers to.
	 */
	public static final int MODELTYPE_FORM_COMPONENT = 1;

	public static final int MODELTYPE_GRID = 2;

	public static final int MODELTYPE_PANE = 3;

	public static final int MODELTYPE_MENU = 5;

	public static final int MODELTYPE_TREE = 8;

	public String getL10n() {
		return l10n;
	}

	public void setL10n(String l10n) {
		this.l10n = l10n;
	}

	public String getDecoName() {
		return decoName;
	}

	public void setDecoName(String decoName) {
		this.decoName = decoName;
	}

	public String getDecoContent() {
		return decoContent;
	}

	public void setDecoContent(String decoContent) {
		this.decoContent = decoContent;
	}

	public Integer getModelType() {
		return modelType;
	}

	public void setModelType(Integer modelType) {
		this.modelType = modelType;
	}

	public String getModelUid() {
		return modelUid;
	}

	public void setModelUid(String modelUid) {
		this.modelUid = modelUid;
	}

	public String getDecoPoint() {
		return decoPoint;
	}

	public void setDecoPoint(String decoPoint) {
		this.decoPoint = decoPoint;
	}

	public Integer getDecoType() {
		return decoType;
	}

	public void setDecoType(Integer decoType) {
		this.decoType = decoType;
	}

	/**
	 * Returns the event decorations for the given form model's uid. fm must be non-null, since its
	 * uid is read to build the query arguments.
	 */
	public static List getEvent4FormModel(DOFormModel fm) {
		String sql = "select deco.* from "
				+ "do_ui_decoration deco where deco.modelType = "
				+ DOUIDecoration.MODELTYPE_FORM_COMPONENT
				+ " and deco.decoType = " + DOUIDecoration.DECOTYPE_EVENT
				+ " and deco.modelUid = ?";

		return (List) DAOUtil.INSTANCE().select(DOUIDecoration.class, sql,
				new String[] { fm.getObjUid() });
	}

	/**
	 * Same query as getEvent4FormModel but restricted to the menu model type and keyed by the menu
	 * model's uid.
	 */
	public static List getEvent4MenuModel(DOMenuModel fm) {
		String sql = "select deco.* from "
				+ "do_ui_decoration deco where deco.modelType = "
				+ DOUIDecoration.MODELTYPE_MENU
				+ " and deco.decoType = "
				+ DOUIDecoration.DECOTYPE_EVENT + " and deco.modelUid = ?";

		return (List) DAOUtil.INSTANCE().select(DOUIDecoration.class, sql,
				new String[] { fm.getObjUid() });
	}

	public BusiPackage getCategory() {
		return category;
	}

	public void setCategory(BusiPackage category) {
		this.category = category;
	}
}
