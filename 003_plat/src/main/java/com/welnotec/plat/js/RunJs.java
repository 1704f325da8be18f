/*
 * Runs a JavaScript snippet with the Rhino engine, with platform objects bound as script globals,
 * and returns the result as a string. The shorter overloads pass null for the arguments they omit,
 * and all of them end in the four-argument evaluate. That method enters a Rhino Context, builds an
 * ImporterTopLevel scope, binds the session and call objects, and puts importPackage lines before
 * the script. It then evaluates the script and exits the Context in finally. A RuntimeException
 * thrown during evaluation becomes the string "ERROR".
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

/**
 * JavaScript脚本执行类
 */
public class RunJs {
	private static Log log = LogFactory.getLog(RunJs.class);

	public static String evaluate(String script) {
		return evaluate(script, null);
	}

	public static String evaluate(String script, BOInstance instance) {
		return evaluate(script, instance, null);
	}

	public static String evaluate(String script, BOInstance instance,
			DOService service) {
		return evaluate(script, instance, service, null);
	}

	/**
	 * 
	 * @param script:函数体
	 * @param instance：当前数据
	 * @param service:当前服务
	 * @param model只有在数据显示时生成，操作时不生成
	 * @return
	 */
	public static String evaluate(String script, BOInstance instance,
			DOService service, DOIModel model) {

		// Concatenating the instance calls its toString, and catching the exception here keeps a
		// failure in logging from stopping the evaluation.
		try {
			log.info("Evaluate The Script::::::" + script);
			log.info("The Instance::::::::" + instance);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		/**
		 * 创建一个文本解析器
		 */
		Context cx = Context.enter();
		try {
			ImporterTopLevel scope = new ImporterTopLevel(cx);
			BOInstance form = SessionContext.getInstance().getFormInstance();
			BOInstance user = SessionContext.getInstance().getUser();

			/*
			 * 将当前对象占位符指向对象真身于脚本中
			 */
			ScriptableObject.putProperty(scope, "doform", form);
			ScriptableObject.putProperty(scope, "douser", user);
			ScriptableObject.putProperty(scope, "doinstance", instance);
			ScriptableObject.putProperty(scope, "docontext", SessionContext
					.getInstance());
			// doservice and domodel are bound only when they are given, so a script that reads
			// them on a call without them fails in Rhino and the method returns "ERROR".
			if (service != null) {
				ScriptableObject.putProperty(scope, "doservice", service);
			}
			if (model != null) {
				ScriptableObject.putProperty(scope, "domodel", model);
			}
			/**
			 * 导入包
			 */
			StringBuffer strScript = new StringBuffer();
			strScript.append("importPackage(Packages.com.welnotec.plat);\n");
			strScript.append("importPackage(Packages.com.welnotec.plat.bo);\n");
			strScript.append("importPackage(Packages.com.welnotec.wf.pt);\n");
			strScript.append("importPackage(Packages.com.welnotec.wf.wfi);\n");

			strScript.append("importPackage(Packages.com.welnotec.plat.ui);\n");
			strScript.append("importPackage(Packages.com.welnotec.plat.util);\n");
			strScript
					.append("importPackage(Packages.com.welnotec.plat.util.id);\n");
			strScript
					.append("importPackage(Packages.com.welnotec.plat.util.xml);\n");

			strScript.append("importPackage(java.lang);\n");
			strScript.append("importPackage(java.util);\n");
			strScript.append(script);
			/**
			 * 文本解析
			 */
			Object out = cx.evaluateString(scope, strScript.toString(),
					"<cmd>", 1, null);
			return Context.toString(out);
		} catch (RuntimeException e) {
			e.printStackTrace();
			return "ERROR";

		} finally {
			Context.exit();
		}
	}

	public static void main(String[] args) throws Exception {

		// This compares two strings, not dates: at index 5, '1' sorts before '7', so this prints
		// "false".
		System.out.println(evaluate(" ('2009-1-1' > '2009-7-1') ", null));

		StringBuffer sBuffer = new StringBuffer(
				"System.out.println('aaaaaaaa')");
	}
}
