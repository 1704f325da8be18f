/*
 * A persistent record that pairs a property uid with a formula script, loaded by object uid.
 * getName and setName read and write the same propertyUID field, and getType returns the version
 * field.
 */
package com.welnotec.plat.bo;

import com.welnotec.plat.DAOUtil;

public class DOScript extends BaseObject {
	
	private static final long serialVersionUID = -7689912053867424585L;

	private String propertyUID;

	private String formulaScript;

	private String mVersion;

	private String icon;

	public String getName() {
		return propertyUID;
	}

	public void setName(String groovyRule) {
		this.propertyUID = groovyRule;
	}

	public String getPropertyUID() {
		return propertyUID;
	}

	public void setPropertyUID(String bopuUid) {
		this.propertyUID = bopuUid;
	}

	public String getFormulaScript() {
		return formulaScript;
	}

	public void setFormulaScript(String formulaScript) {
		this.formulaScript = formulaScript;
	}

	public String getmVersion() {
		return mVersion;
	}

	public String getType() {
		return mVersion;
	}

	public void setmVersion(String version) {
		this.mVersion = version;
	}

	public String getIcon() {
		return icon;
	}

	/**
	 * True only when icon holds exactly "1".
	 */
	public boolean isValid() {
		if ("1".equals(icon))
			return true;
		return false;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
	
	/**
	 * A null or blank id returns null without a lookup.
	 */
	public static DOScript getScriptByID(String scriptID) {
		if (scriptID == null || "".equals(scriptID.trim())) {
			return null;
		}
		return DAOUtil.INSTANCE().getByObjUid(DOScript.class,
				scriptID);
	}
}
