/*
 * Holds one user's session state: the current user, global and form instances, login IP and time,
 * style names, tenancy values, partner authorities, per-page authority lists, and a map of
 * business-object instances keyed by object uid. put(DOBO, ...) and get(DOBO) also use the current
 * thread's DOThreadContext, and a value set there shadows the session map. The static
 * getSessoinContext finds the context for the current thread. It reads the HttpSession attribute
 * "userInfo" when a request with a session exists, or else the thread's DOServletContext, and
 * creates and registers a new one when neither holds it. privateScope and resetScope snapshot and
 * restore the instance map.
 */
package com.welnotec.plat;

import com.welnotec.plat.bo.BOInstance;
import com.welnotec.plat.bo.DOApplication;
import com.welnotec.plat.bo.DOBO;
import com.welnotec.plat.bo.search.SplitPageContext;
import com.welnotec.tenant.TenancyValues;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>Title: SessionContext</p>
 * <p>Description: 用户获得基础数据对象
 * 数据总线，所有的引用交互都在其中</p>
 *
 */
public class SessionContext implements Serializable {
	/*定义版本，为了存储时的一致*/
	private static final long serialVersionUID = 3137204759325904810L;
	
	/**
	 * 每个线程都保存自己的Context信息。
	 */
	private final static ThreadLocal currentRequestThread = new ThreadLocal();

	/*dobo的数据集合 key: dobbuid*/
	private HashMap allInstances;
	
	/**
	 * Snapshot of allInstances taken by privateScope and written back by resetScope; it is created
	 * lazily.
	 */
	private HashMap backInstances;
	
	/*针对分页保存的权限集合 key: 页数*/
	private HashMap authListPages; 

	private BOInstance user;

	private BOInstance global;

	private DOApplication selApp;

	private String sessionuid;

	private BOInstance formInstance;

	private String sysTreeRoot; //管理平台的角色树根节点
	private String ip; //登录的IP
	private Date loginTime; //登录时间

		public SplitPageContext splitPageContext = new SplitPageContext();

	/*用户所拥有的经销商权限, 一个List类型 ，包含的是BoInstance*/
	private List parterAuths;
	
	private BOInstance deleGate;

	/*
	租户的相关值
	 */
	private TenancyValues tenancyValues;


	/**
	 * 每个用户所对应的webstyle文件夹，如果配置了，指向某个web文件夹。
	 */
	private String webStylePath;


	/*
		每个用户所对应的向量控制
	 */
	private String userWebStyle;


	/**
	 * Only allInstances and global are built here; backInstances and authListPages are created on
	 * first use, and the other fields start null.
	 */
	public SessionContext() {
		allInstances = new HashMap();
		global = new BOInstance();
	}

	/**
	 * sessionuid is the only field that equals and hashCode look at.
	 */
	public SessionContext(String saccount) {
		this();
		this.sessionuid = saccount;
	}

	public BOInstance getUser() {
		return user;
	}

	public void setUser(BOInstance user) {
		this.user = user;
	}

	public BOInstance getGlobal() {
		return global;
	}

	public void setGlobal(BOInstance global) {
		this.global = global;
	}

	public TenancyValues getTenancyValues() {
		return tenancyValues;
	}

	public void setTenancyValues(TenancyValues tenancyValues) {
		this.tenancyValues = tenancyValues;
	}

	public BOInstance getDeleGate() {
		return deleGate;
	}

	public void setDeleGate(BOInstance deleGate) {
		this.deleGate = deleGate;
	}

	public DOApplication getSelApp() {
		return selApp;
	}

