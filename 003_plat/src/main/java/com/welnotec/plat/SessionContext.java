/*
 * Holds one user's state: the user, delegate, selected application, login data, paged authority
 * lists and a map of business-object instances. The map is keyed by DOBO object uid or by a
 * caller's string. Lookups by DOBO check the current thread's DOThreadContext first and fall back
 * to that map, so values set during a request win over older ones. getSessoinContext finds or
 * creates the instance in the HTTP session attribute "userInfo", or in the thread's
 * DOServletContext when there is no session. refreshContext binds that DOServletContext to the
 * thread; if nothing is bound, getServletContext creates an empty one.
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

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SessionContext implements Serializable {

	private static final long serialVersionUID = 3137204759325904810L;

	/**
	 * Static, so one DOServletContext per thread is shared by every SessionContext; refreshContext
	 * sets it, and getServletContext fills it when it is empty.
	 */
	private static final ThreadLocal currentRequestThread = new ThreadLocal();

	private static Log log = LogFactory.getLog(SessionContext.class);

	/**
	 * Data bus shared by both put overloads, so a string key equal to an object uid replaces that
	 * object's entry.
	 */
	private HashMap allInstances;

	/**
	 * Snapshot of allInstances taken by privateScope and restored by resetScope; created on first
	 * use.
	 */
	private HashMap backInstances;

	/**
	 * Maps an Integer page index to that page's authority list; created on first putAuthList.
	 */
	private HashMap authListPages;

	private BOInstance user;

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

	private BOInstance deleGate;

	/**
	 * Leaves sessionuid null; EqualsBuilder counts two nulls as equal, so all contexts built this
	 * way are equal to each other.
	 */
	public SessionContext() {
		super();
		allInstances = new HashMap();

	}

	public SessionContext(String _sessionuid) {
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

	/**
	 * Writes to the thread context, keyed by the DOBO, and to allInstances, keyed by its uid, so
	 * get(DOBO) sees the value in this request and later ones. A null argument returns without
	 * storing anything. Each call logs the whole map.
	 */
	public void put(DOBO _bo, BOInstance _boin) {
		if (_bo == null || _boin == null) {

			return;
		}

		this.getThreadContext().put(_bo, _boin);
		allInstances.put(_bo.getObjUid(), _boin);
		log.info("allInstances::" + allInstances);

	}

	/**
	 * Stores only in allInstances; the thread context is not touched, so get(DOBO) finds this
	 * entry only through the uid fallback.
	 */
	public void put(String key, BOInstance _boin) {
		if (key == null || _boin == null) {
			return;
		}

		allInstances.put(key, _boin);

	}

	public BOInstance get(DOBO _bo) {
		if (_bo == null) {
			return null;
		}

		// A non-null entry in the thread context shadows the session map for this thread.
		if (this.getThreadContext().get(_bo) != null) {
			return (BOInstance) getThreadContext().get(_bo);
		}

		log.info("allInstances::" + allInstances);
		return (BOInstance) allInstances.get(_bo.getObjUid());
	}

	public BOInstance get(String key) {
		if (key == null) {
			return null;
		}
		log.info("allInstances::" + allInstances);
		return (BOInstance) allInstances.get(key);
	}

	/**
	 * 得到当前的formInstance
	 */
	public BOInstance getFormInstance() {

		// Reads through the context that getInstance resolves for the current thread, not through
		// this object, and falls back to this object's field.
		if (SessionContext.getInstance().getThreadContext().getFormInstance() != null) {
			return SessionContext.getInstance().getThreadContext().getFormInstance();
		} else {
			return formInstance;
		}
	}

	public void setFormInstance(BOInstance _formInstance) {
		// Writes both copies so getFormInstance finds the value whether or not the thread context
		// is later cleared.
		SessionContext.getInstance().getThreadContext().setFormInstance(_formInstance);
		this.formInstance = _formInstance;
	}

	/**
	 * Synchronized on the class, so all threads calling either getInstance overload run one at a
	 * time.
	 */
	public static synchronized SessionContext getInstance() {
		return getSessoinContext();
	}

	public static synchronized SessionContext getInstance(HttpServletRequest request) {

		// Returns the session attribute only when it already exists; otherwise the passed request
		// is ignored and the thread-bound lookup decides.
		if (request != null && request.getSession() != null && request.getSession().getAttribute("userInfo") != null) {
			SessionContext s = (SessionContext) request.getSession().getAttribute("userInfo");
			return s;
		} else {
			return getSessoinContext();
		}
	}

	public void privateScope() {
		if (backInstances == null) {
			backInstances = new HashMap();
		}
		// Clears and then refills, so the snapshot holds exactly the current entries; the copy is
		// shallow and shares the BOInstance objects.
		backInstances.clear();
		backInstances.putAll(allInstances);
	}

	public HashMap getBACKMAP() {
		if (backInstances == null) {
			backInstances = new HashMap();
		}
		return backInstances;
	}

	/**
	 * Restores only when both maps are non-empty. For example, with 3 backed-up entries and an
	 * empty allInstances, nothing is restored and the backup stays. The backup is emptied after a
	 * restore, so a second resetScope with no new privateScope does nothing.
	 */
	public void resetScope() {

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
		// A repeated page index replaces that page's earlier list.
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
		// Returns the live map, so changes made by callers change this context's instances.
		return allInstances;

	}

	public boolean equals(Object other) {
		if (!(other instanceof SessionContext)) {
			return false;
		}

		SessionContext castOther = (SessionContext) other;
		// Equality and hashCode use sessionuid alone, so two contexts with the same uid count as
		// one in hashed collections.
		return new EqualsBuilder().append(this.getSessionuid(), castOther.getSessionuid()).isEquals();
	}

	public int hashCode() {
		return new HashCodeBuilder().append(this.getSessionuid()).toHashCode();
	}

	public DOThreadContext getThreadContext() {
		// Goes through the static thread binding, so a DOServletContext is created if none is
		// bound yet.
		return this.getServletContext().getThreadContext();
	}

	public static SessionContext getSessoinContext() {
		// 在没有session的情况下，直接使用线程上下文。
		SessionContext dbSC = null;
		try {
			// With a request and session, only the "userInfo" attribute is used. If that attribute
			// is absent, dbSC stays null and a new context is created below.
			if (getServletContext().getRequest() != null && getServletContext().getRequest().getSession() != null) {
				if (getServletContext().getRequest().getSession().getAttribute("userInfo") != null) {
					dbSC = (SessionContext) getServletContext().getRequest().getSession().getAttribute("userInfo");
				}
			} else {
				dbSC = getServletContext().getSessionContext();
			}
		} catch (Exception e) {
			// Any lookup failure is logged at info level, and creation continues with dbSC still
			// null.
			log.info(e.fillInStackTrace());
		}

		if (dbSC == null) {
			// The new context has a null sessionuid. It is saved back to the session, or to the
			// thread's DOServletContext, so the next call on this thread finds it.
			dbSC = new SessionContext();
			log.info("Create Sessoin:::::::::no session!");
			try {
				if (getServletContext().getRequest() != null && getServletContext().getRequest().getSession() != null) {
					getServletContext().getRequest().getSession().setAttribute("userInfo", dbSC);
				} else {
					log.info("Set Session Context intto ServletContext:::::::::no session!");
					// 存到线程上下文
					getServletContext().setSessionContext(dbSC);
				}
			} catch (Exception e) {
				log.info(e.fillInStackTrace());
				// If storing into the session throws, the context is kept on the thread's
				// DOServletContext instead.
				getServletContext().setSessionContext(dbSC);
			}
		}

		return dbSC;
	}

	/**
	 * Clears the stored context on h before binding it, so a sessionless request creates a fresh
	 * SessionContext instead of reusing an old one; this instance's fields are not used.
	 */
	public void refreshContext(DOServletContext h) {
		log.info("刷新上下文环境");
		h.setSessionContext(null);

		currentRequestThread.set(h);

	}

	public static DOServletContext getServletContext() {
		DOServletContext h;

		// Creates and binds an empty DOServletContext, with a warning, when refreshContext was not
		// called on this thread.
		if ((h = (DOServletContext) currentRequestThread.get()) == null) {
			log.warn("ServletContext is null!!!!!!!!!!!!!!!");

			h = new DOServletContext();
			currentRequestThread.set(h);

		}

		return h;
	}

}
