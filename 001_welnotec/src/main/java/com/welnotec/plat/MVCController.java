/*
 * Serves every GET and POST for pane pages. It finds a pane model from the request (a tenant
 * ".login" path, a paneModelUid parameter, or the file name before the pane suffix), checks the
 * session user, and then either redirects to a cached HTML file or forwards to a JSP chosen from
 * the pane, its controller and the isApp and outer flags. All requests share static state: the
 * licence entries read in init, the isValid flag set by the signature check, the remote addresses
 * seen while unlicensed, and the isNewVersion flag that picks the JSP folder. init must run before
 * doGet, since only init sets isValid and isNewVersion.
 */
package com.welnotec.plat;

import com.welnotec.plat.bo.BOInstance;
import com.welnotec.plat.bo.DOBO;
import com.welnotec.plat.bo.DODataSource;
import com.welnotec.plat.bo.DOService;
import com.welnotec.plat.ui.DOController;
import com.welnotec.plat.ui.DOPaneModel;
import com.welnotec.plat.util.DOGlobals;
import com.welnotec.plat.util.Escape;
import com.welnotec.plat.util.xml.DOMXmlUtil;
import com.welnotec.tenant.DOTenancy;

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

public class MVCController extends HttpServlet {
	
	private static final long serialVersionUID = 847706234533246293L;

	private static final String CONTENT_TYPE = "text/html; charset=utf-8";
	
	private static Log log = LogFactory.getLog(MVCController.class);
	
	/**
	 * Remote addresses served while the licence is not valid; once it holds more than 20 entries,
	 * requests from any other address get an empty response.
	 */
	private static Set<String> siteSets = new HashSet<String>();
	
	private static Map<String,String> licenceData = new HashMap<String,String>();
	
	/**
	 * Set only in init, either when the App Engine driver class loads or when checkLicence accepts
	 * the licence; every doGet reads it.
	 */
	private static boolean isValid = false;

	/**
	 * True when any web style exists or ui.new.version is "true"; buildWebStylePath then puts JSP
	 * paths under /web/<style>/.
	 */
	private static boolean isNewVersion = false;
	
	private static String SUFFIX;//The suffix of request file.
	
	static {
		// Called first so the globals are loaded before pml.suffix is read.
		DOGlobals.getInstance();
		// Servlet paths ending in this suffix are read as pane names; it defaults to ".pml" when
		// unset.
		SUFFIX = DOGlobals.getValue("pml.suffix");
		if (SUFFIX==null)
			SUFFIX = ".pml";
	}
	
	//Initialize global variables
    public void init() throws ServletException {
    	
    	log.info("Init MVCController=====================================");

    	if (WebStyle.getAllWebStyles()!=null && WebStyle.getAllWebStyles().size()>0)
    		isNewVersion = true;
    	
    	if ("true".equals(DOGlobals.getValue("ui.new.version")))
    		isNewVersion = true;

    	// A failing init class stops the start.
    	if (DOGlobals.SERVLET_INIT_CLASS!=null && !"".equals( DOGlobals.SERVLET_INIT_CLASS.trim())){
    		// The configured class needs a public no-argument constructor and must implement
    		// DOServletInit; any exception is logged and rethrown as ServletException, so the
    		// servlet does not start.
    		try {
    			Class serviceClass = Class.forName(DOGlobals.SERVLET_INIT_CLASS);
    			DOServletInit doServletInit =  (DOServletInit)serviceClass.newInstance();
    	        doServletInit.init();  
			} catch (Exception e) {
				log.error("Servlet init class failed: " + DOGlobals.SERVLET_INIT_CLASS, e);
				throw new ServletException(e);
			} 
    	}
        
    	// Licence entries are loaded before either check so that checkLicence can read them.
    	loadLicence();

        //Try to test if it enter into google cloud.
        try {
			// If this driver class loads, the licence check is skipped and isValid becomes true;
			// if it does not, checkLicence decides.
			Class.forName ("com.google.appengine.api.rdbms.AppEngineDriver");
			isValid = true;
		} catch (ClassNotFoundException e1) {
			log.info("On Normal Env=====================================");
			checkLicence();
		}
        
    	log.info("End Init MVCController=====================================");
    	
    }
    
