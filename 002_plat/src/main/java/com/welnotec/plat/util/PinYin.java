/*
 * Converts Chinese characters to pinyin through pinyin4j, using one shared output format set once
 * in the static block. toPinyin maps a char to its first reading or to null, and both public
 * methods build on it: getPinYin keeps non-Chinese chars, while getPingyinSM drops them.
 */
package com.welnotec.plat.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（pinyin4j），小写，不带声调，多音字取第一个读音。
 */
public class PinYin {

	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// With WITH_V the vowel ü is written as v, for example lv.
		FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	private static String toPinyin(char c) {
		try {
			String[] py = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
			// pinyin4j gives null for a char that is not a Chinese character, so null here tells
			// callers to keep or skip the char. For a char with several readings, only the first
			// is used.
			if (py != null && py.length > 0) {
				return py[0];
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 全拼，非汉字原样保留；null返回""。
	 */
	public static String getPinYin(String src) {
		if (src == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < src.length(); i++) {
			char c = src.charAt(i);
			String py = toPinyin(c);
			if (py != null) {
				sb.append(py);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 汉字的拼音首字母（声母），没有汉字时返回""。
	 */
	public static String getPingyinSM(String src) {
		if (src == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < src.length(); i++) {
			String py = toPinyin(src.charAt(i));
			if (py != null && py.length() > 0) {
				sb.append(py.charAt(0));
			}
		}
		return sb.toString();
	}
}
