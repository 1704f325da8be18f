package com.welnotec.plat.login;

import com.welnotec.plat.SessionContext;
import com.welnotec.plat.bo.BOInstance;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import junit.framework.TestCase;

public class LoginMainTest extends TestCase {

	/**
	 * ServiceController reads SessionContext.getInstance() right after makeLogin: it must answer
	 * the session's context, now holding the user.
	 */
	public void testMakeLoginSetsUserAndBindsRequest() {
		final Map attributes = new HashMap();
		final HttpSession session = (HttpSession) proxy(HttpSession.class,
				new InvocationHandler() {
					public Object invoke(Object p, Method m, Object[] a) {
						if (m.getName().equals("getAttribute"))
							return attributes.get(a[0]);
						if (m.getName().equals("setAttribute"))
							attributes.put(a[0], a[1]);
						if (m.getName().equals("getId"))
							return "s1";
						return null;
					}
				});
		HttpServletRequest request = (HttpServletRequest) proxy(
				HttpServletRequest.class, new InvocationHandler() {
					public Object invoke(Object p, Method m, Object[] a) {
						if (m.getName().equals("getSession"))
							return session;
						if (m.getName().equals("getRemoteAddr"))
							return "10.0.0.7";
						return null;
					}
				});
		SessionContext sc = new SessionContext();
		attributes.put("userInfo", sc);
		BOInstance user = new BOInstance();
		user.putValue("name", "admin");

		LoginMain.makeLogin(user, request);

		assertSame(user, sc.getUser());
		assertEquals("s1", sc.getSessionuid());
		assertEquals("10.0.0.7", sc.getIp());
		assertNotNull(sc.getLoginTime());
		assertSame(sc, SessionContext.getInstance());
	}

	private static Object proxy(Class c, InvocationHandler h) {
		return Proxy.newProxyInstance(LoginMainTest.class.getClassLoader(),
				new Class[] { c }, h);
	}
}
