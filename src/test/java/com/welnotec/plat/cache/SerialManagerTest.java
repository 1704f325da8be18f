package com.welnotec.plat.cache;

import com.welnotec.plat.CacheFactory;
import com.welnotec.plat.bo.DOBO;
import com.welnotec.plat.bo.DODataSource;

import java.io.File;

import junit.framework.TestCase;

/**
 * CacheDataMap writes its maps through SerialManager to serialData.obj beside the database and
 * rebuilds itself from that file.
 */
public class SerialManagerTest extends TestCase {

	public void testCacheWrittenToItsFileAndReadBack() {
		CacheDataMap cache = (CacheDataMap) CacheFactory.getCacheData();
		cache.clear();
		DOBO bo = DOBO.getDOBOByName("crm_customer");
		File file = new File(DODataSource.getConfigDBPath(), "serialData.obj");
		file.delete();
		cache.writeSerialObject();
		assertTrue(file.length() > 0);

		cache.clear();
		assertNull(cache.getDOBOByName("crm_customer"));
		cache.fromSerialObject();
		DOBO back = cache.getDOBOByName("crm_customer");
		assertNotSame(bo, back);
		assertEquals("crm_bo_customer", back.getObjUid());
		assertEquals("crm_customer", back.getSqlStr());
		assertEquals(6, back.retrieveProperties().size());
		file.delete();
		cache.clear();
	}
}
