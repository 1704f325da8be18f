/*
 * Handles every page request through one servlet: doGet, which doPost also uses, applies a
 * client-address limit, sets up or rebuilds the session's SessionContext, binds the context values
 * from the request, and then either redirects to a cached generated page or forwards to a
 * rendering JSP. init runs an optional configured init class and then checks a licence held in
 * Licence.xml against the public key in anole.cer. The result sets the static isValid flag that
 * doGet reads. While it is false, distinct remote addresses pile up in the static siteSets and cap
 * how many clients are served.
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
import com.welnotec.plat.util.xml.SimpleXMLUtil;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MVCController extends HttpServlet {

	private static final long serialVersionUID = 847706234533246293L;

	private static final String CONTENT_TYPE = "text/html; charset=utf-8";

	private static Log log = LogFactory.getLog(MVCController.class);

	/**
	 * Static and shared by all requests; entries are only added, never removed, so the count
	 * covers the servlet's whole lifetime.
	 */
	private static Set siteSets = new HashSet();

	/**
	 * Set to true only by checkLicence; while it stays false, doGet enforces the client-address
	 * limit.
	 */
	private static boolean isValid = false;

	/**
	 * Initialize global variables
	 */
	public void init() throws ServletException {
		log.info("Init MVCController=====================================");
		// A null or blank class name skips the hook; any failure to load, create or run it stops
		// servlet start-up with a ServletException.
		if (DOGlobals.SERVLET_INIT_CLASS != null
				&& !"".equals(DOGlobals.SERVLET_INIT_CLASS.trim())) {
			try {
				Class clazz = Class.forName(DOGlobals.SERVLET_INIT_CLASS);
				DOServletInit bosv = (DOServletInit) clazz.newInstance();
				bosv.init();
			} catch (Exception e) {
				log.error("Servlet init class failed: " + DOGlobals.SERVLET_INIT_CLASS, e);
				throw new ServletException(e);
			}
		}
		log.info("End Init MVCController=====================================");
		// Reached only when the hook succeeded or was skipped, because a failing hook throws
		// before this point.
		checkLicence();
	}

	private void checkLicence() {
		String currentIp = readLicenceToIp();
		// The signature is checked against this value, so a licensed address that no local IPv4
		// interface carries is replaced by the marker string.
		currentIp = matchLocalIp(currentIp);

		log.info("本机的IP地址是: " + currentIp);
		String tem = readLicenceInvalidTime();

		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");

		Date time = new Date();
		Date now = new Date();
		// If the expiry text does not parse, time keeps the moment it was created, which is not
		// after now, so the licence counts as expired.
		try {
			time = sf.parse(tem);
		} catch (ParseException e) {
		}

		if (now.before(time)) {
			// This local shadows the static field; only the assignment two lines below changes the
			// shared flag.
			boolean isValid = verifySignature(readLicenceId(), currentIp, tem);
			if (isValid) {
				log.info("Thanks for purchasing  acme's products !!!!!!!!!!!!!");
				MVCController.isValid = true;
				return;
			}
		}
		// Reaching here leaves isValid false, so the address limit in doGet applies.
		log.info("=============================================");
		log.info("Developer mode!!");
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		// The size is checked before the add: ten distinct addresses give size 10, an eleventh
		// still passes and makes it 11, and from then on every request is redirected, including
		// those from addresses already known.
		if (!isValid && siteSets.size() > 10) {
			log.error("Developer mode , Over online number!!");
			response.sendRedirect(DOGlobals.PRE_FULL_FOLDER + "logoff.jsp");
			return;
		}
		if (!isValid) {
			siteSets.add(request.getRemoteAddr());
		}

		log.info("MVC Controller Enter Time:::::"
				+ System.currentTimeMillis());

		// 服务器发送回浏览器的应答内容
		response.setContentType(CONTENT_TYPE);
		// 以后读入请求文本可用
		request.setCharacterEncoding("utf-8");

		// The session attribute userInfo holds the SessionContext; a context without a user counts
		// as not logged in.
		SessionContext sc = (SessionContext) request.getSession().getAttribute(
				"userInfo");

		if (sc == null || sc.getUser() == null) {
			log.info("Request.GreenChannel::" + request.getAttribute("greenChannel"));
			// The green channel opens when LOGIN_GREENCHANNEL is 1 and a greenChannel parameter is
			// present, or whenever something earlier set a greenChannel request attribute.
			if ((DOGlobals.LOGIN_GREENCHANNEL == 1 && request
					.getParameter("greenChannel") != null) || request.getAttribute("greenChannel")!=null) {
				sc = new SessionContext();
				log.info("New SessionContext================");
				sc.setIp("greenChannel");
				// Stored before the user is resolved, so a redirect below leaves a userless
				// context in the session and the next request comes back through this branch.
				request.getSession().setAttribute("userInfo", sc);
				// userID falls back to userName when it is absent.
				String tempUserID = request.getParameter("userID");
				if (tempUserID == null) {
					tempUserID = request.getParameter("userName");
				}
				String tempUserName = request.getParameter("userName");
				DOBO userBO = null;
				try {
					// The ajax test marker skips the default account lookup; any exception leaves
					// userBO null, and the fallback instance below is then used.
					if(!"greenChannel_Ajax_Test".equals(request.getAttribute("greenChannel")))userBO = OrgParter.getDefaultAccount().getDoBO();
				} catch (Exception ex) {
				}
				BOInstance testUser = null;
				if (request.getAttribute("greenChannel") == null) {
					// a greenChannel parameter logs in only the user that the login service finds by userName and pwd
					DOService loginService = DOService.getService(DOGlobals.getValue("webservice.login.service"));
					// A missing login service gives null users and the same redirect as a failed
					// match; only the first match is used.
					List users = loginService == null ? null : loginService.select(new String[] { tempUserName, request.getParameter("pwd") });
					if (users == null || users.isEmpty()) {
						response.sendRedirect(DOGlobals.PRE_FULL_FOLDER + "logoff.jsp");
						return;
					}
					testUser = (BOInstance) users.get(0);
				} else if (userBO != null)
					testUser = userBO.getInstance(tempUserID);
				// The fallback user is built only from the request's id and name, with nothing
				// looked up.
				if (testUser == null) {
					testUser = new BOInstance();
					testUser.setUid(tempUserID);
					testUser.putValue("name", tempUserName);
				}
				// The ajax test marker puts the user straight into the context with the client
				// address instead of going through LoginMain.makeLogin.
				if("greenChannel_Ajax_Test".equals(request.getAttribute("greenChannel"))){
					sc.setIp(request.getRemoteAddr());// record IP address
					testUser.putValue("ip", request.getRemoteAddr());
					sc.setUser(testUser);
				}else{
					LoginMain.makeLogin(testUser, request);
				}				
			} else {
				response.sendRedirect(DOGlobals.PRE_FULL_FOLDER + "logoff.jsp");
				return;
			}
		}
		sc.refreshContext(new DOServletContext(request, response));// 每次都刷一下用户的配置文件
		// The data bus is initialized before prepareContext passes the form instance to
		// ServiceController.dealDataBusContext.
		sc.getThreadContext().initDataBus();
		String result = prepareContext(request);
		// A non-null result from the data-bus step becomes the whole response body, and no pane is
		// rendered.
		if (result != null) {
			response.getWriter().write(result);
			return;
		}

		DOPaneModel p = resolvePaneModel(request);

		// A non-zero isCache serves the pane as a generated file under OUT_HTML/category/fileName
		// and redirects there with the original query string, instead of forwarding.
		if (p.getIsCache() != null
				&& p.getIsCache().intValue() != 0) {
			String query = request.getParameter("contextInstanceUid");
			query = Escape.unescape(query);
			String fileName = p.getOutHtmlFileName(query);
			String folder = p.getCategoryPath();
			StringBuffer sb = new StringBuffer(DOGlobals.OUT_HTML)
					.append(File.separator).append(folder).append(
							File.separator).append(fileName);
			File file = new File(sb.toString());
			// An existing file is reused as it is; the page HTML is written only when no file
			// exists yet.
			if (!file.exists()) {
				BufferedWriter writer = new BufferedWriter(
						new OutputStreamWriter(new FileOutputStream(file),
								"utf-8"));
				// If writing fails, the partial file is deleted so that a later request writes it
				// again.
				boolean written = false;
				try {
					writer
							.write("<%@ page pageEncoding=\"utf-8\" contentType=\"text/html; charset=utf-8\"%>");
					writer.write(p.getHtmlCode());
					written = true;
				} finally {
					writer.close();
					if (!written) {
						file.delete();
					}
				}
			}

			log.info("The Query Parameters:::"
					+ request.getQueryString());
			StringBuffer url = new StringBuffer(
					DOGlobals.OUT_HTML_URL).append(folder).append(
					File.separator).append(fileName);
			if (request.getQueryString() != null) {
				url.append("?").append(request.getQueryString());
			}
			log.info("The Redirect Url:::::" + url);
			log.info("MVC Controller After Get Pane Time:::::"
					+ System.currentTimeMillis());
			response.sendRedirect(url.toString());
			return;
		}
		log.info("MVC Controller After Get Pane Time:::::"
				+ System.currentTimeMillis());
		// When the pane names no JSP of its own, the presence of isApp picks exedo.jsp; otherwise
		// exedout.jsp is used.
		String app = request.getParameter("isApp");
		request.setAttribute("paneModelUid", p.getObjUid());
		request.setAttribute("paneModelContent", p.getHtmlCode());
		request.setAttribute("paneModelTitle", p.getTitle());
		if (p.getExedoJsp() == null || p.getExedoJsp().trim().equals(""))
			if (app != null) {
				getServletContext().getRequestDispatcher(
						"/" + DOGlobals.PRE_FOLDER + "exedo.jsp").forward(
						request, response);
			} else {
				getServletContext().getRequestDispatcher(
						"/" + DOGlobals.PRE_FOLDER + "exedout.jsp").forward(
						request, response);
			}
		else
			getServletContext().getRequestDispatcher(
					"/" + DOGlobals.PRE_FOLDER + p.getExedoJsp())
					.forward(request, response);
	}

	/**
	 * Looks the pane up by the paneModelUid parameter, or else by a servlet path ending in .pml;
	 * an unknown id or name, or neither source, gives an empty DOPaneModel, so the result is never
	 * null. Then it applies the controller, dropDownID, form clearing and scope.
	 */
	private DOPaneModel resolvePaneModel(HttpServletRequest request) {
		DOPaneModel retVal = null;
		String paneModelUid = request.getParameter("paneModelUid");
		String dropDownID = request.getParameter("dropDownID");
		String pmlName = request.getServletPath();

		DOController doController = resolveController(request);
		if (paneModelUid != null && !paneModelUid.trim().equals("")) {
			retVal = DOPaneModel.getPaneModelByID(paneModelUid);
			if (retVal != null){
				if(doController != null){
					retVal.setController(doController);	
				}		
			}else {
				retVal = new DOPaneModel();
			}
		} else if (pmlName.endsWith(".pml")) {// 模块PML
			pmlName = pmlName.substring(1);
			log.info("Pml the servletPath:" + pmlName);
			// For the servlet path /orders.pml, the leading slash is dropped and the text is cut
			// at .pml, giving the name orders.
			pmlName = pmlName.substring(0, pmlName.indexOf(".pml"));
			log.info("Get PaneModel'Name :" + pmlName);
			retVal = DOPaneModel.getPaneModelByName(pmlName);
			if (retVal != null) {
				// The pane found by name records its uid in the session form instance.
				SessionContext.getInstance().getFormInstance().putValue("paneModelUid",retVal.getObjUid());
				if(doController != null){
					retVal.setController(doController);
				}
			} else {
				retVal = new DOPaneModel();
			}
		}
		if (retVal == null) {
			retVal = new DOPaneModel();
		}
		if (dropDownID != null) {
			retVal.setDropDownID(dropDownID);
		}

		// After the form map is cleared, the pane uid is put back so it survives the clearing.
		if (retVal != null && retVal.getIsClearUIForm() != null
				&& retVal.getIsClearUIForm().intValue() == 1) {// 清空FormInstance
			log.info("The Pane Clear UI Form::::::::" + retVal.getL10n());
			SessionContext.getInstance().getFormInstance().getMap().clear();
			SessionContext.getInstance().getFormInstance().putValue("paneModelUid",retVal.getObjUid());//当前的ManageContextInstance,所对应的paneModelUid
			SessionContext.getInstance().splitPageContext.clearCursor();
		}
		applyPrivateScope(retVal, request);
		return retVal;
	}
	
	/**
	 * When both parameters are given, controllerName wins because it is looked up second and
	 * overwrites the result of the uid lookup.
	 */
	private static DOController resolveController(HttpServletRequest request) {
		DOController retVal = null;

		String controller_uid = request.getParameter("controllerUid");
		
		String controller_name = request.getParameter("controllerName");
		if(controller_uid!=null&&!"".equals(controller_uid.trim())){
			retVal = DOController.getControllerByID(controller_uid);	
		}
		if(controller_name!=null&&!"".equals(controller_name.trim())){
			retVal = DOController.getControllerByName(controller_name);			
		}
		return retVal;
	}

	/**
	 * Returns the data-bus result, or null to go on rendering, and sets the context service's page
	 * number as a side effect.
	 */
	private String prepareContext(HttpServletRequest request) {
		String retVal = null;
		String contextClassUid = request.getParameter("contextClassUid");
		String contextInstanceUid = request.getParameter("contextInstanceUid");
		String contextServiceUid = request.getParameter("contextServiceUid");
		String pageNo = request.getParameter("exedo-page-no");

		log.info("initialization pane.........");
		log.info("reqeust path:" + request.getRequestURL());
		log.info("ContextClassUid : " + contextClassUid);
		log.info("ContextInstanceUid : " + contextInstanceUid);
		log.info("ContextServiceUid : " + contextServiceUid);
		log.info("SplitPage-exedo-page-no : " + pageNo);

		MVCController.bindContextInstance(contextClassUid, contextInstanceUid);

		BOInstance boi = ServiceController.getFormInstance(request, false);
		log.info("Get the form Instance::::::::::::::");
		log.info(boi);
		retVal = ServiceController.dealDataBusContext(request, boi);

		DOService s = DOService.getServiceByID(contextServiceUid);
		// A request naming the context service without exedo-page-no resets that service's page to
		// 0.
		if (pageNo != null) {
			if (s != null) {
				SessionContext.getInstance().splitPageContext.setPageNo(s,Integer.parseInt(pageNo));
			}
		} else {
			if (s != null) {
				SessionContext.getInstance().splitPageContext.setPageNo(s,
						Integer.parseInt("0"));
			}
		}
		return retVal;
	}

	/**
	 * Does nothing unless both uids are non-blank; the instance is reloaded through its BO and
	 * becomes the thread context's current instance.
	 */
	private static void bindContextInstance(String contextClassUid,
			String contextInstanceUid) {
		if (contextClassUid == null || contextClassUid.trim().equals("")
				|| contextInstanceUid == null
				|| contextInstanceUid.trim().equals(""))
			return;
		DOBO b = DOBO.getDOBOByID(contextClassUid);
		BOInstance bi = b.refreshContext(contextInstanceUid);
		SessionContext.getInstance().getThreadContext().setInstance(bi);
	}

	private static void applyPrivateScope(DOPaneModel p,
			HttpServletRequest request) {
		if (p == null)
			return;

		// 为3时不处理
		if (p.getIsPrivateScope() == null || p.getIsPrivateScope().intValue() == 3) {
			return;
		}
		log.info("Enter Private Scope::::::" + p.getL10n());
		SessionContext sc = (SessionContext) request.getSession().getAttribute(
				"userInfo");
		if (p.getIsPrivateScope() != null) {
			if (p.getIsPrivateScope().intValue() == 1) {
				sc.privateScope();
			} else {
				sc.resetScope();
			}
		}
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doGet(request, response);
	}

	/**
	 * Clean up resources
	 */
	@Override
	public void destroy() {
		super.destroy();
	}

	/**
	 * Scans every address on every local interface and skips those that contain a colon, which are
	 * IPv6. It returns the argument on an exact match; otherwise, or on SocketException, it
	 * returns "__error_site".
	 */
	static String matchLocalIp(String licence_to_ip) {
		// 如果读不到ip ,返回 "__error_site"
		String retVal = "__error_site";

		Enumeration localInterfaces;
		try {
			// 获取本机所有网络接口和IP地址
			localInterfaces = NetworkInterface.getNetworkInterfaces();
			while (localInterfaces.hasMoreElements()) {
				// 获得一个网络接口IP地址
				NetworkInterface netConn = (NetworkInterface) localInterfaces
						.nextElement();
				Enumeration getIps = netConn.getInetAddresses();

				while (getIps.hasMoreElements()) {
					InetAddress inetAddress = (InetAddress) getIps
							.nextElement();
					String ip = inetAddress.getHostAddress();
					// 非ipv6
					if (ip.indexOf(":") == -1) {// 是ipv4
						if (licence_to_ip.equals(ip)) {// 匹配
							retVal = licence_to_ip;
							return retVal;
						}
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}

		return retVal;
	}

	/**
	 * Each of the three readers resolves Licence.xml from the classpath root and parses it again,
	 * so checkLicence reads the file three times.
	 */
	private static String readLicenceId() {
		URL url = MVCController.class
				.getResource("/Licence.xml");

		SimpleXMLUtil xml = new SimpleXMLUtil(
				url.getFile());
		String licence_id = xml
				.getProperty("LICENCE_ID");

		return licence_id;
	}

	private static String readLicenceInvalidTime() {
		URL url = MVCController.class
				.getResource("/Licence.xml");

		SimpleXMLUtil xml = new SimpleXMLUtil(
				url.getFile());
		return xml
				.getProperty("LICENCE_INVALID_TIME");
	}

	private static String readLicenceToIp() {
		URL url = MVCController.class
				.getResource("/Licence.xml");

		SimpleXMLUtil xml = new SimpleXMLUtil(
				url.getFile());
		return xml
				.getProperty("LICENCE_TO_IP");
	}

	/**
	 * The signed message is ip + "_" + invalidTime written with writeUTF, which means a two-byte
	 * length prefix followed by modified UTF-8. It is verified as SHA1withDSA against the
	 * certificate's public key, and any exception, including a missing certificate, returns false.
	 */
	static boolean verifySignature(String hex, String ip, String invalidTime) {
		boolean verifies;
		// 获取证书
		try {
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			// 该cer文件为二进制文件，非证书申请文件类型
			Certificate c = cf
					.generateCertificate(MVCController.class
							.getResourceAsStream("/anole.cer"));

			Signature dsa = Signature.getInstance("SHA1withDSA");
			dsa.initVerify(c.getPublicKey());

			// 产生输出流
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeUTF(ip + "_" + invalidTime);

			dsa.update(baos.toByteArray());
			verifies = dsa.verify(decodeHex(hex));
		} catch (Exception e1) {
			log.error("not reading the anole.cer!!!!!!!!");
			return false;
		}

		return verifies;

	}

	/**
	 * Converts an array of bytes into a String representing the hexadecimal
	 * values of each byte in order. The returned String will be double the
	 * length of the passed array, as it takes two characters to represent any
	 * given byte.
	 * 
	 * @param data
	 *            a byte[] to convert to Hex characters
	 * @return A String containing Hex characters
	 */
	public static final String encodeHex(byte[] data) {
		StringBuffer out = new StringBuffer(data.length << 1);

		for (int i = 0; i < data.length; i++) {

			// Values below 16 would give a single digit, so a leading 0 is added; for example
			// {0x0a, 0xff} gives "0aff".
			if ((data[i] & 0xFF) < 16) {
				out.append("0");
			}
			out.append(Long.toString(data[i] & 0xFF, 16));
		}

		return (out.toString());
	}

	/**
	 * Converts a String of hexadecimal characters into an array of bytes. The
	 * input String must have a length that is a multiple of 2, as each byte in
	 * the returned array requires two characters in the input String.
	 * 
	 * @param hex
	 *            A String containing hexadecimal characters.
	 * 
	 * @return An array of bytes containing the numerical value represented by
	 *         the input String.
	 */
	public static final byte[] decodeHex(String hex) {
		char[] chars = hex.toCharArray();
		byte[] rawData = new byte[chars.length / 2];
		int r = 0;

		// Each pair gives one byte: for "0aff", 0 and 10 give 10, and 15 and 15 give 255, which is
		// stored as the byte -1.
		for (int i = 0; i < chars.length; i += 2) {
			int high = hexDigitValue(chars[i]);
			int low = hexDigitValue(chars[i + 1]);
			rawData[r++] = (byte) ((high << 4) | low);
		}
		return rawData;
	}

	/**
	 * Only the digits and lowercase a to f are recognized; any other character, uppercase letters
	 * included, yields 0.
	 */
	private static final byte hexDigitValue(char digit) {
		switch (digit) {
		case '0':
			return 0;
		case '1':
			return 1;
		case '2':
			return 2;
		case '3':
			return 3;
		case '4':
			return 4;
		case '5':
			return 5;
		case '6':
			return 6;
		case '7':
			return 7;
		case '8':
			return 8;
		case '9':
			return 9;
		case 'a':
			return 10;
		case 'b':
			return 11;
		case 'c':
			return 12;
		case 'd':
			return 13;
		case 'e':
			return 14;
		case 'f':
			return 15;
		}
		// If we make it here, the input must have been bad, as the character
		// was not a hex digit.
		return 0;
	}

}
