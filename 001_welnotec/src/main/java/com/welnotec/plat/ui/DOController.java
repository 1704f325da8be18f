/*
 * Holds a stored view configuration and turns a DOIModel into UI code, either through a Java view
 * class named by viewJavaClass or, when that is blank, a script in genScript. Java view instances
 * live in a static map keyed by objUid, which getHtmlCode (via getView), getBeforScript and
 * getAfterScript all share. flushController drops an entry so that the next call creates a new
 * instance. The no-argument render methods use the model set by setDOIModel. Static finders load
 * controllers through DAOUtil, and several methods resolve related controllers from the session
 * web style or from stored uids.
 */
package com.welnotec.plat.ui;

import com.welnotec.plat.DAOUtil;
import com.welnotec.plat.SessionContext;
import com.welnotec.plat.bo.BOInstance;
import com.welnotec.plat.bo.BaseObject;
import com.welnotec.plat.bo.BusiPackage;
import com.welnotec.plat.bo.DOService;
import com.welnotec.plat.js.RunJsFactory;
import com.welnotec.plat.util.Escape;

import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 描述:展现层对象<br>
 * 此对象的名称是Controller,但是并不是典型的MVC中的Controller。 <br>
 * 它负责按配置的java类或脚本生成UI代码。
 */
public class DOController extends BaseObject {

	private static final long serialVersionUID = 1270537207970392503L;
	private String name;
	private String l10n;// 页面的展示的标签
	private String template;// 模板路径
	private BusiPackage category;

	private DOLooKAndFeel lookFeel;

	/**
	 * 按objUid缓存的视图实例.
	 */
	private static HashMap controllers = new HashMap();

	/**
	 * Guards lookup, instantiation, caching and removal in getView, getBeforScript,
	 * getAfterScript and flushController.
	 */
	private static Object lockObj = new Object();

	private String genScript;// 没有viewJavaClass时用于生成视图的脚本

	private String otherScript;

	private String viewJavaClass;// 视图生成的java

	private String style;

	private String standbyAttrs;

	private String note;

	private String extuid;

	private String jqueryuid;

	private String baseuid;

	private String extend2;// 备用

	private String extend1;// 备用

	private Integer type;

	/**
	 * The model used by the no-argument getHtmlCode, getBeforScript and getAfterScript; while it
	 * is unset, they return an empty string instead of rendering.
	 */
	public void setDOIModel(DOIModel iModel) {
		this.iModel = iModel;
	}

	public BusiPackage getCategory() {
		return category;
	}

	public void setCategory(BusiPackage category) {
		this.category = category;
	}

	public String getGenScript() {
		return genScript;
	}

	public void setGenScript(String genScript) {
		this.genScript = genScript;
	}

	public String getL10n() {
		return l10n;
	}

