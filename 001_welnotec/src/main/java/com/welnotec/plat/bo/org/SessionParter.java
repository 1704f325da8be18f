/*
 * Declares serializable lookups that return raw Lists of auth entries: parter auths, optionally
 * for one BO name, and auth configs for menus, forms, BI, WfNode, WfNI and applications, each
 * offered once keyed by account and once keyed by role.
 */
package com.welnotec.plat.bo.org;

import java.io.Serializable;
import java.util.List;

public interface SessionParter extends Serializable {

	public List getParterAuths();

	public List getParterAuths(String boName);

	public List getMenuAuthConfigByAccount(String menuName);

	public List getMenuAuthConfigByRole(String menuName);

	public List getFormAuthConfigByAccount(String serviceId);

	public List getFormAuthConfigByRole(String serviceId);

	public List getBIAuthConfigByAccount(String serviceId);

	public List getBIAuthConfigByRole(String serviceId);

	
	
	public List getWfNodeAuthConfigByAccount(String serviceId);

	public List getWfNodeAuthConfigByRole(String serviceId);
	
	public List getWfNIAuthConfigByAccount(String serviceId);

	public List getWfNIAuthConfigByRole(String serviceId);
	
	
	
	public List getApplicationsByRole(String applicationName);

	public List getApplicationsByAccount(String applicationName);

}
