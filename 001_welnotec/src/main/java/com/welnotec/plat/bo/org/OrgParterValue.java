/*
 * Pairs an OrgParter with a value string and an optional name. In DOAuthorization the value is
 * matched against the ouUid column, and a role's name is compared with admin. toString prints the
 * parter and value and still works when the parter is null.
 */
package com.welnotec.plat.bo.org;

import java.io.Serializable;

public class OrgParterValue implements Serializable {

	private OrgParter parter;

	private String value;
	
	//当要求按名字搜查时候，这里需要一个名字
	private String name;

	public OrgParterValue() {

	}

	public OrgParterValue(OrgParter parter, String value) {
		this.parter = parter;
		this.value = value;
	}
	
	/**
	 * The name is only needed when matching by name, as in the admin role check. The two-argument
	 * constructor leaves it null, and such values never match in that check.
	 */
	public OrgParterValue(OrgParter parter, String value,String name) {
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
	
    public String toString(){
    	if (parter != null)
    	{
    		return "\nParter:" + parter.toString() + "\n Value:"+ value;
    	}
    	
    	return "\nParter is null\n Value:"+ value;
    	
    }

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
