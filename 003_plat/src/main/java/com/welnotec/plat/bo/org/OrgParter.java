/*
 * Models one kind of organisation participant, marked by a rules string whose prefix (such as
 * @is.depart@ or @is.role@) gives its kind, together with a DOBO, an order number and an
 * auth-configuration flag. The static getAllParters returns the list cached under this class's
 * canonical name, or else queries DO_Org_Part ordered by orderNum. The static default lookups and
 * getAuthParters all read from that list. Each getDefaultX scans it for a prefix ending in
 * "default" and keeps the match in a static field, while the instance isX checks test the same
 * prefix without that suffix.
 */
package com.welnotec.plat.bo.org;

import com.welnotec.plat.CacheFactory;
import com.welnotec.plat.DAOUtil;
import com.welnotec.plat.bo.BaseObject;
import com.welnotec.plat.bo.DOBO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OrgParter extends BaseObject {

	private static final long serialVersionUID = -8093566666979856237L;

	public OrgParter() {
	}

	private String name;
	private String l10n;
	private String rules;
	private DOBO doBO;
	/**
	 * Read directly by getAuthParters, which admits a parter only when this is Boolean.TRUE.
	 */
	private Boolean isAuthConfig;
	/**
	 * Sort key of the database query in getAllParters; a list taken from the cache is returned in
	 * whatever order it was stored.
	 */
	private Integer orderNum;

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

	public String getRules() {
		return rules;
	}

	public void setRules(String rules) {
		this.rules = rules;
	}

	public DOBO getDoBO() {
		return doBO;
	}

	public void setDoBO(DOBO doBO) {
		this.doBO = doBO;
	}

	public Boolean getIsAuthConfig() {
		return isAuthConfig;
	}

	public void setIsAuthConfig(Boolean isAuthConfig) {
		this.isAuthConfig = isAuthConfig;
	}

	public Integer getOrderNum() {

		return orderNum;
	}

	public void setOrderNum(Integer orderNum) {
		this.orderNum = orderNum;
	}

	/**
	 * Memoized defaults, one per kind. Each is assigned only inside its own getter and, once
	 * non-null, is returned without reloading, so later changes to the parter list are not seen.
	 */
	private static OrgParter defaultEmployee = null;

	private static OrgParter defaultAccount = null;

	private static OrgParter defaultDepart = null;

	private static OrgParter defaultGroup = null;

	private static OrgParter defaultTitle = null;

	private static OrgParter defaultPosition = null;

	private static OrgParter defaultRole = null;

	public static OrgParter getDefaultEmployee() {
		if (defaultEmployee != null) {
			return defaultEmployee;
		}

		List<OrgParter> orgParters = getAllParters();

		// The loop does not stop at a match, so if several parters carry the prefix, the last one
		// in list order becomes the default. With no match null is returned, nothing is memoized,
		// and the next call scans again; the other getDefault methods behave the same way.
		for (OrgParter op : orgParters) {
			if (op.getRules() != null && op.getRules().startsWith("@is.employee@default")) {
				defaultEmployee = op;
			}
		}
		return defaultEmployee;
	}

	public static OrgParter getDefaultAccount() {
		if (defaultAccount != null) {
			return defaultAccount;
		}

		List<OrgParter> orgParters = getAllParters();

		for (OrgParter op : orgParters) {
			if (op.getRules() != null && op.getRules().startsWith("@is.account@default")) {
				defaultAccount = op;
			}
		}
		return defaultAccount;
	}

	public boolean isAccount() {
		// Tests the bare kind prefix, so default and non-default accounts both match; a null rules
		// value gives false.
		if (this.rules != null && this.rules.startsWith("@is.account@")) {
			return true;
		}

		return false;
	}

	public static OrgParter getDefaultDepart() {
		if (defaultDepart != null) {
			return defaultDepart;
		}

		List<OrgParter> orgParters = getAllParters();

		for (OrgParter op : orgParters) {
			if (op.getRules() != null && op.getRules().startsWith("@is.depart@default")) {
				defaultDepart = op;
			}
		}
		return defaultDepart;
	}

	public boolean isDepart() {
		if (this.rules != null && this.rules.startsWith("@is.depart@")) {
			return true;
		}

		return false;
	}

	public static OrgParter getDefaultGroup() {
		if (defaultGroup != null) {
			return defaultGroup;
		}

		List<OrgParter> orgParters = getAllParters();

		for (OrgParter op : orgParters) {
			if (op.getRules() != null && op.getRules().startsWith("@is.group@default")) {
				defaultGroup = op;
			}
		}
		return defaultGroup;
	}

	public boolean isGroup() {
		if (this.rules != null && this.rules.startsWith("@is.group@")) {
			return true;
		}

		return false;
	}

	public static OrgParter getDefaultTitle() {
		if (defaultTitle != null) {
			return defaultTitle;
		}

		List<OrgParter> orgParters = getAllParters();

		for (OrgParter op : orgParters) {
			if (op.getRules() != null && op.getRules().startsWith("@is.title@default")) {
				defaultTitle = op;
			}
		}
		return defaultTitle;
	}

	public static OrgParter getParterByUid(String uid) {
		// Loads a single parter through DAOUtil by object uid; the cached list is not consulted.
		return (OrgParter) DAOUtil.INSTANCE().getByObjUid(OrgParter.class, uid);
	}

	public boolean isTitle() {
		if (this.rules != null && this.rules.startsWith("@is.title@")) {
			return true;
		}

		return false;
	}

	public static OrgParter getDefaultPosition() {
		if (defaultPosition != null) {
			return defaultPosition;
		}

		List<OrgParter> orgParters = getAllParters();

		for (OrgParter op : orgParters) {
			if (op.getRules() != null && op.getRules().startsWith("@is.position@default")) {
				defaultPosition = op;
			}
		}
		return defaultPosition;
	}

	public boolean isPostion() {
		if (this.rules != null && this.rules.startsWith("@is.position@")) {
			return true;
		}

		return false;
	}

	public static OrgParter getDefaultRole() {
		if (defaultRole != null) {
			return defaultRole;
		}

		List<OrgParter> orgParters = getAllParters();

		for (OrgParter op : orgParters) {
			if (op.getRules() != null && op.getRules().startsWith("@is.role@default")) {
				defaultRole = op;
			}
		}
		return defaultRole;
	}

	// 获取需要参与授权活动的
	public static List getAuthParters() {

		// A new list in getAllParters order; the shared cached list itself is not modified.
		List list = new ArrayList();

		List all = getAllParters();
		for (Iterator iterator = all.iterator(); iterator.hasNext();) {
			OrgParter orgParter = (OrgParter) iterator.next();
			// A parter with a null isAuthConfig is left out.
			if (Boolean.TRUE.equals(orgParter.isAuthConfig)) {
				list.add(orgParter);
			}
		}

		return list;
	}

	public static List getAllParters() {
		// On a cache hit the cached list object itself is returned, so every caller shares it. On
		// a miss the query result is returned without being stored in the cache here, so each miss
		// runs the query again.
		if (CacheFactory.getCacheRelation().get(
				OrgParter.class.getCanonicalName()) != null) {
			return (List) CacheFactory.getCacheRelation().get(
					OrgParter.class.getCanonicalName());
		}

		return DAOUtil.INSTANCE().select(
				OrgParter.class,
				"select * from DO_Org_Part parter order by parter.orderNum", new String[] {});
	}

	public boolean isRole() {
		if (this.rules != null && this.rules.startsWith("@is.role@")) {
			return true;
		}

		return false;
	}

	public List getAccountabilities() {

		return null;
	}

	public OrgAccountability getDeptAccntblt() {

		// Returns the first accountability whose linked parter passes isDepart, or null when the
		// list is null, empty or has no match; getPostAccntblt does the same with isPostion.
		List accountabilities = this.getAccountabilities();

		if (accountabilities == null || accountabilities.size() == 0) {
			return null;
		}

		for (Iterator iterator = accountabilities.iterator(); iterator.hasNext();) {
			OrgAccountability accountability = (OrgAccountability) iterator
					.next();

			if (accountability.getLinkParter().isDepart()) {
				return accountability;
			}
		}

		return null;
	}

	public OrgAccountability getPostAccntblt() {
		List accountabilities = this.getAccountabilities();

		if (accountabilities == null || accountabilities.size() == 0) {
			return null;
		}

		for (Iterator iterator = accountabilities.iterator(); iterator.hasNext();) {
			OrgAccountability accountability = (OrgAccountability) iterator
					.next();

			if (accountability.getLinkParter().isPostion()) {
				return accountability;
			}
		}

		return null;
	}

	public static void main(String[] args) {

		System.out.println(OrgParter.getAllParters());

	}

}
