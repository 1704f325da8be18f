package com.welnotec.plat.login;

import com.welnotec.plat.DOServletContext;
import com.welnotec.plat.SessionContext;
import com.welnotec.plat.bo.BOInstance;
import com.welnotec.plat.bo.org.SessionParterFactory;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Logs a user in on the SessionContext kept in the session under "userInfo".
 */
public class LoginMain {

	private static Log log = LogFactory.getLog(LoginMain.class);

	/**
	 * Sets the user, the login time, the client address and the session id on the session's
	 * SessionContext (a new one is stored when the session holds none), and binds the request to
	 * this thread, so that SessionContext.getInstance() answers this session from here on.
	 */
	public static void makeLogin(BOInstance user, HttpServletRequest request) {

		// a login gets a new session id; the session keeps its attributes
		if (request.getSession(false) != null) {
			request.changeSessionId();
		}
		SessionContext sc = (SessionContext) request.getSession().getAttribute(
				"userInfo");
		if (sc == null) {
			sc = new SessionContext();
			request.getSession().setAttribute("userInfo", sc);
		}

		user.putValue("ip", request.getRemoteAddr());
		// the user's parter values (account, roles), read as "allAuth" by DOService's polymorphic services
		if (SessionParterFactory.getSessionParter() != null) {
			user.putValue("allAuth", SessionParterFactory.getSessionParter().getParterAuths(user.getUid()));
		}
		sc.setUser(user);
		sc.setIp(request.getRemoteAddr());
		sc.setLoginTime(new Date());
		sc.setSessionuid(request.getSession().getId());

		sc.refreshContext(new DOServletContext(request, null, user));
		log.info("Login::" + user.getName() + " from " + request.getRemoteAddr());
	}
}
