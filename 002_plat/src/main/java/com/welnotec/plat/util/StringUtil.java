/*
 * Static string helpers for pages and business objects: HTML escaping, placeholder substitution in
 * expressions, lookup in key,value lists, MD5 and Base64 of UTF-8 bytes, and format checks. Apart
 * from the precompiled patterns, no state is kept. Most methods give null or false for a null
 * string.
 */
package com.welnotec.plat.util;

import com.welnotec.plat.bo.BOInstance;
import com.welnotec.plat.bo.DOBOProperty;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StringUtil {

	private static Log log = LogFactory.getLog(StringUtil.class);

	private static final Pattern EMAIL = Pattern
			.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+$");

	/**
	 * Accepts forms such as 12, 12., .5 and -3.25, but no exponent.
	 */
	private static final Pattern FLOAT = Pattern
			.compile("^[+-]?(\\d+(\\.\\d*)?|\\.\\d+)$");

	private static final Pattern LONG = Pattern.compile("^[+-]?\\d+$");

	/**
	 * 名称中的"."换成"_"，可用作文件名和页面元素的id，如"a.b"得"a_b"。
	 */
	public static String get_Name(String name) {
		if (name == null) {
			return null;
		}
		return name.replace('.', '_');
	}

	/**
	 * 转义HTML的特殊字符，供页面上显示值用。
	 */
	public static String filter(String value) {
		if (value == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				// The single quote is escaped too, so the result can sit inside either kind of
				// quoted attribute.
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 计算表达式：脚本中的#列名#换成data中该列的值，data没有值时换成defaultValue。
	 * 如"#price#*#amount#"得"12*3"。
	 */
	public static String getCalException(String script, BOInstance data,
			List properties, String defaultValue) {
		if (script == null || properties == null) {
			return script;
		}
		String result = script;
		for (Iterator it = properties.iterator(); it.hasNext();) {
			DOBOProperty p = (DOBOProperty) it.next();
			String col = p.getColName();
			if (col == null) {
				continue;
			}
			String holder = "#" + col + "#";
			if (result.indexOf(holder) == -1) {
				continue;
			}
			String v = data == null ? null : data.getOldValue(col);
			// A blank or missing value is replaced by defaultValue, so defaultValue must not be
			// null whenever a value can be blank, or replace throws.
			if (v == null || "".equals(v.trim())) {
				v = defaultValue;
			}
			// Every occurrence is replaced: with a = 2, "#a#+#a#" gives "2+2". A placeholder with
			// no matching property stays in the result.
			result = result.replace(holder, v);
		}
		log.debug("Calculated expression: " + result);
		return result;
	}

	/**
	 * 从"键,值;键,值"形式的配置中取键对应的值，如("cn,岗位;en,Position Title", "cn")得"岗位"；
	 * 没有该键时返回null。
	 */
	public static String getValueByKey(String config, String key) {
		if (config == null || key == null) {
			return null;
		}
		String[] items = config.split(";");
		for (int i = 0; i < items.length; i++) {
			int pos = items[i].indexOf(',');
			// Keys are compared after trimming both sides, and the first match wins. The value is
			// everything after the first comma, so "k,a,b" gives "a,b".
			if (pos != -1 && items[i].substring(0, pos).trim().equals(key.trim())) {
				return items[i].substring(pos + 1).trim();
			}
		}
		return null;
	}

	/**
	 * 32位小写十六进制的MD5（UTF-8）。
	 */
	public static String MD5(String src) {
		if (src == null) {
			return null;
		}
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(src.getBytes("UTF-8"));
			StringBuffer sb = new StringBuffer(32);
			for (int i = 0; i < d.length; i++) {
				// Each byte is masked to 0..255 and padded to two digits (0x0f gives 0f), so the
				// result is always 32 chars.
				String h = Integer.toHexString(d[i] & 0xff);
				if (h.length() == 1) {
					sb.append('0');
				}
				sb.append(h);
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String encodeBase64(String src) {
		if (src == null) {
			return null;
		}
		try {
			return Base64.getEncoder().encodeToString(src.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 整个值是否符合正则表达式pattern。
	 */
	public static boolean isValid(String value, String pattern) {
		if (value == null || pattern == null) {
			return false;
		}
		return Pattern.matches(pattern, value);
	}

	public static boolean isEMail(String value) {
		return value != null && EMAIL.matcher(value.trim()).matches();
	}

	public static boolean isFloat(String value) {
		return value != null && FLOAT.matcher(value.trim()).matches();
	}

	/**
	 * 是否为小数位数不超过precision的数。
	 */
	public static boolean isFloat(String value, int precision) {
		if (!isFloat(value)) {
			return false;
		}
		String v = value.trim();
		int pos = v.indexOf('.');
		// Counts the digits after the dot: "3.140" has 3 and passes for precision 3, while "3."
		// has 0.
		return pos == -1 || v.length() - pos - 1 <= precision;
	}

	public static boolean isLong(String value) {
		// The pattern rejects inner spaces and a sign in the middle. parseLong then rejects values
		// beyond the long range, such as 9223372036854775808.
		if (value == null || !LONG.matcher(value.trim()).matches()) {
			return false;
		}
		try {
			Long.parseLong(value.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * 第一个字符是否为汉字。
	 */
	public static boolean isChineseOfFirst(String value) {
		if (value == null || value.length() == 0) {
			return false;
		}
		// Uses the code point, so a supplementary Han character counts as well.
		return Character.UnicodeScript.of(value.codePointAt(0)) == Character.UnicodeScript.HAN;
	}
}
