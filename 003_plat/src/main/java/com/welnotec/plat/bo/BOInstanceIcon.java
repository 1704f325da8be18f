package com.welnotec.plat.bo;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Entity linking an icon to a property and a formula script; it inherits identity (objUid) and
 * equality from BaseObject.
 */
public class BOInstanceIcon  extends BaseObject{
	private static final long serialVersionUID = 6253341760728320986L;

	private DOBOProperty corrProperty;
	
	private String formulaScript;
	
	private String icon;

	/**
	 * @return the corrProperty
	 */
	public DOBOProperty getCorrProperty() {
		return corrProperty;
	}

	/**
	 * @param corrProperty the corrProperty to set
	 */
	public void setCorrProperty(DOBOProperty corrProperty) {
		this.corrProperty = corrProperty;
	}

	/**
	 * @return the formulaScript
	 */
	public String getFormulaScript() {
		return formulaScript;
	}

	/**
	 * @param formulaScript the formulaScript to set
	 */
	public void setFormulaScript(String formulaScript) {
		this.formulaScript = formulaScript;
	}

	/**
	 * @return the icon
	 */
	public String getIcon() {
		return icon;
	}

	/**
	 * @param icon the icon to set
	 */
	public void setIcon(String icon) {
		this.icon = icon;
	}
	
	/**
	 * Replaces the reflective BaseObject dump. Nothing is appended, so the result holds only the
	 * class name and identity hash.
	 */
	public String toString() {
		return new ToStringBuilder(this).toString();
	}
}
