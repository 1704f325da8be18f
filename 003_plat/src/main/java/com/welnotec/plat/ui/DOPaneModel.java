/*
 * Models a UI pane whose settings are loaded through DAOUtil and whose parent, children and
 * by-name lookups are kept in CacheFactory caches, keyed by object uid plus a suffix ("_p",
 * "_panel") or by lowercased name. A pane links to at most one content model, chosen by linkType.
 * The grid, tree and menu getters fetch that model by linkUID and set this pane as its container,
 * so the model can reach this pane's link controller and target pane. Rendering goes through
 * getController, which binds the pane to its controller before asking it for HTML. isAccess
 * decides which child panes retrieveChildren returns, and the href and file-name helpers build the
 * controller URL and the output JSP names.
 */
package com.welnotec.plat.ui;

import com.welnotec.plat.CacheFactory;
import com.welnotec.plat.DAOUtil;
import com.welnotec.plat.SessionContext;
import com.welnotec.plat.bo.BOInstance;
import com.welnotec.plat.bo.BaseObject;
import com.welnotec.plat.bo.DOBO;
import com.welnotec.plat.bo.DOResource;
import com.welnotec.plat.bo.DOService;
import com.welnotec.plat.bo.org.DOAuth;
import com.welnotec.plat.bo.org.DOAuthorization;
import com.welnotec.plat.util.DOGlobals;
import com.welnotec.plat.util.Escape;
import com.welnotec.plat.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DOPaneModel extends BaseObject implements DOIModel{

	private static final long serialVersionUID = 2717590722523854224L;
	/**
	 * 水平布局
	 */
	public static final int LAYOUT_HORIZONTAL = 1;
	/**
	 * 垂直布局
	 */
	public static final int LAYOUT_VERTICAL = 2;

	/**
	 * 绑定TreeModel
	 */
	public static final int LINKTYPE_TREEMODEL = 1;
	/**
	 * 绑定GridModel
	 */
	public static final int LINKTYPE_GRIDMODEL = 2;
	/**
	 * 绑定Menu
	 */
	public static final int LINKTYPE_MENU = 3;
	/**
	 * 绑定Resource
	 */
	public static final int LINKTYPE_RESOURCE = 5;

	/**
	 * 不要缓存
	 */
	public static final int CACHE_NONE = 0;
	/**
	 * 静态缓存
	 */
	public static final int CACHE_STATIC = 1;
	/**
	 * 动态缓存
	 */
	public static final int CACHE_DYN = 2;

	/**
	 * 静态推荐 freemaker
	 */
	public static final int CACHE_FREEMAKER_STATIC = 5;
	public static final int CACHE_FREEMAKER_DYN = 6;

	public static final int FILTER_NO = 0;
	public static final int FILTER_YES = 1;
	public static final int FILTER_CONTAINER = 20;

	public static final int CLEAR_UI_FORM_NO = 0;
	public static final int CLEAR_UI_FORM_YES = 1;
	public static final int CLEAR_UI_FORM_CACHE = 5;
	
	public static final int SCOPE_BEGIN = 1;
	public static final int SCOPE_END = 2;

	
	public Integer isLocked;

	private String name;
	/**
	 * 表示为国际代码
	 */
	private String l10n;

	private String icon;
	/**
	 * 标题，为空时用L10N
	 */
	private String title;
	/**
	 * 提醒
	 */
	private String note;

	/**
	 * Selects which linked model the getters return: 1 gives the tree, 2 the grid, 3 the menu and
	 * 5 the resource, matching the LINKTYPE_ constants; null means no linked model.
	 */
	private Integer linkType;

	/**
	 * Uid of the linked model; getGridModel, getTreeModel, getMenuModel or getResource looks it up
	 * according to linkType.
	 */
	private String linkUID;

	/**
	 * DOTreeModel.getController returns this ahead of the tree's own controller when this pane is
	 * the tree's container.
	 */
	private DOController linkController;

	private DOService linkService;

	private Integer layOutType;

	private String layoutAlign;

	/**
	 * Raw controller, read through getController, which first binds it to this pane;
	 * retrieveChildren may overwrite it with the controller set on a pane link.
	 */
	private DOController controller;

	private DOPaneModel hiddenPane;
	/**
	 * 类别
	 */
	private DOBO category;

	private String exedoJsp;

	private String dropDownID;

	/**
	 * Compared with CACHE_STATIC and CACHE_FREEMAKER_STATIC to choose how output files are named;
	 * null matches neither.
	 */
	private Integer isCache;

	private Integer isPrivateScope;

	private DOBO authDep;

	private String align;

	/**
	 * 当处在此Pane中时，清空原有的表单信息.
	 */
	private Integer isClearUIForm;
	
	private String navigationTxt;

	public Integer getIsLocked() {
		return isLocked;
	}

	public void setIsLocked(Integer isLocked) {
		this.isLocked = isLocked;
	}

	/**
	 * Finds the parent through the link table and stores it under uid + "_p" as a one-element
	 * list; the result is stored even when null, and later calls read element 0 of that list.
	 */
	public DOPaneModel getParent() {

		if (CacheFactory.getCacheRelation().get(this.getObjUid() + "_p") != null)
			return (DOPaneModel) CacheFactory.getCacheRelation().get(this.getObjUid() + "_p")
					.get(0);

		String hql = "select p.* from DO_UI_PaneModel p, DO_UI_PaneLinks links where p.objuid = links.parentPaneUid and links.childPaneUid = ?";
		DOPaneModel op = (DOPaneModel) DAOUtil.INSTANCE().getBySql(
				DOPaneModel.class, hql, new String[] { this.getObjUid() });

		List cache = new ArrayList();
		cache.add(op);
		CacheFactory.getCacheRelation().cacheList(this.getObjUid() + "_p",
				cache);

		return op;
	}

	/**
	 * Returns the child panes whose link and child both pass isAccess, in link orderNum order.
	 * Filtered panes (FILTER_YES or FILTER_CONTAINER) and panes not yet cached query
	 * DO_UI_PaneLinks; all others reuse the link list cached under uid + "_panel".
	 */
	public List retrieveChildren() {
		if ((this.isFilter != null && (this.isFilter.intValue() == FILTER_YES || this.isFilter
				.intValue() == FILTER_CONTAINER))
				|| CacheFactory.getCacheRelation().get(
						this.getObjUid() + "_panel") == null) {

			String strView = "select links.* from DO_UI_PaneLinks links where links.parentPaneUid = ? order by links.orderNum";
			List list = null, listTmp = null;
			try {
				listTmp = DAOUtil.INSTANCE().select(
						DOPaneLinks.class,
						strView,
						new String[] { getObjUid().toString() });

				// With no link rows the method returns null rather than an empty list, but listTmp
				// is still cached.
				if (listTmp != null && listTmp.size() > 0) {
					list = new ArrayList();

					DOPaneLinks po = null;
					for (Iterator it = listTmp.iterator(); it.hasNext();) {
						po = (DOPaneLinks) it.next();

						// A controller set on the link replaces the child pane's own, so the same
						// child can render with a controller chosen by its parent link.
						if (po.isAccess() && po.getChildPane().isAccess()) {
							if (po.getController() != null)
								po.getChildPane().setController(
										po.getController());
							list.add(po.getChildPane());
						}
					}
				}
				// Caches the raw link rows, not the filtered panes, so access is checked again on
				// every cached read.
				CacheFactory.getCacheRelation().cacheList(
						this.getObjUid() + "_panel",
						listTmp);
			} catch (Exception e) {
				// A failing query is printed and the method returns whatever list was built by
				// then, possibly null.
				e.printStackTrace();
			}
			return list;
		} else {
			// Cache hit: the stored links are filtered again, and unlike the query branch the
			// child controllers are left as they are.
			List cache = CacheFactory.getCacheRelation().get(
					this.getObjUid() + "_panel");
			List list = new ArrayList();
			DOPaneLinks po;
			for (Iterator it = cache.iterator(); it.hasNext();) {
				po = (DOPaneLinks) it.next();
				if (po.isAccess() && po.getChildPane().isAccess()) {
					list.add(po.getChildPane());
				}
			}
			return list;

		}
	}

	public String getIcon() {
		return icon;
	}

	/**
	 * Maps the ending of the lowercased raw name to a CSS class, checked in this order: "update"
	 * gives edit, "insert" new, "browse" btn-all and "list" search; any other name, or a null one,
	 * gives "linked". For example "Order_Update" gives "edit".
	 */
	public String getCssStyle() {
		if (name == null)
			return "linked";
		String tmpName = name.toLowerCase();
		if (tmpName.endsWith("update"))
			return "edit";
		if (tmpName.endsWith("insert"))
			return "new";
		if (tmpName.endsWith("browse"))
			return "btn-all";
		if (tmpName.endsWith("list"))
			return "search";

		return "linked";
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getL10n() {
		return l10n;
	}

	public void setL10n(String l10n) {
		this.l10n = l10n;
	}

	/**
	 * Replaces every dot with an underscore, so "sys.pane.list" is returned as "sys_pane_list";
	 * the stored name stays unchanged.
	 */
	public String getName() {
		if (name != null && name.indexOf(".") != -1)
			return name.replaceAll("\\.", "_");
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

	/**
	 * Delegates rendering to the resolved controller, passing this pane; returns null when no
	 * controller is set.
	 */
	public String getHtmlCode() {
		log.debug("Enter DOPaneModel======================");

		if (this.getController() != null) {
			log.debug("DOPaneModel,Controller is not null!");
			return this.getController().getHtmlCode(this);
		}

		log.debug("DOPaneModel,Controller is null!");


		return null;
	}

	/**
	 * Null or blank ids return null without a DAO call; this lookup does not consult the cache.
	 */
	public static DOPaneModel getPaneModelByID(String id) {
		if (id == null || "".equals(id.trim())) {
			return null;
		}
		return (DOPaneModel) DAOUtil.INSTANCE().getByObjUid(
				DOPaneModel.class,
				id);

	}

	/**
	 * Lowercases the name, then tries the name cache before the DAO. A DAO hit is cached by uid
	 * and registered as a key name through getName, so any dots in the registered name are
	 * underscores.
	 */
	public static DOPaneModel getPaneModelByName(String name) {
		if (name == null || "".equals(name.trim()))
			return null;

		name = name.toLowerCase();
		if (CacheFactory.getCacheData().getDOPanelByName(name) != null)
			return CacheFactory.getCacheData().getDOPanelByName(name);

		DOPaneModel pm = (DOPaneModel) DAOUtil.INSTANCE().getByName(
				DOPaneModel.class,
				name);

		if (pm != null) {
			CacheFactory.getCacheData().put(pm.getObjUid(), pm);
			CacheFactory.getCacheData().putKeyNames(DOPaneModel.class,
					pm.getObjUid(), pm.getName());
			return pm;
		}

		return null;
	}

	/**
	 * Falls back to l10n only when title is null; an empty title is returned as it is.
	 */
	public String getTitle() {
		if (this.title == null) {
			return this.l10n;
		}
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFullCorrHref() {
		return this.getFullCorrHref(null, null);
	}

	public String getFullCorrHref(BOInstance contextInstance) {
		return this.getFullCorrHref(contextInstance, null);
	}

	/**
	 * A null contextInstance is replaced by the current thread context's instance. The result is
	 * "/" + DOGlobals.URL + "/" followed by getCorrHref.
	 */
	public String getFullCorrHref(BOInstance contextInstance, DOService service) {
		if (contextInstance == null)
			contextInstance = SessionContext.getInstance().getThreadContext()
					.getInstance();

		StringBuffer sb = new StringBuffer();
		sb.append("/").append(DOGlobals.URL).append("/");

		sb.append(this.getCorrHref(contextInstance, service));
		return sb.toString();
	}

	public String getCorrHref() {
		return this.getCorrHref(null, null);
	}

	public String getCorrHref(BOInstance contextInstance) {
		return this.getCorrHref(contextInstance, null);
	}

	/**
	 * Builds the relative controller URL. For example, pane uid "42", context uid "7" with BO uid
	 * "9", and service uid "3" give
	 * "mvccontroller?paneModelUid=42&contextInstanceUid=7&contextClassUid=9&contextServiceUid=3".
	 */
	public String getCorrHref(BOInstance contextInstance, DOService service) {
		StringBuffer sb = new StringBuffer("");
		sb.append("mvccontroller?paneModelUid=").append(this.getObjUid());

		if (contextInstance != null) {
			// The instance uid is skipped when it is null or "N/A" after trimming; otherwise it is
			// passed through Escape.escape before being appended.
			if (contextInstance.getUid() != null
					&& !"N/A".equals(contextInstance.getUid().trim())) {
				sb.append("&contextInstanceUid=").append(
						Escape.escape(contextInstance
								.getUid()));
			}

			if (contextInstance.getBo() != null)
				sb.append("&contextClassUid=").append(
						contextInstance.getBo()
								.getObjUid());

		}

		if (service != null)
			sb.append("&contextServiceUid=").append(
					service.getObjUid());
		return sb.toString();
	}

	/**
	 * 返回只和Pane本身相关的Controller
	 */
	public DOController getController() {
		// The controller is told this pane is its model before getCorrByConfig picks the
		// controller that is returned; with no controller this returns null.
		if (this.controller != null) {
			this.controller.setDOIModel(this);
			return this.controller.getCorrByConfig();
		}

		return controller;
	}

	public void setController(DOController controller) {
		this.controller = controller;
	}

	public Integer getLinkType() {
		return linkType;
	}

	public void setLinkType(Integer linkType) {
		this.linkType = linkType;
	}

	public String getLinkUID() {
		return linkUID;
	}

	public void setLinkUID(String linkUID) {
		this.linkUID = linkUID;
	}

	public DOController getLinkController() {
		return linkController;
	}

	public void setLinkController(DOController linkController) {
		this.linkController = linkController;
	}

	public DOService getLinkService() {
		return linkService;
	}

	public void setLinkService(DOService linkService) {
		this.linkService = linkService;
	}

	public Integer getLayOutType() {
		return layOutType;
	}

	public void setLayOutType(Integer layOutType) {
		this.layOutType = layOutType;
	}

	public String getLayoutAlign() {
		return layoutAlign;
	}

	public void setLayoutAlign(String layoutAlign) {
		this.layoutAlign = layoutAlign;
	}

	public DOBO getCategory() {
		return category;
	}

	public void setCategory(DOBO category) {
		this.category = category;
	}

	public String getDropDownID() {
		return dropDownID;
	}

	public void setDropDownID(String dropDownID) {
		this.dropDownID = dropDownID;
	}

	public Integer getIsCache() {
		return isCache;
	}

	public void setIsCache(Integer isCache) {
		this.isCache = isCache;
	}

	public Integer getIsPrivateScope() {
		return isPrivateScope;
	}

	public void setIsPrivateScope(Integer isPrivateScope) {
		this.isPrivateScope = isPrivateScope;
	}


	public DOBO getAuthDep() {
		return authDep;
	}

	public void setAuthDep(DOBO authDep) {
		this.authDep = authDep;
	}

	/**
	 * FILTER_YES turns on the checks in isAccess; FILTER_YES or FILTER_CONTAINER also makes
	 * retrieveChildren bypass its cache.
	 */
	private Integer isFilter;

	public Integer getIsFilter() {
		return isFilter;
	}

	public void setIsFilter(Integer isFilter) {
		this.isFilter = isFilter;
	}

	/**
	 * Only FILTER_YES counts here, so FILTER_CONTAINER gives false.
	 */
	public boolean isFilter() {
		if (this.isFilter != null && this.isFilter.intValue() == FILTER_YES)
			return true;
		return false;
	}

	public boolean isAccess() {
		// Unfiltered panes are always accessible.
		if (!isFilter())
			return true;

		// With an authDep BO, access follows that BO instance's auth only when the auth inherits,
		// and a non-inheriting auth denies. Without one, DOAuthorization decides from this pane's
		// uid.
		if (this.getAuthDep() != null) {

			DOAuth auth = this.getAuthDep().getCorrInstance().getAuth();
			if (auth.isInherit()) {
				return auth.isAccess();
			} else {
				return false;
			}

		} else {
			return DOAuthorization.isAccess(new Integer(11),
					this.getObjUid(), null, null);
		}
	}

	public DOGridModel getGridModel() {
		return getDOGridModel();
	}

	/**
	 * Returns null unless linkType is 2 (LINKTYPE_GRIDMODEL); a model that is found gets this pane
	 * as its container.
	 */
	public DOGridModel getDOGridModel() {
		if (this.getLinkType() == null || this.getLinkType().intValue() != 2)
			return null;
		DOGridModel model = DOGridModel.getGridModelByID(this.getLinkUID());
		if (model != null) {
			model.setContainerPane(this);
		}
		return model;
	}

	/**
	 * Only for linkType 1. Setting the container lets DOTreeModel.getController prefer this pane's
	 * link controller, and lets getTargetPaneID fall back to this pane's target pane.
	 */
	public DOTreeModel getTreeModel() {
		if (this.getLinkType() == null || this.getLinkType().intValue() != 1)
			return null;

		DOTreeModel treeModel = DOTreeModel.getTreeModelByID(this
				.getLinkUID());
		if (treeModel != null) {
			treeModel.setContainerPane(this);
		}
		return treeModel;
	}

	/**
	 * Only for linkType 3; a menu that is found gets this pane as its container.
	 */
	public DOMenuModel getMenuModel() {
		if (this.getLinkType() == null || this.getLinkType().intValue() != 3)
			return null;

		DOMenuModel model = DOMenuModel.getMenuModelByID(this.getLinkUID());
		if (model != null) {
			model.setContainerPane(this);
		}
		return model;

	}

	/**
	 * Only for linkType 5; unlike the other linked getters, it sets no container pane.
	 */
	public DOResource getResource() {
		if (this.getLinkType() == null || this.getLinkType().intValue() != 5)
			return null;

		DOResource model = DOResource.getResourceByID(this.getLinkUID());
		return model;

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
	/**
	 * 目标Pane
	 */
	private DOPaneModel targetPane;

	private String paneWidth;

	private String paneHeight;

	private String template;

	public DOPaneModel getTargetPane() {
		return targetPane;
	}

	public void setTargetPane(DOPaneModel targetPane) {
		this.targetPane = targetPane;
	}

	/**
	 * Returns the category BO's name as a relative directory and creates DOGlobals.OUT_HTML + name
	 * when it is missing; mkdir creates a single directory level. Without a category the result is
	 * ".".
	 */
	public static String getCategoryPath(DOPaneModel pm) {
		String path = "";
		if (pm.getCategory() != null) {
			path = pm.getCategory().getName();
			File file = new File(DOGlobals.OUT_HTML + path);
			if (!file.exists())
				file.mkdir();
		} else
			path = ".";
		return path;
	}

	/**
	 * Static modes give "name_uid.jsp", or "uid_suffix.jsp" when a
	 * suffix is given. For example, name "x_list", uid "42" and suffix "p1" give "x_list_42.jsp"
	 * or "42_p1.jsp". Other modes use StringUtil.get_Name(name) + ".jsp".
	 */
	public static String getOutHtmlFileName(DOPaneModel pm, String fileNameSuffix) {
		String fileName = null;
		if (pm.getIsCache() != null && (pm.getIsCache().intValue() == DOPaneModel.CACHE_STATIC
				|| pm.getIsCache().intValue() == DOPaneModel.CACHE_FREEMAKER_STATIC)) {
			if (fileNameSuffix == null || fileNameSuffix.trim().equals(""))
				fileName = new StringBuffer(pm.getName()).append("_")
						.append(pm.getObjUid()).append(".jsp").toString();
			else
				fileName = new StringBuffer(pm.getObjUid()).append("_")
						.append(fileNameSuffix).append(".jsp").toString();

		} else {
			// Every other mode, including a null isCache and CACHE_DYN, names the file from
			// StringUtil.get_Name applied to the dot-free name.
			fileName = new StringBuffer(StringUtil.get_Name(pm.getName()))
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

	private String filterClass;

	/**
	 * Does the same as the static getCategoryPath for this pane, including creating the directory.
	 */
	public String getCategoryPath() {
		String path = "";
		if (getCategory() != null) {
			path = getCategory().getName();
			File file = new File(DOGlobals.OUT_HTML + path);
			if (!file.exists())
				file.mkdir();
		} else
			path = ".";
		return path;
	}

	/**
	 * Instance form of the static getOutHtmlFileName, with the same naming rules.
	 */
	public String getOutHtmlFileName(String fileNameSuffix) {
		String fileName = null;
		if (getIsCache() != null && (getIsCache().intValue() == DOPaneModel.CACHE_STATIC
				|| getIsCache().intValue() == DOPaneModel.CACHE_FREEMAKER_STATIC)) {
			if (fileNameSuffix == null || fileNameSuffix.trim().equals(""))
				fileName = new StringBuffer(this.getName()).append("_")
						.append(this.getObjUid()).append(".jsp").toString();
			else
				fileName = new StringBuffer(this.getObjUid()).append("_")
						.append(fileNameSuffix).append(".jsp").toString();

		} else {
			fileName = new StringBuffer(StringUtil.get_Name(this.getName()))
					.append(".jsp").toString();
		}

		return fileName;
	}

	/**
	 * Looks up one pane by name twice; getPaneModelByName checks its name cache first, so the
	 * second call can be answered from the entry the first call stored.
	 */
	public static void main(String[] args) {
		DOPaneModel object = getPaneModelByName("PaneModel_DO_Application_Browse");
		System.out.println("===========================================================");
		System.out.println("===========================================================");
		System.out.println("==" + object);

		getPaneModelByName("PaneModel_DO_Application_Browse");
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	
}
