/*
 * Holds one menu node of a UI tree and decides which of its children the current session may see.
 * Child menus are loaded from do_ui_menumodel by parent uid and cached under objUid + "_menu".
 * retrieveChildren then keeps the ones whose isAccess passes. isAccess checks, in order: the
 * filter flag, an optional AOP hook, admin status, the session's authorised menu uids and child
 * menus, a filter class, an auth dependency, and finally fine-grained authorization. The
 * controller, container pane and target pane id fall back along the parent chain and linked panes.
 */
package com.welnotec.plat.ui;

import com.welnotec.plat.AOPFactory;
import com.welnotec.plat.CacheFactory;
import com.welnotec.plat.DAOUtil;
import com.welnotec.plat.SessionContext;
import com.welnotec.plat.bo.BaseObject;
import com.welnotec.plat.bo.DOBO;
import com.welnotec.plat.bo.DOService;
import com.welnotec.plat.bo.org.DOAuth;
import com.welnotec.plat.bo.org.DOAuthSuite;
import com.welnotec.plat.bo.org.DOAuthorization;
import com.welnotec.plat.util.AccessUtil;
import com.welnotec.plat.util.DOGlobals;
import com.welnotec.plat.util.Escape;
import com.welnotec.plat.util.I18n;
import com.welnotec.plat.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DOMenuModel extends BaseObject implements DOIModel {

	private static final long serialVersionUID = 3057643648605633863L;

	private String name;

	private String l10n;

	private String icon;

	private String note;

	// 显示的菜单
	private DOMenuModel showMenu;

	// 双向关联
	private DOMenuModel parentMenu;

	/**
	 * Only read and written through getChildren and setChildren; retrieveChildren and
	 * retrieveChildrenNoAuth query the database instead of using this set.
	 */
	private Set children;

	// 外键关联
	private DOController controller;

	// 关联面板
	private DOPaneModel linkPane;

	private DOService linkService;

	// 目标面板
	private DOPaneModel targetPane;

	// 容器面板
	private DOPaneModel containerPane;

	// 分类
	private DOBO category;

	private Integer orderNum;

	/**
	 * Holds one of the MENUTYPE_ values; isAccess compares it with MENUTYPE_DELEGATE to deny
	 * delegate menus while a delegate session is active.
	 */
	private Integer menuType;

	/**
	 * Separate from getIntEnvType, which parses the template field rather than this value.
	 */
	private Integer envType;
	
	/**
	 * Only the value FILTER_YES turns on access checks; null or any other value makes every
	 * isAccess variant return true.
	 */
	private Integer isFilter;

	private String filterClass;

	private String filterScript;

	private String echoJs;

	private String doClickJs;

	private DOBO authDep;
	
	public static final int MENUTYPE_NAVIGATION = 0;

	public static final int MENUTYPE_NORMAL = 1;

	public static final int MENUTYPE_SEPARATOR = 2;

	public static final int MENUTYPE_CHECKED = 3;

	public static final int MENUTYPE_LINK = 5;
	
	public static final int MENUTYPE_DELEGATE = 10;

	public static final int MENU_ENV_ALL = 0;

	public static final int MENU_ENV_PC = 1;

	public static final int MENU_ENV_MOBILE = 2;

	public static final int FILTER_YES = 1;

	public static final int FILTER_NO = 0;

	public Integer isLocked;

	private static Log log = LogFactory.getLog(DOMenuModel.class);

	private String template;

	public String getFilterScript() {
		return filterScript;
	}

	public void setFilterScript(String filterScript) {
		this.filterScript = filterScript;
	}

	public Integer getIsLocked() {
		return isLocked;
	}

	public void setIsLocked(Integer isLocked) {
		this.isLocked = isLocked;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	/**
	 * Takes the cached child list when present, otherwise loads it through retrieveChildrenNoAuth,
	 * which also fills the cache. Each child then goes through its own isAccess, and allowed
	 * children are copied into a new list in the query's orderNum order. The cached list itself is
	 * never filtered.
	 */
	public List retrieveChildren() {
		List filterChildren = new ArrayList();

		List allChildren = null;

		if (CacheFactory.getCacheRelation().get(this.getObjUid() + "_menu") != null) {
			allChildren = CacheFactory.getCacheRelation().get(this.getObjUid() + "_menu");
		} else {
			allChildren = this.retrieveChildrenNoAuth();
		}

		for (Iterator it = allChildren.iterator(); it.hasNext();) {
			DOMenuModel childMenu = (DOMenuModel) it.next();
			if (childMenu.isAccess())
				filterChildren.add(childMenu);
		}
		return filterChildren;
	}

	public List retrieveChildrenNoAuth() {

		// Returns the cached list itself. An empty query result is cached as an empty list, which
		// still counts as a cache hit. When the query throws, nothing is cached and an empty list
		// is returned.
		if (CacheFactory.getCacheRelation().get(this.getObjUid() + "_menu") != null) {
			return CacheFactory.getCacheRelation().get(this.getObjUid() + "_menu");
		}

		// mVersion IS NULL keeps only rows with no version value, and ordering by orderNum gives
		// the display order that retrieveChildren preserves.
		String sql = "select model.* from do_ui_menumodel model"
				+
				" where model.mVersion IS NULL and model.parentuid = ?"
				+ " order by model.orderNum";
		try {
			List<DOMenuModel> children = DAOUtil.INSTANCE().select(DOMenuModel.class, sql, new String[] { getObjUid() });
			if (children == null)
				children = new ArrayList<DOMenuModel>();
			CacheFactory.getCacheRelation().cacheList(this.getObjUid() + "_menu", children);
			return children;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return new ArrayList();
	}

	/**
	 * Returns the direct children of every top-level menu (parentuid IS NULL) except the root
	 * named dorgauth_root, with no access checks. Each root's children are fetched through
	 * retrieveChildrenNoAuth, so they are cached as a side effect.
	 */
	public static List retrieveAllProjectsChildrenNoAuth() {
		List roots = DAOUtil.INSTANCE().select(DOMenuModel.class,
				"SELECT * FROM do_ui_menumodel WHERE mVersion IS NULL and parentuid IS NULL",
				new String[] {});

		List allProjectsChildrenNoAuth = new ArrayList();

		for (Iterator it = roots.iterator(); it.hasNext();) {
			DOMenuModel root = (DOMenuModel) it.next();
			// getName turns dots into underscores, so a root stored as dorgauth.root is also
			// skipped here.
			if (!root.getName().equals("dorgauth_root"))
				allProjectsChildrenNoAuth.addAll(root.retrieveChildrenNoAuth());
		}

		return allProjectsChildrenNoAuth;
	}

	public Set getChildren() {
		return children;
	}

	public void setChildren(Set children) {
		this.children = children;
	}

	public DOMenuModel getParentMenu() {
		return parentMenu;
	}

	public void setParentMenu(DOMenuModel parentMenu) {
		this.parentMenu = parentMenu;
	}

	public DOMenuModel getShowMenu() {
		return showMenu;
	}

	public void setShowMenu(DOMenuModel showMenu) {
		this.showMenu = showMenu;
	}

	/**
	 * 本地化显示
	 */
	public String getL10n() {

		// The label is swapped only when it starts with a Chinese character and the global
		// lang.local setting is "en". The I18n lookup is keyed by the raw name field, not by
		// getName's converted form. In every other case l10n is returned as stored.
		if (StringUtil.isChineseOfFirst(l10n)) {
			if ("en".equals(DOGlobals.getValue("lang.local"))) {
				return I18n.instance().get(name);
			}
		}
		return l10n;
	}

	public void setL10n(String l10n) {
		this.l10n = l10n;
	}

	/**
	 * 将.转成_
	 * */
	public String getName() {
		if (name != null && name.indexOf(".") != -1) {
			// The regex "\\." matches a literal dot, and "\\_" is an escaped underscore in the
			// replacement, so "sys.menu.list" becomes "sys_menu_list"; the field itself keeps the
			// dots.
			return name.replaceAll("\\.", "\\_");
		} else {
			return name;
		}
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

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * A container pane with a linked controller, whether set here or inherited from a parent menu,
	 * takes precedence over this menu's own controller. Otherwise the own controller has this menu
	 * bound through setDOIModel before getCorrByConfig is called on it, and the result of that
	 * call is returned.
	 */
	public DOController getController() {

		if (this.getContainerPane() != null && this.getContainerPane().getLinkController() != null) {
			return this.getContainerPane().getLinkController();
		}

		if (controller != null) {
			controller.setDOIModel(this);
			return controller.getCorrByConfig();
		}
		return controller;
	}

	public void setController(DOController controller) {
		this.controller = controller;
	}

	/**
	 * getController runs twice here, so the controller is bound and resolved again for the call
	 * that renders. Without a controller the result is null.
	 */
	public String getHtmlCode() {
		if (getController() != null) {
			return getController().getHtmlCode(this);
		}
		return null;
	}

	public Integer getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(Integer orderNum) {
		this.orderNum = orderNum;
	}

	/**
	 * A null or whitespace-only uid returns null without touching the database.
	 */
	public static DOMenuModel getMenuModelByID(String uid) {
		if (uid == null || "".equals(uid.trim()))
			return null;

		return DAOUtil.INSTANCE().getByObjUid(DOMenuModel.class, uid);
	}

	public static DOMenuModel getMenuModelByName(String name) {
		if (name == null || "".equals(name.trim()))
			return null;

		// Lowercasing first means "Main" and "main" share one cache key, and the database lookup
		// also receives the lowercased name.
		name = name.toLowerCase();

		if (CacheFactory.getCacheData().getMenuModelByName(name) != null) {
			return CacheFactory.getCacheData().getMenuModelByName(name);
		}

		DOMenuModel model = DAOUtil.INSTANCE().getByName(DOMenuModel.class, name);

		// A found model is cached by uid and its name registered as a key, so the next lookup by
		// that name is served from the cache. A miss is not cached, so an unknown name queries the
		// database on every call.
		if (model != null) {
			CacheFactory.getCacheData().put(model.getObjUid(), model);
			CacheFactory.getCacheData().putKeyNames(DOMenuModel.class, model.getObjUid(), name);
		}

		return model;
	}

	public Integer getMenuType() {
		return menuType;
	}

	public void setMenuType(Integer menuType) {
		this.menuType = menuType;
	}

	public DOPaneModel getLinkPane() {
		return linkPane;
	}

	public void setLinkPane(DOPaneModel linkPane) {
		this.linkPane = linkPane;
	}

	public DOPaneModel getTargetPane() {
		return targetPane;
	}

	public void setTargetPane(DOPaneModel targetPane) {
		this.targetPane = targetPane;
	}

	public DOPaneModel getContainerPane() {

		// Walks up parent menus until one has its own container pane. For example, a leaf whose
		// grandparent alone sets a pane gets that pane; null is returned when no ancestor has one.
		if (containerPane == null && this.getParentMenu() != null) {
			return this.getParentMenu().getContainerPane();
		}

		return containerPane;
	}

	public void setContainerPane(DOPaneModel containerPane) {
		this.containerPane = containerPane;
	}

	public DOBO getCategory() {
		return category;
	}

	public void setCategory(DOBO category) {
		this.category = category;
	}

	/**
	 * 找到menu对应的运行面板的ID：依次取菜单的目标面板、关联面板的目标面板、
	 * 容器面板的目标面板或容器面板本身，都没有时在新窗口中运行。
	 * 
	 * @return string target id
	 */
	public String getTargetPaneID() {

		/**
		 * 目标面板的ID (dojo.openwindow)
		 */
		String targetId = "dojo.openwindow";

		if (this.getTargetPane() != null) {

			/**
			 * 菜单上配置了特定的运行面板
			 */
			targetId = this.getTargetPane().getName();

		} else if (this.getLinkPane() != null && this.getLinkPane().getTargetPane() != null) {
			/**
			 * 菜单所对应的面板，指定了运行面板
			 */
			targetId = this.getLinkPane().getTargetPane().getName();

		} else if (getContainerPane() != null) {

			// getContainerPane may return a pane inherited from an ancestor menu, so a nested menu
			// can run in the pane configured higher up the tree.
			if (this.getContainerPane().getTargetPane() != null) {

				/**
				 * 菜单需要在指定的面板下运行
				 */

				targetId = this.getContainerPane().getTargetPane().getName();

			} else {
				/**
				 * 菜单没有设置指定面板，则在当前面板下运行!!!
				 */
				targetId = this.getContainerPane().getName();
			}
		}

		return targetId;
	}

	public DOBO getAuthDep() {
		return authDep;
	}

	public void setAuthDep(DOBO authDep) {
		this.authDep = authDep;
	}

	public Integer getIsFilter() {
		return isFilter;
	}

	public void setIsFilter(Integer isFilter) {
		this.isFilter = isFilter;
	}

	public String getFilterClass() {
		return filterClass;
	}

	public void setFilterClass(String filterClass) {
		this.filterClass = filterClass;
	}

	public DOService getLinkService() {
		return linkService;
	}

	public void setLinkService(DOService linkService) {
		this.linkService = linkService;
	}

	public String getEchoJs() {
		return echoJs;
	}

	public String getEscapeEchoJs() {
		return Escape.escape(echoJs);
	}

	public void setEchoJs(String echoJs) {
		this.echoJs = echoJs;
	}

	public String getDoClickJs() {
		return doClickJs;
	}

	public String getEscapeDoClickJs() {
		return Escape.escape(doClickJs);
	}

	/**
	 * 由template解析出的整数环境类型，无法解析时为-1
	 */
	public int getIntEnvType() {
		// Reads template, not envType. For example, template "2" gives 2 (MENU_ENV_MOBILE), "pc"
		// prints a stack trace and gives -1, and a null template gives -1 with no trace.
		if (this.getTemplate() != null) {
			try {
				return Integer.parseInt(this.getTemplate());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}

	/**
	 * @return the envType
	 */
	public Integer getEnvType() {
		return envType;
	}

	/**
	 * @param envType
	 *            the envType to set
	 */
	public void setEnvType(Integer envType) {
		this.envType = envType;
	}

	public void setDoClickJs(String doClickJs) {
		this.doClickJs = doClickJs;
	}

	public boolean isFilter() {
		if (this.isFilter != null && this.isFilter.intValue() == DOMenuModel.FILTER_YES) {
			return true;
		} else
			return false;
	}

	/**
	 * Returns the first form found by getContextFilterFormsLimit, or null when none is found.
	 */
	public DOFormModel getOneFilterFormLimit() {

		List filterForms = getContextFilterFormsLimit();

		if (filterForms != null && filterForms.size() > 0) {
			return (DOFormModel) filterForms.get(0);
		} else
			return null;

	}

	/**
	 * The walk starts at the link pane; with no link pane the list stays empty.
	 */
	public List getContextFilterFormsLimit() {

		List filterForms = new ArrayList();

		collectFilterForms(filterForms, getLinkPane());

		return filterForms;
	}

	/**
	 * Depth-first walk over child links in retrieveChildren order. Panes that have child links
	 * only recurse, so forms come only from leaf panes. A leaf pane adds each form from its grid's
	 * getAllOutGridFormLinks whose isFilter equals DOFormModel.FILTER_YES; a leaf without a grid
	 * adds nothing.
	 */
	private void collectFilterForms(List filterForms, DOPaneModel pane) {

		if (pane == null) {
			return;
		}

		if (pane.retrieveChildren() != null && pane.retrieveChildren().size() > 0) {
			for (Iterator it = pane.retrieveChildren().iterator(); it.hasNext();) {
				collectFilterForms(filterForms, ((DOPaneLinks) it.next()).getChildPane());
			}
		} else {

			DOGridModel grid = pane.getDOGridModel();
			if (grid != null) {
				List gridForms = grid.getAllOutGridFormLinks();
				for (Iterator it = gridForms.iterator(); it.hasNext();) {
					DOFormModel form = (DOFormModel) it.next();
					if (form.getIsFilter() != null && form.getIsFilter().intValue() == DOFormModel.FILTER_YES) {
						filterForms.add(form);
					}
				}

			} else
				return;
		}
	}

	/**
	 * Queries through DAOUtil.BUSI rather than DAOUtil.INSTANCE. It returns null, never an empty
	 * list, both when no suite matches and when the query throws, so callers must check for null.
	 */
	public List getAuthSuites() {
		/**
		 * 查找主菜单Uid为当前菜单的资源组
		 */
		String sql = "select das.* from do_auth_suite das where das.suiteMainMenuUid = ?";

		List tables = null;
		try {
			tables = DAOUtil.BUSI().select(DOAuthSuite.class, sql, new String[] { this.getObjUid() });
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (tables != null && !tables.isEmpty()) {
			return tables;
		} else
			return null;
	}

	/**
	 * Relies on getAuthSuites never returning an empty list, so get(0) is reached only when at
	 * least one suite exists.
	 */
	public DOAuthSuite getAuthSuite() {
		List suites = getAuthSuites();
		if (suites != null) {
			return (DOAuthSuite) suites.get(0);
		} else
			return null;
	}

	public boolean isAccess() {
		if (!isFilter())
			return true;

		Boolean isAccess = null;
		// A hook that answers null falls through to the checks below; a non-null answer decides
		// the result alone.
		if (AOPFactory.getDOMenuModelAOP() != null) {
			isAccess = AOPFactory.getDOMenuModelAOP().isAccess(this);
			if (isAccess != null)
				return isAccess.booleanValue();
		}
		/**
		 * **********************动态权限过滤方法**********************************
		 */
		if (DOAuthorization.isAdmin()) {
			return true;
		}

		List uidList = null;

		try {
			// allAuthMenus is read as a list of menu uids from the session user. If this call
			// throws, the exception is caught, uidList stays null and the delegate check below is
			// skipped.
			uidList = (List) SessionContext.getInstance().getUser().getObjectValue("allAuthMenus");
			// While the session has a delegate, any menu of type MENUTYPE_DELEGATE is refused
			// before the uid list is consulted.
			if(DOGlobals.getInstance().getSessoinContext().getDeleGate()!=null
					&& this.getMenuType()!=null && this.getMenuType().intValue()==MENUTYPE_DELEGATE){
				return false;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		// With a uid list the decision ends here: the menu's own uid, or the uid of any direct
		// child, grants access, and anything else denies it. The filter class, auth dependency and
		// fine-grained checks below run only when the list is null.
		if (uidList != null) {
			if (uidList.contains(this.getObjUid())) {
				return true;
			}
			/*
			 * **********************判断子权限过滤方法******************
			 */
			else {
				List children = retrieveChildrenNoAuth();
				if (children != null && children.size() > 0) {
					for (Iterator it = children.iterator(); it.hasNext();) {
						DOMenuModel childMenu = (DOMenuModel) it.next();
						if (uidList.contains(childMenu.getObjUid())) {
							return true;
						}
					}
					return false;
				} else
					return false;
			}
		}

		else {
			// 动态权限过滤
			// 哪怕有权限控制，有到下级菜单的，访问下级菜单就是了。
			if (retrieveChildrenNoAuth() != null && retrieveChildrenNoAuth().size() > 0) {

				// With no uid list, a menu that has children is allowed when at least one child
				// passes its own isAccess, which recurses down the tree. If none pass, the checks
				// below decide.
				if (this.retrieveChildren().size() > 0) {
					return true;
				}
			}

		}

		// A non-blank filter class outranks the auth dependency, which in turn outranks
		// fine-grained authorization. The filter class is evaluated with a null argument,
		// independent of this menu.
		if (getFilterClass() != null && !"".equals(getFilterClass().trim())) {
			return AccessUtil.isAccess(getFilterClass(), null, AccessUtil.TYPE_CLASS);
		} else if (getAuthDep() != null) {
			DOAuth auth = getAuthDep().getCorrInstance().getAuth();

			// An inherited auth decides access by its own isAccess; a non-inherited auth always
			// denies.
			if (auth.isInherit()) {
				return auth.isAccess();
			} else {
				return false;
			}
		}

		else {

			/**
			 * ******************************精细访问控制*******************************
			 */
			return DOAuthorization.isAccess(new Integer(DOAuthorization.WHAT_UI_MENU), getObjUid(), null, null);

		}
	}

	/**
	 * Runs the same filter-class, auth-dependency and fine-grained chain as isAccess(), without
	 * the AOP hook, admin check, session uid list or child checks. accountUid reaches only the
	 * final fine-grained check.
	 */
	public boolean isAccess(String accountUid) {
		if (!isFilter())
			return true;

		if (getFilterClass() != null && !"".equals(getFilterClass().trim())) {
			return AccessUtil.isAccess(getFilterClass(), null, AccessUtil.TYPE_CLASS);
		}
		if (getAuthDep() != null) {
			DOAuth auth = getAuthDep().getCorrInstance().getAuth();

			if (auth.isInherit()) {
				return auth.isAccess();
			} else {
				return false;
			}
		} else {
			/**
			 * ******************************精细访问控制*******************************
			 */
			return DOAuthorization.isAccessByAccountUid(new Integer(DOAuthorization.WHAT_UI_MENU), getObjUid(), null, null, accountUid);
		}

	}

	/**
	 * Mirrors isAccess(String) but passes the role uid to the fine-grained check, so the
	 * filter-class and auth-dependency branches give the same answer for every role.
	 */
	public boolean isAccessByRole(String roleUid) {
		if (!isFilter())
			return true;

		if (getFilterClass() != null && !"".equals(getFilterClass().trim())) {
			return AccessUtil.isAccess(getFilterClass(), null, AccessUtil.TYPE_CLASS);
		}
		if (getAuthDep() != null) {
			DOAuth auth = getAuthDep().getCorrInstance().getAuth();

			if (auth.isInherit()) {
				return auth.isAccess();
			} else {
				return false;
			}
		}

		else {
			/**
			 * ******************************精细访问控制*******************************
			 */
			return DOAuthorization.isAccessByRoleUid(new Integer(DOAuthorization.WHAT_UI_MENU), getObjUid(), null, null, roleUid);
		}
	}
}
