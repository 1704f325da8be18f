package com.welnotec.plat;

import com.welnotec.plat.bo.DOActionConfig;
import com.welnotec.plat.bo.DODataSource;
import com.welnotec.plat.bo.job.DOJobConfig;

import java.lang.reflect.Field;
import java.util.List;

import junit.framework.TestCase;

import org.apache.commons.dbcp.BasicDataSource;

/**
 * DAOUtil between objects and tables of the shipped H2 database: a job config that refers to an
 * action config, which is loaded lazily on the first getter call.
 */
public class DAOUtilTest extends TestCase {

	public void testStoreLoadSelectDeleteWithLazyReference() throws Exception {
		String stamp = String.valueOf(System.currentTimeMillis());
		DAOUtil dao = DAOUtil.INSTANCE();

		DOActionConfig ac = new DOActionConfig();
		ac.setName("test_action_" + stamp);
		ac.setCoreClass("com.welnotec.plat.action.DOAction");
		dao.store(ac);
		// no BO describes do_actionconfig: the new uid is set on the object, so a second store updates
		String uid = ac.getObjUid();
		dao.store(ac);
		assertEquals(1, dao.select(DOActionConfig.class, "select * from do_actionconfig where name = ?", ac.getName()).size());
		ac = dao.getByName(DOActionConfig.class, "TEST_ACTION_" + stamp);
		assertEquals(uid, ac.getObjUid());
		assertEquals("com.welnotec.plat.action.DOAction", ac.getCoreClass());

		DOActionConfig byUid = new DOActionConfig();
		byUid.setObjUid(ac.getObjUid());
		assertEquals(ac.getName(), dao.load(byUid).getName());

		DOJobConfig job = new DOJobConfig();
		job.setJobName("test_job_" + stamp);
		job.setActionConfig(ac);
		dao.store(job);

		List jobs = dao.select(DOJobConfig.class,
				"select * from do_jobconfig where actionConfigUid = ?", ac.getObjUid());
		assertEquals(1, jobs.size());
		job = (DOJobConfig) jobs.get(0);
		assertEquals("test_job_" + stamp, job.getJobName());

		// the row holds only the uid: the field keeps a hollow object until the getter runs
		Field f = DOJobConfig.class.getDeclaredField("actionConfig");
		f.setAccessible(true);
		assertNull(((DOActionConfig) f.get(job)).getName());
		assertEquals("test_action_" + stamp, job.getActionConfig().getName());
		assertEquals("com.welnotec.plat.action.DOAction", ((DOActionConfig) f.get(job)).getCoreClass());

		job.setNote("changed");
		dao.store(job);
		job = (DOJobConfig) dao.select(DOJobConfig.class,
				"select * from do_jobconfig where objuid = ?", job.getObjUid()).get(0);
		assertEquals("changed", job.getNote());

		assertEquals(1, dao.delete("delete from do_jobconfig where objuid = ?", job.getObjUid()));
		assertEquals(0, dao.select(DOJobConfig.class,
				"select * from do_jobconfig where objuid = ?", job.getObjUid()).size());
		// like store, delete of an object that no BO describes goes by plain SQL
		assertEquals(1, dao.delete(ac));

		// a query that cannot be prepared gives its connection back to the pool
		int active = activeConnections();
		assertEquals(0, dao.select(DOJobConfig.class, "select * from no_such_table").size());
		assertEquals(active, activeConnections());
	}

	private static int activeConnections() {
		int n = 0;
		for (Object pool : DODataSource.pools.values()) {
			n += ((BasicDataSource) pool).getNumActive();
		}
		return n;
	}
}
