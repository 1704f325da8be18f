/*
 * Persistent job definition: name, numeric type, start date, cron text, linked action
 * configuration and a note. The static lookups read do_jobconfig through DAOUtil.INSTANCE(). The
 * single-name lookup goes through the shared cache before the database.
 */
package com.welnotec.plat.bo.job;

import com.welnotec.plat.CacheFactory;
import com.welnotec.plat.DAOUtil;
import com.welnotec.plat.bo.BaseObject;
import com.welnotec.plat.bo.DOActionConfig;

import java.sql.Date;
import java.util.List;

public class DOJobConfig extends BaseObject {
	private static final long serialVersionUID = -5226778528860367278L;
	private String jobName;
	private int jobType;//类型
	private Date jobDate;//任务开始时间
	private String cronScript;
	private DOActionConfig actionConfig;
	private String note;//任务说明
	public String getJobName() {
		return jobName;
	}
	public void setJobName(String jobName) {
		this.jobName = jobName;
	}
	public int getJobType() {
		return jobType;
	}
	public void setJobType(int jobType) {
		this.jobType = jobType;
	}
	public Date getJobDate() {
		return jobDate;
	}
	public void setJobDate(Date jobDate) {
		this.jobDate = jobDate;
	}
	public String getCronScript() {
		return cronScript;
	}
	public void setCronScript(String cronScript) {
		this.cronScript = cronScript;
	}
	public DOActionConfig getActionConfig() {
		return actionConfig;
	}
	public void setActionConfig(DOActionConfig actionConfig) {
		this.actionConfig = actionConfig;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	
	/**
	 * Reads every row of do_jobconfig on each call; nothing is cached. An empty parameter array is
	 * passed because the query has no placeholders.
	 */
	public static List getJobConfigs(){
		return DAOUtil.INSTANCE().select(DOJobConfig.class, "select * from do_jobconfig",  new String[]{});
	}
	
	/**
	 * Blank or null names return null at once. A cache hit returns the cached object. On a miss
	 * the row is loaded by name; if found, it is stored under its objUid and the name is
	 * registered as a key for that uid. Misses are not cached, so an unknown name reaches the
	 * database on every call.
	 */
	public static DOJobConfig getJobConfig(String jobName)
	{
		if (jobName == null || "".equals(jobName.trim()))
		{
			return null;
		}
		if (CacheFactory.getCacheData().getJobConfig(jobName)!= null)
		{
			return CacheFactory.getCacheData().getJobConfig(jobName);
		}
		DOJobConfig jobConfig = DAOUtil.INSTANCE().getByName(DOJobConfig.class,
				jobName);
		if (jobConfig != null)
		{
			CacheFactory.getCacheData().put(jobConfig.getObjUid(),
					jobConfig);
			
			CacheFactory.getCacheData().putKeyNames(DOJobConfig.class, jobConfig.getObjUid(),
					jobName);
		}
		return jobConfig;

	}
}
