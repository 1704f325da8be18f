/*
 * Holds the configuration of one UI pane and resolves what the pane links to: a grid, tree, menu
 * or resource, its child panes, its parent, its controller and the before and after scripts it
 * runs. Relations and lookups are read from the database through DAOUtil and are stored in the
 * CacheFactory relation and data caches, so later calls can skip the query. Access checks combine
 * the filter setting, an optional AOP hook, an authorization department and DOAuthorization. The
 * href builders produce mvccontroller URLs that carry the pane uid and an optional context
 * instance, class and service. The output file helpers pick the JSP name and the category folder
 * under DOGlobals.OUT_HTML.
 */
package com.welnotec.plat.ui;

import com.welnotec.plat.AOPFactory;
import com.welnotec.plat.CacheFactory;
import com.welnotec.plat.DAOUtil;
import com.welnotec.plat.SessionContext;
import com.welnotec.plat.bo.BOInstance;
import com.welnotec.plat.bo.BaseObject;
import com.welnotec.plat.bo.DOApplication;
import com.welnotec.plat.bo.DOBO;
import com.welnotec.plat.bo.DOResource;
import com.welnotec.plat.bo.DOScript;
import com.welnotec.plat.bo.DOService;
import com.welnotec.plat.bo.org.DOAuth;
import com.welnotec.plat.bo.org.DOAuthorization;
import com.welnotec.plat.util.DOGlobals;
import com.welnotec.plat.util.Escape;
import com.welnotec.plat.util.I18n;
import com.welnotec.plat.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@SuppressWarnings({ "serial", "rawtypes" })
public class DOPaneModel extends BaseObject implements DOIModel {

	private static final long serialVersionUID = 2717590722523854224L;

	public static final int LAYOUT_HORIZONTAL = 1;

	public static final int LAYOUT_VERTICAL = 2;

	public static final int LINKTYPE_TREEMODEL = 1;

	public static final int LINKTYPE_GRIDMODEL = 2;

	public static final int LINKTYPE_MENU = 3;

	public static final int LINKTYPE_RESOURCE = 5;

	// Among the cache modes, getOutHtmlFileName gives only CACHE_STATIC and CACHE_FREEMAKER_STATIC
	// file names tied to the pane uid; every other value, null included, uses the name-based file.
	public static final int CACHE_NONE = 0;

	public static final int CACHE_STATIC = 1;

	public static final int CACHE_DYN = 2;

	public static final int CACHE_FREEMAKER_STATIC = 5;

	public static final int CACHE_FREEMAKER_DYN = 6;

	public static final int FILTER_NO = 0; // 标准，不过滤

	public static final int FILTER_YES = 1; // 过滤自己

	public static final int FILTER_OUT = 2; // 过滤后代

	// FILTER_CONTAINER makes retrieveChildren skip the relation cache, yet isFilter() is false for
	// it, so isAccess lets such a pane through without any check.
	public static final int FILTER_CONTAINER = 20;

	public static final int CLEAR_UI_FORM_NO = 0; // 当放大的mainDiv结束后，要设置本款pane的innerHTML;

	public static final int CLEAR_UI_FORM_YES = 1; // 不要设置本款pane的innerHTML;

	public static final int CLEAR_UI_FORM_CACHE = 5; // 手动设置本款pane的innerHTML;

	public static final int SCOPE_BEGIN = 1;

	public static final int SCOPE_END = 2;

    // getController reads this flag only when the application does not lock its style: null or 1
    // lets the application style path be set on the session.
    public  Integer isLocked;

    public  Integer getIsLocked() {
		return isLocked;
	}

	public  void setIsLocked(Integer isLocked) {
		this.isLocked = isLocked;
	}

	public DOPaneModel getParent() {
		// Parents are cached under objUid + "_p" as a one-element list, which may hold null when
		// no link row exists; that cached null is returned without a second query.
		if (CacheFactory.getCacheRelation().get(getObjUid() + "_p") != null) {
			List list = CacheFactory.getCacheRelation().get(getObjUid() + "_p");
			if (list.size() == 0)
				return null;
			return (DOPaneModel) list.get(0);
		}

		DOPaneModel parent = DAOUtil
				.INSTANCE()
				.getBySql(
						DOPaneModel.class,
						"select p.* from do_ui_panemodel p, do_ui_panelinks links where p.objuid = links.parentPaneUid and links.childPaneUid = ?",
						new String[] { getObjUid() });
		
		// The parent is wrapped in a list because the relation cache stores lists only.
		List list = new ArrayList();
		list.add(parent);
		CacheFactory.getCacheRelation().cacheList(getObjUid() + "_p", list);
		return parent;
	}

