package com.welnotec.plat.bo;

import com.welnotec.plat.CacheFactory;
import com.welnotec.plat.DAOUtil;
import com.welnotec.plat.bo.org.DOAuthorization;
import com.welnotec.plat.dao.DAOTools;
import com.welnotec.plat.ui.DOLooKAndFeel;
import com.welnotec.plat.ui.DOPaneModel;
import com.welnotec.plat.util.DOGlobals;

import java.util.ArrayList;
import java.util.List;

/**
 * 对象
 */
public class DOApplication extends BaseObject {

	private static final long serialVersionUID = 110577321131381722L;

	private String mainTitle;

	private Integer sessionOverdue;

	private String uploadPath;

	private Integer mode;

	/**
	 * Named integer constants, alongside the Integer mode field.
	 */
	public static final int SYSTEM_APP = 1;

	public static final int EXTERIOR_APP = 2;

	/**
	 * 描述
	 * 
	 */

	private String description;

	private String name;

	private String l10n;

	private String webAppName;

	private DOBO dobo;

	private DOPaneModel paneModel;
	private DOLooKAndFeel lookFeel;
	
	private DODataSource dataSource;

	private String webStylePath;// 应用的webstyle文件夹名

	private Integer lockStyle;// 1: 应用的webstyle总是替换会话的webstyle

	

	public String getMainTitle() {
		return mainTitle;
	}

	public void setMainTitle(String mainTitle) {
		this.mainTitle = mainTitle;
	}

	public Integer getSessionOverdue() {
		return sessionOverdue;
	}

	public void setSessionOverdue(Integer sessionOverdue) {
		this.sessionOverdue = sessionOverdue;
	}

	public String getUploadPath() {
		return uploadPath;
	}

	public void setUploadPath(String uploadPath) {
		this.uploadPath = uploadPath;
	}

	public Integer getMode() {
		return mode;
	}

	public void setMode(Integer mode) {
		this.mode = mode;
	}

	/**
	 * Asks DOAuthorization with code 2 and this application's objUid; the other two arguments are
	 * always null.
	 */
	public boolean isAccess() {

		return DOAuthorization.isAccess(new Integer(DOAuthorization.WHAT_APPLICATION), this.getObjUid(), null,
				null);
	}

	/**
	 * 所有应用列表
	 */
	public static List getApplications() {
		// A cached list goes through the same access filtering applied below as the
		// uncached path.
		List list = null;
		if(CacheFactory.getCacheRelation().get(DOApplication.class.getCanonicalName())!=null)
			list = CacheFactory.getCacheRelation().get(DOApplication.class.getCanonicalName());
		
		
		// Loads every application row when none are cached, then keeps only those the current access check allows. The
		// filtered result is not stored in the cache here.
		if (list == null) {
			DAOTools t = new DAOTools("select * from DO_Application");
			list = t.select(DOApplication.class);
		}

		List result = new ArrayList();

		for (Object o : list) {

			DOApplication vo = (DOApplication) o;

			if (vo.isAccess()) {

				result.add(vo);
			}

		}

		return result;

	}

	/**
	 * 当前应用
	 * @return
	 */
	public static DOApplication getCurrentApplication(){
		
		// The current application is named by the "application" global value. If that value is
		// null, getApplicationByName returns null.
		String appName = DOGlobals.getValue("application");
		
		return getApplicationByName(appName);
	}

	/**
	 * 通过应用对象名称，获得应用对象
	 * 
	 * @param name
	 * @return 应用对象
	 */
	public static DOApplication getApplicationByName(String name) {

		// Null names are rejected before the cache lookup.
		if (name == null) {

			return null;
		}
		
		// The cache is checked first and read twice on a hit. A miss falls back to a database
		// lookup by name.
		if(CacheFactory.getCacheData().getApplicationByName(name)!=null)
			return CacheFactory.getCacheData().getApplicationByName(name);

		return (DAOUtil.INSTANCE().getByName(DOApplication.class, name));
	}

	/**
	 * 通过应用对象类ID，获得应用对象
	 * 
	 * @param id
	 * @return 应用对象
	 */
	public static DOApplication getApplicationByID(String id) {

		// This always queries the database by objUid and bypasses the cache.
		return (DAOUtil.INSTANCE().getByObjUid(DOApplication.class,id));
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the webAppName
	 */
	public String getWebAppName() {
		return webAppName;
	}

	/**
	 * @param webAppName
	 *            the webAppName to set
	 */
	public void setWebAppName(String webAppName) {
		this.webAppName = webAppName;
	}

	/**
	 * @return the dobo
	 */
	public DOBO getDobo() {
		return dobo;
	}

	/**
	 * @param dobo
	 *            the dobo to set
	 */
	public void setDobo(DOBO dobo) {
		this.dobo = dobo;
	}

	/**
	 * @return the lookFeel
	 */
	public DOLooKAndFeel getLookFeel() {
		return lookFeel;
	}

	/**
	 * @param lookFeel
	 *            the lookFeel to set
	 */
	public void setLookFeel(DOLooKAndFeel lookFeel) {
		this.lookFeel = lookFeel;
	}

	/**
	 * @return the l10n
	 */
	public String getL10n() {
		return l10n;
	}

	/**
	 * @param l10n
	 *            the l10n to set
	 */
	public void setL10n(String l10n) {
		this.l10n = l10n;
	}

	/**
	 * @return the paneModel
	 */
	public DOPaneModel getPaneModel() {
		return paneModel;
	}

	/**
	 * @param paneModel
	 *            the paneModel to set
	 */
	public void setPaneModel(DOPaneModel paneModel) {
		this.paneModel = paneModel;
	}

	/**
	 * @return the dataSource
	 */
	public DODataSource getDataSource() {
		return dataSource;
	}

	/**
	 * @param dataSource the dataSource to set
	 */
	public void setDataSource(DODataSource dataSource) {
		this.dataSource = dataSource;
	}
	
	/**
	 * The business object's main pane model takes precedence over this application's own pane
	 * model. If neither exists, an empty string is returned.
	 */
	public String getOuterLinkPaneStr(){
		if(this.getDobo()!=null && this.getDobo().getMainPaneModel()!=null){
			// The flag is joined with '&', relying on the href already holding a query string.
			return this.getDobo().getMainPaneModel().getFullCorrHref(null,null)+"&isApp=true";
		}
		
		if(this.getPaneModel()!=null){
			return this.getPaneModel().getFullCorrHref(null,null)+"&isApp=true";
		}
		
		return "";
	}

	public String getWebStylePath() {
		return webStylePath;
	}

	public boolean isLockStyle() {
		return lockStyle != null && lockStyle.intValue() == 1;
	}
}
