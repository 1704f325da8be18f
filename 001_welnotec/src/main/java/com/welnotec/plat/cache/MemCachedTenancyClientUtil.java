/*
 * Offers the same tenant-prefixed memcached wrapper as MemCachedClientUtil, but builds the prefix
 * in one place, getRealKey, which every keyed method calls before reaching the client. It has its
 * own client, singleton and probe flags, and its static block applies the same pool settings.
 */
package com.welnotec.plat.cache;

import com.danga.MemCached.MemCachedClient;
import com.danga.MemCached.SockIOPool;
import com.welnotec.plat.util.DOGlobals;

import java.util.Date;

public class MemCachedTenancyClientUtil {

    protected static MemCachedClient mcc = new MemCachedClient();
    protected static MemCachedTenancyClientUtil memCachedManager = new MemCachedTenancyClientUtil();
    private static SockIOPool pool = SockIOPool.getInstance();
    private static boolean initialized = false;
    private static boolean initChecked = false;

    /**
     * Probes once per class load by adding test$ under the current tenant and reading it back.
     * Later calls return the stored answer.
     */
    public boolean isInit() {
        if (initChecked) {
            return initialized;
        }

        put("test$", "1");
        if (get("test$") != null) {
            initialized = true;
        } else {
            initialized = false;
        }
        initChecked = true;
        return initialized;
    }

    static {
        String[] servers = {
                "127.0.0.1:11211"
        };

        Integer[] weights = {3};

        pool.setServers(servers);
        pool.setWeights(weights);
        pool.setInitConn(5);
        pool.setMinConn(5);
        pool.setMaxConn(250);
        pool.setMaxIdle(1000 * 60 * 60 * 6);
        pool.setMaintSleep(30);
        pool.setNagle(false);
        pool.setSocketTO(3000);
        pool.setSocketConnectTO(0);
        pool.initialize();
        mcc.setCompressEnable(true);
        mcc.setCompressThreshold(64 * 1024);
    }

    private MemCachedTenancyClientUtil() {

    }
    public static MemCachedTenancyClientUtil getInstance() {
        return memCachedManager;
    }

    /**
     * Returns the tenant's name value followed by the key with no separator, or the key alone when
     * there are no tenancy values or no tenant. The result depends on the session, so it is
     * rebuilt on every call.
     */
    private static String getRealKey(String key) {
        String tenantname = "";
        if (DOGlobals.getInstance().getSessoinContext().getTenancyValues() != null) {
            if (DOGlobals.getInstance().getSessoinContext().getTenancyValues().getTenant() != null) {
                tenantname = DOGlobals.getInstance().getSessoinContext().getTenancyValues().getTenant().getValue("name");
            }
        }
        return tenantname + key;
    }

    /**
     * With add semantics, nothing is stored and false is returned when the prefixed key already
     * exists. replace below does the opposite and stores only over an existing key.
     */
    public boolean put(String key, Object value) {
        key = getRealKey(key);
        return mcc.add(key,value);
    }
    public boolean put(String key, Object value, Date expiry) {
        key = getRealKey(key);
        return mcc.add(key, value, expiry);
    }

    public boolean replace(String key, Object value) {
        key = getRealKey(key);
        return mcc.replace(key, value);
    }

    public boolean replace(String key, Object value, Date expiry) {
        key = getRealKey(key);       
        return mcc.replace(key, value, expiry);
    }

    public boolean remove(String key) {
        key = getRealKey(key);
        return mcc.delete(key);
    }

    /**
     * Not prefixed, so it clears every tenant's entries on the server.
     */
    public boolean flushAll() {
        return mcc.flushAll();
    }
    public Object get(String key) {
        key = getRealKey(key);
        return mcc.get(key);
    }

    public static void main(String[] args) {
        MemCachedTenancyClientUtil instance = MemCachedTenancyClientUtil.getInstance();
        System.out.println("Init:::" + instance.isInit());
    }
}
