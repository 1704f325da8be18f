/*
 * Resolves actions by class name and runs them to produce a string value. getAction creates one
 * object per class name and keeps it in a static table, so every caller shares it. getActionValue
 * chooses between running such a cached action and evaluating a script, and getCLASS caches Class
 * objects the same way.
 */
package com.welnotec.plat;

import com.welnotec.plat.action.DOAction;
import com.welnotec.plat.bo.BOInstance;
import com.welnotec.plat.bo.DOActionConfig;
import com.welnotec.plat.bo.DOService;
import com.welnotec.plat.js.RunJsFactory;

import java.util.Hashtable;

public class ActionFactory {
	/**
	 * Maps class name to the shared DOAction; Hashtable rejects null keys, so getAction(null)
	 * throws NullPointerException.
	 */
	private static Hashtable actions = new Hashtable();
	private static Hashtable classes = new Hashtable();

	private ActionFactory() {
	}

	public static DOAction getAction(String clsName) {
		Class cls;
		try {
			DOAction action = null;
			if (actions.get(clsName) != null) {
				action = (DOAction) actions.get(clsName);
			} else {
				cls = Class.forName(clsName);
				action = (DOAction) cls.newInstance();
				actions.put(clsName, action);
			}			
			return action;
		} catch (ClassNotFoundException e) {			
			e.printStackTrace();
		} catch (InstantiationException e) {			
			e.printStackTrace();
		} catch (IllegalAccessException e) {			
			e.printStackTrace();
		}
		return null;
	}
	
	public static String getActionValue(
			DOActionConfig actionConfig) {
		return getActionValue(actionConfig, null, null);
	}

	/**
	 * A core class that is not blank after trimming wins over a core script. The script is used
	 * only when the class is null or blank, and null comes back when both are missing or the
	 * config is null.
	 */
	public static String getActionValue(DOActionConfig actionConfig,
			DOService service, BOInstance instance
			) {
		if (actionConfig != null) {
			if (actionConfig.getCoreClass() != null
					&& !"".equals(actionConfig.getCoreClass().trim())) {
				return ActionFactory.getActionValue(actionConfig.getCoreClass(),
						service, instance
						);
			}

			if (actionConfig.getCoreScript() != null
					&& !"".equals(actionConfig.getCoreScript())) {
				return RunJsFactory.getRunJs().evaluate(actionConfig.getCoreScript(), instance, service);
			}

		}

		return null;
	}

	/**
	 * A null service or instance leaves whatever the shared action kept from an earlier call.
	 * Returns null if the class can't be loaded or excute throws an ExedoException.
	 */
	public static String getActionValue(String clsName,
			DOService service, BOInstance instance) {
		String serviceValue = null;
		DOAction action;
		if (clsName != null && (action = getAction(clsName)) != null) {
			// Locking on the shared action stops another caller of this method from swapping its
			// service or instance between the setters and excute.
			synchronized (action) {
			try {
				if (service != null) {
					action.setService(service);
				}
				
				if(instance != null){
					action.setInstance(instance);
				}			
				serviceValue = action.excute();
			} catch (ExedoException e) {				
				e.printStackTrace();
			}
			}
		}
		return serviceValue;
	}
	

	public static Class getCLASS(String clsName) {
		try {
			Class clazz;
			if (classes.get(clsName) != null) {
				clazz = (Class) classes.get(clsName);
			} else {
				clazz = Class.forName(clsName);				
				classes.put(clsName, clazz);
			}
			return clazz;
		} catch (ClassNotFoundException e) {			
			e.printStackTrace();
		}
		return null;
	}
}
