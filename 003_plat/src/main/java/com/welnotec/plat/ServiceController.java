/*
 * Runs a configured DOService or a user action for each HTTP request and writes the result as
 * JSON, Dojo or Ext item lists, or RSS XML, chosen by the callType parameter. A request needs a
 * session user under "userInfo". When there is none and the green-channel flag is on, the user's
 * credentials are checked through a login service. Access is then granted for public services, or
 * for protected ones that an auth service approves. The request parameters are unescaped into a
 * form BOInstance, which is stored in the SessionContext (clearing paging state when the
 * parameters changed), and an optional dataBus mode may answer on its own. Otherwise the service
 * is resolved by uid or name, its context instance and scope are prepared, and callType picks a
 * builder that reads pages, echo values and instances from the thread context.
 */
package com.welnotec.plat;

import com.welnotec.plat.bo.BOInstance;
import com.welnotec.plat.bo.DOActionConfig;
import com.welnotec.plat.bo.DOBO;
import com.welnotec.plat.bo.DOService;
import com.welnotec.plat.bo.DOServiceRedirect;
import com.welnotec.plat.login.LoginMain;
import com.welnotec.plat.util.DOGlobals;
import com.welnotec.plat.util.Escape;
import com.welnotec.plat.util.PinYin;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务控制器 -- 该服务控制通过客户端不同的类型决定服务的不同返回结果; a:JSONArray m:JsonObject
 */
public class ServiceController extends HttpServlet implements Servlet {

	private static final long serialVersionUID = 4232363030036682726L;

	/**
	 * Default reply type; only the RSS branches switch to the XML type.
	 */
	private static final String CONTENT_TYPE = "text/json;charset=utf-8";

	private static final String CONTENT_TYPE_XML = "text/xml;charset=utf-8";

	private static Log log = LogFactory.getLog(ServiceController.class);

