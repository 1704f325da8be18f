/*
 * Serializable bean for one cluster instance that takes part in running jobs. It is identified by
 * IP and name, and stores its share of the work as a free-form string plus a note. It holds values
 * only; its accessors are plain getters and setters.
 */
package com.welnotec.plat.bo.job;

import com.welnotec.plat.bo.BaseObject;

public class DOJobCluster  extends BaseObject {
	public DOJobCluster(){
		
	}
	private static final long serialVersionUID = -5478206122992739223L;
	private String instanceIP;
	private String instanceName;
	private String proportion;//任务分担比例
	private String note;//任务说明
	public String getInstanceIP() {
		return instanceIP;
	}
	public void setInstanceIP(String instanceIP) {
		this.instanceIP = instanceIP;
	}
	public String getInstanceName() {
		return instanceName;
	}
	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}
	public String getProportion() {
		return proportion;
	}
	public void setProportion(String proportion) {
		this.proportion = proportion;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	
	
}
