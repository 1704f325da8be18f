/*
 * JUnit test that loads one grid by a fixed uid and prints it and its right-side out-grid links.
 */
package com.welnotec.plat.ui;

import junit.framework.TestCase;

public class DOGridModelTest extends TestCase {

	public void testGetGridModelByID() {
		DOGridModel dogm=DOGridModel.getGridModelByID("abpdesgn200704081633476870000005");
		
		System.out.println(dogm);
		
		System.out.println(dogm.getRightOutGridFormLinks());
			
	}
	

}
