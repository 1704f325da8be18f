/*
 * Keeps static multi-tenant settings: two fixed table-name lists, a cache of tenant records, and
 * helpers that build per-tenant extension paths. The lists are filled once in the static
 * initializer and then wrapped as unmodifiable, so callers of globalAuthList and
 * globalTenancyManagerTables get UnsupportedOperationException if they try to change them. Tenant
 * records are loaded through the multi_tenancy_browse_byname service and kept by name in a
 * synchronized map. The path helpers read the current session's tenancy values and choose a tenant
 * subdirectory of extend only when those values are present.
 */
package com.welnotec.tenant;

import com.welnotec.plat.bo.BOInstance;
import com.welnotec.plat.bo.BaseObject;
import com.welnotec.plat.bo.DODataSource;
import com.welnotec.plat.bo.DOService;
import com.welnotec.plat.util.DOGlobals;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DOTenancy extends BaseObject {
	private static final long serialVersionUID = 6233351975598014145L;

	private static Map tenancyAuthTable = new HashMap();

	private static List globalAuths = new ArrayList();

	private static List tenancyManagerTables = new ArrayList();

	private static Map tenants = new HashMap();
	
	static{
		tenancyManagerTables.add("multi_tenancy");
		tenancyManagerTables.add("multi_datasource");
		tenancyManagerTables.add("multi_application");
		tenancyManagerTables.add("multi_appshare");
		tenancyManagerTables.add("multi_appshareinstall");
		
		tenants = Collections.synchronizedMap(tenants);
		tenancyManagerTables = Collections.unmodifiableList(tenancyManagerTables);
		
		globalAuths.addAll(tenancyManagerTables);
		globalAuths.add("multi_tenancy_column");
		globalAuths.add("multi_tenancy_table");
		globalAuths.add("do_actionconfig");
		globalAuths.add("do_application");
		globalAuths.add("do_bo");
		globalAuths.add("do_bo_icon");
		globalAuths.add("do_bo_property");
		globalAuths.add("do_busipackage");
		globalAuths.add("do_code_item");
		globalAuths.add("do_code_links");
		globalAuths.add("do_code_main");
		globalAuths.add("do_datasource");
		globalAuths.add("do_parameter");
		globalAuths.add("do_parameter_check");
		globalAuths.add("do_parameter_service");
		globalAuths.add("do_pt_node");
		globalAuths.add("do_pt_node_denpendency");
		globalAuths.add("do_pt_processtemplate");
		globalAuths.add("do_pt_var");
		globalAuths.add("do_resource");
		globalAuths.add("do_rule");
		globalAuths.add("do_service");
		globalAuths.add("do_service_redirect");
		globalAuths.add("do_service_rule");
		globalAuths.add("do_ui_controller");
		globalAuths.add("do_ui_decoration");
		globalAuths.add("do_ui_formlinks");
		globalAuths.add("do_ui_formmodel");
		globalAuths.add("do_ui_formrelationproperty");
		globalAuths.add("do_ui_formtargets");
		globalAuths.add("do_ui_gridmodel");
		globalAuths.add("do_ui_lookandfeel");
		globalAuths.add("do_ui_menulinks");
		globalAuths.add("do_ui_menumodel");
		globalAuths.add("dorgauth_global_bo");
		globalAuths.add("do_ui_panemodel");
		globalAuths.add("do_ui_panelinks");
		globalAuths.add("do_ui_treemodel");
		globalAuths.add("do_org_part");
		globalAuths.add("do_org_accountability");
		globalAuths.add("do_org_account_role");
		globalAuths.add("do_jobconfig");
		globalAuths.add("do_jobcluster");
		
		globalAuths = Collections.unmodifiableList(globalAuths);
		
		
		
	}
	
	/**
	 * Cache-first lookup by tenant name. A null service result is stored but still reads as a
	 * miss, so that name is queried again on the next call.
	 */
	public static BOInstance getTenant(String name){
		if (tenants.get(name) != null) {
			return (BOInstance) tenants.get(name);
		} else {
			BOInstance bi=DOService.getService("multi_tenancy_browse_byname").getInstance(name);
			tenants.put(name, bi);
			return bi;
		}
	}
	
	/**
	 * Not cached: each call runs the multi_tenancy_list select.
	 */
	public static List getAllTenant(){
		return DOService.getService("multi_tenancy_list").invokeSelect();
	}

	public static List globalAuthList() {
		return globalAuths;
	}

	public static List globalTenancyManagerTables() {
		return tenancyManagerTables;
	}

	/**
	 * The path is cut at "web-inf", matched case-insensitively, in the globals.xml URL path. For
	 * example, "/app/WEB-INF/classes/globals.xml" gives "/app/extend/" and, inside a tenant
	 * session, "/app/extend/<tenant name>/". A missing tenant directory is created with mkdirs,
	 * together with any missing parent directories.
	 */
	public static String getTenantFilePath() {
		URL url = DODataSource.class.getResource("/globals.xml");

		String s = url.getPath();
		
		int idx = s.toLowerCase().indexOf("web-inf");

		// Without a web-inf segment the path is cut after its last slash, so
		// "/opt/cfg/globals.xml" gives "/opt/cfg/" and later "/opt/cfg/extend/".
		s = idx >= 0 ? s.substring(0, idx) : s.substring(0, s.lastIndexOf('/') + 1);

		if (DOGlobals.getInstance().getSessoinContext()
				.getTenancyValues() != null) {
			StringBuffer sb = new StringBuffer(s).append("extend").append("/");
			// The tenant subdirectory is named by the tenant record's "name" value.
			sb.append(
					DOGlobals.getInstance().getSessoinContext()
							.getTenancyValues().getTenant().getValue("name"))
					.append("/");

			File file = new File(sb.toString());
			if (!file.exists()) {
				file.mkdirs();
			}

			return sb.toString();
		} else {
			return new StringBuilder(s).append("extend/").toString();
		}
	}
	
	/**
	 * Same branching as getTenantFilePath but with a relative prefix: tenant "t1" gives
	 * "extend/t1/", and with no tenancy values the result is "extend/".
	 */
	public static String getTenantWebPath() {
		if (DOGlobals.getInstance().getSessoinContext()
				.getTenancyValues() != null) {
			StringBuffer sb = new StringBuffer("").append("extend").append("/");
			sb.append(
					DOGlobals.getInstance().getSessoinContext()
							.getTenancyValues().getTenant().getValue("name"))
					.append("/");

			File file = new File(sb.toString());
			if (!file.exists()) {
				file.mkdirs();
			}

			return sb.toString();
		} else {
			return "extend/";
		}
	}

	/**
	 * Prints the result of getTenantFilePath for a manual check.
	 */
	public static void main(String[] args) {
		System.out.println(DOTenancy.getTenantFilePath());
	}
}
