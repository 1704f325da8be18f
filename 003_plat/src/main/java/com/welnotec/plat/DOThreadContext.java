/*
 * Carries the working state of one run: return and echo values, current and form instances,
 * connections per data source, a map of BO instances seeded from the session data bus, and the
 * names of running rules. initDataBus clears that map, so entries put before it are lost.
 */
package com.welnotec.plat;

import com.welnotec.plat.bo.BOInstance;
import com.welnotec.plat.bo.DOBO;
import com.welnotec.plat.bo.DODataSource;
import com.welnotec.plat.bo.DOService;
import com.welnotec.plat.util.Escape;

import java.io.Serializable;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DOThreadContext implements Serializable {

	private static final long serialVersionUID = -2909454980356560549L;

	private String returnValue;

	private String echoValue;

	private BOInstance instance;

	private BOInstance formInstance;

	private List instances;

	private Map factScope;

	private Map connections = new HashMap(2);// 按数据源登记的连接

	private HashMap allInstances = new HashMap();

	private Set runningRules = new HashSet();// 本线程正在执行的规则名

	public DOThreadContext() {
		returnValue = "success";
		echoValue = "";
	}

	public List getInstances() {
		return instances;
	}

	public BOInstance getInstance() {
		// Falls back to the first list element when no single instance was set; an empty or null
		// list gives null.
		if (instance == null && instances != null && instances.size() > 0) {
			return (BOInstance) instances.get(0);
		}
		return instance;
	}

	public void setInstance(BOInstance instance) {
		this.instance = instance;
		// Only builds a one-element list when none exists; an existing list is left as it is, so
		// the new instance may not appear in getInstances.
		if (this.instances == null) {
			this.instances = new ArrayList();
			this.instances.add(this.instance);
		}
	}

	public void setInstances(List instances) {
		this.instances = instances;
	}

	public String getReturnValue() {
		return returnValue;
	}

	public void setReturnValue(String returnValue) {
		this.returnValue = returnValue;
	}

	public Connection getConnection(DODataSource dataSource) {
		Connection conn;
		// Keyed by the data source's objUid; a null dataSource throws NullPointerException, and an
		// unregistered one gives null.
		if ((conn = (Connection) connections.get(dataSource.getObjUid())) == null) {
			return null;
		} else {
			return conn;
		}
	}

	public void rigisterConnection(DODataSource dataSource, Connection conn) {
		connections.put(dataSource.getObjUid(), conn);
	}

	public void removeConnection(DODataSource dataSource) {
		connections.remove(dataSource.getObjUid());
	}

	public String getEchoValue() {
		return echoValue;
	}

	public void setEchoValue(String v) {
		this.echoValue = Escape.escape(v);
	}

	public BOInstance getFormInstance() {
		return formInstance;
	}

	public void setFormInstance(BOInstance formInstance) {
		this.formInstance = formInstance;
	}

	public void initDataBus() {
		// 用会话级数据总线的副本初始化
		DOService.initParaValues();
		allInstances.clear();
		// HashMap.clone is a shallow copy: adding or removing keys here leaves the session map
		// alone, but the BOInstance values are the same objects.
		allInstances.putAll((HashMap) SessionContext.getInstance().getDataBus().clone());
	}

	public void put(String key, BOInstance instance) {
		if (key == null || instance == null)
			return;		
		allInstances.put(key, instance);
	}

	public void put(DOBO bo, BOInstance instance) {
		if (bo == null || instance == null)
			return;
		// Shares keys with put(String, ...), so a string equal to a BO's objUid addresses the same
		// entry.
		allInstances.put(bo.getObjUid(), instance);
	}

	public BOInstance get(DOBO bo) {
		if (bo == null)
			return null;
		return (BOInstance) allInstances.get(bo.getObjUid());
	}

	public BOInstance get(String boUid) {
		if (boUid == null)
			return null;
		return (BOInstance) allInstances.get(boUid);
	}

	/**
	 * Whether the rule of this name is already running on this thread.
	 */
	public boolean getRuleLoop(String ruleName) {
		return runningRules.contains(ruleName);
	}

	public void setRuleLoop(String ruleName, boolean running) {
		// A set, not a counter: marking the same rule twice and clearing it once leaves it
		// unmarked.
		if (running)
			runningRules.add(ruleName);
		else
			runningRules.remove(ruleName);
	}

}
