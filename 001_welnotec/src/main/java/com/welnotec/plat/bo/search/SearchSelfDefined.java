package com.welnotec.plat.bo.search;

import com.welnotec.plat.bo.DOService;

/**
 * Search for services whose SQL is written in full by hand (type 11): the SQL runs as written,
 * never wrapped for native paging; a page is read by scrolling the result.
 */
public class SearchSelfDefined extends SearchImp {

	private static final long serialVersionUID = -2250391845062911374L;

	public SearchSelfDefined(DOService service) {
		super(service);
	}

	protected boolean isNativeSql() {
		return false;
	}
}
