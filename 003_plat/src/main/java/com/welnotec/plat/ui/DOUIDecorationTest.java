/*
 * Runs the menu lookup against a live database for one fixed menu model id and prints the
 * decorations it finds; nothing is asserted.
 */
package com.welnotec.plat.ui;

import java.util.List;

import junit.framework.TestCase;

public class DOUIDecorationTest extends TestCase {

	public DOUIDecorationTest(String name) {
		super(name);
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testGetEvent4MenuModel() {
		DOMenuModel menuModel = DOMenuModel
				.getMenuModelByID("297e276a0e62f360010e62fd83310033");
		List retList = DOUIDecoration.getEvent4MenuModel(menuModel);
		System.out.println(retList);
	}

}
