/*
 * Holds a sequence counter row with no logic of its own: a name, an item key, a Long maximum, a
 * condition value and an int year number, each exposed through a getter and setter pair.
 */
package com.welnotec.plat.bo.code;

import com.welnotec.plat.bo.BaseObject;

public class DOCodeMaxsequence extends BaseObject {

	private static final long serialVersionUID = 1L;

	private String sequenceName;

	private String codeItem;

	private Long maxSequence;

	// 这就是条件值
	private String propertyValue;

	/**
	 * This is a primitive int, so it reads 0 when never set, unlike the Long maxSequence, which
	 * can be null.
	 */
	private int yearSeq;// 年 的序号

	public String getCodeItem() {
		return codeItem;
	}

	public void setCodeItem(String codeItem) {
		this.codeItem = codeItem;
	}

	public Long getMaxSequence() {
		return maxSequence;
	}

	public void setMaxSequence(Long maxSequence) {
		this.maxSequence = maxSequence;
	}

	public String getPropertyValue() {
		return propertyValue;
	}

	public void setPropertyValue(String propertyValue) {
		this.propertyValue = propertyValue;
	}

	public String getSequenceName() {
		return sequenceName;
	}

	public void setSequenceName(String sequenceName) {
		this.sequenceName = sequenceName;
	}

	public int getYearSeq() {
		return yearSeq;
	}

	public void setYearSeq(int yearSeq) {
		this.yearSeq = yearSeq;
	}

}
