/*
 * Persistent record, based on BaseObject, that links a dependency uid to a target named by a
 * whatType code and a whatUid; it only stores and returns these values.
 */
package com.welnotec.plat.bo.org;

import com.welnotec.plat.bo.BaseObject;

/**
 * DO之间的依赖
 * 
 */
public class DOAuthDep extends BaseObject {

	private static final long serialVersionUID = -2842993783808583065L;

	private String depenUid;
	private Integer whatType;// 对什么对象,有几种类型

	private String whatUid;

	public String getDepenUid() {
		return depenUid;
	}

	public void setDepenUid(String depenUid) {
		this.depenUid = depenUid;
	}

	public Integer getWhatType() {
		return whatType;
	}

	public void setWhatType(Integer whatType) {
		this.whatType = whatType;
	}

	public String getWhatUid() {
		return whatUid;
	}

	public void setWhatUid(String whatUid) {
		this.whatUid = whatUid;
	}

}
