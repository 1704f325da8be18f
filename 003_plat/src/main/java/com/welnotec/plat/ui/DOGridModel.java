/*
 * Describes a persistent grid (table) on a UI page: its display settings, a data service and a
 * controller that renders it to HTML. When the grid sits in a container pane, that pane's linked
 * service and controller take precedence over the grid's own. Its columns are DOFormModel rows
 * loaded by grid uid in orderNum order and cached per grid. A family of filter methods splits
 * those rows into normal, hidden, abstract, detail and out-of-grid action groups. Each group is a
 * fresh list of clones with data cleared, holding only entries whose isAccess passes.
 */
package com.welnotec.plat.ui;

import com.welnotec.plat.CacheFactory;
import com.welnotec.plat.DAOUtil;
import com.welnotec.plat.bo.BaseObject;
import com.welnotec.plat.bo.DOBO;
import com.welnotec.plat.bo.DOService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * 功能：表格模型
 * 
 */
public class DOGridModel extends BaseObject implements DOIModel {

	private static final long serialVersionUID = 7856366863852738330L;

	private String name;

	private String l10n;

	private Integer colNum; // 表格中列数

	private String caption; // 表格标题

	/**
	 * Used only when the container pane offers no linked controller; see getController.
	 */
	private DOController controller; // 显示界面

	private String headTitle;// 表格头信息

	private String bottomTitle;// 表格底部信息

	private Integer rowSize; // 表格分页中最大行数

	/**
	 * Only NUM_YES (1) makes isNO true; null, NUM_NO or any other value make it false.
	 */
	private Integer isNo; // 是否让显示序列号列

	private String icon;

	/**
	 * Fallback service; a non-null link service on the container pane wins in getService.
	 */
	private DOService service;
	
	private DOService secondService;

	/**
	 * CHECK_BOX (1) makes isCheckBox true and CHECK_RADIO (2) makes isRadio true; null or any
	 * other value makes both false.
	 */
	private Integer isCheckBox; // 是否在表格中加入一复选框列

	/**
	 * Compared against SUBSCRIBE_ALL and SUBSCRIBE_NODBLCLICK; null or SUBSCRIBE_NO makes both
	 * checks false.
	 */
	private Integer isSubscribe; // 表格中控件是否显示在新的界面和从新的界面中返回(在表格中双击时)

	private DOBO category;

	private Integer numTopP; // 计算列数时候，根据Panel的宽度除以numTopP

	private Integer nowrapType;

	// ==========过滤============
	private Integer filterType;

	/**
	 * When set, its link service and link controller override this grid's own, and
	 * getAllOutGridFormLinks hands it on to the grid models of out-grid clones.
	 */
	private DOPaneModel containerPane;

	private String exeDoc; // 文档名

	public static final int NUM_NO = 0;

	public static final int NUM_YES = 1;

	public static final int CHECK_BOX = 1;

	public static final int CHECK_RADIO = 2;

	public static final int NOWRAP_NO = 1;

	public static final int NOWRAP_YES = 2;

	public static final int NOWRAP_YES_LABEL = 5;// 单行显示且显示标签

	public static final int NOWRAP_YES_VALUE = 6;// 单行显示且显示值
	
	//报表设计中要显示的表信息的类型
	public static final String  CUBE_TYPE_DETAILS="CUBE_DETAILS";
	
	public static final String  CUBE_TYPE_HEADER="CUBE_HEADER";

	/**
	 * Matched case-insensitively against a form's input constraint by getCUBELEFT.
	 */
	public static final String  CUBE_TYPE_LEFT="CUBE_FOOTER";
	

	public static final int SUBSCRIBE_NO = 0;

	public static final int SUBSCRIBE_ALL = 1;

	public static final int SUBSCRIBE_NODBLCLICK = 2;
	
	//过滤类型
	public static final int FILTER_TYPE_NULL =0;
	
	public static final int FILTER_TYPE_OPERATION=1;//只有增加，删除，编辑的界面
	
	/**
	 * isFilter only tests for non-null and non-zero, so this and FILTER_TYPE_OPERATION both count
	 * as filtering.
	 */
	public static final int FILTER_TYPE_ALL=3;

