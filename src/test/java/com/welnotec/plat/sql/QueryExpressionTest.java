/*
 * Checks the query text that QueryExpression builds from its parts, and the quoting of date and
 * timestamp values in a where clause.
 */
package com.welnotec.plat.sql;

import junit.framework.TestCase;

public class QueryExpressionTest extends TestCase {

	public void testCastorSql() {
		QueryExpression q = new QueryExpression();
		q.setDistinct(true);
		q.setTypeName("Emp");
		q.setSelectPropertyName("name");
		q.setWhereClause("Emp.id = 1");
		q.setOrderClause("Emp.name");
		assertEquals("select distinct Emp.name from Emp where Emp.id = 1 order by Emp.name", q.getCastorSql());
		// With selectUseTime the select part becomes the type name alone; the blank where and the
		// null order are dropped, leaving a trailing space.
		q.setSelectUseTime(true);
		q.setDistinct(false);
		q.setWhereClause(" ");
		q.setOrderClause(null);
		assertEquals("select Emp from Emp ", q.getCastorSql());
	}

	public void testProcessTimeQuotesDateAndTimestamp() {
		QueryExpression q = new QueryExpression();
		assertEquals("where startTime= date'2009-01-01' and x = 1",
				q.processTime("where startTime= 2009-01-01 and x = 1"));
		assertEquals("where startTime= timestamp'2009-01-01 10:20:30' and x = 1",
				q.processTime("where startTime= 2009-01-01 10:20:30 and x = 1"));
		// A $ name is not a date and stays unquoted.
		assertEquals("where startTime= $start and x = 1", q.processTime("where startTime= $start and x = 1"));
	}

}
