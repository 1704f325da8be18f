package com.welnotec.plat.action;

import com.welnotec.plat.DAOUtil;
import com.welnotec.plat.ExedoException;
import com.welnotec.plat.bo.DOBO;

public class DOAuthRoleDelete extends DOAbstractAction {

	private static final long serialVersionUID = 1L;

	@SuppressWarnings("unchecked")
	public String excute() {
		String WhatUid= actionForm.getValue("contextValue");
		System.out.println("WhatUid :::::::::"+WhatUid);
		// A missing contextValue deletes nothing. A failed delete is printed and rethrown, so
		// success is not returned.
		if(WhatUid!=null){
			try {
				DAOUtil.BUSI().delete("delete from do_authorization  where objuid = ?", new String[]{WhatUid});
			} catch (ExedoException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
		}
		return "success";
	}
	
	public static void main(String args[]){
		DOBO doBO =DOBO.getDOBOByName("do_org_role");
		System.out.println(doBO);
	}

}
