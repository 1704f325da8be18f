package com.welnotec.plat.bo;

import com.welnotec.plat.DAOUtil;

/**
 * A row of do_resource, the resource a pane links with linkType 5.
 */
public class DOResource extends BaseObject {

	private static final long serialVersionUID = -3570185260447725491L;

	private String resourceName;

	public String getResourceName() {
		return resourceName;
	}

	public static DOResource getResourceByID(String id) {
		if (id == null || "".equals(id.trim())) {
			return null;
		}
		return DAOUtil.INSTANCE().getByObjUid(DOResource.class,
				id);
	}
}
