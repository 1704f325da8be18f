/*
 * Describes persistent link rows that attach a menu model to a tree, grid, form or pane,
 * identified by a link type and the linked object's uid. Lookups by tree or pane uid go through
 * queryMenuModels. That method reads the links in orderNum order, swaps in a link's own controller
 * on its menu model, and returns the menu models. Type and uid pairs that returned no rows are
 * remembered in a static map shared by all callers, so later lookups for them return null without
 * querying.
 */
package com.welnotec.plat.ui;

import com.welnotec.plat.DAOUtil;
import com.welnotec.plat.bo.BaseObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DOMenuLinks extends BaseObject implements DOIModel {
	private static final long serialVersionUID = -8686872245665828435L;
	private Integer linkType;
	private String linkUID;
	// ==========================菜单控制器================
	private DOMenuModel menuModel;
	private DOController menuController;
	// ===============================================
	private Integer orderNum;

	public final static int LINKTYPE_TREEMODEL = 1;
	public final static int LINKTYPE_GRIDMODEL = 2;
	public final static int LINKTYPE_FORMMODEL = 3;

	public final static int LINKTYPE_PANEMODEL = 5;

	/**
	 * Keys are linkType plus linkUid with null values; only presence matters, checked with
	 * containsKey. Entries are only ever added here, so a remembered key keeps returning null for
	 * the life of the class.
	 */
	private static HashMap nullModels = new HashMap();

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

	public DOController getMenuController() {
		return menuController;
	}

	public void setMenuController(DOController menuController) {
		this.menuController = menuController;
	}

	public DOMenuModel getMenuModel() {
		return menuModel;
	}

	public void setMenuModel(DOMenuModel menuModel) {
		this.menuModel = menuModel;
	}


	public static List getMenusByTreeModelUid(String treeModelUid) {
		return queryMenuModels(String.valueOf(DOMenuLinks.LINKTYPE_TREEMODEL),
				treeModelUid);
	}
	
	/**
	 * Returns the show menu of the first linked menu model that has one, in orderNum order; null
	 * when there are no links or none has a show menu.
	 */
	public static DOMenuModel getShowMenuByTreeModelUid(String treeModelUid){
		List ls=DOMenuLinks.getMenusByTreeModelUid(treeModelUid);
		if(ls==null)
			return null;
		
		for(Iterator iter=ls.iterator();iter.hasNext();){
			DOMenuModel dom=(DOMenuModel)iter.next();
			if(dom.getShowMenu()!=null)
				return dom.getShowMenu();
		}
		
		return null;
	}
	

	/**
	 * Same search as the tree version, over menus linked to a pane.
	 */
	public static DOMenuModel getShowMenuByPaneModelUid(String paneModelUid) {
		
		List ls=DOMenuLinks.getMenusByPaneModelUid(paneModelUid);
		if(ls==null)
			return null;
		
		for(Iterator iter=ls.iterator();iter.hasNext();){
			DOMenuModel dom=(DOMenuModel)iter.next();
			if(dom.getShowMenu()!=null)
				return dom.getShowMenu();
		}
		
		return null;
	}

	public static List getMenusByPaneModelUid(String paneModelUid) {
		return queryMenuModels(String.valueOf(DOMenuLinks.LINKTYPE_PANEMODEL),
				paneModelUid);
	}

	/**
	 * Type and uid are joined as plain strings, so type "5" with uid "p1" gives the key "5p1".
	 * Every access to the map is synchronized on the map itself.
	 */
	private static List queryMenuModels(String linkType, String linkUid) {

		synchronized (nullModels) {
			if (nullModels.containsKey(linkType + linkUid))
				return null;
		}

		String sql = "select links.* from DO_UI_MenuLinks links "
				+ "where links.linkType = ? and links.linkUID = ? order by links.orderNum";
		List menuModels = null;
		try {

			List links = DAOUtil.INSTANCE().select(DOMenuLinks.class, sql,
					new String[] { linkType, linkUid });

			if (links != null && links.size() > 0) {
				menuModels = new ArrayList();
				for (Iterator iter = links.iterator(); iter.hasNext();) {
					DOMenuLinks menuLinks = (DOMenuLinks) iter.next();

					// 链接自带控制器时，用它替换菜单模型的控制器
					if (menuLinks.getMenuController() != null)
						menuLinks.getMenuModel().setController(
								menuLinks.getMenuController());

					menuModels.add(menuLinks.getMenuModel());
				}
			} else
				synchronized (nullModels) {
					nullModels.put(linkType + linkUid, null);
				}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return menuModels;
	}

	public Integer getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(Integer orderNum) {
		this.orderNum = orderNum;
	}
}
