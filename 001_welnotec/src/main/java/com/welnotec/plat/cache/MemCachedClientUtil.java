/*
 * Wraps one memcached client behind a singleton. A static block configures the socket pool when
 * the class loads. put, replace, remove and get each read the current tenant name from the session
 * context and store the entry under that name followed by the key. isInit probes the server once
 * by writing and reading a test key, then keeps the answer.
 */
package com.welnotec.plat.cache;

import com.danga.MemCached.MemCachedClient;
import com.danga.MemCached.SockIOPool;
import com.welnotec.plat.util.DOGlobals;

import java.util.Date;

public class MemCachedClientUtil {
    protected static MemCachedClient mcc = new MemCachedClient();
    protected static MemCachedClientUtil memCachedManager = new MemCachedClientUtil();
    private static SockIOPool pool = SockIOPool.getInstance();
    /**
     * initChecked stops isInit from probing more than once per class load, and initialized holds
     * the probe result.
     */
    private static boolean initialized = false;
    private static boolean initChecked = false;

    /**
     * The first call adds test$ for the current tenant and reads it back. A null read, such as
     * when the server cannot be reached, fixes the answer at false for the life of the class.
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
        // Runs once when the class loads, after the client and singleton fields are created. Max
        // idle is 1000*60*60*6 = 21,600,000 ms, or six hours, and the compression threshold is
        // 64*1024 = 65,536 bytes.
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

    private MemCachedClientUtil() {

    }
    public static MemCachedClientUtil getInstance() {
        return memCachedManager;
    }

    /**
     * Uses memcached add, so it returns false and keeps the old value when the prefixed key
     * already exists. Example: tenant name acme and key x_rule give acmex_rule. With no tenancy
     * values or no tenant the prefix is empty.
     */
    public boolean put(String key, Object value) {

        String tenantname = "";
        if (DOGlobals.getInstance().getSessoinContext().getTenancyValues() != null) {
            if (DOGlobals.getInstance().getSessoinContext().getTenancyValues().getTenant() != null) {
                tenantname = DOGlobals.getInstance().getSessoinContext().getTenancyValues().getTenant().getValue("name");
            }
        }

        return mcc.add(tenantname + key, value);
    }
    public boolean put(String key, Object value, Date expiry) {
        String tenantname = "";
        if (DOGlobals.getInstance().getSessoinContext().getTenancyValues() != null) {
            if (DOGlobals.getInstance().getSessoinContext().getTenancyValues().getTenant() != null) {
                tenantname = DOGlobals.getInstance().getSessoinContext().getTenancyValues().getTenant().getValue("name");
            }
        }

        return mcc.add(tenantname + key, value, expiry);
    }

    /**
     * Memcached replace stores only when the prefixed key already exists, and otherwise returns
     * false.
     */
    public boolean replace(String key, Object value) {

        String tenantname = "";
        if (DOGlobals.getInstance().getSessoinContext().getTenancyValues() != null) {
            if (DOGlobals.getInstance().getSessoinContext().getTenancyValues().getTenant() != null) {
                tenantname = DOGlobals.getInstance().getSessoinContext().getTenancyValues().getTenant().getValue("name");
            }
        }
        return mcc.replace(tenantname + key, value);
    }

    public boolean replace(String key, Object value, Date expiry) {
        String tenantname = "";
        if (DOGlobals.getInstance().getSessoinContext().getTenancyValues() != null) {
            if (DOGlobals.getInstance().getSessoinContext().getTenancyValues().getTenant() != null) {
                tenantname = DOGlobals.getInstance().getSessoinContext().getTenancyValues().getTenant().getValue("name");
            }
        }
        return mcc.replace(tenantname + key, value, expiry);
    }

    public boolean remove(String key) {
        String tenantname = "";
        if (DOGlobals.getInstance().getSessoinContext().getTenancyValues() != null) {
            if (DOGlobals.getInstance().getSessoinContext().getTenancyValues().getTenant() != null) {
                tenantname = DOGlobals.getInstance().getSessoinContext().getTenancyValues().getTenant().getValue("name");
            }
        }

        return mcc.delete(tenantname + key);
    }

    /**
     * Clears the whole server, not just the current tenant's keys, since no prefix is applied.
     */
    public boolean flushAll() {
        return mcc.flushAll();
    }
    public Object get(String key) {
        String tenantname = "";
        if (DOGlobals.getInstance().getSessoinContext().getTenancyValues() != null) {
            if (DOGlobals.getInstance().getSessoinContext().getTenancyValues().getTenant() != null) {
                tenantname = DOGlobals.getInstance().getSessoinContext().getTenancyValues().getTenant().getValue("name");
            }
        }

        return mcc.get(tenantname + key);
    }

    public static void main(String[] args) {
        MemCachedClientUtil instance = MemCachedClientUtil.getInstance();
        System.out.println("Init:::" + instance.isInit());
    }
}
