package com.welnotec.plat.util;

import java.sql.Connection;

import junit.framework.TestCase;

public class DOGlobalsTest extends TestCase {

	public void testFieldsFromGlobalsXml() {
		assertNull(DOGlobals.SERVLET_INIT_CLASS);
		assertEquals(1, DOGlobals.LOGIN_GREENCHANNEL);
		assertEquals(Connection.TRANSACTION_READ_COMMITTED, DOGlobals.TransactionIsolation);
		assertEquals("exedo_order", DOGlobals.EXEDO_ORDER);
		assertEquals(DOGlobals.getValue("UPLOAD_TEMP"), DOGlobals.UPLOAD_TEMP);
		assertFalse(DOGlobals.AUTH_ROLE_ONLY);
		assertTrue(DOGlobals.RESULT_LIST_PINYIN);
		assertNull(DOGlobals.getValue("no.such.key"));
	}
}
