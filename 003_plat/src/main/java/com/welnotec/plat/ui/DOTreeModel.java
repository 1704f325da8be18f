/*
 * Models a tree node whose children are other tree rows loaded by parentuid and cached under uid +
 * "_tree". A DOPaneModel with linkType 1 fetches the node by uid and sets itself as containerPane.
 * That pane then supplies the controller, and its target pane serves as the navigation target when
 * neither the node nor its action pane has one. getStatus classifies the node from isSelf and its
 * child list, and getHtmlCode renders through whichever controller getController resolves.
 */
package com.welnotec.plat.ui;

import com.welnotec.plat.CacheFactory;
import com.welnotec.plat.DAOUtil;
import com.welnotec.plat.bo.BaseObject;
import com.welnotec.plat.bo.DOBO;
import com.welnotec.plat.bo.DOService;

import java.util.List;

public class DOTreeModel extends BaseObject implements DOIModel{

	private static final long serialVersionUID = 7368767010328617945L;

	private String nodeName;

	/**
	 * 表示为国际代码
	 */
	private String l10n;

	private DOService service;

	/**
	 * Read and written only through its accessors here; children are found through the parentuid
	 * column, not through this field.
	 */
	private DOTreeModel parent;

	/**
	 * Compared with SELF_NODE_YES by isSelf, which getStatus uses to choose the self-link
	 * statuses.
	 */
	private Integer isSelf;
	

	private DOController controller;

	private DOPaneModel actionPane;
	/**
	 * 目标Pane
	 */
	private DOPaneModel targetPane;

	/**
	 * 容器Pane
	 */
	private DOPaneModel containerPane;
	/**
	 * 当查询不到信息后显示的Pane
	 */
	private DOPaneModel noRecordPane;

	private Integer isNodeSplit;

	private DOPaneModel initPane;

	/**
	 * 当节点为一个BO时，是否自动从该BO中获取ICON
	 */
	private Integer isIconFromBO;

	public static final int STATUS_SELFLINK_ONLY = 1; // 自链接，没有子节点。
	public static final int STATUS_SELFLINK_CHILD = 2; // 自链接，有子节点。
	public static final int STATUS_CHILD_ONE = 3; // 只有一个子节点。
	public static final int STATUS_CHILD_MULT = 5; // 多个子节点。
	public static final int STATUS_CHILD_NULL = 6; // 没有子节点。

	private DOBO category;

	private Integer orderNum;

	private String dropDownID;

	private String icon;

	private String openIcon;
	
	public Integer isLocked;
	
	

	public Integer getIsLocked() {
		return isLocked;
	}

	public void setIsLocked(Integer isLocked) {
		this.isLocked = isLocked;
	}

	public static final int SELF_NODE_YES = 1;
	public static final int SELF_NODE_NO = 0;

	private String template;

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	/**
	 * Returns the cached list when one exists; otherwise runs one query for direct children only,
	 * in orderNum order, and caches the result exactly as the DAO returned it.
	 */
	public List getChildren() {
		if (CacheFactory.getCacheRelation().get(this.getObjUid() + "_tree") != null)
			return CacheFactory.getCacheRelation().get(this.getObjUid() + "_tree");

		List children = DAOUtil.INSTANCE().select(
				DOTreeModel.class,
				"select * from do_ui_treemodel where parentuid = ? order by orderNum",
				new String[] { this.getObjUid() });

		CacheFactory.getCacheRelation().cacheList(this.getObjUid() + "_tree",
				children);

		return children;
	}

	/**
	 * The container pane's link controller wins over the node's own controller. Only the node's
	 * own controller is bound to this node and passed through getCorrByConfig.
	 */
	public DOController getController() {
		if (this.getContainerPane() != null
				&& this.getContainerPane().getLinkController() != null) {
			return this.getContainerPane().getLinkController();

		}

		if (this.controller != null) {
			this.controller.setDOIModel(this);
			return this.controller.getCorrByConfig();
		}

		return controller;
	}

	public void setController(DOController controller) {
		this.controller = controller;
	}

	public DOService getService() {
		return service;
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
	 * True only when isSelf equals SELF_NODE_YES; null counts as false.
	 */
	public boolean isSelf() {
		if (this.getIsSelf() != null
				&& this.getIsSelf().intValue() == SELF_NODE_YES)
			return true;

		return false;
	}

	public String getL10n() {
		return l10n;
	}

	public void setL10n(String l10n) {
		this.l10n = l10n;
	}

	/**
	 * Dots become underscores, so "a.b" is returned as "a_b"; the stored value stays unchanged.
	 */
	public String getNodeName() {
		if (nodeName != null && nodeName.indexOf(".") != -1)
			return nodeName.replaceAll("\\.", "_");

		return nodeName;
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
	 * Renders through getController, so a container pane's link controller takes precedence;
	 * returns null when there is no controller at all.
	 */
	public String getHtmlCode() {
		if (this.getController() != null) {
			return this.getController().getHtmlCode(this);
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
	 * Null or blank ids return null without a DAO call; this lookup does not consult the cache.
	 */
	public static DOTreeModel getTreeModelByID(String id) {
		if (id == null || "".equals(id.trim())) {
			return null;
		}
		return (DOTreeModel) DAOUtil.INSTANCE().getByObjUid(
				DOTreeModel.class,
				id);
	}

	/**
	 * A self-linking node gives STATUS_SELFLINK_ONLY when getChildren is null and
	 * STATUS_SELFLINK_CHILD otherwise. Any other node gives STATUS_CHILD_NULL for null,
	 * STATUS_CHILD_ONE for exactly one child and STATUS_CHILD_MULT for any other size. Each
	 * repeated getChildren call goes through its cache check.
	 */
	public int getStatus() {
		int status = STATUS_CHILD_ONE;
		if (this.isSelf()) {
			if (this.getChildren() == null)
				status = STATUS_SELFLINK_ONLY;
			else
				status = STATUS_SELFLINK_CHILD;
		} else {
			if (this.getChildren() == null)
				status = STATUS_CHILD_NULL;
			else {
				if (this.getChildren().size() == 1)
					status = STATUS_CHILD_ONE;
				else
					status = STATUS_CHILD_MULT;
			}

		}

		return status;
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
	 * Takes the first target found, in this order: the node's own target pane, the action pane's
	 * target, then the container pane's target. Names come from getName, so dots become
	 * underscores. With none of these, the result is "dojo.openwindow".
	 */
	public String getTargetPaneID() {
		String target = "dojo.openwindow";

		if (this.getTargetPane() != null)
			target = this.getTargetPane().getName();
		else if (this.getActionPane() != null
				&& this.getActionPane().getTargetPane() != null)
			target = this.getActionPane().getTargetPane().getName();
		else if (this.getContainerPane() != null
				&& this.getContainerPane().getTargetPane() != null)
			target = this.getContainerPane().getTargetPane().getName();

		return target;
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

	public DOPaneModel getInitPane() {
		return initPane;
	}

	public void setInitPane(DOPaneModel initPane) {
		this.initPane = initPane;
	}

	public Integer getIsIconFromBO() {
		return isIconFromBO;
	}

	public void setIsIconFromBO(Integer isIconFromBO) {
		this.isIconFromBO = isIconFromBO;
	}

	public DOPaneModel getNoRecordPane() {
		return noRecordPane;
	}

	public void setNoRecordPane(DOPaneModel noRecordPane) {
		this.noRecordPane = noRecordPane;
	}


}
