/*
 * Looks up JNDI objects by name through a new InitialContext and keeps each found object in a
 * shared Hashtable. Later calls with the same name return the cached object without a lookup.
 */
package com.welnotec.plat.util;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * JNDI资源（如容器的数据源）查找，结果按名称缓存。
 */
public class ResourceFactory {

	private static Log log = LogFactory.getLog(ResourceFactory.class);

	private static Hashtable resources = new Hashtable();

	/**
	 * 按名称查找；找不到时返回null。
	 */
	public static Object getResource(String jndiName) {
		Object res = resources.get(jndiName);
		if (res != null) {
			return res;
		}
		try {
			Context ctx = new InitialContext();
			// A failed lookup is logged and nothing is cached, so the next call with that name
			// tries again.
			res = ctx.lookup(jndiName);
			resources.put(jndiName, res);
		} catch (NamingException e) {
			log.error("JNDI lookup failed: " + jndiName, e);
		}
		return res;
	}
}
