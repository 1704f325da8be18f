/*
 * Represents one node of a configured UI tree, loaded from do_ui_treemodel rows, and works out
 * what the node needs for rendering. Child nodes come from the same table by parentuid and are
 * cached per node, and getStatus classifies a node from its self-link flag and that child list.
 * Rendering goes through getController, which prefers the container pane's linked controller and
 * otherwise binds this node into its own controller before resolving it, so getHtmlCode depends on
 * that choice. The service, display label, node name and target pane are likewise resolved with
 * fallbacks rather than returned as stored.
 */
package com.welnotec.plat.ui;

import com.welnotec.plat.CacheFactory;
import com.welnotec.plat.DAOUtil;
import com.welnotec.plat.bo.BaseObject;
import com.welnotec.plat.bo.DOBO;
import com.welnotec.plat.bo.DOService;
import com.welnotec.plat.util.DOGlobals;
import com.welnotec.plat.util.I18n;
import com.welnotec.plat.util.StringUtil;

import java.util.List;

public class DOTreeModel extends BaseObject implements DOIModel {
	private static final long serialVersionUID = 7368767010328617945L;
	private String nodeName;

	private String l10n;

	private DOService service;

	private DOTreeModel parent;

	private Integer isSelf;

	private DOController controller;

	private DOPaneModel actionPane;

	private DOPaneModel targetPane;
	
	private DOPaneModel containerPane;

	public DOPaneModel getNoRecordPane() {
		return noRecordPane;
	}

	public void setNoRecordPane(DOPaneModel noRecordPane) {
		this.noRecordPane = noRecordPane;
	}

	private DOPaneModel noRecordPane;
	
	private Integer isNodeSplit;

	private DOPaneModel initPane;
	
	private Integer isIconFromBO;

	private DOBO category;

	private Integer orderNum;

	private String dropDownID;

	private String icon;

	private String openIcon;

	private String clickScript;

	public String getClickScript() {
		return clickScript;
	}

	public void setClickScript(String clickScript) {
		this.clickScript = clickScript;
	}

	public Integer getIsLocked() {
		return isLocked;
	}

	public void setIsLocked(Integer isLocked) {
		this.isLocked = isLocked;
	}

	public Integer isLocked;

	/**
	 * Codes returned by getStatus.
	 */
	public static final int STATUS_SELFLINK_ONLY = 1;

	public static final int STATUS_SELFLINK_CHILD = 2;

	public static final int STATUS_CHILD_ONE = 3;

	public static final int STATUS_CHILD_MULT = 5;

	public static final int STATUS_CHILD_NULL = 6;

	public static final int SELF_NODE_YES = 1;

	public static final int SELF_NODE_NO = 0;

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	private String template;

	/**
	 * Children are cached under this node's uid plus "_tree", so uid "N7" uses the key "N7_tree".
	 * On a miss, the rows whose parentuid is this uid are read in orderNum order and stored under
	 * that key, so later calls skip the query, including each call in getStatus. A hit calls the
	 * cache twice, first to test and then to return.
	 */
	public List getChildren() {
		if (CacheFactory.getCacheRelation().get(this.getObjUid()+"_tree") != null)
			return CacheFactory.getCacheRelation().get(this.getObjUid()+"_tree");
		else {
			List children = DAOUtil.INSTANCE().select(
					DOTreeModel.class,
					"select * from do_ui_treemodel where parentuid = ? order by orderNum",
					new String[] { this.getObjUid() });
			CacheFactory.getCacheRelation().cacheList(this.getObjUid()+"_tree", children);
			return children;
		}
	}

	
	/**
	 * The container pane's linked controller takes precedence. Otherwise this node is set as the
	 * controller's model before getCorrByConfig, so the configuration lookup resolves against this
	 * tree node. Returns null when no controller is set.
	 */
	public DOController getController() {
		if (this.getContainerPane() != null && this.getContainerPane().getLinkController() != null) {
			return this.getContainerPane().getLinkController();
		} else if (this.controller != null) {
			this.controller.setDOIModel(this);
			return this.controller.getCorrByConfig();
		} else {
			return this.controller;
		}
	}

	public void setController(DOController controller) {
		this.controller = controller;
	}

	/**
	 * A non-null polymorphic service derived from the configured one wins; otherwise the
	 * configured service, possibly null, is returned.
	 */
	public DOService getService() {
		if (this.service != null) {
			DOService ds = this.service.getPolymorphicService();
			if (ds != null) {
				return ds;
			} else {
				return this.service;
			}
		} else {
			return this.service;
		}
	}

	public void setService(DOService service) {
		this.service = service;
	}

	public Integer getIsSelf() {
		return isSelf;
	}

