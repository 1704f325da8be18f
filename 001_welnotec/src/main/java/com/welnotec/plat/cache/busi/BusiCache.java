/*
 * Caches lists of business objects in Ehcache under an Integer record id. The cache is picked per
 * tenant or falls back to a shared default. Each put also adds the record id to a set kept under a
 * string key name, so flushOneBo can later remove every list filed under that name at once. Both
 * kinds of entries live in the same cache: string keys hold id sets and Integer keys hold lists.
 * getCache is resolved again on every call, and when it yields null the public methods do nothing
 * or return null.
 */
package com.welnotec.plat.cache.busi;

import com.welnotec.plat.bo.BOInstance;
import com.welnotec.plat.util.DOGlobals;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheException;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;
import net.sf.ehcache.ObjectExistsException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BusiCache {
	private static Log log = LogFactory.getLog(BusiCache.class);
	private static final Object tenantLock = new Object();
	private static final Object defaultLock = new Object();
	private static final Object listLock = new Object();

	/**
	 * One CacheManager for the class. Named caches are added to it lazily by getCache.
	 */
	private static CacheManager cacheManager = CacheManager.create();

	/**
	 * Uses a per-tenant cache named by the tenant "name" when multi.tenancy is "true" and the
	 * session has tenancy values. Otherwise it uses the shared "eeplat_default" cache. Returns
	 * null for a missing tenant, a blank tenant name or after one of the caught exceptions.
	 */
	private static Cache getCache() {
		Cache cache = null;

		try {
			// tenant cache only when multi tenancy is on and a tenant is in the session
			if ("true".equals(DOGlobals.getValue("multi.tenancy"))
					&& DOGlobals.getInstance().getSessoinContext()
							.getTenancyValues() != null) {

				BOInstance tenantBOI = DOGlobals.getInstance()
						.getSessoinContext().getTenancyValues().getTenant();
				String name = tenantBOI == null ? null : tenantBOI.getValue("name");
				if (name == null || name.equals("")) {
					return null;
				}
				// Checks and adds under one lock, so two threads cannot both call addCache for the
				// same name; Ehcache throws ObjectExistsException for a name that already exists.
				synchronized (tenantLock) {
					if (!cacheManager.cacheExists(name)) {
						cacheManager.addCache(name);
					}

				}
				cache = cacheManager.getCache(name);

			} else {
				synchronized (defaultLock) {
					if (!cacheManager.cacheExists("eeplat_default")) {
						cacheManager.addCache("eeplat_default");
					}
				}

				cache = cacheManager.getCache("eeplat_default");

			}
		} catch (ObjectExistsException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (CacheException e) {
			e.printStackTrace();
		} catch (ClassCastException e) {
			e.printStackTrace();
		}

		return cache;
	}

	/**
	 * Registers recordId under keyName first, then stores the list under the boxed recordId.
	 * Example: put("do_bo", 11111, list) leaves "do_bo" -> {11111} and 11111 -> list.
	 */
	public static void put(String keyName, int recordId, List boList) {
		Cache cache = getCache();
		if (cache == null) {
			return;
		}
		// listLock serializes the read-modify-write of the id set. Without it, two puts for a new
		// keyName could each create a set, and one id would be lost.
		synchronized (listLock) {

			//如果是新的cache的key，则要去记录操作历史，以便后面的ｆｌｕｓｈ的时候使用
			Element elementRecord = cache.get(keyName);
			if (elementRecord == null) {
				Set set = new ConcurrentSkipListSet();
				set.add(recordId);
				cache.put(new Element(keyName, set));
			} else {
				Set set = (Set) elementRecord.getObjectValue();
				set.add(recordId);
				// Putting the same element back refreshes its entry after the set was changed in
				// place.
				cache.put(elementRecord);
				
			}
		}
		// The int is autoboxed to Integer, the same key type that get and removeAll use.
		cache.put(new Element(recordId, boList));
	}

	/**
	 * Looks the list up by recordId alone. A missing element and a null value both give null.
	 */
	public static List get(String keyName, int recordId) {
		Cache cache = getCache();
		if (cache == null) {
			return null;
		}
		Element element = cache.get(recordId);
		if (element != null) {
			Object value = element.getObjectValue();
			if (value != null) {
				return (List) value;
			} else {
				return null;
			}
		} else {
			return null;
		}

	}

	/**
	 * Acts only on the cache getCache picks for the current session, not on every cache the
	 * manager holds.
	 */
	public static void flushAll() {
		Cache cache = getCache();
		if (cache != null) {
			cache.flush();
		}
	}

	/**
	 * 对于单纯的ehcache来说，无法flush单个业务对象，就用这个方法代替实现。
	 * 
	 * @param keyName
	 */
	public static void flushOneBo(String keyName) {
		// Removes every list whose id was filed under keyName. The id set itself stays, so later
		// puts keep adding to it. Example: after put("do_bo", 11111, ls), this removes key 11111
		// and get("do_bo", 11111) returns null.
		Cache cache = getCache();
		if (cache == null) {
			return;
		}
		try{
			Element elementRecord = cache.get(keyName);
			if (elementRecord == null) {
				return;
			}else{
				
				Set all = ((Set) elementRecord.getObjectValue());
				if(all == null){return;}
				// The set's Integer ids are passed to removeAll as the keys to remove.
				cache.removeAll(all);
				
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Puts a list, flushes it by key name, then prints the get result, which is null after the
	 * flush.
	 */
	public static void main(String[] args) {
		List ls = new ArrayList();
		ls.add("1");
		ls.add("2");
		ls.add("3");
		ls.add("4");
		BusiCache.put("do_bo", 11111, ls);

		BusiCache.flushOneBo("do_bo");
		System.out.println(BusiCache.get("do_bo", 11111));
	}

}
