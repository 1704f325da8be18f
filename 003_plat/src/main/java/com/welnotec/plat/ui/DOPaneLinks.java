/*
 * Holds one persisted link from a parent pane to a child pane, carrying an order number, a
 * controller and an access condition. Links sort by orderNum via compareTo, and isAccess passes
 * the condition and its type to AccessUtil. DOMenuModel walks these links through getChildPane to
 * find filter forms in nested panes.
 */
package com.welnotec.plat.ui;

import com.welnotec.plat.bo.BaseObject;
import com.welnotec.plat.util.AccessUtil;

public class DOPaneLinks extends BaseObject implements Comparable
{

	private static final long serialVersionUID = -6875157825068460640L;

	private DOPaneModel parentPane;

	private DOPaneModel childPane;

	private DOController controller;

	private String condition;

	/**
	 * When null, isAccess passes type 0 to AccessUtil.
	 */
	private Integer conditionType;

	private Integer orderNum;

	public Integer getOrderNum()
	{
		return orderNum;
	}

	public void setOrderNum(Integer orderNum)
	{
		this.orderNum = orderNum;
	}

	public DOController getController()
	{
		return controller;
	}

	public void setController(DOController controller)
	{
		this.controller = controller;
	}

	public static void main(String[] args)
	{

	}

	public DOPaneModel getParentPane()
	{
		return parentPane;
	}

	public void setParentPane(DOPaneModel parentPane)
	{
		this.parentPane = parentPane;
	}

	public DOPaneModel getChildPane()
	{
		return childPane;
	}

	public void setChildPane(DOPaneModel childPane)
	{
		this.childPane = childPane;
	}

	/**
	 * Orders links by orderNum ascending. A link without orderNum sorts after every numbered link
	 * and equal to other unnumbered links. Any non-DOPaneLinks argument sorts after this
	 * link.
	 */
	public int compareTo(Object o)
	{
		if (!(o instanceof DOPaneLinks)) {
			return -1;
		}
		DOPaneLinks pl = (DOPaneLinks) o;

		// Values are compared as longs; e.g. orders 3 and 7 give -1, and null against 5 gives 1.
		if (pl.getOrderNum() != null && this.getOrderNum() != null) {
			if (this.getOrderNum().longValue() > pl.getOrderNum().longValue()) {
				return 1;
			} else if (this.getOrderNum().longValue() < pl.getOrderNum()
					.longValue()) {
				return -1;
			}
		} else if (this.getOrderNum() != null) {
			return -1;
		} else if (pl.getOrderNum() != null) {
			return 1;
		}

		return 0;

	}

	public boolean isAccess()
	{
		int type = 0;
		if (getConditionType() != null) {
			type = getConditionType().intValue();
		}
		// The condition string is passed as stored, even when null, with a null second argument.
		return AccessUtil.isAccess(condition, null, type);
	}

	public String getCondition()
	{
		return condition;
	}

	public void setCondition(String condition)
	{
		this.condition = condition;
	}

	public Integer getConditionType()
	{
		return conditionType;
	}

	public void setConditionType(Integer conditionType)
	{
		this.conditionType = conditionType;
	}
}
