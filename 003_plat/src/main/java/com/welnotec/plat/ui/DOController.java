/*
 * Persisted controller record that decides which object renders a UI component's HTML and its
 * surrounding scripts. getCorrByConfig may first swap this record for a linked variant chosen by
 * the global "jslib" setting, passing the bound model along. HTML then comes either from the class
 * named in viewJavaClass, created once per objUid by reflection and kept in a static map shared by
 * all controllers, or from evaluating genScript against the model. The no-argument render methods
 * rely on setDOIModel having been called; otherwise they return an empty string.
 */
package com.welnotec.plat.ui;

import com.welnotec.plat.DAOUtil;
import com.welnotec.plat.bo.BaseObject;
import com.welnotec.plat.bo.BusiPackage;
import com.welnotec.plat.js.RunJs;
import com.welnotec.plat.util.DOGlobals;
import com.welnotec.plat.util.Escape;

import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DOController extends BaseObject {

	private static final long serialVersionUID = 1270537207970392503L;

	private String name;

	private String l10n;

	private String template;

	private BusiPackage category;

	private DOLooKAndFeel lookFeel;

	/**
	 * Maps controller objUid to its view instance. Shown code only adds entries, so a record whose
	 * viewJavaClass later changes keeps its first instance.
	 */
	private static HashMap controllers = new HashMap();

	/**
	 * Guards reads of the cache and view creation.
	 */
	private static Object lockObj = new Object();

	private String genScript; // 需要使用JS脚本来驱动的Controller。

	private String otherScript;

	private String viewJavaClass; // 实现了DOIView或者DOIViewTemplateExt的Java Class.

	private String style;

	private String standbyAttrs;

	private String note;

	private String extuid; // 使用它的ext替代掉这个version

	private String jqueryuid; // 使用它的jquery替代掉这个version

	private String baseuid; // 使用其基础的类来生成表单

	private String extend2;

	private String extend1;

	private Integer type; // 1:面板，2：表格,3:表单，4:树,5:菜单

	/**
	 * Values for the type field, numbered as noted on that field.
	 */
	public static final int TYPE_PANE = 1;
	public static final int TYPE_GRID = 2;
	public static final int TYPE_FORM = 3;
	public static final int TYPE_TREE = 4;
	public static final int TYPE_MENU = 5;

	/**
	 * Model used by the no-argument render methods; handed to the substitute when getCorrByConfig
	 * switches records.
	 */
	private DOIModel iModel;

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
	 * Returns otherScript run through Escape.escape; the stored field is left as is.
	 */
	public String getEscapeOtherScript() {
		return Escape.escape(otherScript);
	}

	public void setOtherScript(String otherScript) {
		this.otherScript = otherScript;
	}

	public DOController getCorrByConfig() {
		// If any of the three look-and-feel constants is unset, no switch is attempted.
		if (DOLooKAndFeel.EXT == null || DOLooKAndFeel.JQUERY == null
				|| DOLooKAndFeel.DOJO == null) {
			return this;
		}

		DOController c = null;

		// Keep this record when it already uses EXT, else follow extuid. Example: jslib "ext", own
		// look and feel JQUERY, extuid resolving to controller C gives C carrying this model. If
		// nothing resolves, the later checks cannot match "ext", so this record is returned.
		if ("ext".equals(DOGlobals.getValue("jslib"))) {

			if (DOLooKAndFeel.EXT.equals(this.getLookFeel())) {
				return this;
			} else {

				c = getEXT();
				if (c != null) {
					// The substitute gets this record's model so its no-argument render methods
					// work.
					c.setDOIModel(this.iModel);
					return c;
				}
			}

		}

		if ("jquery".equals(DOGlobals.getValue("jslib"))) {
			if (DOLooKAndFeel.JQUERY.equals(this.getLookFeel())) {
				return this;
			} else {
				c = getJquery();
				if (c != null) {
					c.setDOIModel(this.iModel);
					return c;
				}
			}
		}

		// The dojo branch follows baseuid instead of a library-specific uid.
		if ("dojo".equals(DOGlobals.getValue("jslib"))) {

			if (DOLooKAndFeel.DOJO.equals(this.getLookFeel())) {
				return this;
			} else {
				c = getBase();
				if (c != null) {
					c.setDOIModel(this.iModel);
					return c;
				}
			}
		}

		return this;
	}

	public String getBaseuid() {
		return baseuid;
	}

	public DOController getBase() {
		// Null when baseuid is unset; a blank baseuid also yields null through getControllerByID.
		if (getBaseuid() != null) {
			DOController base = getControllerByID(getBaseuid());

			return base;
		} else {
			return null;
		}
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

	public DOController getEXT() {
		if (getExtuid() != null) {
			return getControllerByID(getExtuid());
		} else {
			return null;
		}
	}

	public void setExtuid(String extuid) {
		this.extuid = extuid;
	}

	public String getJqueryuid() {

		return jqueryuid;
	}

	public DOController getJquery() {
		if (getJqueryuid() != null) {
			return getControllerByID(getJqueryuid());
		} else {
			return null;
		}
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

	public static DOController getControllerByName(String name) {
		return (DOController) DAOUtil.INSTANCE().getByName(DOController.class, name);

	}

	public static DOController getControllerByID(String objUid) {
		// Null or whitespace-only uids return null without a DAO lookup.
		if (objUid == null || ("").equals(objUid.trim()))
			return null;

		return (DOController) DAOUtil.INSTANCE()
				.getByObjUid(DOController.class, objUid);

	}

	public String getHtmlCode() {
		// An unbound model gives an empty string, while the overload returns null when nothing is
		// configured or rendering fails.
		if (this.iModel != null) {
			return getHtmlCode(this.iModel);
		} else {
			return "";
		}
	}

	public String getHtmlCode(DOIModel iModel) {

		DOIView v = null;

		try {
			// A non-blank viewJavaClass takes precedence over genScript.
			if (this.getViewJavaClass() != null
					&& !"".equals(this.getViewJavaClass().trim())) {

				// Lookup and creation share one lock, so concurrent calls for one objUid create a
				// single instance; the class needs a public no-argument constructor.
				synchronized (lockObj) {
					v = (DOIView) controllers.get(this.getObjUid());
					if (v == null) {
						Class cls = Class.forName(this.getViewJavaClass());
						v = (DOIView) cls.newInstance();

						controllers.put(this.getObjUid(), v);
					}
				}

				if (v == null) {
					log.error("Controller is not defined!!!!!!!!!!!!!!!!!!!");
					return null;
				} else {
					// Rendering runs outside the lock, so several threads may use the shared view
					// instance at once.
					return v.getHtmlCode(iModel);
				}

			} else if (this.getGenScript() != null
					&& !"".equals(this.getGenScript().trim())) {

				// The model is passed as the last argument and the script's result is returned as
				// the HTML.
				String html = RunJs.evaluate(this.getGenScript(), null, null,
						iModel);

				return html;

			} else {
				return null;
			}

		} catch (ClassNotFoundException e) {
			// Any failure, such as a missing class or one not implementing DOIView, is printed and
			// yields null.
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	private static Log log = LogFactory.getLog(DOController.class);

	public String getBeforScript() {
		if (this.iModel != null) {
			return getBeforScript(this.iModel);
		} else {
			return "";
		}
	}

	public String getBeforScript(DOIModel iModel) {

		log.debug("Enter DOController=======================");
		log.debug("DOIModel:" + iModel);

		DOIViewTemplateExt v = null;

		try {
			synchronized (lockObj) {
				// Uses the same cache as getHtmlCode; if the cached instance does not implement
				// DOIViewTemplateExt, the cast throws and the method returns null.
				v = (DOIViewTemplateExt) controllers.get(this.getObjUid());
				if (v == null) {
					Class cls = Class.forName(this.getViewJavaClass());
					v = (DOIViewTemplateExt) cls.newInstance();

					controllers.put(this.getObjUid(), v);
				}
			}

			return ((DOIViewTemplateExt) v).getBeforScript(iModel);

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached only after an exception, for example when nothing is cached and viewJavaClass is
		// null.
		return null;

	}

	public String getAfterScript(DOIModel iModel) {

		log.debug("Enter DOController=======================");
		log.debug("DOIModel:" + iModel);

		DOIViewTemplateExt v = null;

		try {
			synchronized (lockObj) {
				// Same lookup and creation as getBeforScript, so either method may create the
				// instance the other reuses.
				v = (DOIViewTemplateExt) controllers.get(this.getObjUid());
				if (v == null) {
					Class cls = Class.forName(this.getViewJavaClass());
					v = (DOIViewTemplateExt) cls.newInstance();

					controllers.put(this.getObjUid(), v);
				}
			}

			return ((DOIViewTemplateExt) v).getAfterScript(iModel);

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;

	}

	public String getAfterScript() {
		// Empty string without a bound model, as in the other no-argument methods.
		if (this.iModel != null) {
			return getAfterScript(this.iModel);
		} else {
			return "";
		}
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

}
