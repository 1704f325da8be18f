/*
 * Routes every cache call to a TCacheData and passes the current tenant's name, so each tenant
 * gets its own cache space. Typed getters return null for a null name and lowercase the name
 * before asking. On RemoteException they print the trace and return null. Loading from serialized
 * data and change notifications instead rethrow the failure wrapped in IllegalStateException, so
 * it reaches the caller. The bulk load, serialization and relation methods have empty bodies here.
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
import com.welnotec.plat.cache.tenancy.TCacheData;
import com.welnotec.plat.cache.tenancy.TCacheDataImp;
import com.welnotec.plat.ui.DOController;
import com.welnotec.plat.ui.DOGridModel;
import com.welnotec.plat.ui.DOLooKAndFeel;
import com.welnotec.plat.ui.DOMenuModel;
import com.welnotec.plat.ui.DOPaneModel;
import com.welnotec.plat.util.DOGlobals;

import java.io.Serializable;
import java.rmi.RemoteException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CacheDataTenancy implements Serializable, CacheData {

	private static final long serialVersionUID = 212121213344L;

	private static Log log = LogFactory.getLog(CacheDataTenancy.class);

	/**
	 * Tenant name used whenever the session carries no tenancy values or no tenant.
	 */
	public static final String TENENT_MANAGER_ID = "tenant_manager";

	/**
	 * Each instance creates its own TCacheDataImp; the tenant is not held here but passed on every
	 * call.
	 */
	private TCacheData tenantCacheData = new TCacheDataImp();

	/**
	 * Because the name is lowercased first, callers may pass any case; a RemoteException prints
	 * its trace and yields null, which cannot be told apart from a lookup that found nothing.
	 */
	@Override
	public DOBOProperty getPropertyByName(String propertyName) {
		if (propertyName == null)
			return null;
		try {
			return ((DOBOProperty) this.tenantCacheData.getByName(
					getTenantName(), DOBOProperty.class, propertyName
							.toLowerCase()));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public DOBO getDOBOByName(String boName) {
		if (boName == null)
			return null;
		try {
			return ((DOBO) this.tenantCacheData.getByName(getTenantName(),
					DOBO.class, boName.toLowerCase()));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public DOService getDOServiceByName(String serviceName) {
		if (serviceName == null)
			return null;

		try {
			return ((DOService) this.tenantCacheData.getByName(getTenantName(),
					DOService.class, serviceName.toLowerCase()));
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public DOPaneModel getDOPanelByName(String panelName) {
		if (panelName == null)
			return null;
		try {
			return ((DOPaneModel) this.tenantCacheData.getByName(
					getTenantName(), DOPaneModel.class, panelName.toLowerCase()));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Looks up under the DODataSource class by the data source's l10n value, lowercased.
	 */
	@Override
	public DODataSource getDataSourceByL10n(String dataSourceL10n) {
		if (dataSourceL10n == null)
			return null;
		try {
			return (DODataSource) this.tenantCacheData.getByName(
					getTenantName(), DODataSource.class, dataSourceL10n
							.toLowerCase());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public DOGridModel getGridModelByName(String gridModelName) {
		if (gridModelName == null)
			return null;
		try {
			return ((DOGridModel) this.tenantCacheData.getByName(
					getTenantName(), DOGridModel.class, gridModelName
							.toLowerCase()));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public DOJobConfig getJobConfig(String jobName) {
		if (jobName == null)
			return null;
		try {
			return ((DOJobConfig) this.tenantCacheData.getByName(
					getTenantName(), DOJobConfig.class, jobName.toLowerCase()));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public DOActionConfig getActionConfig(String actionConfigName) {
		if (actionConfigName == null)
			return null;
		try {
			return ((DOActionConfig) this.tenantCacheData.getByName(
					getTenantName(), DOActionConfig.class, actionConfigName
							.toLowerCase()));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public DOApplication getApplicationByName(String applicationName) {
		if (applicationName == null)
			return null;
		try {
			return ((DOApplication) this.tenantCacheData.getByName(
					getTenantName(), DOApplication.class, applicationName
							.toLowerCase()));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public DOLooKAndFeel getByName(String lookAndFeelName) {
		if (lookAndFeelName == null)
			return null;
		try {
			return ((DOLooKAndFeel) this.tenantCacheData.getByName(
					getTenantName(), DOLooKAndFeel.class, lookAndFeelName
							.toLowerCase()));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public DOController getControllerByName(String controllerName) {
		if (controllerName == null)
			return null;
		try {
			return ((DOController) this.tenantCacheData.getByName(
					getTenantName(), DOController.class, controllerName
							.toLowerCase()));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public DOMenuModel getMenuModelByName(String menuModelName) {
		if (menuModelName == null)
			return null;
		try {
			return ((DOMenuModel) this.tenantCacheData.getByName(
					getTenantName(), DOMenuModel.class, menuModelName
							.toLowerCase()));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public BusiPackage getPackageByName(String packageName) {
		if (packageName == null)
			return null;
		try {
			return ((BusiPackage) this.tenantCacheData.getByName(
					getTenantName(), BusiPackage.class, packageName
							.toLowerCase()));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * No bulk load is done by this cache.
	 */
	@Override
	public void cacheAllConfigData() {
	}

	@Override
	public void serialCache() {
	}

	/**
	 * Unlike the getters, a failed load here is rethrown as IllegalStateException with the
	 * RemoteException as its cause.
	 */
	@Override
	public void fromSerialObject() {
		try {
			this.tenantCacheData.fromSerialObject();
		} catch (RemoteException e) {
			throw new IllegalStateException("Failed to load cache data", e);
		}
	}

	public void cacheRelations() {
	}

	public void cacheByName() {
	}

	/**
	 * get, put and remove pass the name through without lowercasing, so a key written through put
	 * must be read back in the same case.
	 */
	@Override
	public Object get(String name) {
		try {
			return this.tenantCacheData.get(getTenantName(), name);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public void put(String name, Object obj) {
		try {
			this.tenantCacheData.put(getTenantName(), name, obj);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Forwards the class, key name and values together with the current tenant's name; a
	 * RemoteException is printed and swallowed.
	 */
	@Override
	public void putKeyNames(Class cls, String keyName, String values) {
		try {
			this.tenantCacheData.putKeyNames(getTenantName(), cls, keyName,
					values);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns -1 rather than a count of entries.
	 */
	@Override
	public int getCacheSize() {
		return -1;
	}

	/**
	 * A failed notification is rethrown as IllegalStateException, so a change that did not reach
	 * the tenant cache does not pass silently.
	 */
	@Override
	public void notifyChange(Object obj, int action) {
		try {
			this.tenantCacheData.notifyChange(getTenantName(), obj, action);
		} catch (RemoteException e) {
			throw new IllegalStateException("Failed to notify cache change", e);
		}
	}

	/**
	 * Passes the current tenant's name to clear; a RemoteException is printed and swallowed.
	 */
	@Override
	public void clear() {
		try {
			this.tenantCacheData.clear(getTenantName());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void remove(String name) {
		try {
			this.tenantCacheData.remove(getTenantName(), name);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the session context on every call. Example: with no tenancy values, or no tenant, the
	 * result is "tenant_manager"; with a tenant whose "name" value is "t1", it is "t1". If that
	 * value is null, null is returned as is.
	 */
	private static String getTenantName() {

		String tenantName = TENENT_MANAGER_ID;

		if ((DOGlobals.getInstance().getSessoinContext().getTenancyValues() != null)
				&& (DOGlobals.getInstance().getSessoinContext()
						.getTenancyValues().getTenant() != null)) {

			tenantName = DOGlobals.getInstance().getSessoinContext()
					.getTenancyValues().getTenant().getValue("name");
		}

		return tenantName;
	}

	public static void main(String[] args) {
	}
}
