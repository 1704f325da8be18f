/*
 * Draws numbers from the sequence builders that DOMAXIDFactory hands out, by item type, and checks
 * what they count per name or per name and condition, and under eight threads at once.
 */
package com.welnotec.plat.util.sequence;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import junit.framework.TestCase;

import com.welnotec.plat.DAOUtil;
import com.welnotec.plat.bo.code.DOCodeItem;

/**
 * The sequence builders count in do_code_maxsequence of the shipped H2 database.
 */
public class DOMAXIDBuilderTest extends TestCase {

	/**
	 * The test name and the current millis keep each test's counters apart from other tests and
	 * earlier runs.
	 */
	private String seq;

	protected void setUp() {
		seq = "test_" + getName() + System.currentTimeMillis();
	}

	protected void tearDown() throws Exception {
		// The like pattern also takes the seq + "_b" counter.
		DAOUtil.INSTANCE().delete("delete from do_code_maxsequence where sequenceName like ? or codeItem = ?", seq + "%", seq);
	}

	public void testCountsPerName() {
		SequenceBuilder sb = DOMAXIDFactory.getSequenceBuilder(DOCodeItem.ITEM_TYPE_SEQUENCE);
		// The plain builder counts per name only: 1, then 2, a separate 1 for the "_b" name, then
		// 3, whatever the condition.
		assertEquals(new Long(1), sb.getLong(seq, ""));
		assertEquals("2", sb.getString(seq, "other condition is ignored"));
		assertEquals(new Long(1), sb.getLong(seq + "_b", ""));
		assertEquals(new Long(3), sb.getLong(seq, null));
	}

	public void testIndiCountsPerCondition() {
		SequenceBuilder indi = DOMAXIDFactory.getSequenceBuilder(DOCodeItem.ITEM_TYPE_SEQUENCE_INDI);
		// The indi builder counts per name and condition: "2012-A" reaches 3 while "2012-B" starts
		// at 1.
		assertEquals("1", indi.getString(seq, "2012-A"));
		assertEquals("2", indi.getString(seq, "2012-A"));
		assertEquals("1", indi.getString(seq, "2012-B"));
		assertEquals("3", indi.getString(seq, "2012-A"));
		// the plain and the type 29 counters of the same name are kept apart
		assertEquals("1", DOMAXIDFactory.getSequenceBuilder(DOCodeItem.ITEM_TYPE_SEQUENCE).getString(seq, "2012-A"));
		assertEquals("1", DOMAXIDFactory.getSequenceBuilder(DOCodeItem.ITEM_TYPE_SEQUENCE_OTHER).getString(seq, "2012-A"));
	}

	/**
	 * Eight threads each take 10 numbers from both counters; both return Long, so equal numbers
	 * collapse in the set.
	 */
	public void testConcurrentCallsGetDistinctNumbers() throws Exception {
		final Set got = Collections.synchronizedSet(new HashSet());
		Thread[] ts = new Thread[8];
		for (int i = 0; i < ts.length; i++) {
			ts[i] = new Thread() {
				public void run() {
					for (int j = 0; j < 10; j++) {
						got.add(DOMAXIDBuilder.getInstance().getLong(seq, ""));
						got.add(DOMAXIDBuilderIndi.getInstance().getLong(seq, "c"));
					}
				}
			};
			ts[i].start();
		}
		for (int i = 0; i < ts.length; i++)
			ts[i].join();
		// 80 distinct numbers from each counter; the two counters share 1..80
		assertEquals(80, got.size());
		// 81 on the next call shows no number between 1 and 80 was skipped or given twice.
		assertEquals(new Long(81), DOMAXIDBuilder.getInstance().getLong(seq, ""));
		assertEquals(new Long(81), DOMAXIDBuilderIndi.getInstance().getLong(seq, "c"));
	}
}
