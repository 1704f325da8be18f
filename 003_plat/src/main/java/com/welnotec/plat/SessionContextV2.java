/*
 * Keeps one user's session state: the user, delegate, selected application, paged authority lists
 * and a map of business-object instances keyed by object uid or string key. DOBO lookups check the
 * thread's DOThreadContext before that map. The form-instance methods, getInstance and
 * getSessoinContext all go through SessionContext and return SessionContext objects, not this
 * class. Its own ThreadLocal of DOServletContext is separate from SessionContext's, so
 * refreshContext here binds a context only for this class's getThreadContext.
 */
package com.welnotec.plat;

import com.welnotec.plat.bo.BOInstance;
import com.welnotec.plat.bo.DOApplication;
import com.welnotec.plat.bo.DOBO;
import com.welnotec.plat.bo.search.SplitPageContext;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SessionContextV2 implements Serializable {

	private static final long serialVersionUID = 3137204759325904810L;

	/**
	 * Separate from SessionContext's ThreadLocal; a context bound through one class is not seen by
	 * the other.
	 */
	private static final ThreadLocal currentRequestThread = new ThreadLocal();

	private static Log log = LogFactory.getLog(SessionContext.class);

	/**
	 * Shared by both put overloads; a string key equal to a DOBO uid replaces the same entry.
	 */
	private HashMap allInstances;

	/**
	 * Snapshot for privateScope and resetScope, created on first use.
	 */
	private HashMap backInstances;

	private HashMap authListPages;

	private BOInstance user;
	private BOInstance deleGate;

	private DOApplication selApp;

	private String sessionuid;

	/* 当前的FormInstance */
	private BOInstance formInstance;

	private String sysTreeRoot;

	private String ip;

	private Date loginTime;

	// 权限信息集合
	private List parterAuths;

	/* 构造分页内容对象 */
	public SplitPageContext splitPageContext = new SplitPageContext();

	/**
	 * Leaves sessionuid null, so EqualsBuilder treats all such instances as equal.
	 */
	public SessionContextV2() {
		super();

		allInstances = new HashMap();

	}

	public SessionContextV2(String _sessionuid) {
		super();
		allInstances = new HashMap();
		this.sessionuid = _sessionuid;

	}

	public BOInstance getUser() {
		return user;
	}

	public void setUser(BOInstance theUser) {
		this.user = theUser;
	}

	public BOInstance getDeleGate() {
		return deleGate;
	}

	public void setDeleGate(BOInstance theUser) {
		this.deleGate = theUser;
	}

	public DOApplication getSelApp() {
		return selApp;
	}

	public void setSelApp(DOApplication _selApp) {
		this.selApp = _selApp;
	}

	public String getSessionuid() {
		return sessionuid;
	}

	public void setSessionuid(String sessionuid) {
		this.sessionuid = sessionuid;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public Date getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(Date loginTime) {
		this.loginTime = loginTime;
	}

	public void put(DOBO _bo, BOInstance _boin) {
		if (_bo == null || _boin == null) {

			return;
		}

		// Stores in this class's thread context and under the object uid, so get(DOBO) on this
		// thread returns it first. Null arguments return without storing anything.
		this.getThreadContext().put(_bo, _boin);
		allInstances.put(_bo.getObjUid(), _boin);

	}

	public void put(String key, BOInstance _boin) {
		if (key == null || _boin == null) {
			return;
		}

		// Only the session map is written, so get(DOBO) reaches this entry only by the uid
		// fallback.
		allInstances.put(key, _boin);

	}

	public BOInstance get(DOBO _bo) {
		if (_bo == null) {
			return null;
		}

		// A thread-context value shadows the session map.
		if (this.getThreadContext().get(_bo) != null) {
			return getThreadContext().get(_bo);
		}

		return (BOInstance) allInstances.get(_bo.getObjUid());
	}

	public BOInstance get(String key) {
		if (key == null) {
			return null;
		}
		return (BOInstance) allInstances.get(key);
	}

	/**
	 * 得到当前的formInstance
	 */
	public BOInstance getFormInstance() {

		// Uses the SessionContext resolved for this thread, not this object's thread binding; the
		// field is the fallback.
		if (SessionContext.getInstance().getThreadContext()
				.getFormInstance() != null) {
			return SessionContext.getInstance().getThreadContext()
					.getFormInstance();
		} else {
			return formInstance;
		}
	}

	public void setFormInstance(BOInstance _formInstance) {
		// Sets both the SessionContext thread copy and this field.
		SessionContext.getInstance().getThreadContext()
				.setFormInstance(_formInstance);
		this.formInstance = _formInstance;
	}

	/**
	 * Returns a SessionContext and never this class; synchronized on SessionContextV2.class.
	 */
	public static synchronized SessionContext getInstance() {
		return getSessoinContext();
	}

	public void privateScope() {
		if (backInstances == null) {
			backInstances = new HashMap();
		}
		// Shallow copy: the snapshot shares the BOInstance objects with allInstances.
		backInstances.clear();
		backInstances.putAll(allInstances);
	}

	public HashMap getBACKMAP() {
		if (backInstances == null) {
			backInstances = new HashMap();
		}
		return backInstances;
	}

	public void resetScope() {

		// Restores only when both maps are non-empty and then empties the backup, so repeated
		// calls without privateScope have no effect.
		if (backInstances == null || backInstances.isEmpty()) {
		} else {
			if (allInstances == null || allInstances.isEmpty()) {
			} else {
				allInstances.clear();
				allInstances.putAll(backInstances);
				backInstances.clear();
			}

		}

	}

	public List getParterAuths() {
		return parterAuths;
	}

	public void setParterAuths(List parterAuths) {
		this.parterAuths = parterAuths;
	}

	/**
	 * 分页时，将权限列表存储起来
	 * 
	 * @param pageIndex
	 * @param authList
	 */
	public void putAuthList(int pageIndex, List authList) {
		if (authListPages == null) {
			authListPages = new HashMap();
		}
		// The same page index overwrites the earlier list.
		authListPages.put(new Integer(pageIndex), authList);
	}

	public List getAuthList(int pageIndex) {
		if (authListPages == null) {
			return null;
		} else {
			return (List) authListPages.get(new Integer(pageIndex));
		}
	}

	public String getSysTreeRoot() {
		return sysTreeRoot;
	}

	public void setSysTreeRoot(String sysTreeRoot) {
		this.sysTreeRoot = sysTreeRoot;
	}

	/**
	 * 得到数据的总线
	 */
	public HashMap getDataBus() {
		// The live map, not a copy.
		return allInstances;

	}

	public boolean equals(Object other) {
		if (!(other instanceof SessionContextV2)) {
			return false;
		}

		SessionContextV2 castOther = (SessionContextV2) other;
		// Identity rests only on sessionuid, matching hashCode.
		return new EqualsBuilder().append(this.getSessionuid(),
				castOther.getSessionuid()).isEquals();
	}

	public int hashCode() {
		return new HashCodeBuilder().append(this.getSessionuid()).toHashCode();
	}

	public DOThreadContext getThreadContext() {
		// Uses this class's thread binding, which getServletContext fills if it is empty.
		return this.getServletContext().getThreadContext();
	}

	public static SessionContext getSessoinContext() {
		SessionContext dbSC = null;
		try {
			// With a session, only the "userInfo" attribute counts; a missing attribute leads to
			// creation below.
			if (getServletContext().getRequest() != null
					&& getServletContext().getRequest().getSession() != null) {
				if (getServletContext().getRequest().getSession().getAttribute(
						"userInfo") != null) {
					dbSC = (SessionContext) getServletContext().getRequest()
							.getSession().getAttribute("userInfo");
				}
			} else {
				dbSC = getServletContext().getSessionContext();
			}
		} catch (Exception e) {
			// Failures are logged at info level, and creation follows.
			log.info(e.fillInStackTrace());
		}

		if (dbSC == null) {
			// Creates a SessionContext with null sessionuid. This block has no try, so an
			// exception while storing reaches the caller.
			dbSC = new SessionContext();
			log.info("Create Sessoin:::::::::no session!");

			if (getServletContext().getRequest() != null
					&& getServletContext().getRequest().getSession() != null) {
				getServletContext().getRequest().getSession().setAttribute(
						"userInfo", dbSC);
			} else {
				log
						.info("Set Session Context intto ServletContext:::::::::no session!");
				// 存到线程上下文
				getServletContext().setSessionContext(dbSC);
			}
		}

		return dbSC;
	}

	public void refreshContext(DOServletContext h) {
		log.info("刷新上下文环境");
		// Clears the stored context so a sessionless lookup creates a fresh one.
		h.setSessionContext(null);

		currentRequestThread.set(h);

	}

	public static DOServletContext getServletContext() {
		DOServletContext h;

		// Creates and binds an empty DOServletContext, with a warning, if refreshContext was not
		// called on this thread.
		if ((h = (DOServletContext) currentRequestThread.get()) == null) {
			log.warn("ServletContext is null!!!!!!!!!!!!!!!");

			h = new DOServletContext();
			currentRequestThread.set(h);

		}

		return h;
	}

}
