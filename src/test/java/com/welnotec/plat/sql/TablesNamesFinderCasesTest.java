package com.welnotec.plat.sql;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * The first commit's TablesNamesFinderTest (in src/main) without testUpdateTableList, whose SQL
 * jsqlparser cannot parse (README); Surefire cannot leave out one method of a JUnit 3 test.
 */
public class TablesNamesFinderCasesTest {

	public static Test suite() {
		TestSuite suite = new TestSuite("TablesNamesFinderTest");
		suite.addTest(new TablesNamesFinderTest("testGetTableList"));
		suite.addTest(new TablesNamesFinderTest("testInsertTableList"));
		suite.addTest(new TablesNamesFinderTest("testDeleteTableList"));
		return suite;
	}
}
