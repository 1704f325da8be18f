package com.welnotec.plat.cache;

import com.welnotec.plat.bo.DOBO;

import junit.framework.TestCase;

/**
 * Needs memcached on 127.0.0.1:11211.
 */
public class CacheDataMemTest extends TestCase {

	private MemCachedClientUtil mem = MemCachedClientUtil.getInstance();

	/**
	 * Removes the test keys so values left by an earlier run cannot make the first put fail.
	 */
	protected void setUp() {
		mem.remove("memtest_key");
		mem.remove("memtest_bo");
		mem.remove("memtest_bo_uid");
	}

	protected void tearDown() {
		// Removes the same keys again after the test.
		setUp();
	}

	public void testStoreAndReadObject() {
		assertTrue(mem.isInit());
		DOBO bo = new DOBO("memtest_table", "objuid");
		bo.setName("memtest_bo");
		assertTrue(mem.put("memtest_key", bo));
		// put on a key that already exists returns false and leaves the old value; replace then
		// returns true and overwrites it.
		assertFalse(mem.put("memtest_key", "other"));
		assertEquals("memtest_table", ((DOBO) mem.get("memtest_key")).getSqlStr());
		assertTrue(mem.replace("memtest_key", "other"));
		assertEquals("other", mem.get("memtest_key"));
		assertTrue(mem.remove("memtest_key"));
		assertNull(mem.get("memtest_key"));
	}

	public void testNameLookupReturnsObjectStoredUnderUid() {
		CacheDataMem cache = new CacheDataMem();
		DOBO bo = new DOBO("memtest_table", "objuid");
		bo.setObjUid("memtest_bo_uid");
		// The name key holds only the uid string, and getDOBOByName follows it to the object
		// stored under that uid.
		cache.put("memtest_bo_uid", bo);
		cache.put("memtest_bo", "memtest_bo_uid");
		DOBO found = cache.getDOBOByName("memtest_bo");
		assertEquals("memtest_bo_uid", found.getObjUid());
		assertEquals("memtest_table", found.getSqlStr());
		assertNull(cache.getDOBOByName("memtest_none"));
	}
}
