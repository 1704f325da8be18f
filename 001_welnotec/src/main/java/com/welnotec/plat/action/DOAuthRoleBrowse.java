/*
 * Fills the page's instance list with authorization records selected by the do_authorization
 * object's by-id service, falling back to the do_authorization_browse service.
 */
package com.welnotec.plat.action;

import com.welnotec.plat.bo.DOBO;
import com.welnotec.plat.bo.DOService;

import java.util.ArrayList;
import java.util.List;

/**
 * 角色列表action
 * 
 * 
 * 
 */
public class DOAuthRoleBrowse extends DOAbstractAction {

	private static final long serialVersionUID = 1L;

	public String excute() {
		DOBO bo = DOBO.getDOBOByName("do_authorization");
		List instances = new ArrayList();
		if (bo != null) {
			DOService dose_onlybrowse = bo.getDSeleByIdService();
			if (dose_onlybrowse == null) {
				dose_onlybrowse = DOService.getService("do_authorization_browse");
			}
			if (dose_onlybrowse != null) {
				// Only the last value in the parameter map's iteration order is used as the select
				// key; an empty map leaves the list empty.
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
