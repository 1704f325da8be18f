/*
 * Grants a role access to the current form by storing a new DOAuthorization that links the
 * submitted role_uid to the uid of the do_ui_formmodel object's current instance, marked as
 * inherited and granted.
 */
package com.welnotec.plat.action;

import com.welnotec.plat.DAOUtil;
import com.welnotec.plat.ExedoException;
import com.welnotec.plat.bo.DOBO;
import com.welnotec.plat.bo.org.DOAuthorization;

public class DOAuthRoleStore extends DOAbstractAction {

	private static final long serialVersionUID = 1L;

	@SuppressWarnings("unchecked")
	public String excute() {
		DOBO bo = DOBO.getDOBOByName("do_ui_formmodel");
		// Nothing is stored when there is no current form instance or no role_uid value, yet
		// success is still returned.
		if (bo.getCorrInstance() != null) {
			if (actionForm.getValue("role_uid") != null) {
				DOAuthorization authRole = new DOAuthorization();
				authRole.setParterUid("9");
				authRole.setOuUid(actionForm.getValue("role_uid"));
				authRole.setWhatType(DOAuthorization.WHAT_UI_FORM);
				authRole.setWhatUid(bo.getCorrInstance().getUid());
				authRole.setIsInherit(Boolean.TRUE);
				authRole.setAuthority(Boolean.TRUE);
				try {
					DAOUtil.BUSI().store(authRole);
				} catch (ExedoException e) {
					// A store failure is printed and passed on to the caller.
					e.printStackTrace();
					throw new RuntimeException(e);
				}
			}
		}
		return "success";
	}

	public static void main(String args[]) {
		DOBO bo = DOBO.getDOBOByName("do_org_role");
		System.out.println(bo);
	}
}
