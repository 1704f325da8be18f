package com.welnotec.plat.ui;

import com.welnotec.plat.bo.BaseObject;

/**
 * Row of DO_UI_FormTargets loaded by DOFormModel.getTargetGridModels(). getTargetForms() prefixes
 * targetGridModelUid with "a" to build the target id list.
 */
public class DOFormTarget extends BaseObject implements DOIModel {

	private static final long serialVersionUID = -809874632881948763L;

	private DOFormModel formModel;
	
	private String targetGridModelUid;

	/** Getter for property formModel. */
	public DOFormModel getFormModel() {
		return formModel;
	}

	/** Setter for property formModel. */
	public void setFormModel(DOFormModel formModel) {
		this.formModel = formModel;
	}

	/**
	 * @return Returns the targetGridModelUid.
	 */
	public String getTargetGridModelUid() {
		return targetGridModelUid;
	}

	/**
	 * @param targetGridModelUid
	 *            The targetGridModelUid to set.
	 */
	public void setTargetGridModelUid(String targetGridModelUid) {
		this.targetGridModelUid = targetGridModelUid;
	}
}
