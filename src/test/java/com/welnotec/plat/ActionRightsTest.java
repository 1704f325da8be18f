/*
 * Drives the web app over HTTP through the base test case's login and get helpers, checking JSON
 * and HTML replies and rows in do_authorization. Each test logs in first. Setting cookie to null
 * before a second login starts a fresh session as the other user.
 */
package com.welnotec.plat;

import java.util.List;

import com.welnotec.plat.bo.org.DOAuthorization;

/**
 * The six actions of plat.action by ServiceController requests (seed db/rights.sql), and the rights
 * of the ordinary user tom (role clerk) against admin.
 */
public class ActionRightsTest extends WebAppTestCase {

	private static final String SC = "/servicecontroller?";

	/**
	 * Sets the form model ui_form_email as context, so the store, list and grant requests act on
	 * that form.
	 */
	private static final String FORM = "dataBus=setContext&contextKey=do_ui_formmodel&contextValue=ui_form_email&";

	public void testRoleListAndBrowse() throws Exception {
		login("admin", "admin");
		String list = get(SC + "callType=aa&actionConfigName=do_role_list");
		assertTrue(list, list.contains("\"success\":\"success\""));
		assertTrue(list, list.contains("rights_role_admin") && list.contains("rights_role_clerk"));

		String one = get(SC + "callType=aa&actionConfigName=do_role_browse&contextValue=rights_role_clerk");
		assertTrue(one, one.contains("clerk"));
		assertFalse(one, one.contains("rights_role_admin"));
	}

	public void testStoreListBrowseDeleteFormGrant() throws Exception {
		login("admin", "admin");
		// Storing the grant for the admin role must leave exactly one do_authorization row of
		// whatType 18 for the form, with parter uid 9 and the role as its ou uid.
		assertEquals("success", get(SC + FORM
				+ "role_uid=rights_role_admin&callType=ao&actionConfigName=do_auth_role_store").trim());
		List rows = DAOUtil.BUSI().select(DOAuthorization.class,
				"select * from do_authorization where whatType = 18 and whatUid = ?", "ui_form_email");
		assertEquals(1, rows.size());
		DOAuthorization grant = (DOAuthorization) rows.get(0);
		assertEquals("9", grant.getParterUid());
		assertEquals("rights_role_admin", grant.getOuUid());

		String list = get(SC + FORM + "callType=aa&actionConfigName=do_auth_role_list");
		assertTrue(list, list.contains("\"ouuid\":\"rights_role_admin\""));

		String one = get(SC + "callType=aa&userDefineClass=com.welnotec.plat.action.DOAuthRoleBrowse&contextValue="
				+ grant.getObjUid());
		assertTrue(one, one.contains("ui_form_email"));

		get(SC + "callType=as&actionConfigName=do_auth_role_delete&contextValue=" + grant.getObjUid());
		// Deleting by the grant's uid must leave no authorization row for the form at all.
		assertEquals(0, DAOUtil.BUSI().select(DOAuthorization.class,
				"select * from do_authorization where whatUid = ?", "ui_form_email").size());
	}

	public void testClerkSeesGrantedPaneAndMenuOnly() throws Exception {
		login("tom", "tom");
		String html = get("/mvccontroller?paneModelUid=rights_pane");
		assertTrue(html, html.contains("granted_pane") && html.contains("Granted entry"));
		// tom's page must omit both the denied pane and its menu entry, while admin sees both.
		assertFalse(html, html.contains("denied_pane") || html.contains("Denied entry"));

		cookie = null;
		login("admin", "admin");
		html = get("/mvccontroller?paneModelUid=rights_pane");
		assertTrue(html, html.contains("denied_pane") && html.contains("Denied entry"));
	}

	public void testFilteredServiceGivesGrantedRows() throws Exception {
		login("tom", "tom");
		String rows = get(SC + "callType=sa&contextServiceName=rights_customer_list");
		assertTrue(rows, rows.contains("C001") && rows.contains("C003"));
		// C002 must be filtered out for tom, while admin also gets C005.
		assertFalse(rows, rows.contains("C002"));

		cookie = null;
		login("admin", "admin");
		assertTrue(get(SC + "callType=sa&contextServiceName=rights_customer_list").contains("C005"));
	}
}
