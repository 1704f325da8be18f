package com.welnotec.plat.sql;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import com.welnotec.plat.bo.DOBO;

import junit.framework.TestCase;

public class SQLHelperTest extends TestCase {

	public void testPrintsATableBOAndItsTable() {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			SQLHelper.sqlHelper();
		} finally {
			System.setOut(old);
		}
		String[] lines = out.toString().trim().split("\\r?\\n");
		assertEquals(2, lines.length);
		// the objuid of a BO of type 1 (a table), then the table the driver names for column 1
		assertEquals(DOBO.TYPE_TABLE, DOBO.getDOBOByID(lines[0]).getType().intValue());
		assertEquals("DO_BO", lines[1]);
	}
}
