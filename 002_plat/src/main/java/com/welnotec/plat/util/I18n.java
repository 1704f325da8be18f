/*
 * Gives translated texts from a UTF-8 properties file chosen by the lang.local global. The file is
 * loaded once, when the lazily created singleton is built, and get falls back to the key itself.
 * Without lang.local or the file, the table stays empty.
 */
package com.welnotec.plat.util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 国际化：从classpath下的/i18n_<lang.local>.properties（UTF-8）取译文，没有译文时返回原文。
 */
public class I18n {

	private static Log log = LogFactory.getLog(I18n.class);

	private static I18n instance;

	private final Properties texts = new Properties();

	private I18n() {
		String lang = DOGlobals.getValue("lang.local");
		if (lang == null) {
			return;
		}
		InputStream is = I18n.class.getResourceAsStream("/i18n_" + lang + ".properties");
		if (is == null) {
			return;
		}
		try {
			texts.load(new InputStreamReader(is, "UTF-8"));
		} catch (Exception e) {
			log.error("Error reading i18n_" + lang + ".properties", e);
		} finally {
			try {
				is.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Synchronized, so concurrent first calls create and load only one instance.
	 */
	public static synchronized I18n instance() {
		if (instance == null) {
			instance = new I18n();
		}
		return instance;
	}

	public String get(String key) {
		if (key == null) {
			return null;
		}
		String v = texts.getProperty(key);
		return v != null ? v : key;
	}
}
