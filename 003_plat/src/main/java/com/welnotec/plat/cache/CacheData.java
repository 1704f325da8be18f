/*
 * Declares the contract of the configuration cache: raw access to objects by uid, case-insensitive
 * lookups of typed configuration objects by name, and the calls that load everything, serialize
 * it, restore it and clear it.
 */
package com.welnotec.plat.cache;

import com.welnotec.plat.bo.BusiPackage;
import com.welnotec.plat.bo.DOActionConfig;
import com.welnotec.plat.bo.DOApplication;
import com.welnotec.plat.bo.DOBO;
import com.welnotec.plat.bo.DOBOProperty;
import com.welnotec.plat.bo.DODataSource;
import com.welnotec.plat.bo.DOService;
import com.welnotec.plat.ui.DOController;
import com.welnotec.plat.ui.DOGridModel;
import com.welnotec.plat.ui.DOLooKAndFeel;
import com.welnotec.plat.ui.DOMenuModel;
import com.welnotec.plat.ui.DOPaneModel;

public abstract interface CacheData
{
  public abstract Object get(String paramString);

  public abstract void put(String paramString, Object paramObject);

  public abstract DOBOProperty getPropertyByName(String paramString);

  public abstract DOBO getDOBOByName(String paramString);

  public abstract DOService getDOServiceByName(String paramString);

  public abstract DOPaneModel getDOPanelByName(String paramString);

  public abstract DODataSource getDataSourceByL10n(String paramString);

  public abstract DOActionConfig getActionConfig(String paramString);

  public abstract BusiPackage getPackageByName(String paramString);

  public abstract DOApplication getApplicationByName(String paramString);

  public abstract DOGridModel getGridModelByName(String paramString);

  public abstract DOController getControllerByName(String paramString);

  public abstract DOLooKAndFeel getByName(String paramString);

  public abstract DOMenuModel getMenuModelByName(String paramString);

  /**
   * The first string is the value to store and the second is the name it is filed under; the
   * implementation lower-cases that name.
   */
  public abstract void putKeyNames(Class paramClass, String paramString1, String paramString2);

  public abstract void cacheAllConfigData();

  public abstract void fromSerialObject();

  public abstract void clear();

  public abstract void serialCache();

  public abstract int getCacheSize();

  /**
   * The int selects the kind of change; the implementation acts only on a fixed set of codes and
   * ignores any other.
   */
  public abstract void notifyChange(Object paramObject, int paramInt);
}
