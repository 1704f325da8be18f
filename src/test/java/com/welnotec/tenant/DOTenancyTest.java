package com.welnotec.tenant;

import com.welnotec.plat.WebAppTestCase;

public class DOTenancyTest extends WebAppTestCase {

	/** /tenant1.login shows its pane and switches the session: users and customers come from tenant1's database. */
	public void testTenantLoginUsesTenantDatabase() throws Exception {
		String pane = get("/tenant1.login");
		assertTrue(pane, pane.indexOf("Tenant One login") != -1 && pane.indexOf("name='pwd'") != -1);
		login("jane", "jane");
		String rows = get("/servicecontroller?callType=sa&contextServiceName=crm_customer_list");
		assertTrue(rows, rows.indexOf("Tenant One Shop") != -1);
		assertEquals(rows, -1, rows.indexOf("Alice Wang"));
	}

	/** An unknown tenant gets index/custlogin.jsp and its session stays on the platform's database. */
	public void testUnknownTenant() throws Exception {
		assertTrue(get("/nobody.login").indexOf("Login nobody") != -1);
		assertTrue(login("jane", "jane").indexOf("success:false") != -1);
	}
}
