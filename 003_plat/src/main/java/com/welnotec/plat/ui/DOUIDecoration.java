/*
 * Holds one row of DO_UI_Decoration: content attached at a point of a UI model, tagged by the
 * model's kind and by the decoration's kind. It also loads such rows for form and menu models.
 * Each static lookup builds SQL with the numeric type codes written into the text and the model's
 * objUid bound as the only parameter. DAOUtil then runs the query and maps the rows to this class.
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
	 * Codes stored in decoType; the lookups below only ask for the event code.
	 */
	public final static int DECOTYPE_EVENT = 1;
	public final static int DECORTYPE_PROPERTY = 2;

	/**
	 * Codes stored in modelType, telling which kind of UI model modelUid refers to.
	 */
	public final static int MODELTYPE_FORM_COMPONENT = 1;
	public final static int MODELTYPE_GRID = 2;
	public final static int MODELTYPE_PANE = 3;
	public final static int MODELTYPE_MENU = 5;
	public final static int MODELTYPE_TREE = 8;
	
	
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
	
	public static List getEvent4FormModel(DOFormModel formModel) {
		// The integer constants are concatenated, so the text reads "modelType = 1 and decoType =
		// 1 and deco.modelUid = ?". formModel must not be null, because its objUid fills the
		// single parameter.
		String sb = "select deco.* from DO_UI_Decoration deco where deco.modelType = "
				+ DOUIDecoration.MODELTYPE_FORM_COMPONENT
				+ " and deco.decoType = " + DOUIDecoration.DECOTYPE_EVENT
				+ " and deco.modelUid = ?";
		return DAOUtil.INSTANCE().select(
				DOUIDecoration.class,
				sb,
				new String[] {
						formModel.getObjUid() });
	}
	
	/**
	 * Same query as for form models, but with modelType 5, so only menu decorations match.
	 */
	public static List getEvent4MenuModel(DOMenuModel menuModel) {
		String sb = "select deco.* from DO_UI_Decoration deco where deco.modelType = "
				+ DOUIDecoration.MODELTYPE_MENU
				+ " and deco.decoType = " + DOUIDecoration.DECOTYPE_EVENT
				+ " and deco.modelUid = ?";
		return DAOUtil.INSTANCE().select(
				DOUIDecoration.class,
				sb,
				new String[] {
						menuModel.getObjUid() });
	}




	public BusiPackage getCategory() {
		return category;
	}

	public void setCategory(BusiPackage category) {
		this.category = category;
	}
	
	
	
	

}
