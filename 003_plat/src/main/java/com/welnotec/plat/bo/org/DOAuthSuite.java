/*
 * Persistent record describing a permission suite. It holds a name with an l10n value, one
 * included object given by a type code and uid, permission text, a main menu uid and a spare
 * extendConfig string. Apart from an empty constructor and an empty main, each method reads or
 * writes a single field.
 */
package com.welnotec.plat.bo.org;

import com.welnotec.plat.bo.BaseObject;

/**
 * 权限套件信息持久类
 * 
 */
public class DOAuthSuite extends BaseObject {

	private static final long serialVersionUID = 6222124252453493768L;
	
	private String name;

	private String l10n;// 国际化

	/**
	 * A primitive int, so a suite never given a type reads 0, while the other fields read null.
	 */
	private int includeType;// 包含的类型

	private String includeUid;// 对应的包含对象

	private String extendConfig;// 备用

	// 包含的权限信息
	private String includeAuthTxt;

	// 相关的主菜单信息
	private String suiteMainMenuUid;
	
	public DOAuthSuite() {
	}

	public static void main(String args[]) {
	}

	public int getIncludeType() {
		return includeType;
	}

	public void setIncludeType(int includeType) {
		this.includeType = includeType;
	}

	public String getIncludeUid() {
		return includeUid;
	}

	public void setIncludeUid(String includeUid) {
		this.includeUid = includeUid;
	}

	public String getL10n() {
		return l10n;
	}

	public void setL10n(String l10n) {
		this.l10n = l10n;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getExtendConfig() {
		return extendConfig;
	}

	public void setExtendConfig(String extendConfig) {
		this.extendConfig = extendConfig;
	}

	public String getIncludeAuthTxt() {
		return includeAuthTxt;
	}

	public void setIncludeAuthTxt(String includeAuthTxt) {
		this.includeAuthTxt = includeAuthTxt;
	}

	public String getSuiteMainMenuUid() {
		return suiteMainMenuUid;
	}

	public void setSuiteMainMenuUid(String suiteMainMenuUid) {
		this.suiteMainMenuUid = suiteMainMenuUid;
	}

}
