/*
 * Runs script source through a javax.script engine and keeps each compiled script in a cache
 * shared by the whole JVM. The first call for a given source puts a fixed list of importPackage
 * lines in front of it, compiles the result and stores it under the raw source. Every call then
 * runs the cached script through eval, which binds the session values and the caller's values
 * anew. Any exception ends in the string "ERROR". RunJsJDKFastest reuses eval with its own,
 * separate cache.
 */
package com.welnotec.plat.js;

import com.welnotec.plat.SessionContext;
import com.welnotec.plat.bo.BOInstance;
import com.welnotec.plat.bo.DOService;
import com.welnotec.plat.ui.DOIModel;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.script.Bindings;
import javax.script.Compilable;
import javax.script.CompiledScript;
import javax.script.ScriptEngine;
import javax.script.ScriptException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 在Jdk6中执行JavaScript.
 */
public class RunJsJDK implements RunJs {

	/**
	 * The only instance, also used by RunJsFactory.clearComplieds.
	 */
	private static final RunJsJDK instance = new RunJsJDK();

	private static Log log = LogFactory.getLog(RunJsJDK.class);

	// 已编译脚本的缓存, 以源码为键.
	private static Map compiledScripts = new LinkedHashMap();
	static {
		// Wrapping makes get, put and clear from different threads use one lock. Entries stay
		// until clearComplieds, so the map grows with each distinct source.
		compiledScripts = Collections.synchronizedMap(compiledScripts);
	}

	private RunJsJDK() {
	}

	public static RunJs getInstance() {
		return instance;
	}

	/**
	 * The shorter overloads fill the missing arguments with null and end in the four-argument
	 * form.
	 */
	public String evaluate(String source) {
		return this.evaluate(source, null);
	}

	public String evaluate(String source, BOInstance instance) {
		return this.evaluate(source, instance, null);
	}

	public String evaluate(String source, BOInstance instance,
			DOService service) {
		return this.evaluate(source, instance, service, null);
	}

	public String evaluate(String source, BOInstance instance,
			DOService service, DOIModel model) {
		String ret = "ERROR";

		try {
			// The engine is obtained before the cache lookup but is used only when the source is
			// not cached yet.
			ScriptEngine engine = JSEngineFactory.getEngine();

			CompiledScript compiledScript = (CompiledScript) compiledScripts
					.get(source);
			// Two threads that miss on the same source may both compile it. The later put replaces
			// an equivalent entry.
			if (compiledScript == null) {
				// The prefix lets scripts name classes from these packages without qualification.
				// If the engine lacks importPackage, the script fails when it runs and the call
				// returns "ERROR".
				StringBuffer ss = new StringBuffer(
					"importPackage(Packages.com.welnotec.plat);\n");
				ss.append("importPackage(Packages.com.welnotec.plat.bo);\n");
				ss.append("importPackage(Packages.com.welnotec.wf.pt);\n");
				ss.append("importPackage(Packages.com.welnotec.wf.wfi);\n");
				ss.append("importPackage(Packages.com.welnotec.plat.multitenancy);\n");
				ss.append("importPackage(Packages.com.welnotec.plat.ui);\n");
				ss.append("importPackage(Packages.com.welnotec.plat.util);\n");
				ss.append("importPackage(Packages.com.welnotec.plat.util.id);\n");
				ss.append("importPackage(Packages.com.welnotec.plat.template);\n");

				ss.append("importPackage(java.lang);\n");
				ss.append("importPackage(java.util);\n");
				ss.append("importPackage(java.text);\n");
				// The caller's source goes last, so its final expression is the script's value.
				ss.append(source);
				// An engine that is not Compilable throws ClassCastException here, which the catch
				// turns into "ERROR".
				Compilable compilable = (Compilable) engine;
				compiledScript = compilable.compile(ss.toString());
				// The key is the source without the prefix, so an identical source string hits the
				// cache next time.
				compiledScripts.put(source, compiledScript);
			}
			ret = eval(compiledScript, instance, service, model, log);
		} catch (Exception e) {
			e.printStackTrace();
			ret = "ERROR";
		}
		return ret;
	}

	/**
	 * Runs a compiled script with the values of this call bound, so a cached script never keeps
	 * an earlier call's values. A null result gives "true".
	 */
	static String eval(CompiledScript compiledScript, BOInstance instance,
			DOService service, DOIModel model, Log log) throws ScriptException {
		// The bindings come from the engine that compiled the script, and a new set is made on
		// each call.
		Bindings bindings = compiledScript.getEngine().createBindings();
		// 极端情况下可能会出现，用户在界面输入表达式在规则中使用，这时的DOForm就为null了(因为暂时没有初始化DOForm)
		bindings.put("doform", SessionContext.getInstance().getFormInstance());
		bindings.put("log", log);
		bindings.put("douser", SessionContext.getInstance().getUser());
		bindings.put("doinstance", instance);
		// "dovalue" carries the instance's "$dovalue" field, or null when there is no instance.
		String value = null;
		if (instance != null)
			value = instance.getValue("$dovalue");
		bindings.put("dovalue", value);
		bindings.put("docontext", SessionContext.getInstance());
		bindings.put("doservice", service);
		bindings.put("domodel", model);
		// The bindings act as the engine scope for this run, so the names above are visible to the
		// script as globals.
		Object retValue = compiledScript.eval(bindings);
		return retValue == null ? "true" : retValue.toString();
	}

	/**
	 * The next evaluate of any source pays the compile cost again.
	 */
	public void clearComplieds() {
		compiledScripts.clear();
	}

	public static void main(String[] args) {
		BOInstance doform = new BOInstance();
		doform.putValue("c1", "2");
		doform.putValue("c2", "1");
		// With c1 = "2" and c2 = "1", the script's string concatenation prints "Hello World:21"
		// and returns "false1".
		SessionContext.getInstance().setFormInstance(doform);
		// The factory may return RunJsRhino or RunJsJDKFastest, depending on the Java version and
		// settings, so this demo does not always exercise this class.
		RunJs instance = RunJsFactory.getRunJs();
		System.out.println("Begin:::" + System.currentTimeMillis());
		String ret = "false";
		try {
			ret = instance
					.evaluate("var ret= 'false1'; println('Hello World:' + doform.getValue('c1')+doform.getValue('c2')); ret;");
			System.out.println("ret:::: " + ret);
		} catch (Exception e) {

			e.printStackTrace();
		}

		System.out.println("End:::" + System.currentTimeMillis());

		// The second run of the same source, if it goes through a JDK runner, finds the compiled
		// script in the cache. The timestamps show the saving.
		RunJs instance1 = RunJsFactory.getRunJs();
		System.out.println("Begin2:::" + System.currentTimeMillis());
		try {
			ret = instance1
					.evaluate("var ret= 'false1'; println('Hello World:' + doform.getValue('c1')+doform.getValue('c2')); ret;");

			System.out.println("ret:::: " + ret);
		} catch (Exception e) {

			e.printStackTrace();
		}
		System.out.println("End2:::" + System.currentTimeMillis());

		RunJs instance3 = RunJsRhino.getInstance();
		System.out.println("Begin:::" + System.currentTimeMillis());
		try {
			ret = instance3
					.evaluate("var ret= true; System.out.println('Hello World:' + doform.getValue('c1')+doform.getValue('c2'));ret=false; ret;");
			System.out.println("ret:::: " + ret);
		} catch (Exception e) {

			e.printStackTrace();
		}

		System.out.println("End:::" + System.currentTimeMillis());

	}

}
