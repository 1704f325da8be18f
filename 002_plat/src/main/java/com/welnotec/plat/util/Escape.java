/*
 * Converts strings to and from the percent encoding used by JavaScript escape and unescape. escape
 * handles each UTF-16 char on its own. unescape scans left to right and tries %uXXXX before %XX,
 * copying anything else unchanged; hex parses the digits for it.
 */
package com.welnotec.plat.util;

/**
 * 与JavaScript的escape()/unescape()相同的编码：保留字母、数字和@*_+-./，
 * 其余字符小于256的编为%XX，其他编为%uXXXX。
 */
public class Escape {

	private static final String KEEP = "@*_+-./";

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	public static String escape(String src) {
		if (src == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(src.length() * 3);
		for (int i = 0; i < src.length(); i++) {
			char c = src.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9') || KEEP.indexOf(c) != -1) {
				sb.append(c);
			} else if (c < 256) {
				// c >> 4 and c & 0xf pick the two hex digits, so a space (0x20) gives %20.
				sb.append('%').append(HEX[c >> 4]).append(HEX[c & 0xf]);
			} else {
				// Each of the four nibbles becomes one digit, so U+4E2D gives %u4E2D. Surrogate
				// halves are written one by one.
				sb.append("%u").append(HEX[c >> 12]).append(HEX[(c >> 8) & 0xf])
						.append(HEX[(c >> 4) & 0xf]).append(HEX[c & 0xf]);
			}
		}
		return sb.toString();
	}

	/**
	 * 不合法的%序列原样保留，与JavaScript相同。
	 */
	public static String unescape(String src) {
		if (src == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(src.length());
		int i = 0;
		while (i < src.length()) {
			char c = src.charAt(i);
			if (c == '%') {
				// The length test runs before charAt, so a short tail such as %u4E is never read
				// past the end. When the four digits fail, the %XX form is tried next, so %uZZ
				// falls through and stays literal.
				if (i + 6 <= src.length() && src.charAt(i + 1) == 'u') {
					int v = hex(src, i + 2, 4);
					if (v >= 0) {
						sb.append((char) v);
						i += 6;
						continue;
					}
				}
				if (i + 3 <= src.length()) {
					int v = hex(src, i + 1, 2);
					if (v >= 0) {
						sb.append((char) v);
						i += 3;
						continue;
					}
				}
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}

	/**
	 * Returns -1 at the first non-hex char; otherwise returns the value of len digits of either
	 * case.
	 */
	private static int hex(String s, int from, int len) {
		int v = 0;
		for (int i = from; i < from + len; i++) {
			char c = s.charAt(i);
			int d;
			if (c >= '0' && c <= '9') {
				d = c - '0';
			} else if (c >= 'a' && c <= 'f') {
				d = c - 'a' + 10;
			} else if (c >= 'A' && c <= 'F') {
				d = c - 'A' + 10;
			} else {
				return -1;
			}
			v = v * 16 + d;
		}
		return v;
	}
}
