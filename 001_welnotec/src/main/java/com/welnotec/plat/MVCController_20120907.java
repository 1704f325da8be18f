/*
 * Serves every GET and POST for the platform: it checks a licence state, resolves which pane model
 * the request asks for, makes sure a session user exists, and then either writes a context result,
 * redirects to a cached HTML page, or forwards to a JSP. init runs an optional hook, loads licence
 * values from a classpath XML file into licenceData, and sets the static isValid flag, either when
 * an App Engine driver class is present or when a DSA signature over the licence IP and expiry
 * date verifies. While isValid stays false, doGet records client addresses in siteSets and refuses
 * requests once more than ten are recorded. The pane lookup, controller override, context refresh
 * and scope handling are private helpers called from doGet in a fixed order.
 */
package com.welnotec.plat;

import com.welnotec.plat.bo.BOInstance;
import com.welnotec.plat.bo.DOBO;
import com.welnotec.plat.bo.DOService;
import com.welnotec.plat.bo.org.OrgParter;
import com.welnotec.plat.login.LoginMain;
import com.welnotec.plat.ui.DOController;
import com.welnotec.plat.ui.DOPaneModel;
import com.welnotec.plat.util.DOGlobals;
import com.welnotec.plat.util.Escape;
import com.welnotec.plat.util.xml.DOMXmlUtil;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MVCController_20120907 extends HttpServlet {


	
	private static final long serialVersionUID = 847706234533246293L;

	private static final String CONTENT_TYPE = "text/html; charset=utf-8";

	private static Log log = LogFactory.getLog(MVCController_20120907.class);

	/**
	 * Distinct remote addresses seen while unlicensed; static, so it is shared by all requests,
	 * and the shown code never removes entries.
	 */
	private static Set siteSets = new HashSet();

	/**
	 * Holds at most the three keys LICENCE_ID, LICENCE_INVALID_TIME and LICENCE_TO_IP read by
	 * loadLicence.
	 */
	private static Map licenceData = new HashMap();

	/**
	 * Set to true only in init; when it stays false, doGet applies the ten-address limit.
	 */
	private static boolean isValid = false;

	private static String SUFFIX;

	static {
		// The globals are initialised before the suffix is read, so pml.suffix comes from loaded
		// configuration; when it is unset, servlet paths are matched against .pml.
		DOGlobals.getInstance();
		SUFFIX = DOGlobals.getValue("pml.suffix");
		if (SUFFIX == null) {
			SUFFIX = ".pml";
		}
	}

	/**
	 * init servlet
	 */
	public void init() throws ServletException {
		// 载入Licence License
		log
				.info("Init MVCController=====================================");

		// The optional hook class must implement DOServletInit and have a no-argument constructor;
		// any failure stops servlet start-up with a ServletException.
		if (DOGlobals.SERVLET_INIT_CLASS != null
				&& !"".equals(DOGlobals.SERVLET_INIT_CLASS.trim())) {

			try {
				Class theClass = Class.forName(DOGlobals.SERVLET_INIT_CLASS);
				DOServletInit invoker = (DOServletInit) theClass.newInstance();
				invoker.init();
			} catch (Exception e) {
				log.error("Servlet init class failed: " + DOGlobals.SERVLET_INIT_CLASS, e);
				throw new ServletException(e);
			}

		}

		// Licence data has to be loaded first, because verifyLicence reads it through the getters.
		loadLicence();

		// If the driver class can be loaded, the signature check is skipped and the servlet counts
		// as licensed.
		try {
			// ----能找到引入的类，为云应用
			Class.forName("com.google.appengine.api.rdbms.AppEngineDriver");
			isValid = true;
		} catch (ClassNotFoundException ex) {
			log
					.info("On Normal Env=====================================");
			verifyLicence();
		}
		log
				.info("End Init MVCController=====================================");
	}
	
	private void verifyLicence() {
		// The licence IP is kept only if a local IPv4 interface carries it; otherwise the sentinel
		// "__error_site" is used, and the signature then fails for it.
		String mysite = matchLocalAddress(getLicenceToIp());
		log.info("本机的IP地址是: " + mysite);

		String expiredDateYMD = getLicenceInvalidTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		Date now = new Date();
		Date expDate = new Date();
		try {
			expDate = sdf.parse(expiredDateYMD);
		} catch (ParseException e) {

		}

		// The date is parsed as yyyy-MM-dd, and the signature is checked only while the current
		// time is before that date.
		if (now.before(expDate)) {

			if (verifySignature(getLicenceId(), mysite, expiredDateYMD)) {
				log.info("Thanks for purchasing  acme's products !!!!!!!!!!!!!");
				isValid = true;
				return;
			}
		}

		// Reaching here leaves isValid false, so doGet limits the number of distinct client
		// addresses.
		log
				.info("=============================================");
		log.info("Developer mode!!");

	}

	/**
	 * Process the HTTP Get request
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		// The size is checked before the new address is added, so the set can reach eleven
		// entries; from then on, every request is redirected, including requests from addresses
		// already recorded.
		if (!isValid) {
			if (siteSets.size() > 10) {
				log.error("Developer mode , Over online number!!");
				response.sendRedirect(DOGlobals.PRE_FULL_FOLDER
						+ "logoff.jsp");
				return;
			}
		}

		if (!isValid) {
			siteSets.add(request.getRemoteAddr());
		}

		// Setting the request encoding before any parameter is read (resolvePaneModel reads them
		// next) makes parameters decode as UTF-8.
		response.setContentType(CONTENT_TYPE);

		// just set the encoding method for chinese!!!
		request.setCharacterEncoding("utf-8");

		
		
		SessionContext userInfo = (SessionContext) request.getSession()
				.getAttribute("userInfo");
		
		
		try {

			// 解析出请求页面
			DOPaneModel portlet = resolvePaneModel(request);
			
			// An outer pane skips the login checks; the else branch below replaces the session's
			// user info with a fresh context that has no user.
			boolean isExternal = portlet.isOuter();
			
			
			
			if (!isExternal) {
				
			
								
				if (userInfo == null || userInfo.getUser() == null) {
					// 无sessinInfo，无登录用户
					//现在支持green channel登录机制，完全由用户自定义。
					log.info("Request.GreenChannel::"+request.getAttribute("greenChannel"));
					
					// Green-channel login is allowed either when the configuration flag is 1 and
					// the request carries a greenChannel parameter, or when server-side code has
					// set a greenChannel request attribute.
					if ((DOGlobals.LOGIN_GREENCHANNEL == 1
							&& request.getParameter("greenChannel") != null)
							||
							//包含自动的调用greenChannel机制
							request.getAttribute("greenChannel") != null
							) {

						// The new context is stored in the session before the user lookup, so it
						// stays there even if the lookup fails and the request is redirected.
						userInfo = new SessionContext();
						userInfo.setIp("greenChannel");

						request.getSession()
								.setAttribute("userInfo", userInfo);

						//userID代表真正的ID，
						// 但是由于userName是id的特殊性，可以当做ID
						String userID = request.getParameter("userID");
						// When no userID parameter is given, userName is used as the ID.
						if (userID == null) {
							userID = request.getParameter("userName");
						}
						String userName = request.getParameter("userName");

						//---查询BOUser
						DOBO user = null;
						
						try {
							// In the Ajax test mode no default account is looked up; any exception
							// from the lookup is swallowed and leaves user null.
							if ("greenChannel_Ajax_Test".equals(request
									.getAttribute("greenChannel"))) {
								// 无需要查找用户
							} else {
								user = OrgParter.getDefaultAccount().getDoBO();
							}
						} catch (Exception e) {

						}

						BOInstance userInstance = null;

						// A login driven by a parameter must be confirmed by the configured login
						// service with userName and pwd; only the first returned row is used, and
						// an empty result or a missing service sends the client to logoff.
						if (request.getAttribute("greenChannel") == null) {
							// greenChannel参数只登录登录服务按userName和pwd查到的用户
							DOService loginService = DOService.getService(DOGlobals
									.getValue("webservice.login.service"));
							List users = loginService == null ? null : loginService
									.select(new String[] { userName, request.getParameter("pwd") });
							if (users == null || users.isEmpty()) {
								response.sendRedirect(DOGlobals.PRE_FULL_FOLDER
										+ "logoff.jsp");
								return;
							}
							userInstance = (BOInstance) users.get(0);
						} else if (user != null) {
							userInstance = user.getInstance(userID);
						}

						// When no record is found, a placeholder instance is built that carries
						// only the uid and the name.
						if (userInstance == null) {
							userInstance = new BOInstance();
							userInstance.setUid(userID);
							userInstance.putValue("name", userName);
						}

						// The test mode puts the user straight onto the context together with the
						// client address; every other green-channel path goes through
						// LoginMain.makeLogin.
						if ("greenChannel_Ajax_Test".equals(request
								.getAttribute("greenChannel"))) {
							userInfo.setIp(request.getRemoteAddr());
							userInstance.putValue("ip", request
									.getRemoteAddr());
							userInfo.setUser(userInstance);
						} else {
							LoginMain.makeLogin(userInstance, request);//做登录动作
						}

					} else {
						
						// An unauthenticated request without a green channel goes to the relative
						// path index/ under multi-tenancy, and to logoff.jsp otherwise.
						if("true".equals(DOGlobals
								.getValue("multi.tenancy"))       ){
							response.sendRedirect("index/");
						}else{
							response.sendRedirect(DOGlobals.PRE_FULL_FOLDER
									+ "logoff.jsp");
						}		
						
						
						return;
					}
				}
			} else {
				userInfo = new SessionContext();
				userInfo.setIp("External Access");

				request.getSession().setAttribute("userInfo", userInfo);
			}


			// The session context is bound to this request and response before the data bus is
			// initialised and before the context output below uses it.
			userInfo.refreshContext(new DOServletContext(request, response));

			userInfo.getThreadContext().initDataBus(); // 初始化数据总线


			/**
			 * 刷新Context中的页面elem或自定义变量
			 */
			String contextResult = resolveContextOutput(request);

			// A non-null result from the data-bus handling is written as the whole response, and
			// no page is rendered.
			if (contextResult != null) {
				response.getWriter().write(contextResult);
				return;
			}
			
			
			// Under multi-tenancy the base pane is open only to the user named "a" or to users
			// whose asrole is "1" or "2". Because the outer test already requires multi-tenancy,
			// the redirect taken here is index/.
			if("abp_base_pane".equals(portlet.getName())
					&&
					"true".equals(DOGlobals.getValue("multi.tenancy")) 
				  && !"a".equals(userInfo.getUser().getName()) 
				  && !"1".equals(userInfo.getUser().getValue("asrole")) 
				  && !"2".equals(userInfo.getUser().getValue("asrole")) ){
				
				if("true".equals(DOGlobals
						.getValue("multi.tenancy"))       ){
					response.sendRedirect("index/");
				}else{
					response.sendRedirect(DOGlobals.PRE_FULL_FOLDER
							+ "logoff.jsp");
				}	
				return;
				
				
			}
			
			
			
			

			

			//---- HTML化!------------------------------------
			if (portlet.getIsCache() != null
					&& portlet.getIsCache().intValue() != 0) {
				// The file name depends on the unescaped context instance, so each instance gets
				// its own cached page.
				String contextInstanceUid = request
						.getParameter("contextInstanceUid");

				String htmlFileName = portlet.getOutHtmlFileName(Escape
						.unescape(contextInstanceUid));

				String categoryPath = portlet.getCategoryPath();
				StringBuffer htmlFullPath1=new StringBuffer(DOGlobals.OUT_HTML);
				htmlFullPath1.append(File.separator);
				htmlFullPath1.append(categoryPath);
				htmlFullPath1.append(File.separator);
				htmlFullPath1.append(htmlFileName);
				
				File newFile = new File(htmlFullPath1.toString());

				// A page is written only once; an existing file is reused as it is. The JSP page
				// directive is prepended so that the file is served as UTF-8, and a file whose
				// write threw is deleted.
				if (!newFile.exists()) {
					BufferedWriter out = new BufferedWriter(
							new OutputStreamWriter(
									new FileOutputStream(newFile),"utf-8"));
					boolean written = false;
					try {
						out.write("<%@ page pageEncoding=\"utf-8\" contentType=\"text/html; charset=utf-8\"%>");
						out.write(portlet.getHtmlCode());
						written = true;
					} finally {
						out.close();
						if (!written) {
							newFile.delete();
						}
					}
				}
				
				// The client is redirected to the cached page under OUT_HTML_URL and keeps the
				// original query string.
				log.info("The Query Parameters:::"+request.getQueryString());
				StringBuffer url = new StringBuffer();
				url.append(DOGlobals.OUT_HTML_URL);
				url.append(categoryPath);
				url.append(File.separator);
				url.append(htmlFileName);
				if (request.getQueryString() != null) {
					url.append("?").append(request.getQueryString());
				}
				log.info("The Redirect Url:::::"+url);
				log.info("MVC Controller After Get Pane Time:::::"+System.currentTimeMillis());
				response.sendRedirect(url.toString());
				return;
			}
			//--------------
			
			String isApp=request.getParameter("isApp");

			// 设置控制器
			request.setAttribute("paneModelUid", portlet.getObjUid());
			request.setAttribute("paneModelContent", portlet.getHtmlCode());
			request.setAttribute("paneModelTitle", portlet.getTitle());
			
			
			DOController controller = portlet.getController();
				
				
				// The forward target is chosen in this order: the pane's own JSP, the controller's
				// JSP, exedouter.jsp for outer panes, exedo.jsp when isApp is present, and
				// otherwise exedout.jsp, all under PRE_FOLDER.
				if (portlet.getExedoJsp() != null
						&& !portlet.getExedoJsp().trim().equals("")) {

					getServletContext().getRequestDispatcher(
							"/" + DOGlobals.PRE_FOLDER
									+ portlet.getExedoJsp()).forward(request,
							response);
				} else if (controller != null
						&& controller.getExedoJsp() != null
						&& !controller.getExedoJsp().trim().equals("")) {
					getServletContext().getRequestDispatcher(
							"/" + DOGlobals.PRE_FOLDER
									+ controller.getExedoJsp()).forward(request,
							response);
				}else if (isExternal) {
				getServletContext().getRequestDispatcher(
						"/" + DOGlobals.PRE_FOLDER + "exedouter.jsp").forward(
						request, response);
				
				
				}else if(isApp!=null){
					getServletContext().getRequestDispatcher(
							"/" + DOGlobals.PRE_FOLDER + "exedo.jsp").forward(
							request, response);
				}
				else {
				getServletContext().getRequestDispatcher(
								"/" + DOGlobals.PRE_FOLDER + "exedout.jsp")
								.forward(request, response);
				}
			

		} finally {
			// Runs on every exit, including the early returns.
			log.info("The thread is end!");
		}

	}

	/**
	 * Finds the pane in one of three ways: by the paneModelUid parameter, by a servlet path that
	 * ends with SUFFIX, or by a .pml path when SUFFIX has been changed. A controller named in the
	 * request replaces the pane's controller. Example: with SUFFIX ".pml" and the path
	 * "/sales/list.pml", the pane named "sales/list" is loaded.
	 */
	private DOPaneModel resolvePaneModel(HttpServletRequest request) {
		DOPaneModel m = null;
		
		String uid = request.getParameter("paneModelUid");
		
		String dropDownID=request.getParameter("dropDownID");
		String path = request.getServletPath();
		
		//----------------------控制器判断开始--------------------------
		DOController controller =resolveController(request);
		//----------------------控制器判断结束--------------------------

		if (uid != null && !uid.trim().equals("")) {
			// 条件一：在传入以ID为特征的路径
			m = DOPaneModel.getPaneModelByID(uid);
			if (m != null) {
				if(controller!=null){
					m.setController(controller);
				}
				
			} else {
				m = new DOPaneModel();// 空Portlet
			}
		} else if (path.endsWith(SUFFIX)) {
			// 条件二，在传入*.pml路径的规则
			// TODO 如果用到DOPaneModel.getPaneModelByName时是不是paneModel从缓存里面得数据
			m = findPaneModelByPath(path,controller,SUFFIX);

		} else {
			// 条件三，不给路径，让DOGlobal来产生路径，这时DOAPP.所有的servlet都通过*.do来
			if (!SUFFIX.equals(".pml")) {
				if (path.endsWith(".pml")) {
					m = findPaneModelByPath(path,controller,".pml");
				}
			}
		}
		
		// An unknown pane yields an empty model, so doGet receives a non-null value.
		if (m == null) {
			m = new DOPaneModel();// 空Portlet
		}
		if(dropDownID!=null){
			m.setDropDownID(dropDownID);
		}
		if (m != null) {
			// A pane flagged 1 starts from an empty form that keeps only its own paneModelUid, and
			// the split-page cursor is reset.
			if (m.getIsClearUIForm() != null
					&& m.getIsClearUIForm().intValue() == 1) {
				log.info("The Pane Clear UI Form::::::::" + m.getL10n());
				SessionContext.getInstance().getFormInstance().getMap().clear();
				SessionContext.getInstance().getFormInstance().putValue(
						"paneModelUid", m.getObjUid());
				SessionContext.getInstance().splitPageContext.clearCursor();
			}
		}
		// This runs before doGet may create a session context for green-channel or outer access,
		// so on such a first request there may be no user info to change.
		applyPrivateScope(m, request);
		return m;
	}

	/**
	 * 通过路径进行搜索Pane，这种方式仅仅在路径为*.pml时有效。
	 * @param path 请求路径
	 * @param controller 控制器，因为有多个控制器在同一个路径下请求。
	 * @param suffix 请求路径以SUFFIX结尾
	 * @return
	 */
	private static DOPaneModel findPaneModelByPath(String path,DOController controller,String suffix) {
		DOPaneModel m;
		// The leading slash is dropped, and the name ends at the first occurrence of the suffix:
		// "/a.pml/b.pml" gives "a".
		path = path.substring(1);
		log.info("Pml the servletPath:" + path);
		String paneModelName = path.substring(0, path.indexOf(suffix));
		log.info("Get PaneModel'Name :" + paneModelName);
		m = DOPaneModel.getPaneModelByName(paneModelName);
		if (m != null) {
			// When a form instance exists, the pane uid is recorded in it for later requests.
			if(SessionContext.getInstance().getFormInstance()!=null){
				SessionContext.getInstance().getFormInstance().putValue(
						"paneModelUid", m.getObjUid());
			}
			
			if(controller!=null){
				m.setController(controller);
			}
		} else {
			// A missing pane is logged, and an empty model is returned in its place.
			log.error("Pane is not exists :" + paneModelName);
			m = new DOPaneModel();
		}
		
		
		return m;
	}

	/**
	 * The name lookup runs after the uid lookup, so when both parameters are given, controllerName
	 * wins; either lookup may yield null.
	 */
	private static DOController resolveController(HttpServletRequest request) {
		String controllerUid = request.getParameter("controllerUid");
		String controllerName = request.getParameter("controllerName");
		DOController controller = null;
		if (controllerUid != null && !"".equals(controllerUid.trim())) {
			controller = DOController.getControllerByID(controllerUid);
		}
		if (controllerName != null && !"".equals(controllerName.trim())) {
			controller = DOController.getControllerByName(controllerName);
		}
		return controller;
	}

	private String resolveContextOutput(HttpServletRequest request) {
		String contextClassUid = request.getParameter("contextClassUid");

		String contextInstanceUid = request.getParameter("contextInstanceUid");

		String serviceUid = request.getParameter("contextServiceUid");

		String exedoPageNo = request.getParameter("exedo-page-no");

		// The context instance is refreshed before the form instance is read and the data bus is
		// handled.
		refreshContextInstance(contextClassUid, contextInstanceUid);

		BOInstance formInstance = ServiceController.getFormInstance(request,
				false);
		log.info("Get the form Instance::::::::::::::");
		log.info(formInstance);

		String contextResult = ServiceController.dealDataBusContext(request,
				formInstance);

		DOService serv = DOService.getServiceByID(serviceUid);

		// The split-page number for the service in contextServiceUid is set from exedo-page-no, or
		// reset to 0 when that parameter is absent. A non-numeric value throws
		// NumberFormatException out of doGet.
		if (exedoPageNo != null) {
			if (serv != null) {
				SessionContext.getInstance().splitPageContext.setPageNo(serv,
						Integer.parseInt(exedoPageNo));
			}
		} else {
			if (serv != null) {
				SessionContext.getInstance().splitPageContext.setPageNo(serv,
						Integer.parseInt("0"));
			}
		}
		return contextResult;
	}

	private static void refreshContextInstance(String contextClassUid,
			String contextInstanceUid) {

		// Both ids must be non-blank; otherwise the thread context instance is left unchanged.
		if (contextClassUid == null || contextClassUid.trim().equals("")
				|| contextInstanceUid == null
				|| contextInstanceUid.trim().equals("")) {
			return;
		}
		DOBO contextClass = DOBO.getDOBOByID(contextClassUid);

		// The refreshed instance becomes the container object of the current thread context.
		BOInstance contextInstance = contextClass
				.refreshContext(contextInstanceUid);
		// -------设置容器对象

		SessionContext.getInstance().getThreadContext().setInstance(
				contextInstance);

	}

	/**
	 * 可见领域的内容
	 * 
	 * @param portlet
	 * @param request
	 */
	private static void applyPrivateScope(DOPaneModel portlet,
			HttpServletRequest request) {

		if (portlet == null) {
			return;
		}

		// A null scope flag or the value 3 leaves the scope untouched.
		if (portlet.getIsPrivateScope() == null
				|| portlet.getIsPrivateScope().intValue() == 3) {
			return;
		}

		log.info("Enter Private Scope::::::" + portlet.getL10n());

		SessionContext userInfo = null;

		userInfo = (SessionContext) request.getSession().getAttribute(
				"userInfo");

		// Without session user info there is nothing to scope.
		if (userInfo == null) {
			return;
		}

		if (portlet.getIsPrivateScope() != null) {
			// The value 1 switches the user to private scope; any other value, for example 0 or 2,
			// resets it.
			if (portlet.getIsPrivateScope().intValue() == 1) {
				userInfo.privateScope();
			} else {
				userInfo.resetScope();
			}
		}

	}

	/**
	 * Process the HTTP Post request
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		// POST is handled exactly like GET.
		doGet(request, response);

	}

	/**
	 * Clean up resources
	 */
	@Override
	public void destroy() {
		super.destroy();
	}

	
	static String matchLocalAddress(String toip) {

		// Returned when no local IPv4 address equals toip, or when listing the interfaces fails.
		String result = "__error_site";

		try {
			Enumeration e = NetworkInterface.getNetworkInterfaces();

			while (e.hasMoreElements()) {
				NetworkInterface n = (NetworkInterface) e.nextElement();
				Enumeration ee = n.getInetAddresses();

				while (ee.hasMoreElements()) {
					InetAddress i = (InetAddress) ee.nextElement();

					String thisip = i.getHostAddress();

					// Addresses that contain a colon are IPv6 and are never compared.
					if (thisip.indexOf(":") == -1) {//不能是IPV6
						if (toip.equals(thisip)) {
							return toip;
						}
					}

				}
			}

		} catch (SocketException ex) {
			ex.printStackTrace();
		}

		return result;
	}
	
	
	private static String getLicenceId() {
		return (String) licenceData.get("LICENCE_ID");
	}

	private static String getLicenceInvalidTime() {
		return (String) licenceData.get("LICENCE_INVALID_TIME");
	}

	private static String getLicenceToIp() {
		return (String) licenceData.get("LICENCE_TO_IP");
	}

	private static void loadLicence() {

		// The file is read only while fewer than three values are held, so a complete load is not
		// repeated.
		if (licenceData.size() < 3) {

			InputStream xmlInputstream = DOGlobals.class
					.getResourceAsStream("/Licence.xml");

			try {
				Document doc = DOMXmlUtil.getInstance().getDocument(
						xmlInputstream);

				Element root = doc.getDocumentElement();
				NodeList children = root.getChildNodes();

				// Only direct child elements of the root are read, and each value is the text of
				// the element's first child; unknown elements are ignored. A parse failure is
				// printed and leaves whatever was already stored.
				for (int i = 0; i < children.getLength(); i++) {
					Node xmlNode = children.item(i);

					if (xmlNode instanceof Element) {
						Element elem = (Element) xmlNode;
						String nodeName = elem.getNodeName();
						String nodeValue = null;

						if (elem.getFirstChild() != null) {
							nodeValue = elem.getFirstChild().getNodeValue();
						}

						if ("LICENCE_ID".equals(nodeName)) {
							licenceData.put("LICENCE_ID", nodeValue);
						}

						if ("LICENCE_INVALID_TIME".equals(nodeName)) {
							licenceData.put("LICENCE_INVALID_TIME", nodeValue);
						}

						if ("LICENCE_TO_IP".equals(nodeName)) {
							licenceData.put("LICENCE_TO_IP", nodeValue);
						}
					}
				}

			} catch (Exception e) {
				//防止Licence损坏。
				e.printStackTrace();
			}

		}

	}


	/**
	 * Verifies the hex-decoded licence id as a SHA1withDSA signature, using the public key of the
	 * X.509 certificate on the classpath. Any exception, including a missing certificate, yields
	 * false.
	 */
	static boolean verifySignature(String licenceId, String ip, String invalidTime) {
		try {
			CertificateFactory factory = CertificateFactory
					.getInstance("X.509");

			Certificate cert = factory.generateCertificate(MVCController_20120907.class
					.getResourceAsStream("/anole.cer"));

			Signature signature = Signature.getInstance("SHA1withDSA");
			signature.initVerify(cert.getPublicKey());

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(baos);
			// writeUTF puts a two-byte length before the text. For an 8-character IP and a
			// 10-character date, the 19-character message "IP_DATE" is preceded by the bytes 0x00
			// 0x13.
			out.writeUTF(ip + "_" + invalidTime);

			byte[] message = baos.toByteArray();
			signature.update(message);

			byte[] sig = decodeHex(licenceId);
			boolean verifies = signature.verify(sig);
			return verifies;
		} catch (Exception ex) {
			log.error("not reading the anole.cer!!!!!!!!");
		}
		return false;
	}

	/**
	 * Writes two lowercase digits per byte, padding with zero: byte 10 becomes "0a", and byte -1
	 * becomes "ff".
	 */
	public static final String encodeHex(byte bytes[]) {
		StringBuffer hex = new StringBuffer(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			if ((bytes[i] & 0xff) < 0x10)
				hex.append("0");
			hex.append(Long.toString(bytes[i] & 0xff, 16));
		}

		return hex.toString();
	}

	/**
	 * Reads the characters in pairs; a string of odd length fails on the missing second character
	 * with ArrayIndexOutOfBoundsException.
	 */
	public static final byte[] decodeHex(String hex) {
		char chars[] = hex.toCharArray();
		byte bytes[] = new byte[chars.length / 2];
		int byteCount = 0;
		for (int i = 0; i < chars.length; i += 2) {
			byte newByte = 0;
			newByte |= hexValue(chars[i]);
			// Example: "1f" gives 1, shifted to 16, ORed with 15, which is 31. "ff" gives 240,
			// stored as -16, then ORed with 15, which is -1.
			newByte <<= 4;
			newByte |= hexValue(chars[i + 1]);
			bytes[byteCount] = newByte;
			byteCount++;
		}

		return bytes;
	}

	/**
	 * Maps '0'-'9' to 0-9 and the lowercase letters 'a'-'f' to 10-15.
	 */
	private static final byte hexValue(char ch) {
		switch (ch) {
		case 48: // '0'
			return 0;

		case 49: // '1'
			return 1;

		case 50: // '2'
			return 2;

		case 51: // '3'
			return 3;

		case 52: // '4'
			return 4;

		case 53: // '5'
			return 5;

		case 54: // '6'
			return 6;

		case 55: // '7'
			return 7;

		case 56: // '8'
			return 8;

		case 57: // '9'
			return 9;

		case 97: // 'a'
			return 10;

		case 98: // 'b'
			return 11;

		case 99: // 'c'
			return 12;

		case 100: // 'd'
			return 13;

		case 101: // 'e'
			return 14;

		case 102: // 'f'
			return 15;
		}
		// Any other character, including the uppercase letters 'A'-'F', counts as 0.
		return 0;
	}

	public static void main(String[] args) {
	}

}