	public void setL10n(String l10n) {
		this.l10n = l10n;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getViewJavaClass() {
		return viewJavaClass;
	}

	public void setViewJavaClass(String viewJavaClass) {
		this.viewJavaClass = viewJavaClass;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public String getOtherScript() {
		return otherScript;
	}

	/**
	 * Returns the same otherScript value as getOtherScript.
	 */
	public String getExedoJsp() {
		return otherScript;
	}

	public String getEscapeOtherScript() {
		return Escape.escape(otherScript);
	}

	public void setOtherScript(String otherScript) {
		this.otherScript = otherScript;
	}

	/**
	 * Returns this controller unless the session has a web style whose name is not "default" and
	 * whose controller map is non-empty. Only then is a replacement looked up by viewJavaClass and
	 * category, and this controller is still returned if none matches.
	 */
	public DOController getCorrByConfig() {
		// 判断是否有配置
		SessionContext s = SessionContext.getInstance();

		if (s.getWebStyle() == null)
			return this;

		if ("default".equals(s.getWebStyle().getStyleName()))
			return this;

		if (s.getWebStyle().getControllerMaps() == null
				|| s.getWebStyle().getControllerMaps().size() == 0)
			return this;

		DOController corrController = s.getWebStyle().getCorrController(
				this.getViewJavaClass(), this.getCategory());

		if (corrController != null) {
			return corrController;
		} else {
			return this;
		}
	}

	public String getBaseuid() {
		return baseuid;
	}

	/**
	 * Follows baseuid to another controller; getControllerByID also returns null for a
	 * whitespace-only uid, so that case gives null as well.
	 */
	public DOController getTabletController() {
		if (getBaseuid() != null)
			return getControllerByID(getBaseuid());

		return null;
	}

	public void setBaseuid(String baseuid) {
		this.baseuid = baseuid;
	}

	public String getExtend2() {
		return extend2;
	}

	public void setExtend2(String extend2) {
		this.extend2 = extend2;
	}

	public String getExtuid() {
		return extuid;
	}

	/**
	 * Same lookup as getTabletController, but through extuid.
	 */
	public DOController getMobile() {
		if (getExtuid() != null)
			return getControllerByID(getExtuid());

		return null;
	}

	public void setExtuid(String extuid) {
		this.extuid = extuid;
	}

	public String getJqueryuid() {
		return jqueryuid;
	}

	public DOController getPCController() {

		// Same lookup as getTabletController, but through jqueryuid.
		if (getJqueryuid() != null)
			return getControllerByID(getJqueryuid());

		return null;

	}

	public void setJqueryuid(String jqueryuid) {
		this.jqueryuid = jqueryuid;
	}

	public String getExtend1() {
		return extend1;
	}

	public void setExtend1(String extend1) {
		this.extend1 = extend1;
	}

	public DOLooKAndFeel getLookFeel() {
		return lookFeel;
	}

	public void setLookFeel(DOLooKAndFeel lookFeel) {
		this.lookFeel = lookFeel;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getStandbyAttrs() {
		return standbyAttrs;
	}

	public void setStandbyAttrs(String standbyAttrs) {
		this.standbyAttrs = standbyAttrs;
	}

	private DOIModel iModel;

	private static Log log = LogFactory.getLog(DOController.class);

	/**
	 * 这里不去判断String是不是有null等.
	 * 
	 * @param classStr
	 */
	public static DOController getControllerByClassName(String classStr) {

		return DAOUtil.INSTANCE().getByProperty(
				DOController.class, "viewJavaClass", classStr);
	}

	public static DOController getControllerByName(String ControllerName) {
		return DAOUtil.INSTANCE().getByName(DOController.class,
				ControllerName);

	}

	public static DOController getControllerByID(String id) {

		// A null or whitespace-only id returns null without querying DAOUtil.
		if (id == null || "".equals(id.trim()))
			return null;

		return DAOUtil.INSTANCE().getByObjUid(
				DOController.class, id);

	}

	public String getHtmlCode() {

		if (iModel != null) {
			return getHtmlCode(iModel);
		} else {
			return "";
		}
	}

	/**
	 * 优先使用viewJavaClass生成代码,否则执行genScript.
	 */
	public String getHtmlCode(DOIModel datModel) {
		DOIView vt = null;
		try {

			// A non-blank viewJavaClass wins even when genScript is also set; for example,
			// viewJavaClass "  " trims to empty, so genScript is used instead.
			if (this.getViewJavaClass() != null
					&& !"".equals(this.getViewJavaClass().trim())) {// 支持java方式

				vt = this.getView(this.getObjUid(), this.getViewJavaClass());

				if (vt == null) {
					log.error("Controller is not defined!!!!!!!!!!!!!!!!!!!");
					return null;
				}

				return vt.getHtmlCode(datModel);

			}
			else if (this.getGenScript() != null
					&& !"".equals(this.getGenScript().trim())) {
				// genScript is first tried as a record id in the do_bo_icon_browse service. For
				// example, genScript "abc" with no matching instance is evaluated as the script
				// text "abc", while a match evaluates that record's formulaScript instead.
				String script = this.getGenScript();

				// genScript可能是脚本记录的uid,找到时使用其formulaScript
				BOInstance instance = DOService.getService("do_bo_icon_browse")
						.getInstance(script);

				if (instance != null) {
					script = instance.getValue("formulaScript");
				}

				return RunJsFactory.getRunJs().evaluate(script, null,
						null, datModel);
			}
		} catch (ClassNotFoundException e) {
			log.warn("Class Not Find::" + this.getViewJavaClass());
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached after any caught exception and also when both viewJavaClass and genScript are
		// blank, so callers get null rather than an empty string. The message names viewJavaClass
		// even when the script path failed.
		log.warn("The Class Occur Error::" + this.getViewJavaClass());
		return null;

	}

	/**
	 * 取缓存的视图实例,没有时实例化并缓存.
	 * 
	 * @param objUid
	 * @param className
	 * @return
	 * @throws ClassNotFoundException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	public DOIView getView(String objUid, String className)
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		DOIView controller = null;
		// The check and the insert run under one lock, so concurrent callers for the same objUid
		// get one shared instance, and that view is then used from every calling thread.
		synchronized (lockObj) {
			if (controllers.get(objUid) != null) {
				controller = (DOIView) controllers.get(objUid);
			} else {
				Class vclass = null;
				// Loading or instantiation errors propagate before put, so nothing is cached for a
				// failed class and the next call tries again.
				vclass = Class.forName(className);
				// Needs an accessible no-argument constructor; objUid, not className, is the cache
				// key, so a different className passed for an already cached objUid is ignored.
				controller = (DOIView) vclass.newInstance();
				controllers.put(objUid, controller);
			}
		}
		return controller;
	}

	public static void flushController(String Uid) {
		if (controllers != null) {
			synchronized (lockObj) {
				// Takes the same lock as the lookups; the next render for this uid instantiates
				// whatever class is named at that time.
				controllers.remove(Uid);
			}
		}
	}

	public String getBeforScript() {
		if (iModel != null) {
			return getBeforScript(iModel);
		} else {
			return "";
		}
	}

	public String getBeforScript(DOIModel datModel) {
		log.debug("Enter DOController=======================");
		log.debug("DOIModel:" + datModel);
		DOIViewTemplateExt vt = null;
		try {
			// Repeats getView's caching inline but casts to DOIViewTemplateExt. If the cached or
			// new instance does not implement it, the ClassCastException is caught below and null
			// is returned. A null or blank viewJavaClass makes loading fail, which also ends in
			// null.
			synchronized (lockObj) {
				if (controllers.get(this.getObjUid()) != null) {
					vt = (DOIViewTemplateExt) controllers.get(this.getObjUid());
				} else {
					Class vclass = null;
					vclass = Class.forName(this.getViewJavaClass());
					vt = (DOIViewTemplateExt) vclass.newInstance();
					controllers.put(this.getObjUid(), vt);
				}
			}

			return vt.getBeforScript(datModel);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getAfterScript(DOIModel datModel) {
		log.debug("Enter DOController=======================");
		log.debug("DOIModel:" + datModel);
		DOIViewTemplateExt vt = null;

		try {
			// Same cache and failure rules as getBeforScript; under this objUid the instance is
			// shared with it and with getHtmlCode.
			synchronized (lockObj) {
				if (controllers.get(this.getObjUid()) != null) {
					vt = (DOIViewTemplateExt) controllers.get(this.getObjUid());
				} else {
					Class vclass = null;
					vclass = Class.forName(this.getViewJavaClass());
					vt = (DOIViewTemplateExt) vclass.newInstance();
					controllers.put(this.getObjUid(), vt);
				}
			}

			return vt.getAfterScript(datModel);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getAfterScript() {
		if (iModel != null) {
			return getAfterScript(iModel);
		} else {
			return "";
		}
	}

	/**
	 * Resolved once during class initialization, after log above is set. DAOUtil must therefore be
	 * usable whenever this class is first loaded, and an exception here aborts class
	 * initialization.
	 */
	private static DOController staticList = getControllerByName("com.welnotec.plat.ui.jquery.form.DOStaticList");
	private static DOController resultList = getControllerByName("com.welnotec.plat.ui.jquery.form.DOResultList");

	public static final int TYPE_PANE = 1;

	public static final int TYPE_GRID = 2;

	public static final int TYPE_FORM = 3;

	public static final int TYPE_TREE = 4;

	public static final int TYPE_MENU = 5;

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	/**
	 * Prints the character count of the DOResultList class-name literal. Running it still
	 * initializes the class, which triggers the two static lookups above.
	 */
	public static void main(String[] args) {

		System.out.println("length::"
				+ "com.welnotec.plat.ui.jquery.form.DOResultList".length());

	}

}
