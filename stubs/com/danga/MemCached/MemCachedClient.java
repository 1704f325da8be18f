/*
 * Stand-in for com.danga.MemCached.MemCachedClient (the old danga memcached client, which no
 * registry serves). It holds the members that com.welnotec.plat.cache.MemCachedClientUtil and
 * MemCachedTenancyClientUtil call and hands each on to com.whalin.MemCached.MemCachedClient
 * (Memcached-Java-Client 3.0.2, the same client under its later package).
 */
package com.danga.MemCached;

import java.util.Date;

public class MemCachedClient {

	private final com.whalin.MemCached.MemCachedClient client = new com.whalin.MemCached.MemCachedClient();

	/**
	 * The whalin client refuses compression settings; values are stored uncompressed.
	 */
	public void setCompressEnable(boolean compressEnable) {
	}

	public void setCompressThreshold(long compressThreshold) {
	}

	public boolean add(String key, Object value) {
		return client.add(key, value);
	}

	public boolean add(String key, Object value, Date expiry) {
		return client.add(key, value, expiry);
	}

	public boolean replace(String key, Object value) {
		return client.replace(key, value);
	}

	public boolean replace(String key, Object value, Date expiry) {
		return client.replace(key, value, expiry);
	}

	public boolean delete(String key) {
		return client.delete(key);
	}

	public Object get(String key) {
		return client.get(key);
	}

	public boolean flushAll() {
		return client.flushAll();
	}
}
