package com.welnotec.wf.wfi;

import com.welnotec.plat.DAOUtil;
import com.welnotec.plat.bo.BaseObject;
import com.welnotec.plat.bo.org.DOAuthorization;

/**
 * A row of do_wfi_nodeinstance, a running node of a workflow process. The workflow part of the
 * product is not in this repository; this is the plain object the row-level checks ask.
 */
public class NodeInstance extends BaseObject {

	private static final long serialVersionUID = -1739625218536412785L;

	public static NodeInstance getNodeInstanceByID(String id) {
		if (id == null || "".equals(id.trim())) {
			return null;
		}
		return DAOUtil.INSTANCE().getByObjUid(
				NodeInstance.class, id);
	}

	/**
	 * The current user may work on this node instance when granted on it in do_authorization
	 * (whatType 111, WHAT_WF_NODEINSTANCE); admin passes.
	 */
	public boolean isAccess() {
		return DOAuthorization.isAccess(new Integer(
				DOAuthorization.WHAT_WF_NODEINSTANCE), getObjUid(), null, null);
	}
}
