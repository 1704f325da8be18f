package com.welnotec.plat.bo.org;

import com.welnotec.plat.bo.BaseObject;

/**
 * A role, one row of do_org_role. A role named "admin" passes every rights check.
 */
public class OrgRole extends BaseObject {

	private static final long serialVersionUID = 4712380993471236051L;
}
