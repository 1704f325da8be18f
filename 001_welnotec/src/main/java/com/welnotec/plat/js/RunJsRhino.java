/*
 * Runs each script directly in Mozilla Rhino, with no caching. Each call enters a Context on the
 * current thread and builds a new ImporterTopLevel scope. It puts the session and caller values
 * into that scope under the same names as the JDK runners, prefixes the import lines and evaluates
 * the text. The result is converted with Context.toString, a RuntimeException gives "ERROR", and
 * the Context is always exited.
 */
package com.welnotec.plat.js;

import com.welnotec.plat.SessionContext;
import com.welnotec.plat.bo.BOInstance;
import com.welnotec.plat.bo.DOService;
import com.welnotec.plat.ui.DOIModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ImporterTopLevel;
import org.mozilla.javascript.ScriptableObject;

public class RunJsRhino implements RunJs {

	private static Log log = LogFactory.getLog(RunJsRhino.class);

	/**
	 * 私有构造子, 保证不被实例化.
	 */
	private RunJsRhino() {
	}

	/**
	 * Singleton returned by getInstance.
	 */
	private static final RunJsRhino instance = new RunJsRhino();

	public static RunJs getInstance() {
		return instance;
	}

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
		String ret = null;

		// Logging is guarded so that a failing toString of the instance cannot stop the
		// evaluation.
		try {
			log.info("Evaluate The Script::::::" + source);
			log.info("The Instance::::::::" + instance);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}

		// Context.enter ties a Context to this thread. The finally block's Context.exit must
		// balance it, or the thread keeps the Context.
		Context cx = Context.enter();

		cx.setOptimizationLevel(-1);
		cx.setGeneratingDebug(false);
		cx.setGeneratingSource(false);
		// The later call wins, so scripts are compiled at optimization level 0 rather than run in
		// interpreted mode (-1).
		cx.setOptimizationLevel(0);

		cx.setDebugger(null, null);
		String value = null;
		try {
			// ImporterTopLevel sets up the standard objects and the importPackage function the
			// prefix needs. A new scope per call keeps one call's values out of the next.
			ImporterTopLevel scope = new ImporterTopLevel(cx);
			// 极端情况下可能会出现，用户在界面输入表达式在规则中使用，这时的DOForm就为null了(因为暂时没有初始化DOForm)
			BOInstance formInstance = SessionContext.getInstance()
					.getFormInstance();

			BOInstance userInstance = SessionContext.getInstance().getUser();
			ScriptableObject.putProperty(scope, "doform", formInstance);
			ScriptableObject.putProperty(scope, "log", log);
			ScriptableObject.putProperty(scope, "douser", userInstance);
			ScriptableObject.putProperty(scope, "doinstance", instance);

			// "dovalue" is the instance's "$dovalue" field, or null without an instance.
			if (instance != null)
				value = instance.getValue("$dovalue");
			ScriptableObject.putProperty(scope, "dovalue", value);

			ScriptableObject.putProperty(scope, "docontext", SessionContext
					.getInstance());
			ScriptableObject.putProperty(scope, "doservice", service);
			ScriptableObject.putProperty(scope, "domodel", model);

			// The prefix is twelve lines.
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
			ss.append(source);
			Object retTemp = cx.evaluateString(scope, ss.toString(), "<cmd>", 1,
					null);

			// Unlike the JDK runners, a null result is not mapped to "true": an undefined value
			// becomes "undefined", and "1==1" becomes "true".
			ret = Context.toString(retTemp);
		} catch (RuntimeException e) {
			e.printStackTrace();
			ret = "ERROR";
		} finally {
			Context.exit();
		}

		return ret;
	}

	/**
	 * Nothing is cached, so there is nothing to clear.
	 */
	public void clearComplieds() {
		//do nothing
	}

	public static void main(String[] args) throws Exception {
		// The factory may pick a JDK runner instead of this class.
		RunJs runJs = RunJsFactory.getRunJs();
		System.out.println("Begin:::" + System.currentTimeMillis());
		System.out.println(runJs.evaluate("System.out.println('hello world!')"));
		System.out.println("End:::" + System.currentTimeMillis());
		String retString = runJs
				.evaluate("new java.lang.Thread(); var a = new java.util.ArrayList(); a.add('1');a.add('2');a", null);
		System.out.println(retString);
		System.out.println(runJs.evaluate("1==1"));

		String temp = "script:z1==1";
		// "script:".length() is 7, so this prints "z1==1".
		System.out.println(temp.substring("script:".length()));

	}

}
