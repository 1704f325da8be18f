/*
 * Resolves the table names granted to the current session user's tenancy, loading them once per
 * tenancy name through a named select service and keeping them in a static map shared by all
 * callers. Map reads and writes are each synchronized, while the service query runs outside the
 * lock.
 */
package com.welnotec.plat.bo.tenancy;

import com.welnotec.plat.bo.BOInstance;
import com.welnotec.plat.bo.BaseObject;
import com.welnotec.plat.bo.DOService;
import com.welnotec.plat.util.DOGlobals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DOTenancy extends BaseObject {
	private static final long serialVersionUID = 6233351975598014145L;
	private static Map tenancyAuthTable = new HashMap();

	@SuppressWarnings("rawtypes")
	public static List getAuthTableList() {
		// Null is returned when no user is in session or the user has no tenancy value.
		if ((DOGlobals.getInstance().getSessoinContext().getUser() == null)
				|| (DOGlobals.getInstance().getSessoinContext().getUser()
						.getValue("tenancy") == null)) {
			return null;
		}
		BOInstance myTenancy = ((BOInstance) DOGlobals.getInstance()
				.getSessoinContext().getUser().getObjectValue("tenancy"));
		if (myTenancy == null) {
			return null;
		}
		// The tenancy name is both the cache key and the query argument.
		String tenancyName = myTenancy.getValue("name");

		List myTables;
		synchronized (tenancyAuthTable) {
			myTables = (List) tenancyAuthTable.get(tenancyName);
		}
		if (myTables == null) {
			myTables = new ArrayList();
			// Cached only once filled, so later calls for this tenancy return
			// this same list object.
			DOService theService = DOService
					.getService("multi_tenancy_table_findtablesbytenancyid");
			List tableRes = theService.invokeSelect(tenancyName);

			// Each returned row adds its table_name column, so an empty query result caches an
			// empty list.
			for (Iterator it = tableRes.iterator(); it.hasNext();) {
				BOInstance ins = (BOInstance) it.next();
				myTables.add(ins.getValue("table_name"));
			}
			synchronized (tenancyAuthTable) {
				tenancyAuthTable.put(tenancyName, myTables);
			}
			return myTables;
		} else {
			return myTables;
		}

	}
}
