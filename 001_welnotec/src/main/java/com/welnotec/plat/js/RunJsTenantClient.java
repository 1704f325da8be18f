/*
 * Sends script source and session values to a remote RunJsRemote service over RMI and returns the
 * string it reports. The service is found by the URL in "rmi.js.uri". A returned instance or list
 * of instances is stored into the session's thread context for later use. The result is null when
 * the URL is unset or the RMI lookup or call fails.
 */
package com.welnotec.plat.js;

import com.welnotec.plat.SessionContext;
import com.welnotec.plat.bo.BOInstance;
import com.welnotec.plat.bo.DOService;
import com.welnotec.plat.ui.DOIModel;
import com.welnotec.plat.util.DOGlobals;
import com.welnotec.rmi.server.RunJsRemote;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.script.ScriptEngineFactory;
import javax.script.ScriptEngineManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RunJsTenantClient {

	private static Log log = LogFactory.getLog(RunJsTenantClient.class);


	public static String evaluate(String source) {
		return RunJsTenantClient.evaluate(source, null);
	}

	/**
	 * The shorter overloads pass null for the missing values down to the four-argument form.
	 */
	public static String evaluate(String source, BOInstance instance) {
		return RunJsTenantClient.evaluate(source, instance, null);

	}

	public static String evaluate(String source, BOInstance instance,
			DOService service) {
		return RunJsTenantClient.evaluate(source, instance, service, null);
	}
	
	public static String evaluate(String source, BOInstance instance,
			DOService service, DOIModel model) {
		String ret = null;

		String ip = DOGlobals.getValue("rmi.js.uri");
		// Without a configured URL, no remote call is made and the result is null.
		if (ip == null) {
			return null;
		}
		try {
			// The service is looked up anew on every call.
			RunJsRemote remote = (RunJsRemote) Naming.lookup(ip);
			BOInstance formInstance = SessionContext.getInstance()
			.getFormInstance();
			BOInstance userInstance = SessionContext.getInstance().getUser();
			// Unlike the local runners, this map has no "log", "dovalue" or "docontext", and it
			// adds the session's data bus as "docurrent". Values must be serializable or remote
			// for RMI to send them.
			Map bindings = new HashMap();
				bindings.put("doform", formInstance);
				bindings.put("douser", userInstance);

				bindings.put("doinstance", instance);
				bindings.put("docurrent", SessionContext.getInstance()
						.getDataBus());
				bindings.put("domodel", model);
				bindings.put("doservice", service);
			
			Map result = remote.evaluate(source, bindings);
			// The result map's "retstring" entry becomes the return value and may be null.
			ret = (String) result.get("retstring");
			BOInstance tempInstance = (BOInstance)result.get("retinstance");
			// Only a non-null returned instance replaces the thread context's instance. Otherwise
			// the earlier one stays.
			if(tempInstance!=null)
			SessionContext.getInstance().getThreadContext().setInstance(tempInstance);
			List tempInstances = (List)result.get("retinstances");
			// The same applies to the returned list of instances.
			if(tempInstances!=null)
			SessionContext.getInstance().getThreadContext().setInstances(tempInstances);
			

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (NotBoundException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static void main(String[] args) throws Exception {
		ScriptEngineManager manager = new ScriptEngineManager();
		java.util.List<ScriptEngineFactory> factories = manager
				.getEngineFactories();
		// Prints the language name and version of each script engine the JDK can find.
		for (ScriptEngineFactory factory : factories) {
			String langName = factory.getLanguageName();
			String langVersion = factory.getLanguageVersion();
			System.out.println("langName::" + langName);
			System.out.println("langVersion::" + langVersion);
		}
		
		float t1 = 0L;
		float t2 = 0L;
		float t3 = 0L;
		
		// Prints null unless "rmi.js.uri" names a reachable service.
		String retString = RunJsTenantClient.evaluate("new java.lang.Thread(); var a = new java.util.ArrayList(); a.add('1');a.add('2');a", null);
		System.out.println(retString);

		StringBuffer a = new StringBuffer("System.out.println('aaaaaaaa')");

	}

}
