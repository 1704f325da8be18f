/*
 * Chooses the scripting engine used to compile scripts: the JDK's "JavaScript" engine or a new
 * RhinoScriptEngine, depending on configuration.
 */
package com.welnotec.plat.js;

import com.welnotec.plat.js.rhino.RhinoScriptEngine;
import com.welnotec.plat.util.DOGlobals;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

public class JSEngineFactory {

	private static ScriptEngineManager scriptEngineManager;

	static {
		scriptEngineManager = new ScriptEngineManager();
	}

	public static final String TYPE_JDK = "jdk";

	public static final String TYPE_JDK_EXTEND = "extend";

	public static ScriptEngine getEngine() {
		ScriptEngine engine;
		
		// Only the exact string "true" selects the JDK engine. If no engine named "JavaScript" is
		// registered, getEngineByName returns null.
		if("true".equals(DOGlobals.getValue("rhino.jdk")))
			engine = scriptEngineManager.getEngineByName("JavaScript");
		else
			engine = new RhinoScriptEngine();

		return engine;
	}

	public static void main(String[] args) {

	}

}
