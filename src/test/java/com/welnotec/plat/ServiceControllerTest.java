/*
 * Calls ServiceController over HTTP the way a browser page does and checks each call type against
 * the demo customers. sc builds every request from name/value pairs, and count gives the row total
 * used as a baseline around inserts and deletes. Each test logs in first because the session
 * cookie decides what the controller allows. The tests that add rows or metadata delete them again
 * before or after their asserts, so the row counts seen by the other tests stay the same.
 */
package com.welnotec.plat;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

import com.welnotec.plat.bo.DOService;
import com.welnotec.plat.util.Escape;

/**
 * The request types of ServiceController on the demo customers, called as a browser page does:
 * /servicecontroller?callType=...&contextServiceName=...&name=value, each value escaped by escape()
 * and then URL-encoded as dojo's query building does.
 */
public class ServiceControllerTest extends WebAppTestCase {

	/** A request of the service controller; args are name, value, name, value ... */
	private String sc(String... args) throws Exception {
		// Walks args two at a time and puts "&" before every pair but the first, so ("callType",
		// "so", "contextServiceName", "x") gives "callType=" plus the encoded value, then
		// "&contextServiceName=" plus its encoded value. args must have an even length, since
		// args[i + 1] is read for each name.
		StringBuffer q = new StringBuffer("/servicecontroller?");
		for (int i = 0; i < args.length; i += 2) {
			q.append(i == 0 ? "" : "&").append(args[i]).append('=').append(
					URLEncoder.encode(Escape.escape(args[i + 1]), "UTF-8"));
		}
		return get(q.toString());
	}

	/**
	 * Reads the "value" field of a single-object answer; the insert, delete and rule tests compare
	 * against it before and after.
	 */
	private int count() throws Exception {
		return new JSONObject(sc("callType", "so", "contextServiceName", "crm_customer_count"))
				.getInt("value");
	}

	private JSONObject insert(String name, String email) throws Exception {
		return new JSONObject(sc("callType", "us", "contextServiceName", "crm_customer_insert",
				"name", name, "email", email));
	}

	private void delete(String uid) throws Exception {
		sc("callType", "us", "contextServiceName", "crm_customer_delete", "objuid", uid);
	}

	/**
	 * Without a login the controller answers "err001". After login an unknown service name answers
	 * "err002".
	 */
	public void testNoSessionAndUnknownService() throws Exception {
		assertTrue(sc("callType", "sa", "contextServiceName", "crm_customer_list")
				.indexOf("err001") != -1);
		// Keeps the cookie of the anonymous session so the test can show that login replaces it.
		String anonymous = cookie;
		login("tom", "tom");
		// the login starts a new session
		assertFalse(cookie.equals(anonymous));
		assertTrue(sc("callType", "sa", "contextServiceName", "no_such_service").indexOf("err002") != -1);
	}

	/**
	 * Page 1 of size 2, sorted by name descending, must be Eve Liu then David Chen. The second
	 * request gives "start" instead of a page number, and its first row must have code C003.
	 */
	public void testSelectsPagedAndSorted() throws Exception {
		login("tom", "tom");
		JSONArray page = new JSONArray(sc("callType", "sa", "contextServiceName", "crm_customer_list",
				"sc_page_no", "1", "sc_page_size", "2", "exedo_order", "name", "exedo_order_type", "desc"));
		assertEquals(2, page.length());
		assertEquals("Eve Liu", page.getJSONObject(0).getString("name"));
		assertEquals("David Chen", page.getJSONObject(1).getString("name"));
		page = new JSONArray(sc("callType", "sa", "contextServiceName", "crm_customer_list",
				"start", "2", "sc_page_size", "2"));
		assertEquals("C003", page.getJSONObject(0).getString("code"));

		// The "sm" answer is an object keyed by objuid rather than an array. A name filter of
		// "bob" leaves exactly one key.
		JSONObject byUid = new JSONObject(sc("callType", "sm", "contextServiceName", "crm_customer_list",
				"name", "bob"));
		assertEquals(1, byUid.length());
		assertEquals("bob@example.com", byUid.getJSONObject("crm_cust_0002").getString("email"));

		// In the "saext" answer, "results" holds the full row count, the same as count(), while
		// "items" holds only the requested page of 3.
		JSONObject ext = new JSONObject(sc("callType", "saext", "contextServiceName", "crm_customer_list",
				"sc_page_no", "1", "sc_page_size", "3"));
		assertEquals(count(), ext.getInt("results"));
		assertEquals(3, ext.getJSONArray("items").length());

		// The "ss" answer items hold only name and objuid, as the exact string compared below
		// shows.
		JSONObject dojo = new JSONObject(sc("callType", "ss", "contextServiceName", "crm_customer_list",
				"name", "carol", "exedo_order", "name"));
		assertEquals("{\"name\":\"Carol Zhang\",\"objuid\":\"crm_cust_0003\"}", dojo.getJSONArray("items")
				.getJSONObject(0).toString());
	}

