/*
 * Holds a set of string type tags and the two process-wide cache objects. The caches are handed
 * out through the CacheData and CacheRelation types, so callers don't depend on the map classes.
 */
package com.welnotec.plat;

import com.welnotec.plat.cache.CacheData;
import com.welnotec.plat.cache.CacheDataMap;
import com.welnotec.plat.cache.CacheRelation;
import com.welnotec.plat.cache.CacheRelationMap;

public class CacheFactory {
	
	public static final String TYPE_SERVICE = "_service";

	public static final String TYPE_PARAMETER = "_parameter";

	public static final String TYPE_PARASERVICE = "_paraservice";

	public static final String TYPE_PROPERTY = "_property";

	public static final String TYPE_PROPERTY_PARA = "_property_para";

	public static final String TYPE_REDIRECT = "_redirect";

	public static final String TYPE_RULE = "_rule";

	public static final String TYPE_PANEL = "_panel";

	public static final String TYPE_TREE = "_tree";

	public static final String TYPE_FORM = "_form";

	public static final String TYPE_MENU = "_menu";

	public static final String TYPE_FORMLINK = "_formlink";

	public static final String TYPE_RELATIONPROPERTY = "_relationProperty";

	public static final String TYPE_FORMTARGET = "_formtarget";

	/**
	 * Created once when the class loads; every getter call returns these same objects, so all
	 * callers share one cache and one relation store.
	 */
	private static CacheDataMap cMap = new CacheDataMap();

	private static CacheRelationMap cRelation = new CacheRelationMap();	
	
	private CacheFactory(){		
	}

	public static CacheData getCacheData() {
		return cMap;
	}
	
	public static CacheRelation getCacheRelation(){
		return cRelation;
	}
}
