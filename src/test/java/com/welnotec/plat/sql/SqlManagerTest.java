package com.welnotec.plat.sql;

import java.io.StringReader;
import java.util.List;

import junit.framework.TestCase;
import net.sf.jsqlparser.parser.CCJSqlParserManager;
import net.sf.jsqlparser.statement.select.Select;

public class SqlManagerTest extends TestCase {

	public void testCountSqlDropsOrderBy() {
		String sql = SqlManager.getInstance().getSelectCountStr(null,
				"select name,email from crm_customer where name like ? order by name", null);
		assertEquals("select  count(*) as countsize from crm_customer where name like ?", sql.trim());
	}

	public void testTablesOfJoinAndSubSelect() throws Exception {
		Select select = (Select) new CCJSqlParserManager().parse(new StringReader(
				"select a.name from crm_customer a join do_bo b on a.objuid = b.objuid"
						+ " where a.code in (select c.code from do_code_main c)"));
		List tables = new TablesNamesFinder().getTableList(select);
		assertTrue(tables.contains("crm_customer"));
		assertTrue(tables.contains("do_bo"));
		assertTrue(tables.contains("do_code_main"));
	}
}
