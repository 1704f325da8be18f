package com.welnotec.plat;

import com.welnotec.plat.bo.BOInstance;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The per-request holder that SessionContext binds to the thread: the request, the user known
 * before the session holds one, the SessionContext of a thread without a request, and one
 * DOThreadContext per request.
 */
public class DOServletContext {

	private HttpServletRequest request;

	private BOInstance threadUser;

	private SessionContext sessionContext;

	private DOThreadContext threadContext = new DOThreadContext();

	public DOServletContext() {
	}

	public DOServletContext(HttpServletRequest request,
			HttpServletResponse response) {
		this.request = request;
	}

	public DOServletContext(HttpServletRequest request,
			HttpServletResponse response, BOInstance user) {
		this(request, response);
		this.threadUser = user;
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public BOInstance getThreadUser() {
		return threadUser;
	}

	public SessionContext getSessionContext() {
		return sessionContext;
	}

	public void setSessionContext(SessionContext sessionContext) {
		this.sessionContext = sessionContext;
	}

	public DOThreadContext getThreadContext() {
		return threadContext;
	}
}
