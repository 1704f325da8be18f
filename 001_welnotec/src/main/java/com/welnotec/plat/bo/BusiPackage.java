/*
 * Represents a named business package in a tree of packages under an application, with an order
 * number, a type and a localized label. Lookups by name go through the shared cache first and fill
 * it from the data store on a miss, while lookups by id always go to the data store. Access is
 * checked through DOAuthorization using the package's uid.
 */
package com.welnotec.plat.bo;

import com.welnotec.plat.CacheFactory;
import com.welnotec.plat.DAOUtil;
import com.welnotec.plat.bo.org.DOAuthorization;
import com.welnotec.plat.util.DOGlobals;
import com.welnotec.plat.util.StringUtil;

import java.util.Set;

public class BusiPackage extends BaseObject {

	private static final long serialVersionUID = -2996600822145247817L;

	private String name;

	private String l10n;

	private String company;

	private String companyDetails;

	private String note;

	private Set children;

	private Integer orderNum;

	public final static String TYPE_ACTION = "action";

	public final static String TYPE_CONTROLLER = "controller";

	private String stype;

	public String getStype() {
		return stype;
	}

	public void setStype(String stype) {
		this.stype = stype;
	}

	private BusiPackage parent;

	private DOApplication application;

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

	public boolean isAccess(){
		return DOAuthorization.isAccess(new Integer(DOAuthorization.WHAT_BP), this.getObjUid(), null, null);
	}
	
	

	public static BusiPackage getPackageByName(String obj_name) {
		// A cache hit calls getPackageByName on the cache twice. A miss stores the package under
		// its uid and registers the name against that uid for BusiPackage. A name found in neither
		// place leaves the cache untouched and returns null.
		if (CacheFactory.getCacheData().getPackageByName(obj_name) != null) {
			return CacheFactory.getCacheData().getPackageByName(obj_name);
		} else {
			BusiPackage pk = DAOUtil.INSTANCE().getByName(
					BusiPackage.class, obj_name);
			if (pk != null) {
				CacheFactory.getCacheData().put(pk.getObjUid(), pk);
				CacheFactory.getCacheData().putKeyNames(BusiPackage.class,
						pk.getObjUid(), obj_name);
			}
			return pk;
		}
	}

	/**
	 * Unlike getPackageByName, this lookup neither reads nor fills the cache.
	 */
	public static BusiPackage getPackageByID(String id) {
		return DAOUtil.INSTANCE().getByObjUid(BusiPackage.class,
				id);
	}

	public String getL10n() {

		// When the label starts with Chinese text and the lang.local setting is en, the plain name
		// is returned instead; in every other case l10n is returned as stored.
		if (StringUtil.isChineseOfFirst(l10n)) {
			if ("en".equals((DOGlobals.getValue("lang.local")))) {
				return name;
			}
		} 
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

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getCompanyDetails() {
		return companyDetails;
	}

	public void setCompanyDetails(String companyDetails) {
		this.companyDetails = companyDetails;
	}



	
}