	/**
	 * Inserts a select service of type TYPE_SELECT_AUTO_CRITERIA and one parameter with the
	 * pattern "#col# =#value#" straight into the metadata tables. The finally block removes both
	 * rows even when an assert fails, so no other test sees this service.
	 */
	public void testMadeUpPatternBindsTheValue() throws Exception {
		DAOUtil dao = DAOUtil.INSTANCE();
		dao.store("insert into do_service (objuid, name, l10n, boUid, type, isTransaction, mainSql)"
				+ " values (?, ?, ?, ?, ?, ?, ?)", "test_svc_by_code", "test_customer_by_code", "By code",
				"crm_bo_customer", String.valueOf(DOService.TYPE_SELECT_AUTO_CRITERIA), "0",
				"select * from crm_customer /*criteria*/");
		dao.store("insert into do_parameter_service (objuid, serviceUid, parameterUid, order_num, patterm)"
				+ " values (?, ?, ?, ?, ?)", "test_ps_by_code", "test_svc_by_code", "crm_para_code", "1",
				"#col# =#value#");
		try {
			login("tom", "tom");
			JSONArray rows = new JSONArray(sc("callType", "sa", "contextServiceName", "test_customer_by_code",
					"code", "C003"));
			assertEquals(1, rows.length());
			assertEquals("Carol Zhang", rows.getJSONObject(0).getString("name"));
			// an operator that the value starts with stays in the SQL, the rest is bound
			assertEquals(2, new JSONArray(sc("callType", "sa", "contextServiceName", "test_customer_by_code",
					"code", ">C003")).length());
		} finally {
			// The parameter row points at the service row, so it is deleted first.
			dao.delete("delete from do_parameter_service where objuid = ?", "test_ps_by_code");
			dao.delete("delete from do_service where objuid = ?", "test_svc_by_code");
		}
	}

	/**
	 * The "ssp" answer adds a "pinyin" field: the initials, followed by the name in brackets, so
	 * 张伟 gives "zw(张伟)".
	 */
	public void testPinyinInitials() throws Exception {
		login("tom", "tom");
		String uid = insert("张伟", "zw@example.com").getString("objuid");
		JSONObject dojo = new JSONObject(sc("callType", "ssp", "contextServiceName", "crm_customer_list",
				"name", "张"));
		// The row is deleted before the asserts, so a failing assert cannot leave it behind and
		// change count() for other tests.
		delete(uid);
		JSONObject item = dojo.getJSONArray("items").getJSONObject(0);
		assertEquals("zw(张伟)", item.getString("pinyin"));
		assertEquals(uid, item.getString("objuid"));

		// A name containing an apostrophe, searched in lower case, must still come back unchanged.
		uid = insert("Ian O'Neil", "ian@example.com").getString("objuid");
		String answer = sc("callType", "ssp", "contextServiceName", "crm_customer_list", "name", "o'neil");
		delete(uid);
		assertEquals("Ian O'Neil", new JSONObject(answer).getJSONArray("items").getJSONObject(0).getString("name"));
	}

	/**
	 * Round trip of insert, update and delete. The count rises by one and then returns to its
	 * start. The update answer holds the whole row, so the name it did not touch is still there.
	 */
	public void testInsertUpdateDelete() throws Exception {
		login("tom", "tom");
		int before = count();
		JSONObject added = insert("Frank Zhou", "frank@example.com");
		assertEquals("Frank Zhou", added.getString("name"));
		assertEquals(before + 1, count());
		String uid = added.getString("objuid");
		JSONObject changed = new JSONObject(sc("callType", "us", "contextServiceName",
				"crm_customer_update", "objuid", uid, "email", "frank@zhou.example.com"));
		assertEquals("frank@zhou.example.com", changed.getString("email"));
		assertEquals("Frank Zhou", changed.getString("name"));
		delete(uid);
		assertEquals(before, count());
	}

