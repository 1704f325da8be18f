/*
 * Calls CacheDataMap.main to build the whole metadata cache and write it to serialData.obj in the
 * config database folder. The test reads that file back with SerialManager and checks the three
 * maps it holds. It then empties the caches and rebuilds them from the file with fromSerialObject,
 * and checks that the rebuilt objects carry the same data.
 */
package com.welnotec.plat.cache;

import com.welnotec.plat.CacheFactory;
import com.welnotec.plat.bo.DOBO;
import com.welnotec.plat.bo.DODataSource;
import com.welnotec.plat.bo.DOService;

import java.io.File;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

/**
 * CacheDataMap's main builds the whole metadata cache and writes its maps through SerialManager to
 * serialData.obj beside the database; the cache rebuilds itself from that file.
 */
public class SerialManagerTest extends TestCase {

	public void testCacheWrittenToItsFileAndReadBack() {
		CacheDataMap cache = (CacheDataMap) CacheFactory.getCacheData();
		File file = new File(DODataSource.getConfigDBPath(), "serialData.obj");
		// Deleting first means the length check proves main wrote the file during this test.
		file.delete();
		CacheDataMap.main(new String[0]);
		assertTrue(file.length() > 0);
		List maps = (List) SerialManager.readObject();
		// The file holds three maps: uid to object, class to a name-to-uid map, and class name to
		// a list of uids.
		assertEquals(3, maps.size());
		assertEquals("crm_customer_list", ((DOService) ((Map) maps.get(0)).get("crm_svc_list")).getName());
		assertEquals("crm_svc_list", ((Map) ((Map) maps.get(1)).get(DOService.class)).get("crm_customer_list"));
		assertTrue(((List) ((Map) maps.get(2)).get(DOService.class.getCanonicalName())).contains("crm_svc_list"));

		DOBO bo = DOBO.getDOBOByName("crm_customer");
		// Clears both the data and the relation caches, so the lookup below finds nothing until
		// the file is read.
		clearAll(cache);
		assertNull(cache.getDOBOByName("crm_customer"));
		cache.fromSerialObject();
		DOBO back = cache.getDOBOByName("crm_customer");
		// The rebuilt BO is a new object read from the file, but it keeps the same uid, table and
		// 6 properties.
		assertNotSame(bo, back);
		assertEquals("crm_bo_customer", back.getObjUid());
		assertEquals("crm_customer", back.getSqlStr());
		assertEquals(6, back.retrieveProperties().size());
		file.delete();
		// Removes the file and clears the caches again, so no rebuilt entries stay behind for
		// later tests.
		clearAll(cache);
	}

	private static void clearAll(CacheDataMap cache) {
		cache.clear();
		CacheFactory.getCacheRelation().getData().clear();
	}
}
