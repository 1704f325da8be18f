package com.welnotec.plat.cache.busi;

import com.welnotec.plat.bo.BOInstance;
import com.welnotec.plat.util.DOGlobals;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * In-process variant. The outer key is tenant name plus keyName, and each value maps recordId to
 * its list. The outer map and the inner maps are all synchronized LinkedHashMaps.
 */
public class BusiCacheMap {
	private static Map cacheMap = new LinkedHashMap();
	private static Log log = LogFactory.getLog(BusiCacheMap.class);

	static {
		cacheMap = Collections.synchronizedMap(cacheMap);
	}

	/**
	 * 
	 * @param keyName
	 *            : table bo uid list( org_user_211212112323)
	 * @param recordId
	 * @param boList
	 */
	public static void put(String keyName, int recordId, List boList) {
		String tenantId = "";
		if (DOGlobals.getInstance().getSessoinContext().getTenancyValues() != null) {
			BOInstance tenantBOI = DOGlobals.getInstance().getSessoinContext()
					.getTenancyValues().getTenant();

			tenantId = tenantBOI == null ? null : tenantBOI.getValue("name");
		}
		Map recordMap = null;
		// The prefix has no separator, so tenant "a" with key "bc" collides with tenant "ab" with
		// key "c". A null tenant name becomes the text "null".
		keyName = tenantId + keyName;

		synchronized (cacheMap) {
			recordMap = (Map) cacheMap.get(keyName);
			if (recordMap == null) {
				recordMap = Collections.synchronizedMap(new LinkedHashMap());
				cacheMap.put(keyName, recordMap);
			}
		}

		// recordId is boxed to Integer, which is the same key type get builds with new Integer.
		recordMap.put(recordId, boList);
	}

	/**
	 * 
	 * @param keyName
	 *            : table bo uid list ( org_user_211212112323)
	 * @param recordId
	 * @return
	 */
	public static List get(String keyName, int recordId) {
		String tenantId = "";
		if (DOGlobals.getInstance().getSessoinContext().getTenancyValues() != null) {
			BOInstance tenantBOI = DOGlobals.getInstance().getSessoinContext()
					.getTenancyValues().getTenant();

			tenantId = tenantBOI == null ? null : tenantBOI.getValue("name");
		}

		Map recordMap = null;
		keyName = tenantId + keyName;

		recordMap = (Map) cacheMap.get(keyName);
		if (recordMap == null) {
			return null;
		}

		return (List) recordMap.get(new Integer(recordId));
	}

	/**
	 * Clears every tenant's entries, not just the current tenant's.
	 */
	public static void flushAll() {
		cacheMap.clear();
	}

	/**
	 * 对于单纯的ehcache来说，无法flush单个业务对象，就用这个方法代替实现。
	 * 
	 * @param boName
	 */
	public static void flushOneBo(String boName) {
		String tenantId = "";
		if (DOGlobals.getInstance().getSessoinContext().getTenancyValues() != null) {
			BOInstance tenantBOI = DOGlobals.getInstance().getSessoinContext()
					.getTenancyValues().getTenant();

			tenantId = tenantBOI == null ? null : tenantBOI.getValue("name");
		}
		// Empties the inner map but leaves it in cacheMap, so the next put reuses it.
		Map keyMap = (Map) cacheMap.get(tenantId + boName);
		if (keyMap != null) {
			keyMap.clear();
		}
	}

}