	/**
	 * The "uf" call runs the service's rules before storing. A bad e-mail and a missing name are
	 * both refused, with an escaped "echo_msg", and the count stays the same. Accepted rows get a
	 * "CU-" code, a default note unless one is given, and the return, refresh and target pane
	 * values, each ending with a comma.
	 */
	public void testInvokeAllChecksRuleCodeAndRedirect() throws Exception {
		login("tom", "tom");
		int before = count();
		JSONObject bad = new JSONObject(sc("callType", "uf", "contextServiceName", "crm_customer_add",
				"name", "Gina", "email", "not-an-address"));
		assertEquals("false", bad.getString("success"));
		assertEquals("The e-mail address is not valid", Escape.unescape(bad.getString("echo_msg")));
		assertEquals("Please enter the customer name", Escape.unescape(new JSONObject(sc("callType", "uf",
				"contextServiceName", "crm_customer_add", "email", "gina@example.com")).getString("echo_msg")));
		assertEquals(before, count());

		JSONObject first = new JSONObject(sc("callType", "uf", "contextServiceName", "crm_customer_add",
				"name", "Gina Ma", "email", "gina@example.com"));
		JSONObject second = new JSONObject(sc("callType", "uf", "contextServiceName", "crm_customer_add",
				"name", "Hank Wu", "email", "hank@example.com", "note", "own note"));
		// Both rows are deleted before their fields are checked, so a failing assert leaves no
		// rows behind.
		delete(first.getString("objuid"));
		delete(second.getString("objuid"));
		assertEquals("added by rule", first.getString("note"));
		assertEquals("own note", second.getString("note"));
		String code = first.getString("code");
		assertTrue(code, code.matches("CU-\\d{4}"));
		// Codes are consecutive: substring(3) strips "CU-", so if the first is CU-0041 the second
		// must be CU-0042.
		assertEquals(Integer.parseInt(code.substring(3)) + 1, Integer.parseInt(second.getString("code")
				.substring(3)));
		assertEquals("/./mvccontroller?paneModelUid=svc_pane_cust_browse&contextInstanceUid="
				+ first.getString("objuid") + "&contextClassUid=crm_bo_customer,", first.getString("returnpath"));
		assertEquals("PM_crm_customer_Browse,", first.getString("refreshpane"));
		assertEquals("PM_crm_customer_Browse,", first.getString("targetpane"));
		assertEquals("Customer,", first.getString("returntitle"));
	}

	public void testRss() throws Exception {
		login("tom", "tom");
		String rss = sc("callType", "rss", "contextServiceName", "crm_customer_list");
		assertTrue(rss, rss.indexOf("<rss") != -1 && rss.indexOf("<title>Alice Wang</title>") != -1);
		// The link sits inside XML, so "&" appears as "&amp;".
		assertTrue(rss, rss.indexOf("/servicecontroller?callType=rss&amp;contextServiceUid=crm_svc_list") != -1);
		assertTrue(rss, rss.indexOf("paneModelUid=svc_pane_cust_browse&amp;contextInstanceUid=crm_cust_0001") != -1);
	}

	/**
	 * setContext stores the value under the BO name "crm_customer", and getContext reads it back
	 * under the BO uid "crm_bo_customer". getFullContext answers the whole row and also moves the
	 * context to the row it was given.
	 */
	public void testDataBus() throws Exception {
		login("tom", "tom");
		sc("dataBus", "setContext", "contextKey", "crm_customer", "contextValue", "crm_cust_0002");
		assertEquals("crm_cust_0002", sc("dataBus", "getContext", "contextKey", "crm_bo_customer").trim());
		assertEquals("Carol Zhang", new JSONObject(sc("dataBus", "getFullContext", "contextKey", "crm_customer",
				"contextValue", "crm_cust_0003")).getString("name"));
		assertEquals("crm_cust_0003", sc("dataBus", "getContext", "contextKey", "crm_bo_customer").trim());

		// the collection lives in the request's thread context: the service run after it sees it
		assertEquals("Bob Li", new JSONObject(sc("dataBus", "setContextColl", "contextValue", "crm_bo_customer",
				"contextKey", "crm_cust_0002", "callType", "uf", "contextServiceName", "crm_customer_count"))
				.getString("name"));
		// A later request sees an empty collection.
		assertEquals("{}", sc("dataBus", "getContextColl").trim());

		// Before the user context is set the "mine" count is 0. After crm_code is set to C004 it
		// is 1, so the service reads the user context.
		assertEquals(0, new JSONObject(sc("callType", "so", "contextServiceName", "crm_customer_count_mine"))
				.getInt("value"));
		sc("dataBus", "setUserContext", "contextKey", "crm_code", "contextValue", "C004");
		assertEquals(1, new JSONObject(sc("callType", "so", "contextServiceName", "crm_customer_count_mine"))
				.getInt("value"));
	}
}
