/*
 * Holds one persisted menu node: its links to panes, a controller and a service, its display
 * scripts, and the rules that decide whether the current user sees it. Child menus are read from
 * DO_UI_MenuModel by parent uid and cached in the relation cache under two keys. The uid plus
 * "_menu" key holds the raw query result, and the bare uid key is written by retrieveChildren.
 * retrieveChildren and isAccess call each other, so a directory node is shown when any of its
 * children is shown. Container pane lookup climbs the parentMenu chain, and the controller and
 * target pane are resolved from it.
 */
package com.welnotec.plat.ui;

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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DOMenuModel extends BaseObject implements DOIModel
{

	private static final long serialVersionUID = 3057643648605633863L;

	private String name;

	private String l10n;

	private String icon;

	private String note;

	private DOMenuModel showMenu;

	private DOMenuModel parentMenu;

	private Set children;

	private DOController controller;

	private DOPaneModel linkPane;

	private DOService linkService;

	private DOPaneModel targetPane;

	private DOPaneModel containerPane;

	private DOBO category;

	private Integer orderNum;

	private Integer menuType;

	private Integer isFilter;// 是否为filter模型

	private String filterClass;// filter模型的实现类

	private String filterScript;// 支持脚本的过滤条件

	private String echoJs;

	private String doClickJs;

	private DOBO authDep;

	/**
	 * Menu type codes; of these, the shown code tests only the delegate value 10, and it does so
	 * as a literal in isAccess.
	 */
	public static final int MENUTYPE_NAVIGATION = 0;

	public static final int MENUTYPE_NORMAL = 1;

	public static final int MENUTYPE_SEPARATOR = 2;

	public static final int MENUTYPE_CHECKED = 3;

	public static final int MENUTYPE_LINK = 5;

	public static final int MENUTYPE_DELEGATE = 10;

	/**
	 * isFilter() compares against the literal 1, not against this constant.
	 */
	public static final int FILTER_YES = 1;

	public static final int FILTER_NO = 0;

	public Integer isLocked;

	private static Log log = LogFactory.getLog(DOMenuModel.class);

	public String getFilterScript()
	{
		return filterScript;
	}

	public void setFilterScript(String filterScript)
	{
		this.filterScript = filterScript;
	}

	public Integer getIsLocked()
	{
		return isLocked;
	}

	public void setIsLocked(Integer isLocked)
	{
		this.isLocked = isLocked;
	}

	private String template;// 模板

	/**
	 * 获取template
	 */
	public String getTemplate()
	{
		return template;
	}

	/**
	 * 设置template
	 * 
	 * @param template
	 *            模板
	 */
	public void setTemplate(String template)
	{
		this.template = template;
	}

	public List retrieveChildren()
	{
		// On a cache hit the list holds every child, not only the visible ones, so isAccess runs
		// again for each child on every call for the current session user.
		if(CacheFactory.getCacheRelation().get(getObjUid())!=null){
			List tmpItems = CacheFactory.getCacheRelation().get(getObjUid());
			DOMenuModel menu = null;
			List items = new ArrayList();
			for (Iterator iterator = tmpItems.iterator(); iterator.hasNext();) {
				menu = (DOMenuModel) iterator.next();
				if (menu.isAccess()) {
					items.add(menu);
				}
			}
			return items;
		}else{
			// retrieveChildrenNoAuth returns null only when its query throws; that case yields an
			// empty list and nothing is cached.
			List tmpItems = retrieveChildrenNoAuth();
			if (tmpItems == null) {
				return new ArrayList();
			}
			DOMenuModel menu = null;
			List items = new ArrayList();
			for (Iterator iterator = tmpItems.iterator(); iterator.hasNext();) {
				menu = (DOMenuModel) iterator.next();
				if (menu.isAccess()) {
					items.add(menu);
				}
			}
			// Caches tmpItems, the unfiltered list, not items, so the cached entry does not depend
			// on who asked; filtering happens per call.
			CacheFactory.getCacheRelation().cacheList(getObjUid(),tmpItems);
			return items;
		}
	}

	public List retrieveChildrenNoAuth()
	{
		// A hit on this key skips the database entirely, including for children with no rows,
		// because an empty list is cached too.
		if(CacheFactory.getCacheRelation().get(getObjUid()+"_menu")!=null){
			return CacheFactory.getCacheRelation().get(getObjUid()+"_menu");
		}else{
			// The single placeholder is bound to this node's uid, and ordering by orderNum gives
			// the display order.
			String hsql = "select model.* from DO_UI_MenuModel model where model.parentuid = ? order by model.orderNum";
			try{
				List items = DAOUtil.INSTANCE().select(DOMenuModel.class, hsql,
						new String[] { getObjUid() });
				if (items == null) {
					items = new ArrayList();
				}
				CacheFactory.getCacheRelation().cacheList(getObjUid()+"_menu", items);
				return items;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public Set getChildren()
	{
		return children;
	}

	public void setChildren(Set children)
	{
		this.children = children;
	}

	public DOMenuModel getParentMenu()
	{
		return parentMenu;
	}

	public void setParentMenu(DOMenuModel parentMenu)
	{
		this.parentMenu = parentMenu;
	}

	public DOMenuModel getShowMenu()
	{

		return showMenu;
	}

	public void setShowMenu(DOMenuModel showMenu)
	{
		this.showMenu = showMenu;
	}

	public String getL10n()
	{
		return l10n;
	}

	public void setL10n(String l10n)
	{
		this.l10n = l10n;
	}

	/**
	 * 获取名称
	 */
	public String getName()
	{

		// Dots are returned as underscores while the field keeps them, e.g. "sys.user.list"
		// becomes "sys_user_list".
		if (name != null && name.indexOf(".") != -1) {
			return name.replaceAll("\\.", "_");

		}
		return name;
	}

	/**
	 * 设置名称
	 * 
	 * @param name
	 *            名称
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	public String getNote()
	{
		return note;
	}

	public void setNote(String note)
	{

		this.note = note;
	}

	public String getIcon()
	{
		return icon;
	}

	public void setIcon(String icon)
	{
		this.icon = icon;
	}

	public DOController getController()
	{
		// A link controller on the container pane, possibly inherited from a parent menu, takes
		// precedence over this menu's own controller.
		if (getContainerPane() != null
				&& getContainerPane().getLinkController() != null) {
			return getContainerPane().getLinkController();
		}
		if (controller != null) {
			// This mutates the controller object, binding it to this menu on every call before
			// getCorrByConfig picks the result.
			controller.setDOIModel(this);
			return controller.getCorrByConfig();

		}
		return controller;
	}

	public void setController(DOController controller)
	{
		this.controller = controller;
	}

	public String getHtmlCode()
	{
		if (getController() != null) {
			return getController().getHtmlCode(this);
		}
		return null;
	}

	public Integer getOrderNum()
	{
		return orderNum;
	}

	public void setOrderNum(Integer orderNum)
	{
		this.orderNum = orderNum;
	}

	public static DOMenuModel getMenuModelByID(String id)
	{
		// Null, empty and all-whitespace ids return null without touching the DAO.
		if (id == null || "".equals(id.trim())) {
			return null;
		}
		return (DOMenuModel) DAOUtil.INSTANCE().getByObjUid(DOMenuModel.class,
				id);
	}

	// 根据名称获取
	public static DOMenuModel getMenuModelByName(String name)
	{
		if (name == null || "".equals(name.trim())) {
			return null;
		}
		// The lookup key is lowercased, so "MainMenu" and "mainmenu" reach the same cache entry;
		// the DAO fallback also uses the lowercased name, and its result is not cached here.
		String hashKey = name.toLowerCase();
		if(CacheFactory.getCacheData().getMenuModelByName(hashKey)!=null){
			return CacheFactory.getCacheData().getMenuModelByName(hashKey);
		}else{
			return (DOMenuModel) DAOUtil.INSTANCE().getByName(DOMenuModel.class,
					hashKey);
		}
	}

	public Integer getMenuType()
	{
		return menuType;
	}

	public void setMenuType(Integer menuType)
	{
		this.menuType = menuType;
	}

	public DOPaneModel getLinkPane()
	{
		return linkPane;
	}

	public void setLinkPane(DOPaneModel linkPane)
	{
		this.linkPane = linkPane;
	}

	public DOPaneModel getTargetPane()
	{
		return targetPane;
	}

	public void setTargetPane(DOPaneModel targetPane)
	{
		this.targetPane = targetPane;
	}

	public DOPaneModel getContainerPane()
	{
		// Walks up the parent chain until some menu has its own container pane; returns null when
		// none in the chain does.
		if (containerPane == null && getParentMenu() != null) {
			return getParentMenu().getContainerPane();
		}
		return containerPane;
	}

	public void setContainerPane(DOPaneModel containerPane)
	{
		this.containerPane = containerPane;
	}

	public DOBO getCategory()
	{
		return category;
	}

	public void setCategory(DOBO category)
	{
		this.category = category;
	}

	// 目标的Pane的ID
	public String getTargetPaneID()
	{
		// Precedence: own target pane, then the link pane's target, then the container pane's
		// target, then the container pane itself, else this default. E.g. no target pane, a link
		// pane without a target and container "P" without a target gives "P".
		String tPaneID = "dojo.openwindow";
		if (getTargetPane() != null) {
			tPaneID = getTargetPane().getName();
		} else {
			if (getLinkPane() != null && getLinkPane().getTargetPane() != null) {
				tPaneID = getLinkPane().getTargetPane().getName();
			} else {
				if (getContainerPane() != null) {
					if (getContainerPane().getTargetPane() != null) {
						tPaneID = getContainerPane().getTargetPane().getName();
					} else {
						tPaneID = getContainerPane().getName();
					}
				}
			}
		}
		return tPaneID;
	}

	public DOBO getAuthDep()
	{
		return authDep;
	}

	public void setAuthDep(DOBO authDep)
	{
		this.authDep = authDep;
	}

	public Integer getIsFilter()
	{
		return isFilter;
	}

	public void setIsFilter(Integer isFilter)
	{
		this.isFilter = isFilter;
	}

	public String getFilterClass()
	{
		return filterClass;
	}

	public void setFilterClass(String filterClass)
	{
		this.filterClass = filterClass;
	}

	public DOService getLinkService()
	{
		return linkService;
	}

	public void setLinkService(DOService linkService)
	{
		this.linkService = linkService;
	}

	public String getEchoJs()
	{
		return echoJs;
	}

	public String getEscapeEchoJs()
	{
		return Escape.escape(echoJs);
	}

	public void setEchoJs(String echoJs)
	{
		this.echoJs = echoJs;
	}

	public String getDoClickJs()
	{
		return doClickJs;
	}

	public String getEscapeDoClickJs()
	{
		return Escape.escape(doClickJs);
	}

	public void setDoClickJs(String doClickJs)
	{
		this.doClickJs = doClickJs;
	}

	public boolean isFilter()
	{
		// A null flag counts as unfiltered, which makes every access check return true.
		if (isFilter != null && isFilter == 1)
			return true;
		else
			return false;
	}

	/*
	 * 取网页上的过滤表单（第一个）。
	 */
	public DOFormModel getOneFilterFormLimit()
	{
		// Returns the first form in the depth-first order produced by collectFilterForms.
		List forms = getContextFilterFormsLimit();
		if (forms != null && forms.size() > 0) {
			return (DOFormModel) forms.get(0);
		} else {
			return null;
		}
	}

	public List getContextFilterFormsLimit()
	{
		List filterForms = new ArrayList();
		collectFilterForms(filterForms, getLinkPane());
		return filterForms;
	}

	/**
	 * Panes with child links contribute nothing themselves; recursion descends each link's child
	 * pane in list order, and only childless panes add their outside-grid forms whose isFilter is
	 * 1.
	 */
	private void collectFilterForms(List filterForms, DOPaneModel pm)
	{
		if (pm != null) {
			List children = pm.retrieveChildren();
			if (children != null && children.size() > 0) {
				DOPaneLinks pl = null;
				for (Iterator iterator = children.iterator(); iterator
						.hasNext();) {
					pl = (DOPaneLinks) iterator.next();
					collectFilterForms(filterForms, pl.getChildPane());
				}
			} else {
				DOGridModel gm = pm.getDOGridModel();
				if (gm != null) {
					List outform = gm.getAllOutGridFormLinks();
					DOFormModel form = null;
					for (Iterator iterator = outform.iterator(); iterator
							.hasNext();) {
						form = (DOFormModel) iterator.next();
						if (form.getIsFilter() != null
								&& form.getIsFilter() == 1) {
							filterForms.add(form);
						}
					}
				}

			}
		}
	}

	public List getAuthSuites()
	{

		// Reads through the BUSI DAO, unlike the menu queries, which use INSTANCE.
		String sql = "select das.* from do_auth_suite das where das.suiteMainMenuUid = ?";
		List items = null;
		try {
			items = DAOUtil.BUSI().select(DOAuthSuite.class, sql,
					new String[] { getObjUid() });
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Both a failed query and zero rows give null, so callers must test for null rather than
		// emptiness.
		if (items == null || items.isEmpty()) {
			return null;
		} else {
			return items;
		}
	}

	public DOAuthSuite getAuthSuite()
	{
		List items = getAuthSuites();
		if (items != null) {
			// The query has no ORDER BY, so which suite comes first is not fixed by this code.
			return (DOAuthSuite) items.get(0);
		}
		return null;
	}

	public boolean isAccess()
	{
		if (!isFilter()) {
			return true;
		}
		List allAuthMenus = null;
		try {
			// A user whose name or uid is "admin" sees everything; any exception in this block is
			// printed, and evaluation continues with allAuthMenus possibly still null.
			if (SessionContext.getInstance().getUser().getName().equals("admin")
					|| SessionContext.getInstance().getUser().getUid().equals("admin")) {
				return true;
			}
			allAuthMenus = (List) SessionContext.getInstance().getUser()
					.getObjectValue("allAuthMenus");

			// With a delegate in the session, menus of type 10 are hidden.
			if (DOGlobals.getInstance().getSessoinContext().getDeleGate() != null
					&& getMenuType() != null
					&& getMenuType().intValue() == 10) {
				return false;
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		// With a precomputed list, the node is visible if it or any direct child is listed;
		// grandchildren are not checked.
		if (allAuthMenus != null) {
			if (allAuthMenus.contains(getObjUid())) { // 选择了自身
				return true;
			}
			List children = retrieveChildrenNoAuth();
			if (children != null && children.size() > 0) {
				DOMenuModel menu = null;
				for (Iterator iterator = children.iterator(); iterator
						.hasNext();) {
					menu = (DOMenuModel) iterator.next();
					if (allAuthMenus.contains(menu.getObjUid())) { // 自身没有被选中，但在子节点选中了任何一个，都该显示
						return true;
					}
				}
			}
			return false;
		} else {
			// The last condition filters children through isAccess recursively, so a directory is
			// shown when any descendant path is visible. The unfiltered lookup runs twice, but the
			// second call hits the "_menu" cache.
			if (retrieveChildrenNoAuth() != null
					&& retrieveChildrenNoAuth().size() > 0
					&& retrieveChildren().size() > 0) {
				return true;// 如果是目录类型，只要有子节点，就显示
			}
			if (getFilterClass() != null
					&& !"".equals(getFilterClass().trim())) { // 如果设置了过滤条件，则直接用过滤条件进行判断
				// A filter class decides alone, evaluated by AccessUtil with type 2; the later
				// checks are skipped.
				return AccessUtil.isAccess(getFilterClass(), null, 2);
			}
			if (getAuthDep() != null) {
				// A dependency without the inherit flag always denies, whatever its own access
				// result would be.
				DOAuth auth = getAuthDep().getCorrInstance().getAuth();
				if (auth.isInherit()) {
					return auth.isAccess();
				} else {
					return false;
				}
			}
			return DOAuthorization.isAccess(new Integer(16), getObjUid(), null,
					null);
		}
	}

	/**
	 * Same chain as isAccess() for a given account, but with no admin, delegate, allAuthMenus or
	 * child checks; only the final DOAuthorization call receives accountUid.
	 */
	public boolean isAccess(String accountUid)
	{
		if (!isFilter()) {
			return true;
		}
		if (getFilterClass() != null && !"".equals(getFilterClass().trim())) { // 如果设置了过滤条件，则直接用过滤条件进行判断
			return AccessUtil.isAccess(getFilterClass(), null, 2);
		}
		if (getAuthDep() != null) {
			DOAuth auth = getAuthDep().getCorrInstance().getAuth();
			if (auth.isInherit()) {
				return auth.isAccess();
			} else {
				return false;
			}
		}
		return DOAuthorization.isAccessByAccountUid(new Integer(16),
				getObjUid(), null, null, accountUid);
	}

	/**
	 * Role variant of the chain above; only the final DOAuthorization call receives roleUid.
	 */
	public boolean isAccessByRole(String roleUid)
	{
		if (!isFilter()) {
			return true;
		}
		if (getFilterClass() != null && !"".equals(getFilterClass().trim())) { // 如果设置了过滤条件，则直接用过滤条件进行判断
			return AccessUtil.isAccess(getFilterClass(), null, 2);
		}
		if (getAuthDep() != null) {
			DOAuth auth = getAuthDep().getCorrInstance().getAuth();
			if (auth.isInherit()) {
				return auth.isAccess();
			} else {
				return false;
			}
		}
		return DOAuthorization.isAccessByRoleUid(new Integer(16), getObjUid(),
				null, null, roleUid);
	}
}
