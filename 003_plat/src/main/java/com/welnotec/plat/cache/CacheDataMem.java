/*
 * Mirrors configuration objects from database tables into memcached and reads them back by key.
 * cacheAllConfigData wipes the server, stores each row of each mapped table under its object uid,
 * then calls cacheByName to add name keys for DOBO and DOService and composite lowercase keys for
 * properties and services. The typed getters fetch a key and cast the result. notifyChange updates
 * the uid entries when an object is deleted, updated or saved. Every instance shares one static
 * client, so all of them see the same cache.
 */
package com.welnotec.plat.cache;

import com.welnotec.plat.DAOUtil;
import com.welnotec.plat.bo.BaseObject;
import com.welnotec.plat.bo.BusiPackage;
import com.welnotec.plat.bo.DOActionConfig;
import com.welnotec.plat.bo.DOApplication;
import com.welnotec.plat.bo.DOBO;
import com.welnotec.plat.bo.DOBOProperty;
import com.welnotec.plat.bo.DODataSource;
import com.welnotec.plat.bo.DOService;
import com.welnotec.plat.dao.ObjectTableMapper;
import com.welnotec.plat.ui.DOController;
import com.welnotec.plat.ui.DOGridModel;
import com.welnotec.plat.ui.DOLooKAndFeel;
import com.welnotec.plat.ui.DOMenuModel;
import com.welnotec.plat.ui.DOPaneModel;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

public class CacheDataMem implements CacheData {

	/**
	 * Static, so every instance talks to the same client; loading MemCachedClientUtil sets up its
	 * socket pool.
	 */
	private static MemCachedClientUtil cacheClient = new MemCachedClientUtil();

	/**
	 * Uid keys, name keys and composite keys share one key space, so the cast assumes the name was
	 * stored for a DOBO; a value of another type throws ClassCastException. A missing key gives
	 * null.
	 */
	public DOBO getDOBOByName(String name) {
		Object do1;
		return (do1 = cacheClient.get(name)) != null ? (DOBO) do1 : null;
	}

	public DOService getDOServiceByName(String name) {
		Object _do;
		return (_do = cacheClient.get(name)) != null ? (DOService) _do : null;
	}

	/**
	 * Keys come from cacheByName as lowercase "sqlstr#@#colname": a BO with sqlStr "T_User" and
	 * column "NAME" is found under "t_user#@#name", so callers must pass the lowercase form.
	 */
	public DOBOProperty getPropertyByName(String name) {
		Object _do;
		return (_do = cacheClient.get(name)) != null ? (DOBOProperty) _do : null;
	}

	public void cacheAllConfigData() {

		System.out.println("Start Date ::::::"
				+ System.currentTimeMillis());

		// Flushing first means the reload starts from an empty server, dropping every key on it,
		// including ones not written by this class.
		cacheClient.flushAll();

		// The mapper maps class names to table names; each entry yields one full-table load.
		Enumeration es = com.welnotec.plat.dao.ObjectTableMapper
				.getMapper().keys();
		while (es.hasMoreElements()) {

			String clzz = (String) es.nextElement();
			String tableName = (String) com.welnotec.plat.dao.ObjectTableMapper
					.getMapper().get(clzz);

			// Tables whose names start with "do_wfi" and the form model table are not cached; both
			// tests are case-sensitive.
			if(tableName.startsWith("do_wfi") || tableName.equals("DO_UI_FormModel") )
			{
				continue;
			}
			Class tempClazz = null;
			try {
				// A class that cannot be loaded is reported and its table skipped, so the rest
				// still load.
				tempClazz = Class.forName(clzz);

			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				continue;
			}

			String sql = "select * from " + tableName;

			List dos = com.welnotec.plat.DAOUtil.INSTANCE().select(
					tempClazz, sql, new String[] {});
			Iterator it = dos.iterator();
			while (it.hasNext()) {
				BaseObject bo = (BaseObject) it.next();

				// Rows are keyed only by uid here; name keys are added afterwards by cacheByName.
				cacheClient.put(bo.getObjUid(), bo);

			}
		}

		cacheByName();

		System.out.println("End Date ::::::"	+System.currentTimeMillis());
		
	}

