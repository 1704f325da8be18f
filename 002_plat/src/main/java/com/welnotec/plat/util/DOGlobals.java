/*
 * Loads /globals.xml once, when the class is first used, into a map of property name to trimmed
 * text, then copies chosen keys into the public static fields. getValue reads the same map for any
 * other key. A missing file or a parse error is logged and leaves the fields at their initial
 * values: null for strings, the declared defaults for ints, and false for booleans.
 */
package com.welnotec.plat.util;

import com.welnotec.plat.SessionContext;
import com.welnotec.plat.util.xml.DOMXmlUtil;

import java.io.InputStream;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 全局配置：类加载时读取classpath下的/globals.xml（property元素，name属性为键，文本为值）。
 * 静态字段以同名的键取值。
 */
public class DOGlobals {

	private static Log log = LogFactory.getLog(DOGlobals.class);

	/**
	 * Filled only by load. Properties whose text is blank after trimming are skipped, so getValue
	 * returns null for them just as for an absent name. A later element with the same name
	 * replaces an earlier one.
	 */
	private static final Map values = new HashMap();

	private static final DOGlobals instance = new DOGlobals();

	public static String SERVLET_INIT_CLASS;
	public static String PRE_FOLDER;
	public static String PRE_FULL_FOLDER;
	public static String OUT_HTML;
	public static String OUT_HTML_URL;
	public static String URL;
	public static String EXEDO_ORDER;
	public static String EXEDO_ORDER_TYPE;
	public static String UPLOAD_TEMP;
	public static String SESSION_PARTER;

	public static int LOGIN_GREENCHANNEL = 0;
	public static int TransactionIsolation = Connection.TRANSACTION_READ_COMMITTED;

	public static boolean AUTH_ROLE_ONLY = false;
	public static boolean SEARCH_RESULTSIZE = false;
	public static boolean RESULT_LIST_PINYIN = false;

	static {
		// Static initialisers run in textual order, so this runs after log, values and the field
		// defaults are set. Placed above them, it would hit a null map, or its loaded values would
		// be overwritten by the defaults.
		load();
	}

	private DOGlobals() {
	}

	private static void load() {
		InputStream is = DOGlobals.class.getResourceAsStream("/globals.xml");
		if (is == null) {
			log.error("globals.xml not found in the classpath");
			return;
		}
		try {
			Document doc = DOMXmlUtil.getInstance().getDocument(is);
			NodeList list = doc.getElementsByTagName("property");
			for (int i = 0; i < list.getLength(); i++) {
				Element e = (Element) list.item(i);
				String value = e.getTextContent();
				if (value != null && !"".equals(value.trim())) {
					values.put(e.getAttribute("name"), value.trim());
				}
			}
		} catch (Exception e) {
			log.error("Error reading globals.xml", e);
		} finally {
			try {
				is.close();
			} catch (Exception e) {
			}
		}

		SERVLET_INIT_CLASS = getValue("SERVLET_INIT_CLASS");
		PRE_FOLDER = getValue("PRE_FOLDER");
		PRE_FULL_FOLDER = getValue("PRE_FULL_FOLDER");
		OUT_HTML = getValue("OUT_HTML");
		OUT_HTML_URL = getValue("OUT_HTML_URL");
		URL = getValue("URL");
		EXEDO_ORDER = getValue("EXEDO_ORDER");
		EXEDO_ORDER_TYPE = getValue("EXEDO_ORDER_TYPE");
		UPLOAD_TEMP = getValue("UPLOAD_TEMP");
		SESSION_PARTER = getValue("SESSION_PARTER");
		// When the value is absent or not a number, getInt keeps the current field value, so
		// LOGIN_GREENCHANNEL stays 0.
		LOGIN_GREENCHANNEL = getInt("LOGIN_GREENCHANNEL", LOGIN_GREENCHANNEL);
		TransactionIsolation = getInt("TransactionIsolation", TransactionIsolation);
		// Only the exact, case-sensitive text true turns these flags on; TRUE or yes leave them
		// false.
		AUTH_ROLE_ONLY = "true".equals(getValue("AUTH_ROLE_ONLY"));
		SEARCH_RESULTSIZE = "true".equals(getValue("SEARCH_RESULTSIZE"));
		RESULT_LIST_PINYIN = "true".equals(getValue("RESULT_LIST_PINYIN"));
	}

	private static int getInt(String key, int defaultValue) {
		String v = getValue(key);
		if (v == null) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(v);
		} catch (NumberFormatException e) {
			log.error("globals.xml: " + key + " is not a number: " + v);
			return defaultValue;
		}
	}

	/**
	 * 取配置值，没有配置时返回null
	 */
	public static String getValue(String key) {
		return (String) values.get(key);
	}

	public static DOGlobals getInstance() {
		return instance;
	}

	public SessionContext getSessoinContext() {
		return SessionContext.getInstance();
	}
}
