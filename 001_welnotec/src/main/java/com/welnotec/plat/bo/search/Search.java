/*
 * Static factories for DOISearch; getInstance and getCacheInstance both build a SearchImp, whose
 * own check of the service's isCache flag decides caching.
 */
package com.welnotec.plat.bo.search;

import com.welnotec.plat.bo.DOService;

public abstract class Search {

	public static DOISearch getInstance(DOService service) {
		return new SearchImp(service);
	}

	public static DOISearch getSelfDefinedInstance(DOService service) {
		return new SearchSelfDefined(service);
	}

	public static DOISearch getCacheInstance(DOService service) {
		return new SearchImp(service);
	}
}
