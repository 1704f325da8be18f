/*
 * Lists the roles configured for the current form: it asks DOAuthorization for UI-form entries
 * whose target is the uid of the do_ui_formmodel object's current instance, and wraps each entry
 * as a BOInstance for the page.
 */
package com.welnotec.plat.action;

import com.welnotec.plat.bo.BOInstance;
import com.welnotec.plat.bo.DOBO;
import com.welnotec.plat.bo.org.DOAuthorization;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 角色列表action
 * 
 * 
 * 
 */
public class DOAuthRoleList extends DOAbstractAction {

	private static final long serialVersionUID = 1L;

	@SuppressWarnings("unchecked")
	public String excute() {
		List instances = new ArrayList();
		DOBO bo = DOBO.getDOBOByName("do_ui_formmodel");
		// Without a current form instance, the list is returned empty.
		if (bo.getCorrInstance() != null) {
			List auths = DOAuthorization.getAuthConfigOfWhat(DOAuthorization.WHAT_UI_FORM, bo
					.getCorrInstance().getUid());
			// 查询出表单已经配置的角色列表
			for (Iterator iterator = auths.iterator(); iterator.hasNext();) {
				DOAuthorization authorization = (DOAuthorization) iterator
						.next();
				BOInstance ins = new BOInstance();
				ins.fromObject(authorization);
				// Each row is keyed by the authorization record's objUid.
				ins.setUid(authorization.getObjUid());
				instances.add(ins);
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