	/**
	 * Sets isValid only when the expiry date is still ahead and the signature over the licensed IP
	 * and date verifies; otherwise it only logs, and isValid stays false.
	 */
	private void checkLicence(){

		//The ip of licence, if it is one of this machine.
		String localIp = matchLocalIp(getLicenceToIp());
		
    	log.info("本机的IP地址是: " + localIp);
        
    	String licenceInvalidTime = getLicenceInvalidTime(); 
        //Validate the date.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        // If the date text does not parse, divDate keeps the time taken just before nowDate, so
        // nowDate.before(divDate) is false and the licence is refused.
        Date divDate = new Date();
        Date nowDate = new Date();
        try {
			divDate = f.parse(licenceInvalidTime);
		} catch (ParseException e) {
		}
        //The licence is valid if the date has not passed and the signature verifies.
        if (nowDate.before(divDate) && //In the valid date.
        		 verifyLicence(getLicenceId(),localIp,licenceInvalidTime)){
        	log.info("Thanks for purchasing  Examplesoft's products !!!!!!!!!!!!!");
        	isValid = true;
        }
        else{
        	log.info("=============================================");
			log.info("Developer mode!!");
        }

    }

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		// While unlicensed, addresses are added until the set passes 20, so at most 21 distinct
		// addresses are served; after that, unknown addresses get a response with nothing written.
		if (!isValid && siteSets.size() >20){
			if (!siteSets.contains(request.getRemoteAddr())){
				return;
			}			
		}
		else
			if (!isValid)
				siteSets.add(request.getRemoteAddr());
		
		response.setContentType(CONTENT_TYPE);
		
		// Set before any getParameter call so that parameters are decoded as UTF-8.
		request.setCharacterEncoding("utf-8");
		
		String isApp = request.getParameter("isApp");
		String servletPath = request.getServletPath();
		
		DOPaneModel paneModel = null;

		//http://localhost:8080/epipublic/custa20080729143914129_1.login
		if (servletPath.endsWith(".login")){
			// A ".login" path names a tenant: "/t1.login" gives tenantName "t1". isApp is forced
			// to "true" so that the app JSP branch is used later.
			isApp = "true";
			
			servletPath=servletPath.substring(1);
			log.info("Pml the servletPath:" + servletPath);

			String tenantName = servletPath.substring(0,servletPath.indexOf(".login"));
			log.info("Get Tenant'Name by login:" + tenantName);		
			
			request.setAttribute("tenantName", tenantName);
			
			try {
				// A fresh SessionContext is bound to this request before the tenant lookup. When
				// the tenant exists, its data source is switched in; then the pane
				// "<tenant>_login" is looked up, with custlogin.jsp as the fallback.
				new SessionContext().refreshContext(new DOServletContext(request, response));
				BOInstance tenant = DOTenancy.getTenant(tenantName);
				if (tenant != null)
					DODataSource.changeTenantDataSource(tenant);
				
				paneModel = DOPaneModel.getPaneModelByName(tenantName+"_login");

				if (paneModel ==null){
					getServletContext().getRequestDispatcher("/index/custlogin.jsp?tennatName="+tenantName).forward(request, response);
					return;
				}
				
			} catch (Exception e) {
				throw new ServletException(e);
			}

		}
		
