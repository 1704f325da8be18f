/*
 * Checks that Escape turns text into %XX and %uXXXX escapes and back, and passes null and broken
 * escapes through.
 */
package com.welnotec.plat.util;

import junit.framework.TestCase;

public class EscapeTest extends TestCase {

	public void testRoundTrip() {
		String src = "岗位 a+b=c&d?e/f%25'\"<>@*_-.";
		String esc = Escape.escape(src);
		assertEquals("%u5C97%u4F4D%20a+b%3Dc%26d%3Fe/f%2525%27%22%3C%3E@*_-.", esc);
		assertEquals(src, Escape.unescape(esc));
		assertNull(Escape.escape(null));
		assertNull(Escape.unescape(null));
	}

	public void testUnescapeBrowserValueAndMalformed() {
		assertEquals("张三 x", Escape.unescape("%u5F20%u4E09%20x"));
		// A % not followed by a whole escape is kept as it stands.
		assertEquals("100%", Escape.unescape("100%"));
		assertEquals("%zz%u12", Escape.unescape("%zz%u12"));
	}
}
