/*
 * Puts a tenant into the session through setTenant and checks that the tenancy data cache,
 * relation cache and memcached client keep each tenant's entries apart. Entries put while one
 * tenant is set cannot be seen by another tenant, or by the session with no tenant. A delete
 * notice drops the entry for the tenant that is set. tearDown clears the tenant so the following
 * tests run without one.
 */
package com.welnotec.plat.cache;

import com.welnotec.plat.SessionContext;
import com.welnotec.plat.bo.BOInstance;
import com.welnotec.plat.bo.DOBO;
import com.welnotec.plat.bo.DOService;
import com.welnotec.tenant.TenancyValues;

import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

/**
 * The tenancy caches keep each tenant's entries apart; without a tenant in the session they work
 * for "tenant_manager". MemCachedTenancyClientUtil needs memcached on 127.0.0.1:11211.
 */
public class CacheDataTenancyTest extends TestCase {

	/**
	 * A null name sets null tenancy values, which is the session with no tenant. Any other name
	 * builds a tenant row holding only that name.
	 */
	private static void setTenant(String name) {
		TenancyValues tv = null;
		if (name != null) {
			BOInstance tenant = new BOInstance();
			tenant.putValue("name", name);
			tv = new TenancyValues(null, tenant);
		}
		SessionContext.getInstance().setTenancyValues(tv);
	}

	protected void tearDown() {
		setTenant(null);
	}

	public void testEachTenantSeesOnlyItsOwnEntries() {
		CacheDataTenancy data = new CacheDataTenancy();
		CacheRelationTenancy relation = new CacheRelationTenancy();
		DOBO bo = new DOBO("tenant_table", "objuid");
		bo.setObjUid("cache_tenant_bo");
		List list = new ArrayList();
		list.add(bo);

		setTenant("cache_acme");
		data.put("cache_tenant_bo", bo);
		// Registers "Tenant_BO" as the name of the uid; the lookup with "TENANT_bo" below shows
		// that name matching ignores case.
		data.putKeyNames(DOBO.class, "cache_tenant_bo", "Tenant_BO");
		relation.cacheList("cache_tenant_list", list);
		assertSame(bo, data.getDOBOByName("TENANT_bo"));
		assertEquals(list, relation.get("cache_tenant_list"));

		setTenant("cache_other");
		assertNull(data.getDOBOByName("tenant_bo"));
		assertNull(relation.get("cache_tenant_list"));
		// With no tenant set, the acme entry stored under the same uid is not visible either.
		setTenant(null);
		assertNull(data.get("cache_tenant_bo"));

		setTenant("cache_acme");
		// A delete notice for the object removes its name entry for the current tenant.
		data.notifyChange(bo, DOService.TYPE_DELETE);
		assertNull(data.getDOBOByName("tenant_bo"));
	}

	/**
	 * The same key holds a separate value for each tenant. Putting and removing under
	 * "cache_other" leaves the acme value in place, which is then removed at the end.
	 */
	public void testMemcachedKeysCarryTheTenant() {
		MemCachedTenancyClientUtil mem = MemCachedTenancyClientUtil.getInstance();
		setTenant("cache_acme");
		mem.remove("cache_tenant_key");
		assertTrue(mem.put("cache_tenant_key", "acme value"));
		assertEquals("acme value", mem.get("cache_tenant_key"));

		setTenant("cache_other");
		assertNull(mem.get("cache_tenant_key"));
		assertTrue(mem.put("cache_tenant_key", "other value"));
		assertTrue(mem.remove("cache_tenant_key"));

		setTenant("cache_acme");
		assertEquals("acme value", mem.get("cache_tenant_key"));
		assertTrue(mem.remove("cache_tenant_key"));
	}
}
