/*
 * Lazily builds and caches one instance of each of six hook types, taking the class name for each
 * from a DOGlobals setting. Every getter reads its key and, only if the key has a value and its
 * static field is still null, loads that class and calls its no-argument constructor. The object
 * then stays in the static field, so a later change to the setting is ignored. A getter returns
 * null when nothing has been built.
 */
package com.welnotec.plat;

import com.welnotec.plat.bo.aop.DOFormModelAOP;
import com.welnotec.plat.bo.aop.DOMenuModelAOP;
import com.welnotec.plat.bo.aop.DOPaneModelAOP;
import com.welnotec.plat.bo.aop.DOParameterCheckAOP;
import com.welnotec.plat.bo.aop.DOServiceStoreAfterAOP;
import com.welnotec.plat.bo.aop.DOServiceStoreBeforAOP;
import com.welnotec.plat.util.DOGlobals;

public class AOPFactory {

	/**
	 * Cached hook instances; each stays null until its getter succeeds, and none is ever reset.
	 */
	private static DOParameterCheckAOP parameterCheckAOP = null;

	private static DOFormModelAOP formModelAOP = null;

	private static DOMenuModelAOP menuModelAOP = null;

	private static DOPaneModelAOP paneModelAOP = null;

	private static DOServiceStoreBeforAOP serviceStoreBeforAOP = null;

	private static DOServiceStoreAfterAOP serviceStoreAfterAOP = null;
	
	/**
	 * Example: with aop.parameter.check.class set to a loadable class, the first call builds it
	 * and every later call returns that same object. Any exception, including a failed cast, is
	 * printed and leaves the field null, so the next call tries again.
	 */
	public static DOParameterCheckAOP getDOParameterCheckAOP() {
		String aopName = null;

		// A missing key skips loading but still returns whatever was cached by an earlier call.
		if ((aopName = DOGlobals.getValue("aop.parameter.check.class")) != null) {
			if (parameterCheckAOP == null) {
				try {
					Class clazz = Class.forName(aopName);

					parameterCheckAOP = (DOParameterCheckAOP) clazz.newInstance();

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		return parameterCheckAOP;
	}

	public static DOFormModelAOP getDOFormModelAOP() {
		String aopName = null;

		if ((aopName = DOGlobals.getValue("aop.formmodel.class")) != null) {
			if (formModelAOP == null) {
				try {
					Class clazz = Class.forName(aopName);

					formModelAOP = (DOFormModelAOP) clazz.newInstance();

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		return formModelAOP;
	}
	
	public static DOMenuModelAOP getDOMenuModelAOP() {
		String aopName = null;

		if ((aopName = DOGlobals.getValue("aop.menumodel.class")) != null) {
			if (menuModelAOP == null) {
				try {
					Class clazz = Class.forName(aopName);

					menuModelAOP = (DOMenuModelAOP) clazz.newInstance();

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		return menuModelAOP;
	}

	public static DOPaneModelAOP getDOPaneModelAOP() {
		String aopName = null;

		if ((aopName = DOGlobals.getValue("aop.panemodel.class")) != null) {
			if (paneModelAOP == null) {
				try {
					Class clazz = Class.forName(aopName);

					paneModelAOP = (DOPaneModelAOP) clazz.newInstance();

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		return paneModelAOP;
	}

	public static DOServiceStoreBeforAOP getDOServiceStoreBeforAOP() {
		String aopName = null;

		// The key ends in befor.class, so a setting spelled any other way is not found.
		if ((aopName = DOGlobals.getValue("aop.service.store.befor.class")) != null) {
			if (serviceStoreBeforAOP == null) {
				try {
					Class clazz = Class.forName(aopName);

					serviceStoreBeforAOP = (DOServiceStoreBeforAOP) clazz.newInstance();

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		return serviceStoreBeforAOP;
	}

	public static DOServiceStoreAfterAOP getDOServiceStoreAfterAOP() {
		String aopName = null;

		if ((aopName = DOGlobals.getValue("aop.service.store.after.class")) != null) {
			if (serviceStoreAfterAOP == null) {
				try {
					Class clazz = Class.forName(aopName);

					serviceStoreAfterAOP = (DOServiceStoreAfterAOP) clazz.newInstance();

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		return serviceStoreAfterAOP;
	}

	/**
	 * Prints 100 random numbers in [0, 1) and touches none of the cached hooks.
	 */
	public static void main(String[] args) {

		for (int i = 0; i < 100; i++) {

			System.out.println(Math.random());
		}

	}

}
