/*
 * Pairs an OrgParter with a String value and an optional name. The two-argument constructor sets
 * parter and value, the three-argument one also sets name, and the no-argument constructor leaves
 * all three null. It is a serializable holder with no checks, so any field may be null.
 */
package com.welnotec.plat.bo.org;

import java.io.Serializable;

public class OrgParterValue implements Serializable {

	public OrgParterValue() {

	}

	private OrgParter parter;

	private String value;

	private String name;

	public OrgParterValue(OrgParter parter, String value) {
		this.parter = parter;
		this.value = value;
	}

	public OrgParterValue(OrgParter parter, String value, String name) {
		this.parter = parter;
		this.value = value;
		this.name = name;
	}

	public static void main(String[] args) {

	}

	public OrgParter getParter() {
		return parter;
	}

	public void setParter(OrgParter parter) {
		this.parter = parter;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		// A null parter is written as "null". name is not
		// included in the output.
		return new StringBuilder("\nParter:").append(parter).append(
				"\n Value:").append(value).toString();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
