/*
 * Drives the MVC controller through the embedded web app of WebAppTestCase and checks the HTML it
 * answers. A pane is asked for either by its uid in the query or by a ".pml" name, and both must
 * render the same customer grid. A request with no logged-in user must answer a page pointing at
 * the logoff page. A pane marked as cached must be written as a JSP under OUT_HTML and answered
 * with a redirect to that file.
 */
package com.welnotec.plat;

import java.io.File;

import com.welnotec.plat.util.DOGlobals;

public class MVCControllerTest extends WebAppTestCase {

	/** The home pane holds the menu and the customers grid; the second request renders alike. */
	public void testHomePaneByUidAndName() throws Exception {
		// The pane requests that follow carry the session cookie this login sets, so the login
		// answer is checked for "success:true" first.
		assertTrue(login("admin", "admin").indexOf("success:true") != -1);
		String byUid = get("/mvccontroller?paneModelUid=ui_pane_home");
		assertEquals(200, lastStatus);
		assertTrue(byUid, byUid.indexOf("<td><span class=\"name\">Alice Wang</span></td>") != -1);
		assertTrue(byUid, byUid.indexOf("mvccontroller?paneModelUid=ui_pane_customers\">Customers</a>") != -1);
		String byName = get("/home.pml");
		assertTrue(byName, byName.indexOf("<span class=\"email\">eve@example.com</span>") != -1);
		// No grid cell may print a missing value as the text "null".
		assertEquals(-1, byName.indexOf("<td>null</td>"));
	}

	public void testNoUserGoesToLogoff() throws Exception {
		// The request goes without a login, so it carries no session of a logged-in user.
		assertTrue(get("/home.pml").indexOf("/exedo/logoff.jsp") != -1);
	}

	public void testWrongPasswordRefused() throws Exception {
		assertTrue(login("tom", "admin").indexOf("success:false") != -1);
	}

	public void testCachedPaneWrittenAndRedirected() throws Exception {
		File f = new File(DOGlobals.OUT_HTML + "pages/customers_cached_ui_pane_customers_cached.jsp");
		// Deleting first means the isFile check below proves that this request wrote the page, not
		// an earlier run.
		f.delete();
		login("tom", "tom");
		get("/mvccontroller?paneModelUid=ui_pane_customers_cached");
		// get does not follow redirects, so the 302 and its Location stay visible here.
		assertEquals(302, lastStatus);
		assertTrue(lastLocation, lastLocation.indexOf("/outhtml/pages/" + f.getName()) != -1);
		assertTrue(f.isFile());
		assertTrue(get("/outhtml/pages/" + f.getName()).indexOf("Carol Zhang") != -1);
		// a request without a query string is redirected without one
		get("/customers_cached.pml");
		assertTrue(lastLocation, lastLocation.endsWith("/outhtml/pages/" + f.getName()));
		// Removes the page again so the next run starts without it.
		f.delete();
	}
}
