/*
 * Picks which RunJs singleton callers get and clears the caches of the JDK-based runners. The
 * choice depends on the Java specification version, read once when the class loads, and on the
 * "rhino.fastest" setting, read on every call.
 */
package com.welnotec.plat.js;

import com.welnotec.plat.util.DOGlobals;

import java.security.AccessControlException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class RunJsFactory {

	private static boolean useRhino = false;

	private static Log log = LogFactory.getLog(RunJsFactory.class);

	private RunJsFactory() {
	};

	static {
		try {
			String javaVersion;
			// The check is numeric: "1.5" parses to 1.5 and selects Rhino, while "1.8" or "11"
			// select a JDK runner. A missing property leaves useRhino false.
			if ((javaVersion = System.getProperty("java.specification.version")) != null)
				useRhino = (1.6 > Double.parseDouble(javaVersion));
		} catch (AccessControlException e) {
			// When the security manager forbids reading the property, Rhino is chosen.
			useRhino = true;
		}
	}

	/**
	 * Returns a standard implementation of RunJs.
	 * 
	 * @return a standard implementation of RunJs
	 */
	public static RunJs getRunJs() {
		if (useRhino)
			return RunJsRhino.getInstance();
		else {
			log.info("run javascript under jdk!");
			// Only the exact value "true" selects the fastest runner. Any other value, or none,
			// selects RunJsJDK.
			if ("true".equals(DOGlobals.getValue("rhino.fastest")))
				return RunJsJDKFastest.getInstance();
			else
				return RunJsJDK.getInstance();
		}
	}

	public static void clearComplieds(){
		// RunJsJDK's cache is cleared whatever runner getRunJs returns. RunJsJDKFastest's cache is
		// cleared only under the same setting that makes getRunJs hand it out. RunJsRhino keeps no
		// cache.
		RunJsJDK.getInstance().clearComplieds();
		if ("true".equals(DOGlobals.getValue("rhino.fastest")))
			RunJsJDKFastest.getInstance().clearComplieds();
	}

	public static void main(String[] args) {

		String a = new String("abc");
		String b = new String("abc");
		// Both lines print the same number, because String.hashCode depends only on the characters
		// and not on object identity.
		System.out.println(a.hashCode());
		System.out.println(b.hashCode());

	}

}
