/*
 * Checks that the count query made from a select keeps its from and where parts and drops the
 * order by.
 */
package com.welnotec.plat.sql;

import junit.framework.TestCase;

public class SqlManagerTest extends TestCase {

	public void testCountSqlDropsOrderBy() {
		String sql = SqlManager.getInstance().getSelectCountStr(null,
				"select name,email from crm_customer where name like ? order by name", null);
		assertEquals("select  count(*) as countsize from crm_customer where name like ?", sql.trim());
	}
}
