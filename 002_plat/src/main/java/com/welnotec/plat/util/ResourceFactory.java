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
	 * 先按原名查找，找不到时再查 java:comp/env/ 下的同名资源；都没有时返回null。
	 */
	public static Object getResource(String jndiName) {
		Object res = resources.get(jndiName);
		if (res != null) {
			return res;
		}
		try {
			Context ctx = new InitialContext();
			try {
				res = ctx.lookup(jndiName);
			} catch (NamingException e) {
				if (jndiName.startsWith("java:")) {
					throw e;
				}
				res = ctx.lookup("java:comp/env/" + jndiName);
			}
			resources.put(jndiName, res);
		} catch (NamingException e) {
			log.error("JNDI lookup failed: " + jndiName, e);
		}
		return res;
	}
}
