/*
 * Lazily builds one shared SessionParter by reflection from the class name in
 * DOGlobals.SESSION_PARTER. When that name is null, or loading fails (stack trace printed), null
 * is returned and the next call tries again.
 */
package com.welnotec.plat.bo.org;

import com.welnotec.plat.util.DOGlobals;

public class SessionParterFactory {

	private static SessionParter instance = null;

	private SessionParterFactory() {
		super();
	}

	public static synchronized SessionParter getSessionParter() {

		if (DOGlobals.SESSION_PARTER != null && instance == null) {
			try {
				Class c = Class.forName(DOGlobals.SESSION_PARTER);
				instance = (SessionParter) c.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return instance;
	}

	public static void main(String[] args) {

	}

}
