package com.welnotec.plat.util.id;

import java.util.HashSet;
import java.util.Set;

import junit.framework.TestCase;

import com.welnotec.plat.DAOUtil;

public class IdBuildersTest extends TestCase {

	public void testHLIDTakesHighFromSequencePerTable() throws Exception {
		String table = "hl_" + System.currentTimeMillis();
		HLIDBuilder b = HLIDBuilder.getInstance();
		// a new table: the DOMAXID sequence HLID_<table> gives 1, so its ids start at 1 * 100
		assertEquals("100", b.getString(table));
		assertEquals("101", b.getString(table.toUpperCase()));
		assertEquals("100", b.getString(table + "_b"));
		Set ids = new HashSet();
		ids.add("100");
		ids.add("101");
		for (int i = 2; i < 100; i++)
			ids.add(b.getString(table));
		// the low part is used up: the next high value comes from the sequence
		assertEquals("200", b.getString(table));
		assertEquals(100, ids.size());
		DAOUtil.INSTANCE().delete("delete from do_code_maxsequence where sequenceName like ?", "HLID_" + table + "%");
	}
}
