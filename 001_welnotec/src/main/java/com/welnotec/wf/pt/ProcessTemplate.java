package com.welnotec.wf.pt;

import com.welnotec.plat.bo.BaseObject;

/**
 * A row of do_pt_processtemplate, a workflow process template. The workflow part of the product
 * is not in this repository; this is the plain object a service refers to.
 */
public class ProcessTemplate extends BaseObject {

	private static final long serialVersionUID = 5064352786001718260L;

}
