/*
 * Contract for caching lists of related objects by key, with change-driven invalidation and
 * restore from a map.
 */
package com.welnotec.plat.cache;

import java.util.List;
import java.util.Map;

public interface CacheRelation {

	public void cacheList(String key,List lists);
	
	public List get(String key);
	
	public void notifyChange(Object o, int flag);
	
	public void fromSerialObject(Map cachedObjects);
	
	public Map getData();
	
}
