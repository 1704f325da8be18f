package com.welnotec.plat.bo.org;

import com.welnotec.plat.bo.BaseObject;

import java.sql.Timestamp;

/**
 * The period in which an accountability holds, one row of do_org_timespan.
 */
public class OrgTimeSpan extends BaseObject {

	private static final long serialVersionUID = -3390146274526380117L;

	private String name;

	private Timestamp beginTime;

	private Timestamp endTime;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Timestamp getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(Timestamp beginTime) {
		this.beginTime = beginTime;
	}

	public Timestamp getEndTime() {
		return endTime;
	}

	public void setEndTime(Timestamp endTime) {
		this.endTime = endTime;
	}
}
