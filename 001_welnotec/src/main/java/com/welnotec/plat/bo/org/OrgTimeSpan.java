package com.welnotec.plat.bo.org;

import com.welnotec.plat.bo.BaseObject;

/**
 * The period in which an accountability holds, one row of do_org_timespan.
 */
public class OrgTimeSpan extends BaseObject {

	private static final long serialVersionUID = -3390146274526380117L;
}