	// 首先，FILTER_YES, FILTER_CONTAINER不从缓存读取;
	// 其次，children有可能相同，但是aop的结果不一定相同，所以不从缓存读取

	public List retrieveChildren() {
		List all = null;

		// The query runs when the pane filters itself or is a container, or when no link list has
		// been cached under objUid + "_panel"; otherwise the cached link rows are reused and the
		// access checks run again on each call.
		if ((this.isFilter != null && 
				(this.isFilter.intValue() == FILTER_YES 
						|| this.isFilter.intValue() == FILTER_CONTAINER))
				|| CacheFactory.getCacheRelation().get(getObjUid() + "_panel") == null) {
			
			String sql = "select links.* from do_ui_panelinks links where links.parentPaneUid = ? order by links.orderNum";

			try {
				List children = DAOUtil.INSTANCE().select(DOPaneLinks.class,
						sql, new String[] { getObjUid().toString() });

				// With no link rows the method returns null, not an empty list; the row list is
				// still cached, so later calls take the cached branch.
				if (children != null && children.size() > 0) {
					all = new ArrayList();

					for (Iterator iter = children.iterator(); iter
							.hasNext();) {
						DOPaneLinks element = (DOPaneLinks) iter.next();

						// A child is kept only when both the link and the child pane pass
						// isAccess, so a hidden link hides a pane that is itself visible.
						if (element.isAccess()
								&& element.getChildPane().isAccess()) {

							// A controller set on the link overrides the child pane's own
							// controller for this result.
							if (element.getController() != null) {
								element.getChildPane().setController(
										element.getController());
							}
							all.add(element.getChildPane());
						}
					}
				}

				CacheFactory.getCacheRelation().cacheList(getObjUid() + "_panel",
						children);

			} catch (Exception e) {
				// On a failed query the error is only printed, and the caller gets whatever was
				// gathered so far, possibly null.
				e.printStackTrace();
			}
		} else {
			List children = CacheFactory.getCacheRelation().get(
					getObjUid() + "_panel");
			List chds = new ArrayList();
			// Unlike the query branch, this branch does not copy link controllers onto the child
			// panes, and it returns an empty list when nothing passes.
			for (Iterator iter = children.iterator(); iter.hasNext();) {
				DOPaneLinks element = (DOPaneLinks) iter.next();

				if (element.isAccess() && element.getChildPane().isAccess()) {
					chds.add(element.getChildPane());
				}
			}
			
			all = chds;
		}

		return all;
	}

	public String getIcon() {
		return icon;
	}

	// The name is lowercased and matched on its ending, so "User.Update" gives "edit" and
	// "OrderList" gives "search"; a null name or no match gives "linked".
	public String getCssStyle() {
		if (this.name == null) {
			return "linked";
		}
		String lowerName = this.name.toLowerCase();
		if (lowerName.endsWith("update")) {
			return "edit";
		}
		if (lowerName.endsWith("insert")) {
			return "new";
		}
		if (lowerName.endsWith("browse")) {
			return "btn-all";
		}
		if (lowerName.endsWith("list")) {
			return "search";
		}
		return "linked";

	}
	
	/**
	 * 取cssStyle,默认css样式是linked
	 */
	public String getCssClass() {
        return getCssStyle();
    }

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getL10n() {
		// The translation is looked up by pane name only when l10n starts with a Chinese character
		// and the configured locale is "en"; otherwise the stored l10n is returned, even if null.
		if (StringUtil.isChineseOfFirst(l10n)
				&& "en".equals(DOGlobals.getValue("lang.local")))
			return I18n.instance().get(this.name);
		else
			return l10n;
	}

	public void setL10n(String l10n) {
		this.l10n = l10n;
	}

