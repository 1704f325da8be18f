/*
 * Checks CacheFactory's metadata cache against the shipped database and the cache demo data.
 * Lookups by name, in any letter case, must return the very object held under its uid. Storing
 * through the metadata update service must refresh the cached service, and deleting through the
 * delete service must drop it from the data and relation caches. Every change is undone, by
 * restoring the label in a finally block and by deleting the temporary service.
 */
package com.welnotec.plat.cache;

import com.welnotec.plat.CacheFactory;
import com.welnotec.plat.DAOUtil;
import com.welnotec.plat.bo.DOBO;
import com.welnotec.plat.bo.DOService;
import com.welnotec.plat.ui.DOPaneModel;

import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;

/**
 * CacheFactory's metadata caches (CacheDataMap) against the shipped database and the cache_demo
 * seed (db/cache.sql).
 */
public class CacheDataMapTest extends TestCase {

	private CacheData cache = CacheFactory.getCacheData();

	public void testLookupsByNameAreServedFromTheCache() {
		// "CRM_Customer" and "crm_customer" return the same object, so name lookups ignore case
		// and are answered from the cache.
		DOBO bo = DOBO.getDOBOByName("CRM_Customer");
		assertSame(bo, cache.getDOBOByName("crm_customer"));
		assertSame(bo, DOBO.getDOBOByName("crm_customer"));

		DOService list = DOService.getService("crm_customer_list");
		assertSame(list, cache.getDOServiceByName("CRM_CUSTOMER_LIST"));
		// The same service is also reached by its uid "crm_svc_list".
		assertSame(list, cache.get("crm_svc_list"));

		DOPaneModel pane = DOPaneModel.getPaneModelByName("Cache_Demo_Pane");
		assertEquals("cache_pane_demo", pane.getObjUid());
		assertSame(pane, cache.getDOPanelByName("cache_demo_pane"));
		// An unknown pane name gives null.
		assertNull(cache.getDOPanelByName("cache_no_such_pane"));
	}

	public void testStoreRefreshesAndDeleteDropsTheEntry() throws Exception {
		DOService count = DOService.getService("crm_customer_count");
		assertEquals("Number of customers", count.getL10n());
		DOBO meta = DOBO.getDOBOByName("cache_do_service");
		Map paras = new HashMap();
		paras.put("objuid", "crm_svc_count");
		paras.put("l10n", "Customers counted");
		try {
			// Storing a new label through the metadata BO must show at once in the cached service.
			// The finally block puts the old label back even if the assert fails.
			DOService.getService("cache_do_service_update", meta).store(paras);
			assertEquals("Customers counted", DOService.getService("crm_customer_count").getL10n());
		} finally {
			paras.put("l10n", "Number of customers");
			DOService.getService("cache_do_service_update", meta).store(paras);
		}
		assertEquals("Number of customers", DOService.getService("crm_customer_count").getL10n());

		// Uses a unique name so no earlier run's service can be found. The row is stored directly,
		// and getService then loads it into the cache under its uid.
		String name = "cache_temp_" + System.currentTimeMillis();
		DOService temp = new DOService();
		temp.setName(name);
		temp.setBo(meta);
		DAOUtil.INSTANCE().store(temp);
		temp = DOService.getService(name);
		assertSame(temp, cache.get(temp.getObjUid()));
		// The metadata BO has 4 services while the temporary one exists and 3 after it is deleted.
		// Deleting also drops the relation entry "cache_bo_service_service".
		assertEquals(4, meta.retrieveServices().size());
		paras = new HashMap();
		paras.put("objuid", temp.getObjUid());
		DOService.getService("cache_do_service_delete", meta).delete(paras);
		assertNull(cache.get(temp.getObjUid()));
		assertNull(DOService.getService(name));
		assertNull(CacheFactory.getCacheRelation().get("cache_bo_service_service"));
		assertEquals(3, meta.retrieveServices().size());
	}
}