	/**
	 * GET处理;获得JSON格式的返回结果.<br/>
	 * 参数callType详细解释如下;<br/>
	 * sa:从Service中获取JSONArray数据<br/>
	 * sm:从Service中获取Map JSONObject 数据<br/>
	 * userDefineClass:是用户自定义的Action来实现Service.<br/>
	 * as:ActionSingle 单个Action 执行结果；
	 * aa:ActionArray 多个Action 执行结果
	 *
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		// Parameters are decoded as UTF-8; the servlet API ignores this once any parameter has
		// been read, so it must come before every getParameter call.
		request.setCharacterEncoding("utf-8");

		response.setContentType(CONTENT_TYPE);
		PrintWriter out = response.getWriter();

		// A null context, or one without a user, counts as not logged in.
		SessionContext sc = (SessionContext) request.getSession().getAttribute(
				"userInfo");

		// isRest becomes true only when the green-channel login succeeds for a public service, or
		// for a protected service the auth service lists for that user; it lets the request pass
		// the session check below.
		boolean isRest = false;
		// Holds exedoRssName; when set, the resolved service is later rendered as RSS and refused
		// with err003 unless it is public.
		String rss = null;

		// The green channel runs only when there is no session user and the global
		// LOGIN_GREENCHANNEL flag equals 1, and then only if greenChannel or exedoRssName was
		// sent.
		if ((sc == null || sc.getUser() == null)
				&& DOGlobals.LOGIN_GREENCHANNEL ==1) {

			//如果没有使用登录Session 认证但是存在greenChannel标志 触发绿色通道
			//最终用户可以通过这种机制获取RESTful Webserivce
			if (request.getParameter("greenChannel") != null || request.getParameter("exedoRssName")!=null) {

				rss = request.getParameter("exedoRssName");
				// A new SessionContext is refreshed with this request's servlet context before the
				// login service is queried.
				new SessionContext().refreshContext(new DOServletContext(request,response));


				// The login service name comes from the "webservice.login.service" global; a blank
				// or unknown name skips the login and leaves isRest false.
				String webservicelogin = DOGlobals
						.getValue("webservice.login.service");
				DOService dol = null;
				if (webservicelogin != null
						&& !"".equals(webservicelogin.trim())
						&& (dol = DOService.getService(webservicelogin)) != null) {
					String userCode = request.getParameter("userName");

					String pwd = request.getParameter("pwd");

					// The login service is selected with userName and pwd as its two parameters,
					// and the first row returned is taken as the user.
					List l = dol.select(new String[]{userCode, pwd});
					BOInstance userInstance = null;
					if (l != null && l.size() > 0) {
						userInstance = (BOInstance) l.get(0);
						// The context is put into the session before LoginMain.makeLogin runs, and
						// sc is reread from SessionContext.getInstance() afterwards.
						if (sc == null)
							sc = new SessionContext();
						log.info("New SessionContext================");
						sc.setIp(request.getRemoteHost());
						request.getSession().setAttribute("userInfo", sc);
						LoginMain.makeLogin(userInstance,request);

						//TODO 这里要判断Service是否是Restfull认证通过过滤
						sc = SessionContext.getInstance();

						// Access is granted per service: without contextServiceName, isRest stays
						// false and the request goes on only if the reread context holds a user.
						String serviceName = request.getParameter("contextServiceName");
						//如果获取到有效ContextServiceName,认证才可以通过

						if(serviceName !=null){

							log.info("Restfull Service Name::" + serviceName);
							if (serviceName!=null && !serviceName.trim().equals("")) {
								DOService doser = DOService
								.getService(serviceName);
								if (doser != null) {
									// Public visibility grants access at once.
									if (doser.getVisibility() != null
										&& doser.getVisibility().intValue() == DOService.VISIBILITY_PUBLIC) {
									isRest = true;
								}

									// Protected services need at least one row from
									// "webservice.auth.service", selected with the user uid and
									// the service uid; an empty or null result keeps isRest false.
									if(doser.getVisibility()!=null && doser.getVisibility().intValue()==DOService.VISIBILITY_PROTECTED ){

										DOService checkRest =DOService.getService("webservice.auth.service");

										if(checkRest!=null){

											List rests =checkRest.select(new String[]{userInstance.getUid(),doser.getObjUid()});
											if(rests!=null && !rests.isEmpty()){
												isRest = true;

											}

										}

									}

								}

							}

						}

					}



				}
			}

		}

		// With neither green-channel access nor a session user, the reply is err001 and nothing
		// else runs.
		if (!isRest && (sc == null || sc.getUser() == null)) {
			log.warn("LogOff and Parameters::"
					+ request.getParameterMap());
			out.println("{success:false,msg:'err001:session over time!'}");
			return;
		}


		// Binds this request and response to the context and starts a fresh data bus on its thread
		// context before any service work.
		sc.refreshContext(new DOServletContext(request,response));

		sc.getThreadContext().initDataBus();

		//返回内容的类型
		String callType = request.getParameter("callType");
		// The form instance holds every request parameter, unescaped; dealDataBusContext stores it
		// as the session's form instance.
		BOInstance formInstance = ServiceController
				.getFormInstance(request, true);

		log.info("Get the form Instance::::::::::::::");

		log.info(formInstance);
		log.info("CallType::" + callType);

		String st = null;
		// A non-null dataBus result is the whole reply; null means the request goes on to service
		// dispatch.
		if ((st = dealDataBusContext(request,formInstance)) != null) {
			out.println(st);
			return;
		}


		// A missing callType, or "initOnly", skips dispatch and only answers initOnly, after the
		// context refresh above has run.
		if (!"initOnly".equals(callType) && callType!=null) {
			// The service is looked up first by the contextServiceUid parameter, then by
			// contextServiceName from the form, then by the RSS name.
			String serviceUid = request.getParameter("contextServiceUid");

			DOService doser = null;

			if (serviceUid != null && !serviceUid.trim().equals("")) {
				doser = DOService.getServiceByID(serviceUid);

			} else {

				// When several contextServiceName values were sent, the form instance holds the
				// first non-blank one.
				String con = formInstance.getValue("contextServiceName");


				if (con == null) {
					con = rss;

				}
				log.info("use contextServiceName::" + con);
				//Request 最高 其次formInstance
				if (con != null && !con.trim().equals("")) {
					doser = DOService.getService(con);
				}
			}
			// A missing service is an error unless the call names a userDefineClass or
			// actionConfigName, which the action branches use instead.
			if (doser == null
					&& (request.getParameter("userDefineClass") == null && request
							.getParameter("actionConfigName") == null)) {
				out
						.println("{success:false,msg:'err002,not config service!'}");
				return;
			}


			//如果是rss模式，必须判断是否是认证访问
			if(rss !=null){

				// In RSS mode a resolved service must be public; a null or any other visibility
				// answers err003.
				if(doser!=null ){

					if(doser.getVisibility()==null || doser.getVisibility().intValue()!=DOService.VISIBILITY_PUBLIC){
						out
						.println("{success:false,msg:'err003,not privillage right!'}");
						return;
					}
				}
			}


			//说明使用实例作为Service的上下文进行运行。


			//根据上下文 识别当前正在运行的实例.
			//TODO 上下文可以抛离，使用获取的上下文作为缺省。

			if (doser != null) {
				// contextInstanceUid sets the thread context's current instance; its BO comes from
				// contextClassUid, or else from the service's own BO.
				String contextUid = formInstance.getValue("contextInstanceUid");
				String contextClassUid = formInstance
						.getValue("contextClassUid");
				if (contextUid != null && !contextUid.trim().equals("")) {
					BOInstance ins = null;

					if (contextClassUid != null
							&& !contextClassUid.trim().equals("")) {
						DOBO dbo = DOBO.getDOBOByID(contextClassUid);
						ins = dbo.refreshContext(contextUid);
					} else {
						// Without contextClassUid and without a BO on the service, ins stays null
						// and the thread context's instance is set to null.
						if (doser.getBo() != null) {
							log.info("RefreshContextInstance:::::::::"+contextUid);
							ins = doser.getBo().refreshContext(contextUid);
						}
					}
					SessionContext.getInstance().getThreadContext().setInstance(
							ins);

					//这里似乎应该改成栈的形式，来做服务调用
				}


				// A non-null isResetScope other than SCROPE_INVALID opens a private scope at
				// SCROPE_BEGIN or resets the scope at SCROPE_END; other values do nothing.
				if(doser.getIsResetScope()!=null && doser.getIsResetScope().intValue()!=DOService.SCROPE_INVALID){

					log.info("Enter Reset Scope::::::"+doser.getL10n());

					//开始重新构建scope.

					if(doser.getIsResetScope().intValue()==DOService.SCROPE_BEGIN){
						sc.privateScope();
					}else if(doser.getIsResetScope().intValue()==DOService.SCROPE_END){
						sc.resetScope();
					}

				}

			}


			// In RSS mode the reply is always the service's RSS, whatever callType says.
			if (rss != null) {
				response.setContentType(CONTENT_TYPE_XML);
				PrintWriter p = response.getWriter();
				p.println(toRss(doser));
				return;
			}

			if (callType != null && callType.length() > 0) {
				// ss, ssp and ssp2 remove the lowercased order and order-type keys from the
				// session form instance before the select runs.
				if ("ss".equals(callType)) {
					if(SessionContext.getInstance().getFormInstance()!=null){
						SessionContext.getInstance().getFormInstance().getMap().remove(DOGlobals.EXEDO_ORDER.toLowerCase());
						SessionContext.getInstance().getFormInstance().getMap().remove(DOGlobals.EXEDO_ORDER_TYPE.toLowerCase());
					}

					out.println(buildDojoItems(doser));
					return;
				} else if ("ssp".equals(callType)) {
					// 带拼音的Dojo model ///for Form Combox
					if(SessionContext.getInstance().getFormInstance()!=null){
						SessionContext.getInstance().getFormInstance().getMap().remove(DOGlobals.EXEDO_ORDER.toLowerCase());
						SessionContext.getInstance().getFormInstance().getMap().remove(DOGlobals.EXEDO_ORDER_TYPE.toLowerCase());
					}
					
					// ssp and ssp2 produce the same output.
					out.println(buildPinyinDojoItems(doser));
					return;
				}else if ("ssp2".equals(callType)) {
					// 带拼音的Dojo model ///for Comb P2
					if(SessionContext.getInstance().getFormInstance()!=null){
						SessionContext.getInstance().getFormInstance().getMap().remove(DOGlobals.EXEDO_ORDER.toLowerCase());
						SessionContext.getInstance().getFormInstance().getMap().remove(DOGlobals.EXEDO_ORDER_TYPE.toLowerCase());
					}
					
					out.println(buildPinyinDojoItems(doser));
					return;
				}else if ("sa".equals(callType)) {
					// sa gives a plain JSON array of rows, with the wrapper flag off.
					out.println(toJsonArray(doser));
					return;
				} else if ("saext".equals(callType)) {
					// TODO 这是ExtJS通信专用

					out.println(toExtStoreJson(doser));
					return;
				} else if ("sm".equals(callType)) {
					out.println(toJsonObjectByUid(doser));
					return;

				} else if ("so".equals(callType)) {

					// so fetches a single value; a null result prints as the quoted text "null"
					// because of String.valueOf. For example, a value x gives {'value':"x"}.
					String s = doser.invokeSelectGetAValue();
					out.println("{'value':" + JSONObject.quote(String.valueOf(s)) + "}");
					return;

				} else if ("us".equals(callType)) {
					// us runs the service's update and returns the updated instance.
					out.println(invokeUpdateJson(doser));
					return;
				} else if ("uf".equals(callType)) {
					//Instance 和List的应答不同
					out.println(invokeAllJson(doser));
					return;

				} else if ("rss".equals(callType)) {
					response.setContentType(CONTENT_TYPE_XML);
					PrintWriter p = response.getWriter();
					p.println(toRss(doser));
					return;

				} else if ("as".equals(callType) || "aa".equals(callType)
						|| "ao".equals(callType)) {

					// as, aa and ao can run both a userDefineClass action and an actionConfigName
					// action; each one given prints its own result to the same body.
					String actionName = request.getParameter("userDefineClass");

					if (actionName != null && !actionName.equals("")) {
						// 开始转入用户自定义的方法
						out.println(getActionResultJson(actionName, null,
								callType));
					}

					String configName = request
							.getParameter("actionConfigName");

					DOActionConfig actionConfig = null;
					if (configName != null
							&& !configName.equals("")
							&& (actionConfig = DOActionConfig
									.getActionConfig(configName)) != null) {
						// 开始转入用户自定义的方法
						out.println(getActionResultJson(null, actionConfig,
								callType));
					}

				} else {
					// Reached for any callType not handled above.
					out.println("You must set the pulling JSON data mode: s,a or m.");
				}
			}

		} else {
			// TODO支持统一返回配置，这里以后拆分成JSON使用./
			log.info("The Service Controller Init the Content End!");
			out.println("{success:true,msg:'initOnly!'}");

		}

	}

	/**
	 * POST 处理;
	 */
	protected void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		// POST is handled exactly as GET, so parameters may come from the query or the body.
		doGet(request, response);

	}

	

	/**
	 * 获取返回JSON的構造字符串;
	 * <br>
	 * {identifier:'language',label: 'name',items:[{'name':'Java','language':'Java'},...]}
	 * <br>
	 * 这是Dojo Model的格式，可以将Grid(modelGrid)数据进行包装后以json传递到Dojo中.
	 */
	private String buildDojoItems(DOService doser) {

		// Rows come from the paged select; a null list yields an empty items array.
		List list = selectPagedInstances(doser);
		StringBuffer json_result = new StringBuffer(
				"{identifier:'objuid',label: 'name',items:[");

		if (list != null) {
			Iterator i = list.iterator();

			while (i.hasNext()) {
				BOInstance ins_temp = (BOInstance) i.next();

				String name_v = "";

				try {
					// A failing getName is printed and leaves the name empty.
					name_v = ins_temp.getName() == null ? "" : ins_temp
							.getName();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The name is JSON-quoted, but the uid is put between single quotes as it stands.
				// Example: name A'b and uid u1 give {'name':"A'b",'objuid':'u1'}.
				json_result.append("{'name':").append(JSONObject.quote(name_v)).append(
						",'objuid':'").append(ins_temp.getUid()).append("'}");

				// The comma is added only between items, so no trailing comma is left.
				if (i.hasNext()) {
					json_result.append(",");
				}

			}
		}
		json_result.append("]}");
		return json_result.toString();
	}

	/**
	 * 获取返回JSON的構造字符串;
	 * <br>
	 * {identifier:'language',label: 'name',items:[{'name':'Java','language':'Java'},...]}
	 * <br>
	 * 这是Dojo Model的格式，可以将Grid(modelGrid)数据进行包装后以json传递到Dojo中.
	 */
	private String buildPinyinDojoItems(DOService doser) {

		List list = selectPagedInstances(doser);
		StringBuffer json_result = new StringBuffer(
				"{identifier:'objuid',label: 'name',items:[");
		if (list != null) {
			Iterator i = list.iterator();
			while (i.hasNext()) {
				BOInstance ins_temp = (BOInstance) i.next();

				String name_v = "";
				String pingyin_v = "";

				try {
					if (ins_temp.getName() != null) {
						name_v = ins_temp.getName();

						// When getPingyinSM returns text, pinyin becomes that text followed by the
						// name in parentheses, for example "zs(N)" for a name N; an empty result
						// falls back to the plain name.
						pingyin_v = PinYin.getPingyinSM(name_v);

						if (!"".equals(pingyin_v)) {
							pingyin_v = PinYin.getPingyinSM(name_v) + "(" + name_v
									+ ")";
						} else {
							pingyin_v = name_v;
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				// The pinyin field is sent only when RESULT_LIST_PINYIN is on; otherwise the items
				// match buildDojoItems.
				if (DOGlobals.RESULT_LIST_PINYIN) {
					json_result.append("{'name':").append(JSONObject.quote(name_v)).append(
							",'pinyin':").append(JSONObject.quote(pingyin_v)).append(
							",'objuid':'").append(ins_temp.getUid()).append(
							"'}");
				} else {
					json_result.append("{'name':").append(JSONObject.quote(name_v)).append(
							",").append("'objuid':'").append(
							ins_temp.getUid()).append("'}");
				}

				if (i.hasNext()) {
					json_result.append(",");
				}

			}
		}
		json_result.append("]}");
		return json_result.toString();
	}

	/**
	 * Reads paging from the session form instance: sc_page_size and sc_page_no, or the Dojo
	 * "start" offset when only a page size is given. Non-numeric sc_page_size or sc_page_no throw
	 * NumberFormatException to the caller; only a bad start falls back to page 1.
	 */
	private static List selectPagedInstances(DOService doser) {

		// Zero means unset for both values.
		int page_size = 0;
		int page_no = 0;
		if (SessionContext.getInstance().getFormInstance() != null) {
			String pageSize = SessionContext.getInstance().getFormInstance()
					.getValue("sc_page_size");
			if (pageSize != null && pageSize.length() > 0) {
				page_size = Integer.parseInt(pageSize);
			}

			String pageNo = SessionContext.getInstance().getFormInstance()
					.getValue("sc_page_no");
			if (pageNo != null && pageNo.length() > 0) {
				page_no = Integer.parseInt(pageNo);
			} else {

				//使用Pure Dojo Model 取分页。
				if (page_size != 0) {
					String start = SessionContext.getInstance().getFormInstance()
							.getValue("start");

					if (start != null) {

						try{
							// Integer division already truncates before floor. Example: start 40
							// with size 20 gives 40/20+1 = page 3, and start 45 also gives page 3.
							page_no = (int) Math.floor((Integer.parseInt(start) / page_size) + 1);
						}catch(Exception e){
							//如果数据不对，当成第一个处理
							page_no =1 ;
							e.printStackTrace();
						}

					}

				}

			}

		}

		List list = null;
		// A page is used only when both values are above zero; otherwise the unpaged invokeSelect
		// returns all rows.
		if (page_size > 0 && page_no > 0) {
			list = doser.invokeSelect(page_no, page_size);
		} else {
			list = doser.invokeSelect();
		}

		return list;
	}

	/**
	 * Pull Data From DOService as a JSON array, with Page index.
	 */
	private String toJsonArray(DOService doser) {


		return toJsonArrayWithWrapper(doser,false);
	}

	
	/**
	 * Sets each instance's wrapper flag before converting it: true for the Ext store, false for
	 * the plain array. A RuntimeException is printed, and the rows converted so far are still
	 * returned.
	 */
	private String toJsonArrayWithWrapper(DOService doser,boolean isWrapper){
		List list = selectPagedInstances(doser);

		JSONArray finalStr = new JSONArray();
		try {
			if (list != null) {
				for (Object object : list) {

					((BOInstance)object).setWrapper(isWrapper);

					finalStr.put(((BOInstance) object).toJSONObject());

				}

			}

		} catch (RuntimeException e) {
			e.printStackTrace();

		}

		return finalStr.toString();
	}
	
	
	/**
	 * Wrap To JSonStore Json;
	 * var storeTodo = new Ext.data.JsonStore({
            root: 'results',
            fields: [
                {name:'activity_id', type: 'string'},
                {name:'location', type: 'string'},
                {name:'person', type: 'string'},
                {name:'what_to_do', type: 'string'},
                {name:'when', type: 'string'}
            ]
        });
	 */
	private String toExtStoreJson(DOService doser){

		// Result shape: {'id':'objuid','name': 'name','results':N,items:[...]}, where N is the
		// service's result size; 'results' is left out when doser is null.
		StringBuffer _results = new StringBuffer("{'id':'objuid','name': 'name',");

		if(doser!=null){
			_results.append("'results':").append(doser.getResultSize()).append(",");
		}

		_results.append("items:");

		_results.append(toJsonArrayWithWrapper(doser,true)).append("}");

		return _results.toString();
	}

	/**
	 * Keys each row's JSON by its uid; JSONObject.put replaces an existing key, so rows sharing a
	 * uid leave only the last one.
	 */
	private String toJsonObjectByUid(DOService doser) {

		List list = this.selectPagedInstances(doser);
		JSONObject finalStr = new JSONObject();
		try {
			if (list != null) {
				for (Object object : list) {

					finalStr.put(((BOInstance) object).getUid(),
							((BOInstance) object).toJSONObject());

				}

			}

		} catch (Exception e) {
			e.printStackTrace();

		}

		return finalStr.toString();

	}

	private static String toRss(DOService doser) {

		// RSS XML is built entirely by ServiceRss.wrapRss.
		return ServiceRss.wrapRss(doser);

	}

	/**
	 * Runs the named action class (with two null arguments) or the action config, then shapes the
	 * reply by callType. An exception from the action answers "action error!" before any shaping.
	 */
	private static String getActionResultJson(String userActionClass,
			DOActionConfig actionConfig, String callType) {

		String ao = "";
		//单个Action
		try {
			if (userActionClass != null) {
				ao = ActionFactory.getActionValue(userActionClass, null, null);
			} else if (actionConfig != null) {
				ao = ActionFactory.getActionValue(actionConfig);
			}

		} catch (Exception e) {
			e.printStackTrace();
			return "{success:false,msg:'action error!'}";
		}

		// as merges echo_msg and success into the thread context's current instance and returns it
		// as JSON.
		if ("as".equals(callType)) {
			BOInstance bi = null;

			if ((bi = SessionContext.getInstance().getThreadContext()
					.getInstance()) != null) {
				bi.putValue("echo_msg", SessionContext.getInstance()
						.getThreadContext().getEchoValue());
				bi.putValue("success", ao);

				return bi.toJSONObject().toString();
			}

			// Without a current instance, ao and the echo value are put between single quotes as
			// raw text.
			return "{'success':'"
					+ ao
					+ "','echo_msg':'"
					+ SessionContext.getInstance().getThreadContext()
							.getEchoValue() + "'}";

		} else if ("aa".equals(callType)) {
			//多个Action

			List list = SessionContext.getInstance().getThreadContext()
					.getInstances();

			JSONObject finalStr = new JSONObject();

			JSONArray jsonl = new JSONArray();
			try {
				if (list != null) {
					for (Object object : list) {


						jsonl.put(((BOInstance) object).toJSONObject());

					}

				}

				//TODO echo msg带来的约束
				finalStr.put("echo_msg", SessionContext.getInstance()
						.getThreadContext().getEchoValue());

				finalStr.put("success", ao);

				finalStr.put("datas", jsonl);

				//TODO echo message 及其不规范，已经用完了，要进一步规划
				//父子 ... 等复杂情形的处理。
				BOInstance bi = null;

				if ((bi = SessionContext.getInstance().getThreadContext()
						.getInstance()) != null) {
					finalStr.put("info", bi.toJSONObject());
				}
			} catch (Exception e) {
				e.printStackTrace();

			}

			return finalStr.toString();

		} else if ("ao".equals(callType)) {
			// ao returns the action's raw string as the whole body.
			return ao;

		} else {
			return "{}";
		}

	}

	/**
	 * A null update result still answers an object with an empty echo_msg; an ExedoException makes
	 * its message text the whole body.
	 */
	private static String invokeUpdateJson(DOService doser) {

		try {

			BOInstance _bi = doser.invokeUpdate();

			if (_bi == null) {

				return "{'echo_msg':''}";
			}

			String ret = _bi.toJSONObject().toString();

			log.info("Ret::::"+ret);

			return ret;

		} catch (ExedoException e) {
			e.printStackTrace();
			return e.getMessage();
		}

	}

	/**
	 * Runs the service, then reads the echo value and current instance that the run left on the
	 * thread context; nulls become empty strings.
	 */
	private String invokeAllJson(DOService doser) {
		String success = "";

		try {
			success = doser.invokeAll();
		} catch (ExedoException e) {
			e.printStackTrace();
			return "{success:false,msg:'service error!'}";
		}

		String echoStr = SessionContext.getInstance().getThreadContext()
				.getEchoValue();
		BOInstance bi = SessionContext.getInstance().getThreadContext()
				.getInstance();

		if (echoStr == null) {
			echoStr = "";
		}
		if (success == null) {
			success = "";

		}
		if (bi != null) {
			// The returned buffer is not used here because the redirect fields are written into bi
			// itself.
			appendRedirectInfo(echoStr, doser, bi);

			bi.putValue("echo_msg", echoStr);
			bi.putValue("success", success);

			return bi.toJSONString();
		}

		// With no current instance, a literal object is built and the redirect text, which starts
		// with a comma, is appended inside it.
		return new StringBuffer("{'success':'").append(success).append("'")
				.append(",'echo_msg':'").append(echoStr).append("'").append(
						appendRedirectInfo(echoStr, doser, null)).append("}")
				.toString();

	}

	/**
	 * 将重置信息放入BOInstance中去
	 */
	private static StringBuffer appendRedirectInfo(String echoStr,
			DOService doser, BOInstance instance) {

		// An empty or null echo is looked up as "success" among the service's redirects.
		if (echoStr == null || echoStr.trim().equals("")) {
			echoStr = "success";
		}
		List l = doser.retrieveServiceRedirect(echoStr);

		StringBuffer refreshStr = new StringBuffer("");

		// Each redirect adds one comma-terminated entry to four lists: the pane href built against
		// the current thread-context instance, the pane title, the pane name and the target pane
		// name. Two redirects give, for example, returnPath "h1,h2," with a trailing comma.
		if (l != null && l.size() != 0) {
			StringBuffer returnPath = new StringBuffer();
			StringBuilder targetPaneNames = new StringBuilder();
			StringBuilder returnTitle = new StringBuilder();
			Iterator it = l.iterator();

			while (it.hasNext()) {
				DOServiceRedirect doredirect = (DOServiceRedirect) it.next();

				returnPath.append(
						doredirect.getPaneModel().getFullCorrHref(
								SessionContext.getInstance().getThreadContext()
										.getInstance(), null)).append(",");
				returnTitle.append(doredirect.getPaneModel().getTitle()).append(
						",");

				refreshStr.append(doredirect.getPaneModel().getName()).append(
						",");

				String name = "";

				// Target pane priority: the redirect's own target, then the pane model's target,
				// then the pane model's own name.
				if (doredirect.getTargetPane() != null) {
					name = doredirect.getTargetPane().getName();
				} else {
					//使用PaneModel 本身的 TargetPane;
					if (doredirect.getPaneModel().getTargetPane() != null) {
						name = doredirect.getPaneModel().getTargetPane()
								.getName();
					} else {

						name = doredirect.getPaneModel().getName();
					}

				}

				targetPaneNames.append(name).append(",");

			}

			// The buffers themselves, not strings, are put on the instance.
			if (instance != null) {
				//return path
				instance.putValue("returnPath", returnPath);

				instance.putValue("returnTitle", returnTitle);
				instance.putValue("targetPane", targetPaneNames);

				instance.putValue("refreshPane", refreshStr);

			}

			StringBuffer redirectAtt = new StringBuffer();

			// The text starts with a comma so it can follow fields already written; with no
			// redirects an empty buffer is returned and adds nothing.
			redirectAtt.append(",'returnPath':'").append(returnPath).append("'")
					.append(",'returnTitle':'").append(returnTitle).append("'")
					.append(",'targetPane':'").append(targetPaneNames).append(
							"'").append(",'refreshPane':'").append(refreshStr)
					.append("'");

			return redirectAtt;
		} else {
			return refreshStr;
		}
	}

	/**
	 * Copies every request parameter into a new BOInstance. A single value is unescaped, and the
	 * text "null" becomes empty. Repeated context keys, matched ignoring case, keep only their
	 * first non-blank value. Other repeated keys are stored as the whole array.
	 */
	public static BOInstance getFormInstance(HttpServletRequest request,
			boolean isPass) {
		BOInstance ins = new BOInstance();

		Map map = request.getParameterMap();
		Set keys = map.keySet();
		Iterator it = keys.iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			String[] value = (String[]) map.get(key);

			if (value == null) {

			} else if (value.length == 1) {
				// Single values are unescaped here, not through unescapeValue, with the same
				// "null" rule.
				String v = Escape.unescape(value[0]);

				if ("null".equals(v)) {
					v = "";
				}
				ins.putValue(key, v);

			} else {
				// 数组类型；
				// 特殊参数特殊处理

				if ("contextServiceName".equalsIgnoreCase(key)) {

					String sv = pickMatchingParameterValue(key, value,
							"contextServiceName");

					ins.putValue(key, unescapeValue(sv));

				} else if ("contextInstanceUid".equalsIgnoreCase(key)) {

					String sv = pickMatchingParameterValue(key, value,
							"contextInstanceUid");

					ins.putValue(key, unescapeValue(sv));

				} else if ("contextClassUid".equalsIgnoreCase(key)) {

					String sv = pickMatchingParameterValue(key, value,
							"contextClassUid");

					ins.putValue(key, unescapeValue(sv));
				} else if ("contextNIUid".equalsIgnoreCase(key)) {
					String sv = pickMatchingParameterValue(key, value,
							"contextNIUid");

					ins.putValue(key, unescapeValue(sv));
				} else if ("contextPIUid".equalsIgnoreCase(key)) {
					String sv = pickMatchingParameterValue(key, value,
							"contextPIUid");

					ins.putValue(key, unescapeValue(sv));
				} else if ("contextServiceUid".equalsIgnoreCase(key)) {

					String sv = pickMatchingParameterValue(key, value,
							"contextServiceUid");
					ins.putValue(key, unescapeValue(sv));

				} else {
					// Just Unicode Process.
					unescapeAllValues(value, isPass);

					// The array from the parameter map is overwritten in place by the unescape
					// before being stored.
					ins.putValue(key, value);

				}

			}

		}

		return ins;

	}

	/**
	 * Returns the first value that is neither null nor blank, or null when all are blank or key
	 * differs from itemName ignoring case. Example: ["", " ", "u7"] gives "u7".
	 */
	private static String pickMatchingParameterValue(String key, String[] value,
			String itemName) {

		if (key.equalsIgnoreCase(itemName)) {

			//具体业务中，可能使用多个contextInstanceUid,contextClassUid.
			for (int i = 0; i < value.length; i++) {
				String v = value[i];
				if (v != null && !"".equals(v.trim())) {
					return v;
				}
			}

			return null;

		}

		return null;

	}

	/**
	 * 处理DataBus过来的信息，并发返回的JSON //这些返回是直接的B/S消息
	 * 0.{errCode:P0001},{errCode:P0011}：参数错误 1.{errCode:P0003}：Context解析转换错误
	 * 2.{errCode:P0005}：Context集合转换错误
	 *
	 */
	public static String dealDataBusContext(HttpServletRequest request,
			BOInstance formInstance) {

		String contextMode = request.getParameter("dataBus");

		//****************************************************************
		//如果不是 无效新模式，都要无条件刷新。
		//绕过这个特殊的处理
		if (!"noRefreshContext".equals(contextMode)) {
			// Unless dataBus is noRefreshContext, every request stores the form instance as the
			// session form instance and clears the thread context's instance list, even when
			// dataBus is absent.
			refreshFormContext(formInstance);

			SessionContext.getInstance().getThreadContext().setInstances(null);

		} else {
			log.info("noRefreshContext.");
		}

		// No dataBus: the caller goes on to service dispatch.
		if (contextMode == null) {
			log.info("noDataBus , return null.");

			return null;
		}

		try {

			//**********************************************************************
			//设置新的Context
			//
			if ("setContext".equals(contextMode)) {

				String[] fixedContextKeys = request
						.getParameterValues("contextKey");
				String[] fixedContextValues = request
						.getParameterValues("contextValue");

				/**
				 * Step1:刷新固定Context的值
				 */

				log.info("DataBus->setContext--------");

				// setContext step 1: each contextKey names a BO whose context is refreshed to the
				// contextValue at the same index; unequal counts answer P0001.
				if (fixedContextKeys != null && fixedContextValues != null) {

					//必须相同
					if (fixedContextKeys.length != fixedContextValues.length) {
						return "{errCode:P0001}";
					}

					if (fixedContextKeys.length > 0) {
						for (int i = 0; i < fixedContextKeys.length; i++) {

							String contextKey = fixedContextKeys[i];
							DOBO dobo = DOBO.getDOBOByName(contextKey);
							log.info("DataBus->setContext(contextKey):" + contextKey);
							dobo.refreshContext(fixedContextValues[i]);

						}
					}
				}

				/**
				 * Step2:刷新自定义Context的值
				 */

				String[] contextKeys = formInstance
						.getValueArray("contextKey");
				String[] contextCustValues = formInstance
						.getValueArray("contextCustValue");

				if (contextKeys == null || contextCustValues == null) {
					return null;
				}

				if (contextKeys.length <= 0
						|| contextKeys.length != contextCustValues.length) {
					return null;
				}

				for (int i = 0; i < contextKeys.length; i++) {

					String contextCustKey = contextKeys[i];

					BOInstance ins = null;

					try {
						ins = BOInstance
								.fromJSONString(contextCustValues[i]);
					} catch (JSONException e) {
						log.error(e.fillInStackTrace());

						return "{errCode:P0003}";
					}

					log.info("DataBus->setContext(contextCustKey):" + contextCustKey);

					DOBO dobo = DOBO.getDOBOByName(contextCustKey);

					//保存自定实例的上下文BO Key BOInstance；
					SessionContext.getInstance().put(dobo.getObjUid(), ins);

				}

				return null;

			} else if ("getContext".equals(contextMode)) {
				// contextKey returns only the uid of the session's instance under that key;
				// contextCustKey returns the whole instance as JSON; otherwise the reply is the
				// echo value, or {}.
				String contextKey = request.getParameter("contextKey");
				if (contextKey != null) {
					log.info("DataBus->getContext(contextKey):" + contextKey);
					return SessionContext.getInstance().get(contextKey)
							.getUid();
				}

				String contextCustKey = request.getParameter("contextCustKey");
				if (contextCustKey != null) {
					log.info("DataBus->getContext(contextCustKey):"
							+ contextCustKey);
					return SessionContext.getInstance().get(contextCustKey)
							.toJSONString();

				}

				if (SessionContext.getInstance().getThreadContext()
						.getEchoValue() != null) {
					return "{'echo':'"
							+ SessionContext.getInstance().getThreadContext()
									.getEchoValue() + "'}";
				}

				return "{}";

			} else if ("getFullContext".equals(contextMode)) {
				// With contextValue as well, the BO named by contextKey is refreshed to that value
				// and the returned instance answers; a null refresh falls back to the instance
				// stored in the session.
				String contextKey = request.getParameter("contextKey");
				if (contextKey != null) {
					log.info("DataBus->getFullContext(contextKey):" + contextKey);


					String contextValue = request.getParameter("contextValue");

					if (contextValue != null) {

						DOBO dobo = DOBO.getDOBOByName(contextKey);
						BOInstance ins = dobo.refreshContext(contextValue);
						//还原为初始状态, 在指定上下文的情况下的完全取context

						if (ins == null) {
							return SessionContext.getInstance().get(contextKey)
									.toJSONString();
						} else {
							return ins.toJSONString();
						}

					}

					return SessionContext.getInstance().get(contextKey)
							.toJSONString();
				}

				String contextCustKey = request.getParameter("contextCustKey");
				if (contextCustKey != null) {
					log.info("DataBus->getContext(contextCustKey):"
							+ contextCustKey);
					return SessionContext.getInstance().get(contextCustKey)
							.toJSONString();

				}

				return "{}";

			} else if ("getContextColl".equals(contextMode)) {

				// Serializes the thread context's instances, or answers {} when there is no list;
				// a conversion failure answers P0005.
				List l = SessionContext.getInstance().getThreadContext()
						.getInstances();

				if (l != null) {

					log.info("DataBus->getContextColl:" + l);

					JSONArray finalStr = new JSONArray();

					try {
						if (l != null) {
							for (Object object : l) {


								finalStr.put(((BOInstance) object)
										.toJSONObject());

							}

						}

					} catch (RuntimeException e) {
						log.info(e.fillInStackTrace());
						return "{errCode:P0005}";
					}

					return finalStr.toString();

				} else {

					return "{}";
				}

			} else if ("setContextColl".equals(contextMode)) {

				log.info("DataBus->setContextColl:----");

				// contextValue is a BO uid, and each contextKey parameter is an instance uid of
				// that BO. The list replaces the thread context's instances, and is empty when
				// either is missing. This mode falls through to return null, so service dispatch
				// continues.
				List l = new ArrayList();

				String contextValue = formInstance
						.getValue("contextValue");

				String[] keys = request.getParameterValues("contextKey");

				if (contextValue != null && keys != null) {
					DOBO dobo = DOBO.getDOBOByID(contextValue);
					log.info("DataBus->setContextColl:contextKey=" + contextValue);
					for (int i = 0; i < keys.length; i++) {
						l.add(dobo.getInstance(keys[i]));
					}
				}

				SessionContext.getInstance().getThreadContext().setInstances(l);

			}
			/*
			 * ************************************************************ 设置用户自定义Context数据
			 */

			if ("setUserContext".equals(contextMode)) {

				// Puts each contextKey/contextValue pair on the session user; unequal counts
				// answer P0011, and missing arrays end with null.
				String[] contextKeys = formInstance
						.getValueArray("contextKey");
				String[] contextValues = formInstance
						.getValueArray("contextValue");

				log.info("DataBus->setUserContext--------");

				if (contextKeys == null || contextValues == null) {
					return null;
				}

				if (contextKeys.length == contextValues.length) {

					if (contextKeys.length > 0) {
						BOInstance curUser = SessionContext.getInstance()
								.getUser();

						for (int i = 0; i < contextKeys.length; i++) {

							curUser.putValue(contextKeys[i], contextValues[i]);
						}
					}

					return null;
				}

				return "{errCode:P0011}";
			}

		} catch (Exception e) {
			// Any other failure in these modes answers the generic dataBus error.
			e.printStackTrace();
			return "{success:false,msg:'dataBus error!'}";
		}

		return null;

	}

	/**
	 * The previous form instance must still be in the session when the page check runs, which is
	 * why that check comes before setFormInstance.
	 */
	public static void refreshFormContext(BOInstance formInstance) {

		//TODO  找到新的Instance的创建点

		//清除分页上下文
		clearPageContextIfChanged(formInstance);

		SessionContext.getInstance().setFormInstance(formInstance);

		String nodeInstanceUid = formInstance.getValue("contextNIUid");
		// A workflow node instance uid refreshes the do_wfi_nodeinstance context; blank values and
		// the text "null" are ignored.
		if (nodeInstanceUid != null && !nodeInstanceUid.trim().equals("")
				&& !nodeInstanceUid.trim().equals("null")) {
			log.info("Context NodeInstance::::::::::"+nodeInstanceUid);
			DOBO dbo = DOBO.getDOBOByName("do_wfi_nodeinstance");
			dbo.refreshContext(nodeInstanceUid);

		}

		String processInstanceUid = formInstance.getValue("contextPIUid");
		// The process instance uid follows the same rule for do_wfi_processinstance.
		if (processInstanceUid != null && !processInstanceUid.trim().equals("")
				&& !processInstanceUid.trim().equals("null")) {
			log.info("Context ProcessInstance::::::::::"+processInstanceUid);

			DOBO dbo = DOBO.getDOBOByName("do_wfi_processinstance");
			dbo.refreshContext(processInstanceUid);

		}

	}

	/**
	 * Compares clones of this request's and the previous request's parameter maps, minus
	 * dojo.preventcache, exedo-page-no and contextserviceuid; any other difference clears the
	 * session's split-page context. A request differing only in those keys keeps paging, and with
	 * no previous form instance nothing is cleared. The clones keep the removals off the stored
	 * maps.
	 */
	private static void clearPageContextIfChanged(BOInstance formInstance) {

		Map mCurrent = (Map)((HashMap)formInstance.getMap()).clone(); //当前Value
		mCurrent.remove("dojo.preventcache");

		mCurrent.remove("exedo-page-no");
		mCurrent.remove("contextserviceuid");


		BOInstance bLast = SessionContext.getInstance().getFormInstance(); //上次Value

		if(bLast!=null){

			Map mLast = (Map)((HashMap)bLast.getMap()).clone(); //上次Value

			mLast.remove("dojo.preventcache");

			mLast.remove("exedo-page-no");
			mLast.remove("contextserviceuid");

			//如果两次请求的变量不相等，那就说明界面切换
			if(!mCurrent.equals(mLast)){
				SessionContext.getInstance().splitPageContext.clearAll();
			}
		}


	}



	/**
	 * Overwrites each element with its unescaped value, "null" becoming empty; a null array is
	 * left alone.
	 */
	private static void unescapeAllValues(String[] value, boolean isPass) {
		if (value == null) {
			return;
		}

		for (int i = 0; i < value.length; i++) {
			value[i] = unescapeValue(value[i]);
		}
	}

	/**
	 * Shared by the repeated context keys and other arrays so that all use the same "null" to
	 * empty rule.
	 */
	private static String unescapeValue(String encodeValue) {
		String v = Escape.unescape(encodeValue);
		if ("null".equals(v)) {
			v = "";
		}
		return v;
	}

	/**
	 * Prints Math.floor cast to int for 2.0, 2.1, 2.5 and 2.9, each giving 2.
	 */
	public static void main(String[] args) {
		double ds_float = 2.0000;
		double ds_float1 = 2.1000;
		double ds_float2 = 2.5000;
		double ds_float3 = 2.9000;
		System.out.println("舍掉小数取整:Math.floor(2)=" + (int) Math.floor(ds_float));
		System.out.println("舍掉小数取整:Math.floor(2.1)=" + (int) Math.floor(ds_float1));
		System.out.println("舍掉小数取整:Math.floor(2.5)=" + (int) Math.floor(ds_float2));
		System.out.println("舍掉小数取整:Math.floor(2.9)=" + (int) Math.floor(ds_float3));
	}

}
