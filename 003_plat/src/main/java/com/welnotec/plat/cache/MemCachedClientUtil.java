/*
 * Wraps one static memcached client whose socket pool the static block sets up when the class
 * loads. All instances delegate to that client. put goes to add, replace to replace and remove to
 * delete. isInit checks once whether a value can be stored and read back, and then keeps that
 * answer.
 */
package com.welnotec.plat.cache;

import com.danga.MemCached.MemCachedClient;
import com.danga.MemCached.SockIOPool;

import java.util.Date;

public class MemCachedClientUtil {
	protected static MemCachedClient mcc = new MemCachedClient();
	protected static MemCachedClientUtil memCachedManager = new MemCachedClientUtil();
	private static SockIOPool socketPool = SockIOPool.getInstance();
	
	private static boolean initialized = false ;
	private static boolean initChecked = false ;
	
	/**
	 * Runs once at class load, before any call, so the pool is ready when the first method uses
	 * mcc. The max idle time is 1000*60*60*6 = 21,600,000 ms, six hours.
	 */
	static 
	{
		String[] servers = { "127.0.0.1:11211"};
		Integer[] weights = { new Integer(3) };
		socketPool.setServers(servers);
		socketPool.setWeights(weights);
		socketPool.setInitConn(5);
		socketPool.setMinConn(5);
		socketPool.setMaxConn(250);
		socketPool.setMaxIdle(1000 * 60 * 60 * 6);
		socketPool.setMaintSleep(30);
		socketPool.setNagle(false);
		socketPool.setSocketTO(3000);
		socketPool.setSocketConnectTO(0);
		socketPool.initialize();
		// Values larger than 1024*64 = 65,536 bytes are compressed.
		mcc.setCompressEnable(true);
		mcc.setCompressThreshold(1024 * 64);
	}
	
	// checks once whether the memcached server accepts and returns a value
	public  boolean isInit()
	{
		// The first result is kept for every later call, even if the server comes up or goes down
		// afterwards.
		if(initChecked)
		{
			return initialized; 
		}
		put("test$","1");
		
		// If "test$" already exists, add fails but get still finds the old value, so the check
		// still succeeds.
		if(get("test$")!=null)
		{
			initialized = true ;
		}
		else
		{
			initialized = false ;
		}
		
		initChecked = true ;
		return initialized ; 
	}
	
	public static MemCachedClientUtil getInstance() {
		return memCachedManager;
	}

	public boolean put(String key, Object value) {
		return mcc.add(key, value);
	}

	public boolean put(String key, Object value, Date expiry) {
		return mcc.add(key, value, expiry);
	}

	public boolean replace(String key, Object value) {
		return mcc.replace(key, value);
	}

	public boolean replace(String key, Object value, Date expiry) {
		return mcc.replace(key, value, expiry);
	}

	public boolean remove(String key) {
		return mcc.delete(key);
	}

	public boolean flushAll() {
		return mcc.flushAll();
	}

	public Object get(String key) {
		return mcc.get(key);
	}

	public static void main(String[] args)
	{
		MemCachedClientUtil instance = getInstance();
		
		System.out.println("Init:::" + instance.isInit());
		
		
	}
	
}
