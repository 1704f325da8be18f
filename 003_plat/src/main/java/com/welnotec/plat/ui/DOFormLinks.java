/*
 * Persisted record joining two form models, stored as form and linkform, together with two free
 * extension strings and a note. It holds no logic beyond getters and setters, so any meaning of
 * the link is given by the code that reads these fields.
 */
package com.welnotec.plat.ui;

import com.welnotec.plat.bo.BaseObject;

public class DOFormLinks extends BaseObject {

	private static final long serialVersionUID = 11111111L;

	private DOFormModel form;

	private DOFormModel linkform;

	private String extend1;

	private String extend2;

	private String note;

	public String getExtend1() {
		return extend1;
	}

	public void setExtend1(String extend1) {
		this.extend1 = extend1;
	}

	public String getExtend2() {
		return extend2;
	}

	public void setExtend2(String extend2) {
		this.extend2 = extend2;
	}

	public DOFormModel getForm() {
		return form;
	}

	public void setForm(DOFormModel form) {
		this.form = form;
	}

	public DOFormModel getLinkform() {
		return linkform;
	}

	public void setLinkform(DOFormModel linkform) {
		this.linkform = linkform;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

}