	/**
	 * Reads do_bo and do_service again, independently of the uid pass, to build lookup keys by
	 * name.
	 */
	public void cacheByName() {
		List dos = DAOUtil.INSTANCE().select(DOBO.class,"select * from do_bo", new String[]{});
		
		Iterator it = dos.iterator();
		
		while (it.hasNext()) {
			DOBO bo = (DOBO) it.next();
			// A BO with no sqlStr gets neither a name key nor property keys.
			if (bo.getSqlStr() == null) {
				continue;
			}
			
			cacheClient.put(bo.getName(), bo);
			
			List properties = bo.retrieveProperties();
			Iterator ip = properties.iterator();
			
			while (ip.hasNext()) {
				DOBOProperty property = (DOBOProperty) ip.next();

				// Properties without a column name cannot form a composite key and are skipped.
				if (property.getColName() == null)
					continue;
				
				cacheClient.put(bo.getSqlStr().toLowerCase() + "#@#"+ property.getColName().toLowerCase(), property);
				
			}

		}

		dos = DAOUtil.INSTANCE().select(DOService.class,"select * from do_service",new String[]{});
		it = dos.iterator();
		while (it.hasNext()) {
			DOService _do = (DOService) it.next();
			cacheClient.put(_do.getName(), _do);
			// Each service gets two keys: its plain name and lowercase "name#@#bouid", e.g.
			// service "Save" on BO "AB12" gives "save#@#ab12". Each service needs a BO, or
			// getBo().getObjUid() throws NullPointerException.
			cacheClient.put((_do.getName().toLowerCase() + "#@#" + _do.getBo().getObjUid()).toLowerCase(), _do);
		}

	}

	public Object get(String txt) {

		return cacheClient.get(txt);
	}

	public void put(String key, Object value) {
		cacheClient.put(key, value);
	}

	/**
	 * Returns the constant 1, whatever the server holds.
	 */
	public int getCacheSize() {
		return 1;
	}

	/**
	 * Only classes registered in ObjectTableMapper are handled; other objects and flag values
	 * other than 5, 7 and 8 leave the cache unchanged.
	 */
	public void notifyChange(Object o, int flag) {
		Class clss = o.getClass();

		if (ObjectTableMapper.getMapper().get(clss.getName()) == null)
			return;

		BaseObject bo = (BaseObject) o;

		switch (flag) {
		case 5: // delete
			cacheClient.remove(bo.getObjUid());
			break;
		case 7: // update
			cacheClient.replace(bo.getObjUid(), bo);
			break;
		case 8: // save or update
			cacheClient.put(bo.getObjUid(), bo);
			break;
		}

	}

	/**
	 * These lookups return null and the methods below with empty bodies do nothing in this
	 * implementation, so such types are never served from memcached.
	 */
	public DOPaneModel getDOPanelByName(String objName) {

		return null;
	}

	public void fromSerialObject() {

	}

	public void serialCache() {

	}

	public DODataSource getDataSourceByL10n(String name) {
		return null;
	}

	public DOGridModel getGridModelByName(String name) {
		return null;
	}

	public DOActionConfig getActionConfig(String name) {
		return null;
	}

	public DOApplication getApplicationByName(String name) {

		return null;
	}

	public DOLooKAndFeel getByName(String name) {
		return null;
	}

	public DOController getControllerByName(String name) {
		return null;
	}

	public DOMenuModel getMenuModelByName(String name) {
		return null;
	}

	public BusiPackage getPackageByName(String pn) {
		return null;
	}

	/**
	 * Prints separator lines, then whatever the server holds under "do.datasource", or null if the
	 * key is missing.
	 */
	public static void main(String[] args) {
		CacheDataMem c = new CacheDataMem();

		System.out.println("==========================================================================");
		System.out.println("==========================================================================");
		System.out.println("==========================================================================");
		System.out.println("==========================================================================");


		System.out.println("===========" + c.get("do.datasource"));
	}

	public void clear() {

	}

	public void putKeyNames(Class c, String objuid, String key) {

	}

}
