/*
 * Formats a random UUID as 32 lowercase hex digits. Each 64-bit half is left-padded with zeros to
 * 16 digits, so the length never varies.
 */
package com.welnotec.plat.util.id;

import java.util.UUID;

/**
 * 32位小写十六进制的唯一标识。
 */
public class UUIDHex {

	private static UUIDHex instance = new UUIDHex();

	private UUIDHex() {
	}

	public static UUIDHex getInstance() {
		return instance;
	}

	public String generate() {
		UUID u = UUID.randomUUID();
		return hex(u.getMostSignificantBits()) + hex(u.getLeastSignificantBits());
	}

	private static String hex(long v) {
		String s = Long.toHexString(v);
		return "0000000000000000".substring(s.length()) + s;
	}
}
