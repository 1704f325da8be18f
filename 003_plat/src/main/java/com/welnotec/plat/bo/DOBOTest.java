/*
 * Loads one business object by a fixed object uid and prints it.
 */
package com.welnotec.plat.bo;

import junit.framework.TestCase;

public class DOBOTest extends TestCase{
	public void testGetDOBOByNameString() {
		DOBO dobo=DOBO.getDOBOByID("297e276a0e5a7a62010e5a7a62420000");
		System.out.println(dobo);
	}
}
