/*
 * Stand-in for com.danga.MemCached.SockIOPool (the old danga memcached client, which no registry
 * serves). It holds the members that com.welnotec.plat.cache.MemCachedClientUtil and
 * MemCachedTenancyClientUtil call and hands each on to the default pool of
 * com.whalin.MemCached.SockIOPool (Memcached-Java-Client 3.0.2), which the stand-in
 * MemCachedClient uses.
 */
package com.danga.MemCached;

public class SockIOPool {

	private static final SockIOPool instance = new SockIOPool();

	private final com.whalin.MemCached.SockIOPool pool = com.whalin.MemCached.SockIOPool
			.getInstance();

	private SockIOPool() {
	}

	public static SockIOPool getInstance() {
		return instance;
	}

	public void setServers(String[] servers) {
		pool.setServers(servers);
	}

	public void setWeights(Integer[] weights) {
		pool.setWeights(weights);
	}

	public void setInitConn(int initConn) {
		pool.setInitConn(initConn);
	}

	public void setMinConn(int minConn) {
		pool.setMinConn(minConn);
	}

	public void setMaxConn(int maxConn) {
		pool.setMaxConn(maxConn);
	}

	public void setMaxIdle(int maxIdle) {
		pool.setMaxIdle(maxIdle);
	}

	public void setMaintSleep(long maintSleep) {
		pool.setMaintSleep(maintSleep);
	}

	public void setNagle(boolean nagle) {
		pool.setNagle(nagle);
	}

	public void setSocketTO(int socketTO) {
		pool.setSocketTO(socketTO);
	}

	public void setSocketConnectTO(int socketConnectTO) {
		pool.setSocketConnectTO(socketConnectTO);
	}

	public void initialize() {
		pool.initialize();
	}
}
