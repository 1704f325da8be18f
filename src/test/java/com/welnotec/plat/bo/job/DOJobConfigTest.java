/*
 * Stores a job config under a unique name, then checks that getJobConfig finds it by its
 * upper-case name, returns the same object on a second lookup, and returns null for an unknown
 * name. The row is deleted at the end.
 */
package com.welnotec.plat.bo.job;

import com.welnotec.plat.DAOUtil;

import junit.framework.TestCase;

public class DOJobConfigTest extends TestCase {

	public void testLookupByNameThenFromCache() throws Exception {
		String name = "test_job_" + System.currentTimeMillis();
		DOJobConfig job = new DOJobConfig();
		job.setJobName(name);
		job.setCronScript("0 0 * * *");
		DAOUtil.INSTANCE().store(job);

		DOJobConfig found = DOJobConfig.getJobConfig(name.toUpperCase());
		assertEquals("0 0 * * *", found.getCronScript());
		// the second lookup is served by the cache entry the first one registered
		assertSame(found, DOJobConfig.getJobConfig(name));
		assertNull(DOJobConfig.getJobConfig(name + "_missing"));
		assertTrue(DOJobConfig.getJobConfigs().contains(found));
		DAOUtil.INSTANCE().delete("delete from do_jobconfig where objuid = ?", found.getObjUid());
	}
}
