/*
 * Represents a permission result as two flags, access and inherit, with one shared constant for
 * each of the four combinations. It also merges the rows of one permission query into such a
 * result. Results must be compared with equals, not ==, because getMAX_AUTH builds new instances
 * that match the constants only by value.
 */
package com.welnotec.plat.bo.org;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * 权限结果：是否可访问、是否继承
 * 
 */
public class DOAuth implements Serializable {

	boolean inherit = false;

	boolean access = false;

	public static final DOAuth ACCESS = new DOAuth(true, false);
	public static final DOAuth INHERIT = new DOAuth(false, true);
	public static final DOAuth NOAUTH = new DOAuth(false, false);
	public static final DOAuth AUTH = new DOAuth(true, true);

	DOAuth() {
	}

	DOAuth(boolean access, boolean inherit) {
		this.access = access;
		this.inherit = inherit;
	}

	/**
	 * A null inherit value counts as false.
	 */
	DOAuth(boolean access, Boolean inherit) {
		this.access = access;
		if (inherit == null)
			this.inherit = false;
		else
			this.inherit = inherit;
	}

	/**
	 * 得到最大的权限
	 * 
	 * @param auths
	 * @return
	 */
	public static DOAuth getMAX_AUTH(List auths) {
		// Rows are read in order. The first row without authority gives NOAUTH, a row that also
		// inherits gives AUTH at once, and otherwise the last row decides. Example: rows
		// (true,true) then (false,false) give AUTH, but in the reverse order they give NOAUTH.
		if (auths == null || auths.size() == 0)
			return DOAuth.NOAUTH;
		DOAuth auth = DOAuth.ACCESS;
		for (Iterator iter = auths.iterator(); iter.hasNext();) {
			DOAuthorization element = (DOAuthorization) iter.next();
			if (!element.getAuthority()) {
				return DOAuth.NOAUTH;
			}
			auth = new DOAuth(true, element.getIsInherit());
			if (auth.equals(DOAuth.AUTH))// 最大的权限
				return auth;
		}
		return auth;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof DOAuth))
			return false;
		DOAuth temp = (DOAuth) other;
		if (temp.isAccess() == isAccess() && temp.isInherit() == isInherit())
			return true;
		return false;
	}

	public boolean isAccess() {
		return access;
	}

	public boolean isInherit() {
		return inherit;
	}

}
