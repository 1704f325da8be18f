/*
 * Package entity that forms a tree through its parent and children, belongs to a DOApplication,
 * and has an ordering number and a type string. Lookup by name checks the cache data first and
 * falls back to DAOUtil by name, while lookup by id always goes to DAOUtil. Access is delegated
 * entirely to DOAuthorization.
 */
package com.welnotec.plat.bo;

import com.welnotec.plat.CacheFactory;
import com.welnotec.plat.DAOUtil;
import com.welnotec.plat.bo.org.DOAuthorization;

import java.util.Set;

/**
 * 对象
 */
public class BusiPackage  extends BaseObject{

	private static final long serialVersionUID = -2996600822145247817L;

	/**
	 * Two string constants for package types, "action" and "controller"; no method in this class
	 * reads or assigns them.
	 */
	public static final String TYPE_ACTION = "action";

	public static final String TYPE_CONTROLLER = "controller";

	private String name;

	private String l10n;

	private String company;

	private String companyDetails;

	/**
	 * 描述
	 * 
	 */

	private String note;

	/**
	 * Raw Set whose element type is not declared; callers must cast what they take out of it.
	 */
	private Set children;

	private Integer orderNum;

	private String stype;

	private BusiPackage parent;

	private DOApplication application;

	public String getStype() {

		return stype;
	}

	public void setStype(String stype) {

		this.stype = stype;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public boolean isAccess() {

		// The decision rests only on DOAuthorization, given the literal code 5 and this package's
		// objUid; the last two arguments are always null.
		return DOAuthorization.isAccess(new Integer(5), this.getObjUid(), null,
				null);
	}

	/**
	 * 通过对象类名称，获得业务对象
	 * 
	 * @param name
	 * @return 对象
	 */
	public static BusiPackage getPackageByName(String name) {
		// On a cache hit the cache is queried a second time to return the value; on a miss (null)
		// the DAO is searched by name. The name is not checked for null first.
		if(CacheFactory.getCacheData().getPackageByName(name)!=null)
			return CacheFactory.getCacheData().getPackageByName(name);
		
		return (BusiPackage)(DAOUtil.INSTANCE().getByName(BusiPackage.class, name));
	}

	/**
	 * 通过对象类ID，获得对象
	 * 
	 * @param id
	 * @return 对象
	 */
	public static BusiPackage getPackageByID(String id) {

		// No cache is consulted, so every call reaches the DAO.
		return (BusiPackage)(DAOUtil.INSTANCE().getByObjUid(BusiPackage.class, id));
	}

	public String getL10n() {
		return l10n;
	}

	public void setL10n(String l10n) {
		this.l10n = l10n;
	}

	public Set getChildren() {
		return children;
	}

	public void setChildren(Set children) {
		this.children = children;
	}

	public BusiPackage getParent() {
		return parent;
	}

	public void setParent(BusiPackage parent) {
		this.parent = parent;
	}

	public DOApplication getApplication() {
		return application;
	}

	public void setApplication(DOApplication application) {
		this.application = application;
	}

	public Integer getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(Integer orderNum) {
		this.orderNum = orderNum;
	}

	/**
	 * @return the company
	 */
	public String getCompany() {
		return company;
	}

	/**
	 * @param company
	 *            the company to set
	 */
	public void setCompany(String company) {
		this.company = company;
	}

	/**
	 * @return the companyDetails
	 */
	public String getCompanyDetails() {
		return companyDetails;
	}

	/**
	 * @param companyDetails
	 *            the companyDetails to set
	 */
	public void setCompanyDetails(String companyDetails) {
		this.companyDetails = companyDetails;
	}
}