	// 筛选表单列表时使用的锁
	private static Object lock = new Object();
	
	
	private String template;
	
	//=============相关信息的状态状态===============
	public Integer isLocked;
	/**
	 * @return Returns the isLocked.
	 */
	public Integer getIsLocked() {
		return isLocked;
	}

	/**
	 * @param isLocked The isLocked to set.
	 */
	public void setIsLocked(Integer isLocked) {
		this.isLocked = isLocked;
	}
	

	/**
	 * Dots become underscores, so "sales.order" is returned as "sales_order"; a null name or one
	 * without dots comes back unchanged.
	 */
	public String getName() {
		if(name!=null&&name.indexOf(".")!=-1){
			return name.replaceAll("\\.", "_");
		}
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public String getL10n() {
		return l10n;
	}

	public void setL10n(String l10n) {
		this.l10n = l10n;
	}


	public Integer getColNum() {
		return colNum;
	}

	public void setColNum(Integer colNum) {
		this.colNum = colNum;
	}

	public String getHeadTitle() {
		return headTitle;
	}

	public void setHeadTitle(String headTitle) {
		this.headTitle = headTitle;
	}

	public String getBottomTitle() {
		return bottomTitle;
	}

	public void setBottomTitle(String bottomTitle) {
		this.bottomTitle = bottomTitle;
	}

	public Integer getRowSize() {
		return rowSize;
	}

	public void setRowSize(Integer rowSize) {
		this.rowSize = rowSize;
	}

	public Integer getIsNo() {
		return isNo;
	}

	public void setIsNo(Integer isNo) {
		this.isNo = isNo;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	/**
	 * The pane's link service is tried first, falling back to the grid's own service only when
	 * there is no pane or the pane returns null.
	 */
	public DOService getService() {
		if (this.getContainerPane() != null) {
			DOService dos = this.getContainerPane().getLinkService();
			if (dos != null)
				return dos;
		}

		return service;
	}

	public void setService(DOService service) {
		this.service = service;
	}

	public Integer getIsCheckBox() {
		return isCheckBox;
	}

	public void setIsCheckBox(Integer isCheckBox) {
		this.isCheckBox = isCheckBox;
	}

	public String getExeDoc() {
		return exeDoc;
	}

	public void setExeDoc(String exeDoc) {
		this.exeDoc = exeDoc;
	}

	/**
	 * A pane controller is returned as is; the grid's own controller is first bound to this model
	 * so that getCorrByConfig can pick a variant for it.
	 */
	public DOController getController() {
		if (this.getContainerPane() != null
				&& this.getContainerPane().getLinkController() != null) {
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
	 * Delegates rendering to whichever controller getController resolves, returning null when none
	 * is found.
	 */
	public String getHtmlCode() {
		if (this.getController() != null)
			return this.getController().getHtmlCode(this);
		else
			return null;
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

	public Integer getNumTopP() {
		return numTopP;
	}

	public void setNumTopP(Integer numTopP) {
		this.numTopP = numTopP;
	}

	public Integer getNowrapType() {
		return nowrapType;
	}

	public void setNowrapType(Integer nowrapType) {
		this.nowrapType = nowrapType;
	}

	/**
	 * True for any non-null filter type other than FILTER_TYPE_NULL; for example 1 or 3 give true,
	 * while null or 0 give false.
	 */
	public boolean isFilter() {
		if (this.getFilterType() == null)
			return false;
		
		if (this.getFilterType().intValue() == FILTER_TYPE_NULL) {
			return false;
		}

		return true;
	}

	public Integer getFilterType() {
		return filterType;
	}

	public void setFilterType(Integer filterType) {
		this.filterType = filterType;
	}

	/**
	 * A null or whitespace-only uid such as "  " returns null without a query.
	 */
	public static DOGridModel getGridModelByID(String uid) {
		if (uid == null || "".equals(uid.trim()))
			return null;

		DOGridModel dogm = DAOUtil.INSTANCE().getByObjUid(
				DOGridModel.class, uid);

		return dogm;
	}

	/**
	 * Names are matched in lower case: "UserGrid" is looked up as "usergrid", first in the cache
	 * and then through DAOUtil.
	 */
	public static DOGridModel getGridModelByName(String name) {
		if (name == null || "".equals(name.trim()))
			return null;

		if (CacheFactory.getCacheData().getGridModelByName(name.toLowerCase()) != null)
			return CacheFactory.getCacheData()
					.getGridModelByName(name.toLowerCase());

		DOGridModel gridModel = DAOUtil.INSTANCE().getByName(
				DOGridModel.class, name.toLowerCase());

		return gridModel;
	}

	public boolean isCheckBox() {
		if (this.isCheckBox != null && this.isCheckBox.intValue() == CHECK_BOX)
			return true;

		return false;
	}

	public boolean isRadio() {
		if (this.isCheckBox != null
				&& this.isCheckBox.intValue() == CHECK_RADIO)
			return true;

		return false;
	}

	public boolean isNO() {
		if (this.getIsNo() != null && this.getIsNo().intValue() == NUM_YES)
			return true;

		return false;
	}

	public boolean isSubscribeAll() {
		if (this.getIsSubscribe() != null
				&& this.getIsSubscribe().intValue() == SUBSCRIBE_ALL)
			return true;

		return false;
	}

	public boolean isSubscribeNoDblClick() {
		if (this.getIsSubscribe() != null
				&& this.getIsSubscribe().intValue() == SUBSCRIBE_NODBLCLICK)
			return true;

		return false;
	}

	public Integer getIsSubscribe() {
		return isSubscribe;
	}

	public void setIsSubscribe(Integer isSubscribe) {
		this.isSubscribe = isSubscribe;
	}

	/**
	 * Results are cached under the grid uid plus "_form", so later calls and every filter method
	 * reuse the same list until the cache drops it.
	 */
	public List getAllGridFormLinks() {

		if (CacheFactory.getCacheRelation().get(this.getObjUid() + "_form") != null)
			return CacheFactory.getCacheRelation().get(
					this.getObjUid() + "_form");

		String hql = "select * from DO_UI_FormModel fm "
				+ "where fm.gridModelUid = ? order by fm.orderNum";

		List gridFormLinks = null;
		try {

			gridFormLinks = DAOUtil.INSTANCE().select(DOFormModel.class, hql,
					new String[] { this.getObjUid() });

			CacheFactory.getCacheRelation().cacheList(
					this.getObjUid() + "_form", gridFormLinks);

			return gridFormLinks;
		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList();
		}
	}

	/**
	 * Starts from the normal links, which are already non-hidden and not mounted outside the grid,
	 * and keeps those whose simple layout is LAYOUT_ABSTRACT.
	 */
	public List getAbstractGridFormLinks() {
		List gridLinks = this.getNormalGridFormLinks();
		// The lock is static, so filtering is serialized across every grid model; the cached list
		// is fetched before taking it.
		synchronized (lock) {
			List retList = new ArrayList();
			for (int k = 0; k < gridLinks.size(); k++) {
				DOFormModel fm = (DOFormModel) gridLinks.get(k);

				if (fm.getSimpleLayout() != null
						&& fm.getSimpleLayout().intValue() == DOFormModel.LAYOUT_ABSTRACT) {
					DOFormModel fm0 = (DOFormModel) fm.clone();
					if (fm.isAccess()) {
						fm0.setData(null);
						retList.add(fm0);
					}
				}
			}

			return retList;
		}
	}

	/**
	 * Keeps normal links whose simple layout is null or LAYOUT_DETAILS, so a form with no layout
	 * counts as a detail column.
	 */
	public List getMoreGridFormLinks() {
		List gridLinks = this.getNormalGridFormLinks();
		synchronized (lock) {
			List retList = new ArrayList();
			for (int k = 0; k < gridLinks.size(); k++) {
				DOFormModel fm = (DOFormModel) gridLinks.get(k);

				if (fm.getSimpleLayout() == null
						|| fm.getSimpleLayout().intValue() == DOFormModel.LAYOUT_DETAILS) {
					DOFormModel fm0 = (DOFormModel) fm.clone();
					if (fm.isAccess()) {
						fm0.setData(null);
						retList.add(fm0);
					}
				}
			}

			return retList;
		}
	}
	
	
	/**
	 * Draws on all links rather than the normal ones, because hidden forms are excluded from the
	 * normal set.
	 */
	public List getHiddenGridFormLinks() {
		List gridLinks = getAllGridFormLinks();
		synchronized (lock) {
			List retList = new ArrayList();
			for (int k = 0; k < gridLinks.size(); k++) {
				DOFormModel fm = (DOFormModel) gridLinks.get(k);

				if (fm.isHidden()) {
					DOFormModel fm0 = (DOFormModel) fm.clone();
					if (fm.isAccess()) {
						fm0.setData(null);
						retList.add(fm0);
					}
				}
			}

			return retList;
		}
	}

	/**
	 * Normal links are forms that are not out-of-grid actions (null or OUTGRID_NOMOUNT) and are
	 * not hidden; all other column groups and lookups here build on this set.
	 */
	public List getNormalGridFormLinks() {
		List gridLinks = getAllGridFormLinks();
		synchronized (lock) {
			List retList = new ArrayList();
			for (int k = 0; k < gridLinks.size(); k++) {
				DOFormModel fm = (DOFormModel) gridLinks.get(k);

				// The empty branch falls through to the hidden check; any other out-grid value
				// skips the form.
				if (fm.getIsOutGridAction() == null
						|| fm.getIsOutGridAction().intValue() == DOFormModel.OUTGRID_NOMOUNT) {
				} else {
					continue;
				}
				if (fm.isHidden())
					continue;
				DOFormModel fm0 = (DOFormModel) fm.clone();
				if (fm.isAccess()) {
					fm0.setData(null);
					retList.add(fm0);
				}
			}

			return retList;
		}
	}
	
	/**
	 * 获取是统计的操作
	 * @return
	 */
	public List getStatisticOutGridFormLinks(){
		// Keeps accessible forms whose out-grid action is exactly OUTGRID_STATISTIC, taken from
		// all links whether hidden or not.
		List gridLinks = getAllGridFormLinks();
		
		synchronized(lock){
			List retList = new ArrayList();
			for (int k = 0; k < gridLinks.size(); k++) {
				DOFormModel fm = (DOFormModel) gridLinks.get(k);

				if (fm.getIsOutGridAction() != null
						&& fm.getIsOutGridAction().intValue() == DOFormModel.OUTGRID_STATISTIC){
					
					DOFormModel fm0 = (DOFormModel) fm.clone();
					
					if(fm.isAccess()){
						fm0.setData(null);
						retList.add(fm0);
					}

				}
			}

			return retList;
		}
		
	}

	/**
	 * Same pattern as the statistic group, selecting OUTGRID_BOTTOM.
	 */
	public List getBottomOutGridFormLinks() {
		List gridLinks = getAllGridFormLinks();
		synchronized (lock) {
			List retList = new ArrayList();
			for (int k = 0; k < gridLinks.size(); k++) {
				DOFormModel fm = (DOFormModel) gridLinks.get(k);

				if (fm.getIsOutGridAction() != null
						&& fm.getIsOutGridAction().intValue() == DOFormModel.OUTGRID_BOTTOM) {

					DOFormModel fm0 = (DOFormModel) fm.clone();

					if (fm.isAccess()) {
						fm0.setData(null);
						retList.add(fm0);
					}

				}

			}

			return retList;
		}
	}

	/**
	 * Selects OUTGRID_RIGHT actions; hidden forms are not excluded.
	 */
	public List getRightOutGridFormLinks() {
		List gridLinks = getAllGridFormLinks();
		synchronized (lock) {
			List retList = new ArrayList();
			for (int k = 0; k < gridLinks.size(); k++) {
				DOFormModel fm = (DOFormModel) gridLinks.get(k);

				if (fm.getIsOutGridAction() != null
						&& fm.getIsOutGridAction().intValue() == DOFormModel.OUTGRID_RIGHT) {
				} else {
					continue;
				}
				DOFormModel fm0 = (DOFormModel) fm.clone();
				if (fm.isAccess()) {
					fm0.setData(null);
					retList.add(fm0);
				}
			}

			return retList;
		}
	}

	/**
	 * Selects OUTGRID_TOP actions; hidden forms are not excluded.
	 */
	public List getTopOutGridFormLinks() {
		List gridLinks = getAllGridFormLinks();
		synchronized (lock) {
			List retList = new ArrayList();
			for (int k = 0; k < gridLinks.size(); k++) {
				DOFormModel fm = (DOFormModel) gridLinks.get(k);

				if (fm.getIsOutGridAction() != null
						&& fm.getIsOutGridAction().intValue() == DOFormModel.OUTGRID_TOP) {
				} else {
					continue;
				}
				DOFormModel fm0 = (DOFormModel) fm.clone();
				if (fm.isAccess()) {
					fm0.setData(null);
					retList.add(fm0);
				}
			}

			return retList;
		}
	}

	/**
	 * Collects every form with a positive out-grid action value, whatever its position.
	 */
	public List getAllOutGridFormLinks() {
		List gridLinks = getAllGridFormLinks();
		synchronized (lock) {

			List retList = new ArrayList();
			for (int k = 0; k < gridLinks.size(); k++) {
				DOFormModel fm = (DOFormModel) gridLinks.get(k);

				// Null, zero or negative values mean the form is an ordinary column and is
				// skipped.
				if (fm.getIsOutGridAction() == null
						|| fm.getIsOutGridAction().intValue() <= 0) {
					continue;
				}
				DOFormModel fm0 = (DOFormModel) fm.clone();

				if (fm.isAccess()) {
					// Passing the pane on lets the clone's grid model resolve its service and
					// controller through the same pane as this grid.
					if (this.getContainerPane() != null)
						fm0.getGridModel().setContainerPane(
								this.getContainerPane());

					fm0.setData(null);
					retList.add(fm0);
				}
			}

			return retList;
		}
	}
	
	/**
	 * 获取报表中需要新建的表
	 * @return
	 */
	public  DOFormModel getCUBEDETAILS(){
		// Each CUBE getter returns the first normal link whose input constraint matches its type,
		// or null.
		return  this.findFormByInputConstraint(CUBE_TYPE_DETAILS);
	}

	public  DOFormModel getCUBEHEADER(){
		return  this.findFormByInputConstraint(CUBE_TYPE_HEADER);
	}

	public  DOFormModel getCUBELEFT(){
		return  this.findFormByInputConstraint(CUBE_TYPE_LEFT);
	}
	
	/**
	 * Searches in orderNum order and returns the first match, so with duplicate constraints the
	 * lowest orderNum wins.
	 */
	private DOFormModel findFormByInputConstraint(String type){
		List l=this.getNormalGridFormLinks();
		
		for(Iterator iter=l.iterator();iter.hasNext();){
			DOFormModel dofm=(DOFormModel)iter.next();
			
			if(dofm.getInputConstraint()!=null&&dofm.getInputConstraint().equalsIgnoreCase(type)){
				return dofm;
			}			
		}
		
		return null;
	}
	
	
	
	

	public DOService getSecondService() {
		return secondService;
	}


	public void setSecondService(DOService secondService) {
		this.secondService = secondService;
	}


	public String getTemplate() {
		return template;
	}


	public void setTemplate(String template) {
		this.template = template;
	}


	/**
	 * Prints "a_a" to show the name rule, then loads a grid by a fixed uid and prints the column
	 * name of each normal link.
	 */
	public static void main(String[] args) {

		System.out.println("a.a".replaceAll("\\.", "_"));
		DOGridModel gmModel=DOGridModel.getGridModelByID("cdcae77713b5406c9eb5a0bfe11fefe1");

		
		List formModels=gmModel.getNormalGridFormLinks();
		
		for(Iterator iter=formModels.iterator();iter.hasNext();){
			DOFormModel formModel=(DOFormModel)iter.next();
			
			System.out.println(formModel.getColName());
		}
		

	}

}
