/*
 * Organisation participant types read from do_org_part: employee, account, department, group,
 * title, position and role. The kind is given by a prefix of the rules string of the form
 * @is.<kind>@, and @is.<kind>@default marks the default parter of that kind. Each default getter
 * scans getAllParters once and keeps the match in a static field shared by the whole JVM.
 * getAllParters prefers a list held in the relation cache. getAuthParters filters parters flagged
 * for authorization configuration, and DOAuthorization uses getDefaultRole to build role checks.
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
	private String name;
	private String l10n;
	private String rules;// 解析对应规则
	private DOBO doBO;
	private Boolean isAuthConfig;
	private Integer orderNum;
	
	/**
	 * Defaults are memoized here once found. They are never reset by this class, so a changed
	 * default needs a restart or an external reset.
	 */
	private static OrgParter defaultEmployee = null;
	private static OrgParter defaultAccount = null;
	private static OrgParter defaultDepart = null;
	private static OrgParter defaultGroup = null;
	private static OrgParter defaultTitle = null;
	private static OrgParter defaultPosition = null;
	private static OrgParter defaultRole = null;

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

	
	//先缓存再说。
	public static OrgParter getDefaultEmployee() {
		if (defaultEmployee != null)
		{
			return defaultEmployee;
		}
		OrgParter op;
		List all = OrgParter.getAllParters();
		for (Iterator iter = all.iterator(); iter.hasNext();) {
			op = (OrgParter) iter.next();
			if (op.getRules() != null && op.getRules().startsWith("@is.employee@default")) {
				defaultEmployee = op;
			}
		}
		return defaultEmployee;
	}

	public static OrgParter getDefaultAccount() {
		if (defaultAccount != null)
		{
			return defaultAccount;
		}	
		OrgParter op;
		List all = OrgParter.getAllParters();
		for (Iterator iter = all.iterator(); iter.hasNext();) {
			op = (OrgParter) iter.next();
			if (op.getRules() != null && op.getRules().startsWith("@is.account@default")) {
				defaultAccount = op;
			}
		}
		return defaultAccount;
	}

	public boolean isAccount() {
		if (this.rules != null && this.rules.startsWith("@is.account@")) {
			return true;
		}
		return false;
	}

	public static OrgParter getDefaultDepart() {
		if (defaultDepart != null)
		{
			return defaultDepart;
		}		
		OrgParter op;
		List all = OrgParter.getAllParters();
		for (Iterator iter = all.iterator(); iter.hasNext();) {
			op = (OrgParter) iter.next();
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
		if (defaultGroup != null)
		{
			return defaultGroup;
		}		
		OrgParter op;
		List all = OrgParter.getAllParters();
		for (Iterator iter = all.iterator(); iter.hasNext();) {
			op = (OrgParter) iter.next();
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
		if (defaultTitle != null)
		{
			return defaultTitle;
		}		
		OrgParter op;
		List all = OrgParter.getAllParters();
		for (Iterator iter = all.iterator(); iter.hasNext();) {
			op = (OrgParter) iter.next();
			if (op.getRules() != null && op.getRules().startsWith("@is.title@default")) {
				defaultTitle = op;
			}
		}
		return defaultTitle;
	}
	public static OrgParter getParterByUid(String uid) {
		return DAOUtil.INSTANCE().getByObjUid(OrgParter.class,
				uid);
	}
	public boolean isTitle() {
		if (this.rules != null && this.rules.startsWith("@is.title@")) {
			return true;
		}
		return false;
	}
	

	public static OrgParter getDefaultPosition() {
		
		if (defaultPosition != null)
		{
			return defaultPosition;
		}		
		
		OrgParter op;
		List all = OrgParter.getAllParters();
		for (Iterator iter = all.iterator(); iter.hasNext();) {
			op = (OrgParter) iter.next();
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
		
		if (defaultRole != null)
		{
			return defaultRole;
		}	
		
		OrgParter op;
		List all = OrgParter.getAllParters();
		for (Iterator iter = all.iterator(); iter.hasNext();) {
			op = (OrgParter) iter.next();
			if (op.getRules() != null && op.getRules().startsWith("@is.role@default")) {
				defaultRole = op;
			}
		}
		return defaultRole;
	}
	/**
	 * Boolean.TRUE.equals treats a null flag as false, so only parters explicitly marked for
	 * authorization configuration are returned, in the order getAllParters gives.
	 */
	public static List getAuthParters() {
		List parters = new ArrayList();
		OrgParter op;
		List all = OrgParter.getAllParters();
		for (Iterator iter = all.iterator(); iter.hasNext();) {
			op = (OrgParter) iter.next();
			if (Boolean.TRUE.equals(op.isAuthConfig)) {
				parters.add(op);
			}
		}
		return parters;
	}
	/**
	 * A cached list, stored under the class's canonical name, is returned as the same object, so
	 * callers share it. Otherwise rows are read ordered by orderNum. This method does not write
	 * the database result back into the cache.
	 */
	public static List getAllParters() {
		Object CacheParters= CacheFactory.getCacheRelation().get(OrgParter.class.getCanonicalName());
		if (CacheParters != null)
		{
			return (List)CacheParters;
		}		
		return DAOUtil.INSTANCE().select(OrgParter.class,
					"select * from do_org_part  parter order by parter.orderNum",
					new String[] {});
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
	
	/**
	 * 注意：部门的Accountability必有正确的唯一结果。
	 */
	public OrgAccountability getDeptAccntblt() {
		
		List accntblties=getAccountabilities();
		
		if(accntblties !=null && accntblties.size()!=0)
		{
			OrgAccountability item;
			for (Iterator iter = accntblties.iterator(); iter.hasNext();) {
				item = (OrgAccountability)iter.next();
				
				if(item.getLinkParter().isDepart())
				{
					return item;
				}
			}		
		}

		return null;
	}

	/**
	 * Same scan as getDeptAccntblt, but it returns the first accountability linked to a position
	 * parter.
	 */
	public OrgAccountability getPostAccntblt() {

		List accntblties=getAccountabilities();
		
		if(accntblties !=null && accntblties.size()!=0)
		{
			OrgAccountability item;
			for (Iterator iter = accntblties.iterator(); iter.hasNext();) {
				item = (OrgAccountability)iter.next();
				
				if(item.getLinkParter().isPostion())
				{
					return item;
				}
			}		
		}
		
		return null;
	}
	
	/**
	 * Prints every parter for a quick check of cache or database access.
	 */
	public static void main(String args[]){
		List all = OrgParter.getAllParters();
		System.out.println(all);
	}
}
