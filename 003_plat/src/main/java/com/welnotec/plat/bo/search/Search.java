/*
 * Static factory for DOISearch. Both methods return a new SearchImp around the given service, so
 * neither reuses instances.
 */
package com.welnotec.plat.bo.search;

import com.welnotec.plat.bo.DOService;

public abstract class Search {

	public Search() {

	}

	public static DOISearch getInstance(DOService service) {

		return new SearchImp(service);
	}

	public static DOISearch getCacheInstance(DOService service) {

		return new SearchImp(service);
	}

}
