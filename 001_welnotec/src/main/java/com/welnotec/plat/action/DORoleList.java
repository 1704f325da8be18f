/*
 * Lists all roles by running the select-all service of the default role's business object, falling
 * back first to the do_org_role object and then to the do_org_role_list service.
 */
package com.welnotec.plat.action;

import com.welnotec.plat.bo.DOBO;
import com.welnotec.plat.bo.DOService;
import com.welnotec.plat.bo.org.OrgParter;

import java.util.ArrayList;
import java.util.List;

/**
 * 角色列表action
 * 
 * 
 * 
 */
public class DORoleList extends DOAbstractAction {

	private static final long serialVersionUID = 1L;

	public String excute() {
		OrgParter role = OrgParter.getDefaultRole();
		DOBO bo = role.getDoBO();
		if(bo==null){
			bo=DOBO.getDOBOByName("do_org_role");
		}
		
		List instances = new ArrayList();
		if (bo != null) {
			DOService ds = bo.getDSeleAllService();
			if (ds == null) {
				ds = DOService.getService("do_org_role_list");
			}
			// If no service is found, the page gets an empty list rather than null.
			if (ds != null) {
				instances = ds.invokeSelect();
			}
		}
		this.setInstances(instances);
		return "success";
	}

	public static void main(String args[]) {
		DOBO bo = DOBO.getDOBOByName("do_org_role");
		System.out.println(bo);
	}
}
