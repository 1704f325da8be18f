/*
 * Checks the e-mail, number and key lookup helpers of StringUtil, including null input.
 */
package com.welnotec.plat.util;

import junit.framework.TestCase;

public class StringUtilTest extends TestCase {

	public void testIsEMail() {
		assertTrue(StringUtil.isEMail("li.si@example.com.cn"));
		assertFalse(StringUtil.isEMail("lisi@example"));
		assertFalse(StringUtil.isEMail("li si@example.com"));
		assertFalse(StringUtil.isEMail(null));
	}

	public void testIsFloatWithPrecision() {
		assertTrue(StringUtil.isFloat("-12.50"));
		assertFalse(StringUtil.isFloat("12.5a"));
		// NaN is rejected, though Double.parseDouble accepts it.
		assertFalse(StringUtil.isFloat("NaN"));
		assertTrue(StringUtil.isFloat("12.25", 2));
		assertTrue(StringUtil.isFloat("12", 0));
		// The second argument caps the decimals: "12.255" has three, more than 2.
		assertFalse(StringUtil.isFloat("12.255", 2));
	}

	public void testGetValueByKey() {
		// Pairs are split on ";" and each key from its value on ",".
		String cfg = "cn,岗位;en,Position Title";
		assertEquals("岗位", StringUtil.getValueByKey(cfg, "cn"));
		assertEquals("Position Title", StringUtil.getValueByKey(cfg, "en"));
		assertNull(StringUtil.getValueByKey(cfg, "fr"));
		assertNull(StringUtil.getValueByKey(cfg, null));
	}
}
