package com.welnotec.plat.bo.org;

import com.welnotec.plat.bo.BaseObject;

/**
 * A role, one row of do_org_role. A role named "admin" passes every rights check.
 */
public class OrgRole extends BaseObject {

	private static final long serialVersionUID = 4712380993471236051L;

	private String name;

	private String l10n;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getL10n() {
		return l10n;
	}

	public void setL10n(String l10n) {
		this.l10n = l10n;
	}
}
