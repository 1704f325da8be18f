/*
 * Selects role records for a browse page, using the default role's business object or else the
 * do_org_role object, and that object's by-id select service or else the do_org_role_browse
 * service.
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
public class DORoleBrowse extends DOAbstractAction {

	private static final long serialVersionUID = 1L;

	public String excute() {
		OrgParter role = OrgParter.getDefaultRole();
		DOBO bo = role.getDoBO();
		if(bo==null){
			bo=DOBO.getDOBOByName("do_org_role");
		}
		List instances = new ArrayList();
		if (bo != null) {
			DOService dose_onlybrowse = bo.getDSeleByIdService();
			if (dose_onlybrowse == null) {
				dose_onlybrowse = DOService.getService("do_org_role_browse");
			}
			if (dose_onlybrowse != null) {
				// The select key is the last value in the parameter map's iteration order; with no
				// parameters the list stays empty.
				if (service.getPareMap().size() > 0) {
					instances = dose_onlybrowse.select((String) service
							.getPareMap().values().toArray()[service
							.getPareMap().size() - 1]);
				}
				DOService.initParaValues();
			}
		}
		this.setInstances(instances);
		return "success";
	}
}
