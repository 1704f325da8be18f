/*
 * Runs scripts with the same import prefix, caching and result rules as RunJsJDK, but asks
 * JSEngineFactory for an engine only when a source is not cached. Compiled scripts live in a cache
 * of this class, separate from RunJsJDK's, and are run through RunJsJDK.eval. RunJsFactory returns
 * this runner, and clears its cache, only when "rhino.fastest" is "true".
 */
package com.welnotec.plat.js;

import com.welnotec.plat.SessionContext;
import com.welnotec.plat.bo.BOInstance;
import com.welnotec.plat.bo.DOService;
import com.welnotec.plat.ui.DOIModel;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.script.Compilable;
import javax.script.CompiledScript;
import javax.script.ScriptEngine;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 执行JavaScript, 按源码缓存已编译的脚本.
 */
public class RunJsJDKFastest implements RunJs {

	private RunJsJDKFastest() {
	}

	/**
	 * Singleton handed out by getInstance.
	 */
	private static final RunJsJDKFastest instance = new RunJsJDKFastest();

	private static Log log = LogFactory.getLog(RunJsJDKFastest.class);

	private static Map compiledScripts = new LinkedHashMap();
	static {
		// Keyed by raw source and held until clearComplieds. A synchronized wrapper makes
		// concurrent get, put and clear share one lock.
		compiledScripts = Collections.synchronizedMap(compiledScripts);
	}

	public static RunJs getInstance() {
		return instance;
	}

	/**
	 * The shorter overloads pass null for the missing business values.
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
		// Any exception during compile or run leaves the result "ERROR".
		String ret = "ERROR";

		try {
			CompiledScript compiledScript = (CompiledScript) compiledScripts
					.get(source);
			if (compiledScript == null) {
				// A cache hit skips engine creation. The compiled script keeps its own engine,
				// which eval reaches through getEngine to create bindings.
				ScriptEngine engine = JSEngineFactory.getEngine();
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
				// The source follows the twelve import lines, so its last expression is the
				// result.
				ss.append(source);
				Compilable compilable = (Compilable) engine;
				compiledScript = compilable.compile(ss.toString());
				// Stored under the unprefixed source, matching the lookup above.
				compiledScripts.put(source, compiledScript);
			}

			// Binding and running are shared with RunJsJDK. This class's logger is passed in and
			// appears to scripts as "log". A null script result becomes "true".
			ret = RunJsJDK.eval(compiledScript, instance, service, model, log);
		} catch (Exception e) {
			e.printStackTrace();
			ret = "ERROR";
		}

		return ret;
	}

	/**
	 * Clears only this class's cache, not RunJsJDK's.
	 */
	public void clearComplieds() {
		compiledScripts.clear();
	}

	public static void main(String[] args) {

		BOInstance doform = new BOInstance();
		doform.putValue("c1", "2");
		doform.putValue("c2", "1");
		SessionContext.getInstance().setFormInstance(doform);
		RunJs instance = RunJsJDKFastest.getInstance();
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

		// The repeat of the identical source hits the cache, so the two timestamp pairs show the
		// cost of compiling.
		System.out.println("Begin2:::" + System.currentTimeMillis());
		try {
			ret = instance
					.evaluate("var ret= 'false1'; println('Hello World:' + doform.getValue('c1')+doform.getValue('c2')); ret;");

			System.out.println("ret:::: " + ret);
		} catch (Exception e) {

			e.printStackTrace();
		}
		System.out.println("End2:::" + System.currentTimeMillis());

		// The Rhino runner compiles on every call. There System.out resolves through the java.lang
		// import, and the trailing ret gives "false".
		RunJs instance1 = RunJsRhino.getInstance();
		System.out.println("Begin:::" + System.currentTimeMillis());
		try {
			ret = instance1
					.evaluate("var ret= true; System.out.println('Hello World:' + doform.getValue('c1')+doform.getValue('c2'));ret=false; ret;");
			System.out.println("ret:::: " + ret);
		} catch (Exception e) {

			e.printStackTrace();
		}

		System.out.println("End:::" + System.currentTimeMillis());

	}

}