	public void setSelApp(DOApplication selApp) {
		this.selApp = selApp;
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
	 * userWebStyle wins over webStylePath, and each is looked up by folder name in WebStyle's
	 * cache. A userWebStyle that is set but not cached returns null without trying webStylePath.
	 */
	public WebStyle getWebStyle(){
		if (this.userWebStyle != null){
			return WebStyle.getWebStyleByName(userWebStyle);
		}

		if (this.webStylePath != null){
			return WebStyle.getWebStyleByName(this.webStylePath);
		}

		return null;
	}

	public String getWebStylePath() {
		return webStylePath;
	}

	public void setWebStylePath(String webStylePath) {
		this.webStylePath = webStylePath;
	}

	public String getUserWebStyle() {
		return userWebStyle;
	}

	public void setUserWebStyle(String userWebStyle) {
		this.userWebStyle = userWebStyle;
	}

	/*BOInstance中存放多选列表的键*/
	private static final String MULTIPLEKEY = "38f5ae5d-48ef-49a1-987f-bb622327bfbc";

	public static final String REQUEST_PANE_NAME = "request_pane_name";
	
	/**
	 * Stores the instance under the DOBO's object uid in both the thread context and the session
	 * map.
	 */
	public void put(DOBO dobo, BOInstance instance) {
		if (dobo == null || instance == null)
			return;
			
		this.getThreadContext().put(dobo, instance);
		
		// A selection list saved on the replaced instance is copied onto the new one, so replacing
		// an instance keeps what putMultiple attached.
		BOInstance oldInstance = (BOInstance)allInstances.get(dobo.getObjUid());
		
		if (oldInstance != null){
			if (oldInstance.getObjectValue(MULTIPLEKEY) != null){
				instance.putValue(MULTIPLEKEY,oldInstance.getObjectValue(MULTIPLEKEY));
			}
		}
		allInstances.put(dobo.getObjUid(), instance);
	}

	/**
	 * Same list-carrying replacement as put(DOBO, ...), but it writes only the session map, so a
	 * thread-context value for the same DOBO still shadows it in get(DOBO).
	 */
	public void put(String key, BOInstance instance){
		if (key == null || instance == null)
			return;

		BOInstance oldInstance = (BOInstance)allInstances.get(key);
		if (oldInstance != null){
			if (oldInstance.getObjectValue(MULTIPLEKEY) != null){
				instance.putValue(MULTIPLEKEY, oldInstance.getObjectValue(MULTIPLEKEY));
			}
		}
		allInstances.put(key, instance);
	}
	
	/**
	 * Attaches a selection list to the instance stored under key. When none is stored, it loads
	 * one through the DOBO with that id, using the first list element, which must be a String, as
	 * the instance id. A null key, a null list or an empty list does nothing.
	 */
	public void putMultiple(String key, List list){
			if (key == null || list == null || list.size() == 0)
				return;

			BOInstance instance = (BOInstance)allInstances.get(key);
			if(instance == null) {
				DOBO dobo = DOBO.getDOBOByID(key);
				if(dobo != null) {
					instance = dobo.getInstance((String)list.get(0));
					if(instance != null) {
						// Nothing is stored under key yet, so put has no old list to copy here.
						this.put(key, instance);
					}
				}
			}
			if(instance != null) {
				// The list is set after put, so it lands on the stored instance and getMultiple
				// sees it.
				instance.putValue(MULTIPLEKEY, list);
			}

		}

	/**
	 * Same as putMultiple(String, List), but the DOBO is given, so no id lookup is needed.
	 */
	public void putMultiple(DOBO dobo, List list){
		if (dobo == null || list == null || list.size() == 0)
			return;
		
		BOInstance instance = (BOInstance)allInstances.get(dobo.getObjUid());
		if(instance == null) {
			instance = dobo.getInstance((String)list.get(0));
			if(instance != null) {
				this.put(dobo.getObjUid(), instance);
			}
		}
		if(instance != null) {
			instance.putValue(MULTIPLEKEY, list);
		}

	}

	/**
	 * The thread-context value comes first; the session map is the fallback.
	 */
	public BOInstance get(DOBO dobo) {
		if (dobo == null)
			return null;

		if (this.getThreadContext().get(dobo)!=null){
			return this.getThreadContext().get(dobo);
		}
		else
			return (BOInstance) this.allInstances.get(dobo.getObjUid());
	}

	/**
	 * Reads only the session map and skips the thread context.
	 */
	public BOInstance get(String dobouid){
		if (dobouid == null)
			return null;
		return (BOInstance) allInstances.get(dobouid);
	}
	/**
	 * Returns the list set by putMultiple or carried over by put, or null when there is no
	 * instance or no list.
	 */
	public List getMultiple(String dobouid){
		if (dobouid == null)
			return null;
		
		BOInstance instance = (BOInstance) allInstances.get(dobouid);
		if(instance == null)
			return null;
		else
			return (List)instance.getObjectValue(MULTIPLEKEY);
	}
	
	public List getMultiple(DOBO dobo){
			if (dobo == null)
				return null;
			return this.getMultiple(dobo.getObjUid());
		}

	

	/**
	 * getInstance() resolves the current thread's context, which may not be this object. The
	 * thread-context form instance wins over this field.
	 */
	public BOInstance getFormInstance() {
		if (this.getInstance().getThreadContext().getFormInstance() != null)
			return this.getInstance().getThreadContext().getFormInstance();
		else
			return formInstance;
	}

	/**
	 * Writes both places, so a later read from any context on this thread and this object's own
	 * field agree.
	 */
	public void setFormInstance(BOInstance formInstance) {
		this.getInstance().getThreadContext().setFormInstance(formInstance);
		this.formInstance = formInstance;
	}

	public synchronized static SessionContext getInstance() {
		return getSessoinContext();
	}

	/**
	 * Uses the session's "userInfo" attribute when there is one. Otherwise it falls back to the
	 * thread-based lookup, which may create a new context.
	 */
	public synchronized static SessionContext getInstance(
		HttpServletRequest httpServletRequest) {
		if ((httpServletRequest == null) ||
			(httpServletRequest.getSession() == null) ||
			(httpServletRequest.getSession().getAttribute("userInfo") == null)) {
			/*说明request为null， 或者其中的session为null*/
			return getSessoinContext();

		}
		else {
			return (SessionContext) httpServletRequest.getSession().getAttribute(
				"userInfo");
		}
	}

/*把当前的数据保存，然后还原*/
	public void privateScope(){
		// The copy is shallow: resetScope rolls back added or replaced keys, but changes made
		// inside a shared instance remain.
		if (backInstances == null){
			backInstances = new HashMap();
		}
		backInstances.clear();

		backInstances.putAll(allInstances);
	}

	/**
	 * Returns the live snapshot map, not a copy.
	 */
	public HashMap getBACKMAP(){
		if (backInstances == null){
			backInstances = new HashMap();
		}
		return backInstances;
	}

	/**
	 * Does nothing when there is no snapshot or the live map is empty, and in that case the
	 * snapshot is kept. Example: privateScope over {A}, then put B to get {A, B}; resetScope gives
	 * {A} and empties the snapshot, so a second call does nothing.
	 */
	public void resetScope(){
		if (backInstances == null || backInstances.isEmpty()){
		}else{			
			if (allInstances == null || allInstances.isEmpty()){
			}else{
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

	public void putAuthList(int pagenum, List authList) {
		if (this.authListPages == null) {
			this.authListPages = new HashMap();
		}
		// Keyed by boxed page number; storing the same page again replaces its list.
		this.authListPages.put(new Integer(pagenum), authList);
	}

	public List getAuthList(int pagenum) {
		if (this.authListPages == null) {
			return null;
		}
		// Null when no page was ever stored, or when this page was not.
		return (List) this.authListPages.get(new Integer(pagenum));
	}
	
	/*返回管理平台的最高节点*/
	public String getSysTreeRoot() {
		return sysTreeRoot;
	}

	public void setSysTreeRoot(String sysAdminTreeRoot) {
		this.sysTreeRoot = sysAdminTreeRoot;
	}

		/**
		 * Returns the live map, so callers' changes affect this session.
		 */
		public HashMap getDataBus() {
				return allInstances;
			}

	public boolean equals(Object obj) {
		if (!(obj instanceof SessionContext))
			return false;
		SessionContext rhs = (SessionContext) obj;
		// EqualsBuilder treats two null uids as equal, so contexts without a uid compare equal.
		return new EqualsBuilder().append(this.getSessionuid(),
										  rhs.getSessionuid()).isEquals();
	}

	public int hashCode() {
		return new HashCodeBuilder().append(this.getSessionuid()).toHashCode();
	}

	public DOThreadContext getThreadContext(){
		// This goes through the static per-thread lookup, so the result depends on the calling
		// thread, not on this object.
		return this.getServletContext().getThreadContext();
	}
	
	private static Log log = LogFactory.getLog(SessionContext.class); 
	
	/**
	 * 获得当前线程的会话对象
	 * 优先获得HttpSession中的Userbo
	 * 如果不存在创建一个，并且恢复线程中的用户信息
	 */
	public static SessionContext getSessoinContext() {
		SessionContext sessionContextCacheInstance = null;

		try {
			// If a request with a session exists but has no "userInfo", the value stays null and a
			// new context is created below.
			if (getServletContext().getRequest() != null && getServletContext().getRequest().getSession() != null){
				if (getServletContext().getRequest().getSession().getAttribute("userInfo") != null){
					sessionContextCacheInstance = (SessionContext) getServletContext().getRequest().getSession().getAttribute("userInfo");
				}
			}else{ //请求对象为NULL， 即后台执行
				// With no request, as in background work, the context held by the thread's
				// DOServletContext is used.
				sessionContextCacheInstance = getServletContext().getSessionContext();
			}
		} catch (Exception exp) {
		}

		// Any lookup exception was swallowed above, which also leads here to a fresh context.
		if (sessionContextCacheInstance == null) {
			sessionContextCacheInstance = new SessionContext();

			try{
				if (getServletContext().getRequest() != null && getServletContext().getRequest().getSession() != null){
					getServletContext().getRequest().getSession().setAttribute("userInfo", sessionContextCacheInstance);
				}else{
					getServletContext().setSessionContext(sessionContextCacheInstance);
					
				}
			}catch(Exception e){
				// If storing in the session fails, the new context is kept on the thread instead.
				getServletContext().setSessionContext(sessionContextCacheInstance);
			}

/*可以在前台，先登录后，把用户写到ServletContext里面的
 */
			if (getServletContext() != null && getServletContext().getThreadUser() != null){
				// Copies a user already placed on the thread's DOServletContext into the new
				// context.
				sessionContextCacheInstance.setUser(getServletContext().getThreadUser());
			}
		}
		return sessionContextCacheInstance;
	}

	/**
	 * 更换当前线程的DOServletContext，并清空其中的SessionContext。
	 */
	public void refreshContext(DOServletContext request){
		// Clearing the session context makes the next request-less getSessoinContext on this
		// thread build a new one.
		request.setSessionContext(null);				
		currentRequestThread.set(request);
	}

	  /**
	   * 获得当前线程的DOServletContext，不存在时新建一个并放入线程中。
	   */
	  public static DOServletContext getServletContext() {
		  // One DOServletContext per thread, kept until refreshContext replaces it. A missing one
		  // is created, so this never returns null.
		  DOServletContext sc = (DOServletContext) currentRequestThread.get();
		  
		  if (sc == null){
			  log.info("ServletContext new ServletContext:: 476!!!!!!!!!!!!!!!");
			  sc = new DOServletContext();			
			  currentRequestThread.set(sc);
		  }
		return sc;
	  }

	  public static void main(String[] args){
		  System.out.println("UUID:::" + UUID.randomUUID());
	  }



	
}