	public String getName() {
		try {
			// Any failure while reading the session web style is ignored, and the method goes on
			// to the dot replacement below and returns "_opener_tab".
			if ("_opener_tab".equals(name)) { // 前端模版中配置的_opener_tab,作为targetName属性的值，
				// 此处从sessionContext中取默认值
				return SessionContext.getInstance().getWebStyle()
						.getDefaultTarget();
			}
		} catch (Exception e) {
		}

		// Dots become underscores, so "a.b.c" is returned as "a_b_c"; the stored field keeps its
		// dots.
		if (this.name != null && this.name.indexOf(".") != -1) {
			return this.name.replaceAll("\\.", "_");
		}

		return this.name;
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

	public String getHtmlCode() {
		log.debug("Enter DOPaneModel======================");
		// HTML comes only from the controller resolved by getController, which also binds this
		// pane to it; with no controller the result is null.
		if (getController() != null) {
			log.debug("DOPaneModel,Controller is not null!");
			return getController().getHtmlCode(this);
		}

		log.debug("DOPaneModel,Controller is null!");
		return null;
	}

	public static DOPaneModel getPaneModelByID(String uid) {
		if (uid == null || "".equals(uid.trim())) {
			return null;
		}

		return DAOUtil.INSTANCE().getByObjUid(
				DOPaneModel.class, uid);
	}

	public static DOPaneModel getPaneModelByName(String name) {
		if (name == null || "".equals(name.trim())) {
			return null;
		}

		// The name is lowercased before both the cache lookup and the database lookup, so callers
		// may pass any case.
		name = name.toLowerCase();

		if (CacheFactory.getCacheData().getDOPanelByName(name) != null) {
			return CacheFactory.getCacheData().getDOPanelByName(name);
		}

		DOPaneModel p = DAOUtil.INSTANCE().getByName(
				DOPaneModel.class, name);

		// A pane that is found is stored by uid and its name is registered with CacheFactory, so
		// later calls can be answered from the cache; a miss is not cached and queries again each
		// time.
		if (p != null) {
			CacheFactory.getCacheData().put(p.getObjUid(), p);
			CacheFactory.getCacheData().putKeyNames(DOPaneModel.class,
					p.getObjUid(), p.getName());
		}
		return p;
	}

	public String getTitle() {
		// Without a title the localized name from getL10n is used; with a title and the "en"
		// locale the title itself is the I18n key.
		if (title == null) {
			return getL10n();
		}

		if ("en".equals(DOGlobals.getValue("lang.local")))
			return I18n.instance().get(this.title);
		else
			return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	// 可以直接页面打开
	public String getFullCorrHref() {
		return getFullCorrHref(null, null);
	}

	public String getFullCorrHref(BOInstance ins) {
		return getFullCorrHref(ins, null);
	}

	public String getFullCorrHref(BOInstance ins, DOService serv) {
		// A null instance is replaced by the one in the current thread context, so these links
		// keep the page's context instance.
		if(ins == null) {
			ins = SessionContext.getInstance().getThreadContext().getInstance();
		}
		StringBuffer sb = new StringBuffer();
		// The result is rooted at "/" + DOGlobals.URL + "/" so it can be opened directly from the
		// page.
		sb.append("/").append(DOGlobals.URL).append("/");
		sb.append(getCorrHref(ins, serv));

		return sb.toString();
	}

	public String getCorrHref() {
		return getCorrHref(null, null);
	}

	public String getCorrHref(BOInstance ins) {
		return getCorrHref(ins, null);
	}

	public String getCorrHref(BOInstance ins, DOService serv) {
		StringBuffer sb = new StringBuffer(
				"mvccontroller?paneModelUid=").append(getObjUid());

		// For pane uid "p1" and an instance with uid "i1" whose BO uid is "b1", the result is
		// "mvccontroller?paneModelUid=p1&contextInstanceUid=i1&contextClassUid=b1"; the instance
		// uid is escaped, and the uid "N/A" is left out.
		if (ins != null) {
			if (ins.getUid() != null
					&& !"N/A".equals(ins.getUid().trim())) {
				sb.append("&contextInstanceUid=").append(
						Escape.escape(ins.getUid()));
			}

			if (ins.getBo() != null) {
				sb.append("&contextClassUid=").append(
						ins.getBo().getObjUid());
			}
		}

		if (serv != null) {
			sb.append("&contextServiceUid=").append(serv.getObjUid());
		}

		return sb.toString();
	}

	/**
	 * 按应用的样式设置切换当前会话的样式单
	 */
	public DOController getController() {
		// Returns null when no controller is set. Otherwise a category that is set must lead to a
		// package, so the chain below can be followed.
		if (controller == null) {
			return controller;
		}
		DOApplication dOApplication = null;
		// The session style is changed only when the pane has a category whose application defines
		// a web style path.
		if (getCategory() != null && (dOApplication = getCategory().getPakage().getApplication()) != null&& dOApplication.getWebStylePath() != null) {
		    SessionContext sc = DOGlobals.getInstance().getSessoinContext();
            String webStylePath = dOApplication.getWebStylePath();
            // A locked application style is always applied; an unlocked one is applied only if
            // this pane's isLocked is null or 1.
            if(!dOApplication.isLockStyle()) {
                if (getIsLocked() == null || this.isLocked.intValue() == 1)
                {
                    sc.setWebStylePath(webStylePath);
                }
            } else
                sc.setWebStylePath(webStylePath);
		}
		// The controller is told which model it serves before getCorrByConfig chooses the
		// controller to return, which may differ from the stored one.
		this.controller.setDOIModel(this);
		return this.controller.getCorrByConfig();
	}

	public void setController(DOController controller) {
		this.controller = controller;
	}

	public Integer getLinkType() {
		return linkType;
	}

	public String getLinkUID() {
		return linkUID;
	}

	public DOController getLinkController() {
		return linkController;
	}

	public DOService getLinkService() {
		return linkService;
	}

	public DOBO getCategory() {
		return category;
	}

	public void setDropDownID(String dropDownID) {
		this.dropDownID = dropDownID;
	}

	public Integer getIsCache() {
		return isCache;
	}

	public Integer getIsPrivateScope() {
		return isPrivateScope;
	}

	public DOBO getAuthDep() {
		return authDep;
	}

	private String name;

	private String l10n;

	private String icon;

	private String title;

	private String note;

	private Integer linkType;

	private String linkUID;

	private DOController linkController;

	private DOService linkService;

	private Integer layOutType;

	private String layoutAlign;

	private DOController controller;

	private DOPaneModel hiddenPane;

	private DOBO category;

	private String exedoJsp; // 弹出方式

	private String dropDownID;

	private Integer isCache;

	private Integer isPrivateScope;

	private Integer isClearUIForm;

	private Integer isFilter;

	private String filterClass;

	private String navigationTxt;

	private DOBO authDep;

	private String align;

	public boolean isFilter() {
		if (this.isFilter != null && this.isFilter.intValue() == FILTER_YES)
			return true;
		else
			return false;
	}

	public boolean isOuter() {
		if (this.isFilter != null && this.isFilter.intValue() == FILTER_OUT)
			return true;
		else
			return false;
	}

	public boolean isAccess() {
		// Panes that do not filter themselves (FILTER_NO, FILTER_OUT, FILTER_CONTAINER or null)
		// are always accessible.
		if (!isFilter()) {
			return true;
		}

		Boolean ok;
		// A non-null answer from the AOP hook decides; a null answer falls through to the
		// department and authorization checks.
		if (AOPFactory.getDOPaneModelAOP() != null
				&& (ok = AOPFactory.getDOPaneModelAOP().isAccess(this)) != null) {
			return ok.booleanValue();
		}

		// With an authorization department set, its instance's auth decides: access is granted
		// only when the auth inherits and allows access.
		if (this.getAuthDep() != null) {
			DOAuth auth = this.getAuthDep().getCorrInstance().getAuth();
			if (auth.isInherit())
				return auth.isAccess();
			else
				return false;
		}
		// Without a department, access is checked against the pane's own uid as a UI pane
		// resource.
		return DOAuthorization.isAccess(new Integer(DOAuthorization.WHAT_UI_PANE), getObjUid(), null,
				null);
	}

	public DOGridModel getGridModel() {
		return this.getDOGridModel();
	}

	public DOGridModel getDOGridModel() {
		// linkUID is read as a grid model id only when the link type is LINKTYPE_GRIDMODEL; the
		// model found is told this pane contains it.
		if (this.getLinkType() != null
				&& this.getLinkType().intValue() == LINKTYPE_GRIDMODEL) {
			DOGridModel model = DOGridModel
					.getGridModelByID(this.getLinkUID());

			if (model != null) {
				model.setContainerPane(this);
			}
			return model;
		}
		return null;
	}

	public DOTreeModel getTreeModel() {
		if (this.getLinkType() != null
				&& this.getLinkType().intValue() == LINKTYPE_TREEMODEL) {
			DOTreeModel model = DOTreeModel
					.getTreeModelByID(this.getLinkUID());
			if (model != null) {
				model.setContainerPane(this);
			}
			return model;
		}
		return null;
	}

	public DOMenuModel getMenuModel() {
		if (this.getLinkType() != null
				&& this.getLinkType().intValue() == LINKTYPE_MENU) {
			DOMenuModel model = DOMenuModel
					.getMenuModelByID(this.getLinkUID());
			if (model != null) {
				model.setContainerPane(this);
			}
			return model;
		}
		return null;
	}

	public DOResource getResource() {
		if (this.getLinkType() != null
				&& this.getLinkType().intValue() == LINKTYPE_RESOURCE) {
			DOResource resource = DOResource.getResourceByID(this
					.getLinkUID());
			// With multi-tenancy on, a missing resource and a controller with this specific uid,
			// any resource whose name starts with "jspheader_" is returned instead.
			if ("true".equals(DOGlobals.getValue("multi.tenancy"))
					&& resource == null
					&& this.controller != null
					&& "0926c605410d49cc8634c35cd7ea111".equals(this
							.getController().getObjUid())) {
				// 找一个resource临时来顶着
				resource = DAOUtil.INSTANCE()
						.getBySql(
								DOResource.class,
								"select * from do_resource where resourceName like 'jspheader_%'",
								new String[] {});
			}
			return resource;
		}
		return null;
	}

	public String getAlign() {
		return align;
	}

	public void setAlign(String align) {
		this.align = align;
	}

	public Integer getIsClearUIForm() {
		return isClearUIForm;
	}

	public void setIsClearUIForm(Integer isClearUIForm) {
		this.isClearUIForm = isClearUIForm;
	}

	public String getExedoJsp() {
		return exedoJsp;
	}

	public void setExedoJsp(String exedoJsp) {
		this.exedoJsp = exedoJsp;
	}

	// The search pane and the hidden pane are the same field.
	public DOPaneModel getSearchPane() {
		return hiddenPane;
	}

	public DOPaneModel getHiddenPane() {
		return hiddenPane;
	}

	public void setHiddenPane(DOPaneModel hiddenPane) {
		this.hiddenPane = hiddenPane;
	}

	public String getNavigationTxt() {
		return navigationTxt;
	}

	public void setNavigationTxt(String navigationTxt) {
		this.navigationTxt = navigationTxt;
	}

	private static Log log = LogFactory.getLog(DOPaneModel.class);

	private DOPaneModel targetPane;

	public DOPaneModel getTargetPane() {
		return targetPane;
	}

	public void setTargetPane(DOPaneModel targetPane) {
		this.targetPane = targetPane;
	}

	private String paneWidth; // 窗口宽放大

	private String paneHeight; // 窗口高放大

	private String template; // 注入模板

	private String templateClass; // 注入模板

	private String beforScript;

	private String afterScript;

	private Integer sizerWidth;

	public String getCategoryPath() {
		// Without a category the path is "."; with one, its name is used and a folder of that name
		// is created under OUT_HTML when missing (File.mkdir creates one level only and its result
		// is not checked).
		String categoryPath = ".";
		if (getCategory() != null) {
			categoryPath = getCategory().getName();

			File f = new File(DOGlobals.OUT_HTML + categoryPath);
			if (!f.exists()) {
				f.mkdir();
			}
		}

		return categoryPath;
	}

	public String getOutHtmlFileName(String objUid) {
		String fileName = null;
		// For a static cache mode with name "x" and uid "u", an empty objUid gives "x_u.jsp" and
		// objUid "o" gives "u_o.jsp"; other modes give StringUtil.get_Name(name) + ".jsp" for
		// every instance.
		if (getIsCache() != null
				&& (getIsCache() == DOPaneModel.CACHE_STATIC
				|| getIsCache() == DOPaneModel.CACHE_FREEMAKER_STATIC)) {
			if (objUid == null || objUid.trim().equals("")) {
				fileName = new StringBuffer(this.getName()).append("_")
						.append(this.getObjUid()).append(".jsp").toString();
			} else {
				fileName = new StringBuffer(getObjUid()).append("_").append(
						objUid).append(".jsp").toString();
			}
		} else {
			fileName = new StringBuffer(StringUtil.get_Name(getName()))
					.append(".jsp").toString();
		}

		return fileName;
	}

	public String getPaneHeight() {
		return paneHeight;
	}

	public void setPaneHeight(String paneHeight) {
		this.paneHeight = paneHeight;
	}

	public String getPaneWidth() {
		return paneWidth;
	}

	public void setPaneWidth(String paneWidth) {
		this.paneWidth = paneWidth;
	}

	public String getFilterClass() {
		return filterClass;
	}

	public void setFilterClass(String filterClass) {
		this.filterClass = filterClass;
	}

	public static String getCategoryPath(DOPaneModel p) {
		String categoryPath = ".";
		if (p.getCategory() != null) {
			categoryPath = p.getCategory().getName();

			File f = new File(DOGlobals.OUT_HTML + categoryPath);
			if (!f.exists()) {
				f.mkdir();
			}
		}

		return categoryPath;
	}

	// Static twin of the instance method, applied to the given pane, which must not be null.
	public static String getOutHtmlFileName(DOPaneModel p, String objUid) {
		String fileName = null;
		if (p.getIsCache() != null && (p.getIsCache() == DOPaneModel.CACHE_STATIC
				|| p.getIsCache() == DOPaneModel.CACHE_FREEMAKER_STATIC)) {
			if (objUid == null || objUid.trim().equals(""))
				fileName = new StringBuffer(p.getName()).append("_").append(
						p.getObjUid()).append(".jsp").toString();
			else
				fileName = new StringBuffer(p.getObjUid()).append("_").append(
						objUid).append(".jsp").toString();
		} else {
			fileName = new StringBuffer(StringUtil.get_Name(
					p.getName())).append(".jsp").toString();
		}

		return fileName;
	}

	public String getTemplate() {
		return template;
	}

	public String getTemplateClass() {
		return templateClass;
	}

	public void setTemplateClass(String templateClass) {
		this.templateClass = templateClass;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	// The before script is stored in the template field, so setTemplate and setBeforScript
	// overwrite each other.
	public String getBeforScript() {
		return this.template;
	}

	public void setBeforScript(String beforScript) {
		this.beforScript = beforScript;
		this.template = beforScript;
	}

	// The after script is stored in templateClass, so setTemplateClass and setAfterScript
	// overwrite each other.
	public String getAfterScript() {
		return this.templateClass;
	}

	public void setAfterScript(String afterScript) {
		this.afterScript = afterScript;
		this.templateClass = afterScript;
	}

	public Integer getSizerWidth() {
		return sizerWidth;
	}

	public void setSizerWidth(Integer sizerWidth) {
		this.sizerWidth = sizerWidth;
	}


	public List getBeforScripts() {
		return getScriptHelper(getBeforScript());
	}
	
	public List getAfterScripts() {
		return getScriptHelper(getAfterScript());
	}
	
	// Returns null for a null or blank string. If a ';' is present the ids are split only on ';',
	// so "a;b,c" gives "a" and "b,c"; otherwise they are split on ','. Ids are not trimmed, and
	// unknown or invalid scripts are skipped, so the list may be empty.
	public List getScriptHelper(String scripts) {
		if (scripts != null && !"".equals(scripts.trim())) {
			List list = new ArrayList();
			 String scriptids[] = null;  
		        if(scripts.indexOf(";")!=-1){
		        	scriptids = scripts.split(";");
		        }else{
		        	scriptids = scripts.split(",");
		        }
			 DOScript dsi = null;
			for (int i = 0; i < scriptids.length; i++) {
				String scriptid = scriptids[i];	
				if ((dsi = DOScript.getScriptByID(scriptid)) != null) {
					if(dsi.isValid())// 只添加有效的脚本
						list.add(dsi);
				}
			}
			return list;
		}
		return null;
	}
	

	// Looks up the same pane by name twice and prints only the first result.
	public static void main(String[] args) {
		DOPaneModel p = getPaneModelByName("PaneModel_DO_Application_Browse");
		System.out.println("===========================================================");
		System.out.println("===========================================================");
		System.out.println("==" + p);
		
		p = getPaneModelByName("PaneModel_DO_Application_Browse");
		

	}

}
