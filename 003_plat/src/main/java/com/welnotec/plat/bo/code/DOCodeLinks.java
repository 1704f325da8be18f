/*
 * Holds one row that joins a code format definition to one code item, with an optional format and
 * a position; DOCodeMain.retrieveCodeItems loads these rows sorted by orderNum.
 */
package com.welnotec.plat.bo.code;

import com.welnotec.plat.bo.BaseObject;

/**
 * @Todo 定义编码连接：
 * @Detail
 * 
 */
public class DOCodeLinks extends BaseObject {

	private static final long serialVersionUID = 1L;
	
	private DOCodeMain codeMain;

	// 以编码元素定义编码格式
	private DOCodeItem codeItem;
	
	/**
	 * When not blank, this replaces the linked item's own format for that load.
	 */
	private String codeItemFormat;

	private Integer orderNum;

	public DOCodeItem getCodeItem() {
		return codeItem;
	}
	
	public void setCodeItem(DOCodeItem codeItem) {
		this.codeItem = codeItem;
	}


	public String getCodeItemFormat() {
		return codeItemFormat;
	}

	public void setCodeItemFormat(String codeItemFormat) {
		this.codeItemFormat = codeItemFormat;
	}

	public DOCodeMain getCodeMain() {
		return codeMain;
	}

	public void setCodeMain(DOCodeMain codeMain) {
		this.codeMain = codeMain;
	}

	public Integer getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(Integer orderNum) {
		this.orderNum = orderNum;
	}
}
