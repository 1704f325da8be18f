/*
 * A single shared ClassShutter that answers, for each class name, whether scripts may see that
 * class, by checking the name against three fixed lists as SandboxConfig turns each check on.
 */
package com.welnotec.plat.js.sandbox;

import org.mozilla.javascript.ClassShutter;

/**
 * Sandbox中脚本可见的Java类, 按SandboxConfig的设置决定.
 */
public class ClassShutterHolder implements ClassShutter {

	private static final ClassShutterHolder instance = new ClassShutterHolder();

	// 反射与类加载相关的类
	private static final String[] REFLECTION = { "java.lang.Class",
			"java.lang.ClassLoader", "java.lang.reflect.", "java.lang.invoke.",
			"sun.", "jdk.internal." };

	// 白名单: 脚本可以使用的包
	private static final String[] WHITELIST = { "com.welnotec.", "java.lang.",
			"java.util.", "java.text.", "java.math.",
			"org.apache.commons.logging.", "org.mozilla.javascript." };

	// 白名单包中仍不可使用的类与子包: 进程、线程及打开文件的类
	private static final String[] DENIED = { "java.lang.Runtime",
			"java.lang.ProcessBuilder", "java.lang.ProcessHandle",
			"java.lang.System", "java.lang.Thread", "java.util.Formatter",
			"java.util.zip.", "java.util.jar.", "java.util.logging.",
			"java.util.prefs.", "java.util.concurrent.", "java.util.Timer" };

	private ClassShutterHolder() {
	}

	public static ClassShutter getInstance() {
		return instance;
	}

	public boolean visibleToScripts(String className) {
		// The reflection check comes first, so java.lang.Class stays hidden even though java.lang.
		// is whitelisted; with both checks off, every class is visible.
		if (SandboxConfig.checkClassReflection()
				&& matches(className, REFLECTION))
			return false;
		if (SandboxConfig.checClassWhitelist())
			return matches(className, WHITELIST)
					&& !matches(className, DENIED);
		return true;
	}

	private static boolean matches(String className, String[] names) {
		for (int i = 0; i < names.length; i++) {
			String n = names[i];
			// An entry ending in "." matches a whole package; any other entry matches the class
			// itself and its nested classes, so java.lang.Thread$State matches java.lang.Thread
			// but java.lang.ThreadLocal does not.
			if (n.endsWith(".") ? className.startsWith(n) : className.equals(n)
					|| className.startsWith(n + "$"))
				return true;
		}
		return false;
	}

}
