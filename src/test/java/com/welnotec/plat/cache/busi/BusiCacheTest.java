package com.welnotec.plat.cache.busi;

import com.welnotec.plat.bo.BOInstance;
import com.welnotec.plat.bo.DOBO;
import com.welnotec.plat.bo.DOService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

/**
 * cache_customer_list (db/cache.sql) is marked as cached: it answers from BusiCache until a service
 * of its BO, cache_customer, stores a row.
 */
public class BusiCacheTest extends TestCase {

	private static String firstNote() {
		List rows = DOService.getService("cache_customer_list").invokeSelect();
		return ((BOInstance) rows.get(0)).getValue("note");
	}

	private static void setNote(String boName, String note) throws Exception {
		DOBO bo = DOBO.getDOBOByName(boName);
		Map paras = new HashMap();
		paras.put("objuid", "crm_cust_0001");
		paras.put("note", note);
		DOService.getService(boName + "_update", bo).store(paras);
	}

	public void testCachedServiceAnswersFromCacheUntilItsBOChanges() throws Exception {
		DOService list = DOService.getService("cache_customer_list");
		assertTrue(list.isCache());
		assertFalse(DOService.getService("crm_customer_list").isCache());
		try {
			assertEquals("key account", firstNote());
			assertNotNull(BusiCache.get("cache_bo_customer", list.getCacheHashKey()));

			// stored through another BO: the cached rows stay
			setNote("crm_customer", "changed elsewhere");
			assertEquals("key account", firstNote());

			// stored through the cached BO: its entries are flushed
			setNote("cache_customer", "changed here");
			assertNull(BusiCache.get("cache_bo_customer", list.getCacheHashKey()));
			assertEquals("changed here", firstNote());
		} finally {
			setNote("cache_customer", "key account");
		}
	}
}
