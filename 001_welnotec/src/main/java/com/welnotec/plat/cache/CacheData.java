/*
 * Declares the cache through which configuration data is stored and read. It offers get, put and
 * remove by string key, and typed lookups of BO, service, UI and job configuration by uid.
 * Whole-cache operations load all configuration, serialize it to a file, rebuild from that file
 * and clear it.
 */
package com.welnotec.plat.cache;

import com.welnotec.plat.bo.BusiPackage;
import com.welnotec.plat.bo.DOActionConfig;
import com.welnotec.plat.bo.DOApplication;
import com.welnotec.plat.bo.DOBO;
import com.welnotec.plat.bo.DOBOProperty;
import com.welnotec.plat.bo.DODataSource;
import com.welnotec.plat.bo.DOService;
import com.welnotec.plat.bo.job.DOJobConfig;
import com.welnotec.plat.ui.DOController;
import com.welnotec.plat.ui.DOGridModel;
import com.welnotec.plat.ui.DOLooKAndFeel;
import com.welnotec.plat.ui.DOMenuModel;
import com.welnotec.plat.ui.DOPaneModel;

/**
 * 所有缓存数据，都通过该类进行。
 */
public interface CacheData {
	public Object get(String key);

	public void remove(String key);

	public void put(String key, Object object);

	public DOBOProperty getPropertyByName(String boPropertyUid);

	public DOBO getDOBOByName(String boUid);

	public DOService getDOServiceByName(String serviceUid);

	/**
	 * Panes are looked up by a BO uid, so each BO maps to its pane model.
	 */
	public DOPaneModel getDOPanelByName(String boUid);

	/**
	 * Unlike the other lookups, the data source is fetched by an environment uid.
	 */
	public DODataSource getDataSourceByL10n(String enviUid);

	public DOActionConfig getActionConfig(String configUid);

	public DOJobConfig getJobConfig(String configUid);

	public BusiPackage getPackageByName(String pkgUid);

	public DOApplication getApplicationByName(String appUid);

	public DOGridModel getGridModelByName(String gridModeUid);

	public DOController getControllerByName(String controllerUid);

	public DOLooKAndFeel getByName(String uid);

	public DOMenuModel getMenuModelByName(String menuUid);

	public void putKeyNames(Class clzz, String keyNames, String valueNames);

	/**
	 * 缓存所有的配置。
	 */
	public void cacheAllConfigData();

	/**
	 * 从序列化的文件中重建缓存
	 */
	public void fromSerialObject();

	/**
	 * 清除所有的缓存
	 */
	public void clear();

	/**
	 * 将缓存序列化生成文件;
	 * 
	 */
	public void serialCache();

	public int getCacheSize();

	/**
	 * 调用之后去找其他相关联的监听器，进行后续处理。比如清除缓存。
	 */
	public void notifyChange(Object key, int operator);
}