	public void setIsSelf(Integer isSelf) {
		this.isSelf = isSelf;
	}

	/**
	 * True only when isSelf holds SELF_NODE_YES; null, SELF_NODE_NO and any other value give
	 * false.
	 */
	public boolean isSelf() {
		if (this.getIsSelf() != null && this.getIsSelf().intValue() == SELF_NODE_YES) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * When the label starts with a Chinese character and the global lang.local is "en", the label
	 * is looked up in I18n by the raw nodeName field with its dots kept, not by getNodeName. Any
	 * other label or language returns the stored text.
	 */
	public String getL10n() {
		if (StringUtil.isChineseOfFirst(this.l10n)) {
			if ("en".equals(DOGlobals.getValue("lang.local"))) {
				return I18n.instance().get(nodeName);
			} else {
				return this.l10n;
			}
		} else {
			return this.l10n;
		}

	}

	public void setL10n(String l10n) {
		this.l10n = l10n;
	}

	public String getNodeName() {
		// Dots become underscores, so "sys.menu.tree" is returned as "sys_menu_tree"; replaceAll
		// takes a regex, hence the escaped dot.
		if (nodeName != null && nodeName.indexOf(".") != -1) {
			return nodeName.replaceAll("\\.", "_");
		} else {
			return nodeName;
		}
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public DOTreeModel getParent() {
		return parent;
	}

	public void setParent(DOTreeModel parent) {
		this.parent = parent;
	}

	/**
	 * getController is resolved twice here, once to test and once to render, so its resolution
	 * steps run on each call.
	 */
	public String getHtmlCode() {
		if (getController() != null) {
			return getController().getHtmlCode(this);
		} else {
			return null;
		}
	}

	public Integer getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(Integer orderNum) {
		this.orderNum = orderNum;
	}

	/**
	 * Null or blank ids return null without a database lookup.
	 */
	public static DOTreeModel getTreeModelByID(String ID) {
		if (ID == null || "".equals(ID.trim())) {
			return null;
		}
		return DAOUtil.INSTANCE().getByObjUid(DOTreeModel.class,
				ID);
	}

	/**
	 * Self-linked nodes are split only on whether getChildren returns null. Other nodes are
	 * CHILD_NULL for a null list, CHILD_ONE for exactly one child and CHILD_MULT otherwise.
	 */
	public int getStatus() {
		if (isSelf()) {
			if (getChildren() == null) {
				return STATUS_SELFLINK_ONLY;
			} else {
				return STATUS_SELFLINK_CHILD;
			}
		} else {
			if (getChildren() == null) {
				return STATUS_CHILD_NULL;
			} else if (getChildren().size() == 1) {
				return STATUS_CHILD_ONE;
			} else {
				return STATUS_CHILD_MULT;
			}
		}
	}

	public DOPaneModel getActionPane() {
		return actionPane;
	}

	public void setActionPane(DOPaneModel actionPane) {
		this.actionPane = actionPane;
	}

	public DOPaneModel getContainerPane() {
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
	 * The target is the first one found in this order: this node's target pane, the action pane's
	 * target pane, then the container pane's target pane. If none is found, the default
	 * "dojo.openwindow" is used. A missing action pane is skipped.
	 */
	public String getTargetPaneID() {
		String id = "dojo.openwindow";

		if (this.getTargetPane() != null) {
			id = this.getTargetPane().getName();
		} else if (this.getActionPane() != null && this.getActionPane().getTargetPane() != null) {
			id = this.getActionPane().getTargetPane().getName();
		} else if (this.getContainerPane() != null) {
			if (this.getContainerPane().getTargetPane() != null) {
				id = this.getContainerPane().getTargetPane().getName();
			}

		}

		return id;
	}

	public String getDropDownID() {
		return dropDownID;
	}

	public void setDropDownID(String dropDownID) {
		this.dropDownID = dropDownID;
	}

	public DOPaneModel getTargetPane() {
		return targetPane;
	}

	public void setTargetPane(DOPaneModel targetPane) {
		this.targetPane = targetPane;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getOpenIcon() {
		return openIcon;
	}

	public void setOpenIcon(String openIcon) {
		this.openIcon = openIcon;
	}

	public Integer getIsNodeSplit() {
		return isNodeSplit;
	}

	public void setIsNodeSplit(Integer isNodeSplit) {
		this.isNodeSplit = isNodeSplit;
	}
	
	public DOPaneModel getInitPane(){
		return this.initPane;
	}

	public void setInitPane(DOPaneModel initPane){
		this.initPane=initPane;
	}

	public Integer getIsIconFromBO() {
		return isIconFromBO;
	}

	public void setIsIconFromBO(Integer isIconFromBO) {
		this.isIconFromBO = isIconFromBO;
	}
}
