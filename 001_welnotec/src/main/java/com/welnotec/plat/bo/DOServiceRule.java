/*
 * Holds one link between a DORule and a DOService: the rule, the service, an integer salience for
 * the link and an execution type.
 */
package com.welnotec.plat.bo;

public class DOServiceRule extends BaseObject {

	@SuppressWarnings("unused")
	private static final long serialVersionUID = -7322550718327290836L;
	
	/**
	 * These are the values for exeType: 3 means before and 5 means after. setExeType still accepts
	 * any Integer, null included.
	 */
	public final static int EXETYPE_BEFOR = 3;
	public final static int EXETYPE_AFTER = 5;
	

	private DORule rule;

	private DOService service;
	
	private Integer linkSalience;
	
	private Integer exeType;

	public DORule getRule() {
		return rule;
	}

	public void setRule(DORule rule) {
		this.rule = rule;
	}

	public DOService getService() {
		return service;
	}

	public void setService(DOService service) {
		this.service = service;
	}

	public Integer getLinkSalience() {
		return linkSalience;
	}

	public void setLinkSalience(Integer linkSalience) {
		this.linkSalience = linkSalience;
	}

	public Integer getExeType() {
		return exeType;
	}

	public void setExeType(Integer exeType) {
		this.exeType = exeType;
	}
	

}
