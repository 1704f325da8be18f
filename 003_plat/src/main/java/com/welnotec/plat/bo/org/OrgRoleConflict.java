/*
 * Links one OrgRole to another role it conflicts with, plus a nullable Boolean staticType flag.
 * Only plain accessors are shown, with no checks or conflict logic.
 */
package com.welnotec.plat.bo.org;

import com.welnotec.plat.bo.BaseObject;

public class OrgRoleConflict extends BaseObject {

	private static final long serialVersionUID = -8432047651014722352L;
	private OrgRole role;
	private OrgRole roleConflict;
	private Boolean staticType;

	public OrgRole getRole() {
		return role;
	}

	public void setRole(OrgRole role) {
		this.role = role;
	}

	public OrgRole getRoleConflict() {
		return roleConflict;
	}

	public void setRoleConflict(OrgRole roleConflict) {
		this.roleConflict = roleConflict;
	}

	public Boolean getStaticType() {
		return staticType;
	}

	public void setStaticType(Boolean staticType) {
		this.staticType = staticType;
	}
}
