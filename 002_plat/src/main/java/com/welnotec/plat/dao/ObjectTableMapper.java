/*
 * A class-to-table registry filled once, when the class loads. The static block fills mapper with
 * canonical class names and their table names, then derives mapperRevert from it; the getters hand
 * out both maps themselves. EnhanceObject tests field types against mapper's keys, so any class
 * listed here is treated there as a reference type.
 */
package com.welnotec.plat.dao;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * Canonical class name of each mapped business object -> the table that holds it.
 */
@SuppressWarnings("unchecked")
public class ObjectTableMapper {

	/**
	 * The keys are canonical class names, in the form getCanonicalName gives them.
	 */
	private static final Hashtable mapper = new Hashtable();

	private static final Map mapperRevert = new HashMap();

	static {
		// Each key is this prefix plus a simple or sub-package name, so "org.OrgParter" becomes
		// com.welnotec.plat.bo.org.OrgParter.
		String bo = "com.welnotec.plat.bo.";
		mapper.put(bo + "DOBO", "do_bo");
		mapper.put(bo + "DOBOProperty", "do_bo_property");
		mapper.put(bo + "DOService", "do_service");
		mapper.put(bo + "DOParameter", "do_parameter");
		mapper.put(bo + "DOParameterService", "do_parameter_service");
		mapper.put(bo + "DOParameterCheck", "do_parameter_check");
		mapper.put(bo + "DOServiceRedirect", "do_service_redirect");
		mapper.put(bo + "DOServiceRule", "do_service_rule");
		mapper.put(bo + "DORule", "do_rule");
		mapper.put(bo + "DODataSource", "do_datasource");
		mapper.put(bo + "DOApplication", "do_application");
		mapper.put(bo + "DOActionConfig", "do_actionconfig");
		mapper.put(bo + "BusiPackage", "do_busipackage");
		mapper.put(bo + "DOResource", "do_resource");
		mapper.put(bo + "DOScript", "do_bo_icon");

		mapper.put(bo + "org.OrgParter", "do_org_part");
		mapper.put(bo + "org.OrgAccountability", "do_org_accountability");
		mapper.put(bo + "org.OrgRole", "do_org_role");
		mapper.put(bo + "org.OrgTimeSpan", "do_org_timespan");
		mapper.put(bo + "org.DOAuthorization", "do_authorization");
		mapper.put(bo + "org.DOAuthOwner", "do_auth_owner");
		mapper.put(bo + "org.DOAuthSuite", "do_auth_suite");

		mapper.put(bo + "job.DOJobConfig", "do_jobconfig");
		mapper.put(bo + "job.DOJobCluster", "do_jobcluster");

		mapper.put(bo + "code.DOCodeMain", "do_code_main");
		mapper.put(bo + "code.DOCodeItem", "do_code_item");
		mapper.put(bo + "code.DOCodeLinks", "do_code_links");
		mapper.put(bo + "code.DOCodeMaxsequence", "do_code_maxsequence");

		String ui = "com.welnotec.plat.ui.";
		mapper.put(ui + "DOPaneModel", "do_ui_panemodel");
		mapper.put(ui + "DOPaneLinks", "do_ui_panelinks");
		mapper.put(ui + "DOMenuModel", "do_ui_menumodel");
		mapper.put(ui + "DOMenuLinks", "do_ui_menulinks");
		mapper.put(ui + "DOTreeModel", "do_ui_treemodel");
		mapper.put(ui + "DOGridModel", "do_ui_gridmodel");
		mapper.put(ui + "DOFormModel", "do_ui_formmodel");
		mapper.put(ui + "DOFormTarget", "do_ui_formtargets");
		mapper.put(ui + "DOFormLinks", "do_ui_formlinks");
		mapper.put(ui + "DOController", "do_ui_controller");
		mapper.put(ui + "DOUIDecoration", "do_ui_decoration");
		mapper.put(ui + "DOLooKAndFeel", "do_ui_lookandfeel");

		// The workflow classes lie outside both prefixes, so they are listed by full name.
		mapper.put("com.welnotec.wf.wfi.NodeInstance", "do_wfi_nodeinstance");
		mapper.put("com.welnotec.wf.pt.ProcessTemplate", "do_pt_processtemplate");

		// This runs after every put, so the inverse covers all entries; each table name appears
		// once above, so each one maps back to exactly one class.
		for (Iterator it = mapper.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			mapperRevert.put(((String) e.getValue()).toLowerCase(), e.getKey());
		}
	}

	/**
	 * Returns the live map: a put through it is seen by every user of the map but does not reach
	 * mapperRevert.
	 */
	public static Hashtable getMapper() {
		return mapper;
	}

	/**
	 * Lower-case table name -> canonical class name.
	 */
	public static Map getMapperRevert() {
		return mapperRevert;
	}
}