		// The "userInfo" session attribute holds the user's SessionContext; it is null before any
		// login or outer access.
		SessionContext sessionContext = (SessionContext)request.getSession().getAttribute("userInfo");
		try {
			
			if (sessionContext != null) {
				// The stored context is rebound to the current request and response, and its data
				// bus is reset on each request.
				sessionContext.refreshContext(new DOServletContext(request,
						response, sessionContext.getUser()));// 重新设置request,resonse.
				
				sessionContext.getThreadContext().initDataBus();
				
				//The context instance switch to another.
				String htmlCode = processContextRequest(request);
				// Whenever processContextRequest returns HTML, that fragment is the whole response
				// and no pane is resolved.
				if (htmlCode!=null) {//If this is a action for swich another instance on the same page.
					response.getWriter().write(htmlCode);
					return;
				}
				
			}
			
			//The method of getting PaneModel is 2.
			// 1,request pass paneModelUid
			// 2,use the requst servletPath.
			if (paneModel==null){
				// resolvePaneModel always returns a model (an empty DOPaneModel when nothing
				// matches), so the isOuter call below has a target.
				paneModel = this.resolvePaneModel(request);
			}

			boolean isOuter = paneModel.isOuter();
	
			// Without a logged-in user, only outer panes are served. Other panes redirect to
			// logoff.url if set, otherwise to index/ under multi-tenancy, otherwise to logoff.jsp
			// by script. An outer pane with no session gets a new context marked "External
			// Access", which is stored in the session.
			if (sessionContext == null || sessionContext.getUser() == null) {
				if (!isOuter) {
		        	if (DOGlobals.getValue("logoff.url")!=null && !DOGlobals.getValue("logoff.url").trim().equals(""))
		        		response.sendRedirect("/" + DOGlobals.URL + "/" + DOGlobals.getValue("logoff.url"));
		        	else{
		        		if ("true".equals(DOGlobals.getValue("multi.tenancy")))
		            		response.sendRedirect("index/");
		        		else
		        			response.getWriter().write("<script>window.location='"
		        				+ DOGlobals.PRE_FULL_FOLDER + "/logoff.jsp'; </script>");
		        	}
					return;
				}
				else{
					if (sessionContext ==null){
						sessionContext = new SessionContext();
				    	sessionContext.setIp("External Access"); 
				    	request.getSession().setAttribute("userInfo", sessionContext);
						sessionContext.refreshContext(new DOServletContext(request,response));
						sessionContext.getThreadContext().initDataBus();
					}
						
				}
			}

			// Under multi-tenancy, the abp_base_pane and console panes are served only to user
			// name "a" or to asrole "1" or "2"; anyone else is sent to index/.
			if ((("abp_base_pane".equals(paneModel.getName()) || "console".equals(paneModel.getName()))  && "true".equals(DOGlobals.getValue("multi.tenancy"))) &&
			   !("a".equals(sessionContext.getUser().getName()) || "1".equals(sessionContext.getUser().getValue("asrole"))||"2".equals(sessionContext.getUser().getValue("asrole")))){
				if ("true".equals(DOGlobals.getValue("multi.tenancy")))
            		response.sendRedirect("index/");
        		else
        			response.getWriter().write("<script>window.location='"
        				+ DOGlobals.PRE_FULL_FOLDER + "/logoff.jsp'; </script>");
				return;
			}else
			
			if (paneModel.getIsCache()!=null && paneModel.getIsCache().intValue() != DOPaneModel.CACHE_NONE){

				String htmlFileName = paneModel.getOutHtmlFileName(
			    Escape.unescape(request.getParameter("contextInstanceUid")));
				String categoryPath = paneModel.getCategoryPath();
				
				StringBuffer sb = new StringBuffer(DOGlobals.OUT_HTML)
						.append(File.separator).append(categoryPath)
						.append(File.separator).append(htmlFileName);
				File htmlFile = new File(sb.toString());
				File outHtmlFolder = new File(new StringBuffer(DOGlobals.OUT_HTML).append(File.separator).toString());
				// Refuses with 400 any computed path that resolves outside the OUT_HTML folder.
				if (!isInsideFolder(outHtmlFolder, htmlFile)) {
					response.sendError(HttpServletResponse.SC_BAD_REQUEST);
					return;
				}
					
				// The file is written only when absent, starting with a JSP page directive. If
				// writing fails partway, the file is deleted so that a later request writes it
				// again instead of reusing a partial file.
				if (!htmlFile.exists()) {
					BufferedWriter writer = new BufferedWriter(
							new OutputStreamWriter(new FileOutputStream(htmlFile),"utf-8"));	
					boolean written = false;
					try {
						writer.write("<%@ page pageEncoding=\"utf-8\" contentType=\"text/html; charset=utf-8\"%>");
						writer.write(paneModel.getHtmlCode());
						written = true;
					} finally {
						writer.close();
						if (!written) {
							htmlFile.delete();
						}
					}
				} 

				log.info("The Query Parameters:::"+request.getQueryString());
				String redirectUrl = new StringBuffer(DOGlobals.OUT_HTML_URL).append(categoryPath).append(File.separator)
					.append(htmlFileName).append(request.getQueryString() == null ? "" : "?" + request.getQueryString()).toString();	// for remote file,we use the redirect.
				log.info("The Redirect Url:::::"+redirectUrl);
				log.info("MVC Controller After Get Pane Time:::::"+System.currentTimeMillis());
				response.sendRedirect(redirectUrl);
				return;
			}
			
			// These attributes feed the JSPs that the forwards below reach.
			request.setAttribute("paneModelUid", paneModel.getObjUid());
			
			request.setAttribute("paneModelContent", paneModel.getHtmlCode());
			
			request.setAttribute("paneModelTitle", paneModel.getTitle());

			DOController doController = paneModel.getController();
			// Dispatch order: the pane's own JSP, then the controller's JSP, then exedouter.jsp
			// for an outer app request, exedouter_empty.jsp for other outer requests, then the
			// jslib page or exedo.jsp when isApp is set, and exedout.jsp otherwise.
			if (paneModel.getExedoJsp()!=null && !paneModel.getExedoJsp().trim().equals("")){//点击面板跳jsp
				getServletContext().getRequestDispatcher(buildWebStylePath(sessionContext.getWebStylePath(), paneModel.getExedoJsp())).forward(request, response);
				return;
			}else if (doController!=null && doController.getExedoJsp()!=null && !doController.getExedoJsp().trim().equals("")){//根据控制器跳jsp
				getServletContext().getRequestDispatcher(buildWebStylePath(sessionContext.getWebStylePath(), doController.getExedoJsp())).forward(request, response);
				return;
			}		
      
			//If the request is outer,we get the other jsp file.
			if (isOuter && isApp!=null){
				getServletContext().getRequestDispatcher(buildWebStylePath(sessionContext.getWebStylePath(),"exedouter.jsp"))
					.forward(request, response);
				return;
			}
			else{
				if (isOuter){
					getServletContext().getRequestDispatcher(buildWebStylePath(sessionContext.getWebStylePath(),"exedouter_empty.jsp"))
						.forward(request, response);
					return;
				}
			}
			
			if (isApp!=null) {
				StringBuffer sb = new StringBuffer();
				// An empty page name yields only the folder prefix, and the library page name is
				// appended to it.
				sb.append(buildWebStylePath(sessionContext.getWebStylePath(),""));
				
				if (DOGlobals.getValue("jslib.jsp")!=null)
					sb.append(DOGlobals.getValue("jslib.jsp"));
				else
					sb.append("exedo.jsp");
				
				getServletContext().getRequestDispatcher(sb.toString())
						.forward(request, response);
			} 
			else{
				getServletContext().getRequestDispatcher(buildWebStylePath(sessionContext.getWebStylePath(), "exedout.jsp"))
					.forward(request, response);
			}

		} finally {
        	// The finally block only logs; it does not release the session context or the data
        	// bus.
        	log.info("The thread is end!");
        }
		
	}
	
	
	/**
	 * Compares canonical paths, so ".", ".." and symbolic links are resolved first. The separator
	 * added to the folder keeps a sibling such as "/data/out2/x" from passing for "/data/out". For
	 * example, "/data/out/../x.html" becomes "/data/x.html" and fails.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String folderPath = folder.getCanonicalPath();
		if (!folderPath.endsWith(File.separator))
			folderPath = folderPath + File.separator;
		return file.getCanonicalPath().startsWith(folderPath);
	}
	
	// Builds the dispatch path of a page, under the web style folder when the new UI version is on.
	private static String buildWebStylePath(String webstyle, String pageName){
		// With webstyle "blue" and page "exedo.jsp", the result is "/web/blue/exedo.jsp"; without
		// the new version or a style, it is "/" + PRE_FOLDER + "exedo.jsp".
		if ( !isNewVersion || webstyle == null )
			return new StringBuilder("/").append(DOGlobals.PRE_FOLDER).append(pageName).toString();
			
		return new StringBuffer("/web/").append(webstyle).append("/")
				.append(pageName).toString(); 
					
	}

	/**
	 * Get the DOPaneModel by HttpRequest.
	 * 
	 * @param request
	 * @return Return the locate DOPaneModel.
	 */
	private DOPaneModel resolvePaneModel(HttpServletRequest request) {

		DOPaneModel paneModel = null;
		
        String paneModelUid = request.getParameter("paneModelUid");
        
        String dropdownId = request.getParameter("dropDownID");
        
        String servletPath = request.getServletPath();

    	// A controller named by the request is attached to whichever pane is found.
    	DOController doController = resolveController(request);

        // Without paneModelUid, the configured suffix is tried first, and ".pml" is still accepted
        // when another suffix is configured; a path matching neither gets an empty model below.
        if (paneModelUid==null || paneModelUid.trim().equals("")){
			if (servletPath.endsWith(SUFFIX)){
				paneModel = findPaneModelByPath(servletPath,doController,SUFFIX);
			}else if (!SUFFIX.equals(".pml") && servletPath.endsWith(".pml")){
				paneModel = findPaneModelByPath(servletPath,doController,".pml");
			}
        }else{
        	// An unknown uid also yields an empty DOPaneModel rather than null.
        	paneModel = DOPaneModel.getPaneModelByID(paneModelUid);
        	if (paneModel != null){
        		if (doController !=null)
        			paneModel.setController(doController);        			
        	}
        	else
        		paneModel = new DOPaneModel();
        }
        if (paneModel == null){
        	paneModel = new DOPaneModel();
        }
        
        if (dropdownId!=null){
        	paneModel.setDropDownID(dropdownId);//Locates the drop-down menu object.
        }
        
        // Panes flagged CLEAR_UI_FORM_YES empty the form instance, put their own uid back into it,
        // publish their name as request_pane_name on the data bus, and reset the paging cursor.
        if (paneModel!=null && 
        		paneModel.getIsClearUIForm()!=null && paneModel.getIsClearUIForm().intValue()==DOPaneModel.CLEAR_UI_FORM_YES){
        	log.info("The Pane Clear UI Form::::::::"+paneModel.getL10n());
        	
        	SessionContext.getInstance().getFormInstance().getMap().clear();
        	SessionContext.getInstance().getFormInstance().putValue("paneModelUid", paneModel.getObjUid());
        	SessionContext.getInstance().getDataBus().put("request_pane_name", paneModel.getName());
        	
        	SessionContext.getInstance().splitPageContext.clearCursor();//清空上次的分页设置
        }
        
        // Applied to every resolved pane, including empty fallback models.
        applyPrivateScope(paneModel, request);
        
        return paneModel;
	}

	private static DOPaneModel findPaneModelByPath(String servletPath,DOController doController,String suffix){
		
        	//http://localhost:8080/epimodeling/PaneName.pml
			servletPath=servletPath.substring(servletPath.lastIndexOf("/")+1);//从最后一个斜杠后面，就是回到url的结尾。
			log.info("Pml the servletPath:" + servletPath);

			// indexOf finds the first occurrence of the suffix, so "a.pml.pml" resolves to pane
			// "a".
			String paneModelName = servletPath.substring(0,servletPath.indexOf(suffix));
			log.info("Get PaneModel'Name :" + paneModelName);			
			
			DOPaneModel doPaneModel = DOPaneModel.getPaneModelByName(paneModelName);
			// A found pane records its uid in the form instance when one exists; a missing pane is
			// logged and replaced by an empty model.
			if (doPaneModel != null){
				if (SessionContext.getInstance().getFormInstance()!=null){
					SessionContext.getInstance().getFormInstance().putValue("paneModelUid",doPaneModel.getObjUid());
				}
				
				if (doController !=null)
					doPaneModel.setController(doController);
			}
			else{
				log.error("Pane is not exists :"+paneModelName);
				doPaneModel = new DOPaneModel();
			}
			return doPaneModel;
	}
	
	private static DOController resolveController(HttpServletRequest request){
		
		String controllerUid = request.getParameter("controllerUid");
		String controllerName = request.getParameter("controllerName");

		DOController doController = null;
		
		if (controllerUid !=null && !"".equals(controllerUid.trim()))
			doController = DOController.getControllerByID(controllerUid);

		// When both parameters are given, the name lookup runs second and overwrites the uid
		// result.
		if (controllerName !=null && !"".equals(controllerName.trim()))
			doController = DOController.getControllerByName(controllerName);
		
		return doController;
	}
	
	/**
	 * @param request
	 * @return text/html
	 */
	private String processContextRequest(HttpServletRequest request) {

		String contextInstanceClassUid = request
				.getParameter("contextClassUid");
		String contextInstanceUid = request
				.getParameter("contextInstanceUid");
		String contextServiceUid = request
				.getParameter("contextServiceUid");
		
		String currPage = request.getParameter("exedo-page-no");
		
		// The context instance is set before the form instance is built, so dealDataBusContext
		// sees the switched instance.
		setContextInstance(contextInstanceClassUid, contextInstanceUid);

	        BOInstance boInstance = ServiceController.getFormInstance(request, false);
	        log.info("Get the form Instance::::::::::::::");
			log.info(boInstance);
			String htmlCode = ServiceController.dealDataBusContext(request, boInstance);
		
			DOService contextService = DOService.getServiceByID(contextServiceUid);
			
			// A given exedo-page-no sets the page for the context service; without it, the page is
			// reset to 0. A non-numeric value makes Integer.parseInt throw NumberFormatException,
			// and an unknown service changes nothing.
			if (currPage!=null){//If the pass the current page.
				if (contextService!=null)
					SessionContext.getInstance().splitPageContext.setPageNo(
							contextService, Integer.parseInt(currPage));
			}
			else{//If not pass the currentPage,we must reset the page number.

				if (contextService!=null)
					SessionContext.getInstance().splitPageContext.setPageNo(
							contextService, Integer.parseInt("0"));
			}
			
			return htmlCode;
	}

	private static void setContextInstance(String contextInstanceClassUid,
			String contextInstanceUid) {

		// Both uids must be non-blank; otherwise the thread context keeps its current instance.
		if (contextInstanceClassUid == null
				|| contextInstanceClassUid.trim().equals("")
				|| contextInstanceUid == null
				|| contextInstanceUid.trim().equals(""))
			return;

		DOBO doBo = DOBO.getDOBOByID(contextInstanceClassUid);
		BOInstance contextInstance = doBo.refreshContext(contextInstanceUid);
		SessionContext.getInstance().getThreadContext().setInstance(contextInstance);

	}
	
	private static void applyPrivateScope(DOPaneModel doPaneModel,HttpServletRequest request){

		if (doPaneModel==null)
			return ;
		
		// Scope values: null or 3 leave the scope unchanged, 1 enters the private scope, and any
		// other value resets it. A session context is required.
		if (doPaneModel.getIsPrivateScope()==null || doPaneModel.getIsPrivateScope().intValue()==3)
			return ;
		
		log.info("Enter Private Scope::::::"+doPaneModel.getL10n());
		
		SessionContext sessionContext = (SessionContext)request.getSession().getAttribute("userInfo");
		if (sessionContext == null)
			return ;
		if (doPaneModel.getIsPrivateScope()!=null){
			if (doPaneModel.getIsPrivateScope().intValue()==1){
				sessionContext.privateScope();
			}
			else
				sessionContext.resetScope();
		}
	}
	

	/** 
	 * Process HTTP POST request.
	 * 
	 * @param request 
	 *            HTTP servlet request.
	 * @param response 
	 *            HTTP servlet response.
	 * @exception ServletException
	 *                when a servlet error occurs.
	 * @exception IOException
	 *                when an I/O error occurs.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		
		// POST is handled exactly like GET.
		doGet(request, response);
	}

    /** 
     * Clean up resources.
     */
	@Override
	public void destroy() {
		super.destroy();
	}

    //读出本机的IP地址
    static String matchLocalIp(String licIp){
    	// Returned when no local IPv4 address equals licIp; that value is then signed in place of
    	// the licensed IP.
    	String localIP = "__error_site";
		try{
		
		for (   Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces()
			     ; en.hasMoreElements() ; ){

			NetworkInterface networkInterface = en.nextElement();
	
				for ( Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses()
				       ; enumIpAddr.hasMoreElements() ; ){
					
				InetAddress inetAddress = enumIpAddr.nextElement() ;			     
				String ip = inetAddress.getHostAddress();
					
				// Addresses containing ':' (IPv6) are skipped, so only IPv4 addresses can match.
				if (ip.indexOf(":")!= -1)
					continue;
			
				if (licIp.equals(ip))
					return licIp;
				}
			}
		}catch (SocketException e){
		e.printStackTrace();
		}

		return localIP;
    }
    
    
    private static String getLicenceId(){
    	return licenceData.get("LICENCE_ID");
    }
    
    private static String getLicenceInvalidTime(){
    	return licenceData.get("LICENCE_INVALID_TIME");
    }
    
    private static String getLicenceToMac(){
    	return licenceData.get("LICENCE_TO_MAC");
    }
    
    private static String getLicenceToIp(){
    	return licenceData.get("LICENCE_TO_IP");
    }
    
    
    private static void loadLicence(){
    	
    	// Reads only while fewer than three entries are held, so a complete load happens once per
    	// class loader.
    	if (licenceData.size()>=3)
    		return ;

    	// Licence.xml is read from the classpath root; each child element of the root is matched
    	// by tag name.
    	InputStream is = DOGlobals.class.getResourceAsStream("/Licence.xml");
        
        try {
        	  Document doc = DOMXmlUtil.getInstance().getDocument(is);
			  NodeList node_list = doc.getDocumentElement().getChildNodes();
			  for (int i = 0; i < node_list.getLength(); ++i) {
				   Node node = node_list.item(i);
				   	if (node instanceof Element) {
				   		Element e = (Element) node;
				   		String tag = e.getNodeName();
				   		
				   		String val = null;					   	
				   		// An empty element stores null; tags other than the three below are
				   		// ignored. Parse errors are printed and leave whatever entries were read.
				   		if (e.getFirstChild()!= null)
				   			val = e.getFirstChild().getNodeValue();
				   		
				   		if ("LICENCE_ID".equals(tag)){
				   			licenceData.put("LICENCE_ID", val);
				   		}
				   		if ("LICENCE_INVALID_TIME".equals(tag)){
				   			licenceData.put("LICENCE_INVALID_TIME", val);
				   		}
				   		if ("LICENCE_TO_IP".equals(tag)){
				   			licenceData.put("LICENCE_TO_IP", val);
				   		}
				   	}
			  }
		  } 
        catch (Exception e){
			  e.printStackTrace();
		  }

    }
    
    
    static boolean verifyLicence(String licenceSignature, String licenceIp, String licenceInvalidTime){
		boolean result = false;

		try{
			
			// The public key comes from the examplesigner.cer certificate on the classpath, and
			// the signature scheme is SHA1withDSA.
			CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
			Certificate certificate = certFactory.generateCertificate(MVCController.class.getResourceAsStream("/examplesigner.cer"));

			Signature signature = Signature.getInstance("SHA1withDSA");
			signature.initVerify(certificate.getPublicKey());
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			DataOutputStream dataOutputStream = new DataOutputStream(
					byteArrayOutputStream);
			String data = licenceIp + "_" + licenceInvalidTime;
			
			// When a MAC entry is present, it is placed between the IP and the date in the signed
			// text.
			if (getLicenceToMac() != null && !getLicenceToMac().equals(""))
					data = licenceIp + "_" + getLicenceToMac() + "_" + licenceInvalidTime;
			
			dataOutputStream.writeUTF(data);
			signature.update(byteArrayOutputStream.toByteArray());
			// Any exception, including a missing certificate or bad hex, leaves the result false.
			result = signature.verify(decodeHex(licenceSignature));

		}
		catch(Exception e){
			log.error("not reading the examplesoft.cer!!!!!!!!");
		}
		return result;
	}
    
    public final static String encodeHex(byte[] input){
    	final StringBuffer output = new StringBuffer(input.length * 2);
    	long aByte = 0L;
    	for (int i = 0; i < input.length; i++){
    		// Masking maps the signed byte to 0..255: -1 becomes 255, written "ff", and 10 is
    		// padded to "0a".
    		aByte = input[i] & 0x00FF;
    		if (aByte < 0x10) output.append('0');
    		output.append(Long.toString(aByte, 16));
    	}
    	return output.toString();
    }
    
    public final static byte[] decodeHex(String input){
    	final char[] inputCharArray 	= input.toCharArray();
    	final byte[] outputByteArray	= new byte[inputCharArray.length/2];
    	// Two characters make one byte, high nibble first: "3f" gives 0x30 | 0x0F = 0x3F. An
    	// odd-length input throws ArrayIndexOutOfBoundsException on the last pass.
    	for (int i = 0, j = 0; j < inputCharArray.length; i++){
    		outputByteArray[i] = (byte)(charToHexValue(inputCharArray[j++]) << 4);
    		outputByteArray[i] |= charToHexValue(inputCharArray[j++]);
    	}
    	return outputByteArray;
    }
    
    private final static byte charToHexValue(char input){
    	// Only lowercase hex digits are recognised; uppercase letters and any other characters map
    	// to 0.
    	switch (input){
    		case '0': 	return 0x00;
    		case '1': 	return 0x01;
    		case '2': 	return 0x02;
    		case '3': 	return 0x03;
    		case '4': 	return 0x04;
    		case '5': 	return 0x05;
    		case '6': 	return 0x06;
    		case '7': 	return 0x07;
    		case '8': 	return 0x08;
    		case '9': 	return 0x09;
    		case 'a': 	return 0x0A;
    		case 'b': 	return 0x0B;
    		case 'c': 	return 0x0C;
    		case 'd': 	return 0x0D;
    		case 'e': 	return 0x0E;
    		case 'f': 	return 0x0F;
    	}
    	return 0x00;
    }
    
    public static void main(String[] args) {
    	// Prints "cccd.jsp", showing the last-slash substring that findPaneModelByPath uses.
    	String servletPath = "/cccd.jsp";
    	
		servletPath = servletPath.substring(servletPath
				.lastIndexOf("/") + 1);
		
		System.out.println(servletPath);
    	
	}
    
	
}
