/*
 * A persistent record describing a redirect for a running service: a condition, the current and
 * target pane models, and a flag choosing a direct or a common forward. Records are fetched by
 * service uid through SQL.
 */
package com.welnotec.plat.bo;

import com.welnotec.plat.DAOUtil;
import com.welnotec.plat.ui.DOPaneModel;

/**
 * Service的执行服务重定位。
 */

public class DOServiceRedirect extends BaseObject {

	private static final long serialVersionUID = 4899926375323559944L;

	// 正在执行的Service
	private DOService service;
	// 该条件用于判断，是否需要跳转。
	private String condition;

	private DOPaneModel paneModel;
	private DOPaneModel targetPane;

	// 直接跳转返回结果
	public static final int FORWARD_DIRECT = 1;
	// 公共跳转页面
	public static final int FORWARD_COMM = 2;

	// 是否直接跳转
	private Integer isDirect;

	public DOService getService() {
		return service;
	}

	public void setService(DOService rdService) {
		this.service = rdService;
	}

	public Integer getIsDirect() {
		return isDirect;
	}

	public void setIsDirect(Integer isDirect) {
		this.isDirect = isDirect;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public DOPaneModel getPaneModel() {
		return paneModel;
	}

	public void setPaneModel(DOPaneModel paneModel) {
		this.paneModel = paneModel;
	}

	public DOPaneModel getTargetPane() {
		return targetPane;
	}

	public void setTargetPane(DOPaneModel targetPane) {
		this.targetPane = targetPane;
	}

	/**
	 * A null id returns null without querying; otherwise the record whose serviceUid matches is
	 * loaded as one object.
	 */
	public static DOServiceRedirect getServiceRedirect(String servID) {
		if (servID == null) {
			return null;
		}
		return DAOUtil
				.INSTANCE()
				.getBySql(
						DOServiceRedirect.class,
						"select sr.* from do_service_redirect sr where sr.serviceUid = ?",
						new String[] { servID });
	}

}
