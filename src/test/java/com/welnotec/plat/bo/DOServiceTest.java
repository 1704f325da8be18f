package com.welnotec.plat.bo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

/**
 * The demo services of crm_customer, run against the H2 database that db/exedo.sql builds.
 */
public class DOServiceTest extends TestCase {

	protected void tearDown() throws Exception {
		DOService.initParaValues();
	}

	private static String codes(List rows) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < rows.size(); i++) {
			sb.append(((BOInstance) rows.get(i)).getValue("code")).append(" ");
		}
		return sb.toString().trim();
	}

	public void testSelectWithParametersAndPaging() {
		DOBO bo = DOBO.getDOBOByName("crm_customer");
		DOService list = bo.getDSeleAllService();

		assertEquals("C003 C004", codes(list.invokeSelect(2, 2)));

		Map paras = new HashMap();
		paras.put("name", "LI");
		list.setParaMap(paras);
		assertEquals("C001 C002", codes(list.invokeSelect(1, 2)));
		assertEquals("C005", codes(list.invokeSelect(2, 2)));

		assertEquals("Bob Li", bo.getInstance("crm_cust_0002").getValue("name"));
		assertEquals("5", DOService.getService("crm_customer_count", bo).getAValue());
	}

	public void testInsertUpdateDelete() throws Exception {
		DOBO bo = DOBO.getDOBOByName("crm_customer");
		Map values = new HashMap();
		values.put("name", "Frank Zhou");
		values.put("email", "frank@example.com");
		values.put("code", "C900");
		String uid = bo.getDInsertService().store(values).getUid();
		assertEquals(32, uid.length());
		assertEquals("frank@example.com", bo.getInstance(uid).getValue("email"));

		// the update service sets only the columns it is given
		Map change = new HashMap();
		change.put("objuid", uid);
		change.put("phone", "555-0900");
		bo.getDUpdateService().store(change);
		BOInstance stored = bo.getInstance(uid);
		assertEquals("555-0900", stored.getValue("phone"));
		assertEquals("Frank Zhou", stored.getValue("name"));

		Map key = new HashMap();
		key.put("objuid", uid);
		assertEquals("1", bo.getDDeleteService().delete(key).getValue("retrows"));
		assertNull(bo.getInstance(uid));
	}
}
