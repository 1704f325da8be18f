/*
 * A single hook that always refuses, throwing a SecurityException that names the class.
 */
package com.welnotec.plat.jvm.agent;

/**
 * 改写后的字节码在访问黑名单中的类之前调用.
 */
public class Runtime {

	public static void reject(String className) {
		throw new SecurityException("Access to " + className + " is refused");
	}

}
