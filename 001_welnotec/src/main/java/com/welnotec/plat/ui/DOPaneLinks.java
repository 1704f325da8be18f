/*
 * Links a parent pane to a child pane, with a sort order, an optional controller and an access
 * condition. Links sort by orderNum ascending with unnumbered links last, and isAccess evaluates
 * the condition through AccessUtil using conditionType, which defaults to 0 when unset.
 */
package com.welnotec.plat.ui;

import com.welnotec.plat.bo.BaseObject;
import com.welnotec.plat.util.AccessUtil;

public class DOPaneLinks extends BaseObject implements Comparable {

	private DOPaneModel parentPane;

	private DOPaneModel childPane;

	private DOController controller;

	private String condition;

	private Integer conditionType;

	private Integer orderNum;

	private static final long serialVersionUID = -6875157825068460640L;

	public Integer getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(Integer orderNum) {
		this.orderNum = orderNum;
	}

	public DOController getController() {
		return controller;
	}

	public void setController(DOController controller) {
		this.controller = controller;
	}

	public static void main(String[] args) {

	}

	public DOPaneModel getParentPane() {
		return parentPane;
	}

	public void setParentPane(DOPaneModel parentPane) {
		this.parentPane = parentPane;

	}

	public DOPaneModel getChildPane() {
		return childPane;
	}

	public void setChildPane(DOPaneModel childPane) {
		this.childPane = childPane;
	}

	@Override
	public int compareTo(Object object) {
		// Any object that is not a DOPaneLinks, null included, compares as greater, so this link
		// sorts ahead of it.
		if (!(object instanceof DOPaneLinks)) {
			return -1;
		} else {
			DOPaneLinks link = (DOPaneLinks) object;
			// A link without orderNum sorts after every numbered link and equal to other
			// unnumbered links.
			if (link.getOrderNum() == null || this.getOrderNum() == null) {
				if (this.getOrderNum() != null) {
					return -1;
				} else if (link.getOrderNum() != null) {
					return 1;
				}
				return 0;
			} else {
				// Compares the numeric values of the two orderNum fields. For example, this link's
				// orderNum 3 against the other's 5 returns -1, so this link sorts first.
				if (this.getOrderNum() > link.getOrderNum()) {
					return 1;
				} else if (this.getOrderNum() < link.getOrderNum()) {
					return -1;
				} else {
					return 0;
				}
			}
		}
	}

	public boolean isAccess() {
		// A null conditionType is passed to AccessUtil as 0 rather than null.
		int conTypeTemp = 0;
		if (this.getConditionType() != null)
			conTypeTemp = this.getConditionType();
		return AccessUtil.isAccess(condition, null, conTypeTemp);
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public Integer getConditionType() {
		return conditionType;
	}

	public void setConditionType(Integer conditionType) {
		this.conditionType = conditionType;
	}

}
