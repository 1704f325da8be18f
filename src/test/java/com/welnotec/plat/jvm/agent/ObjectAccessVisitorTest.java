/*
 * Reads the class file of a nested Runnable, passes it through ObjectAccessVisitor with ASM,
 * defines the result in a child loader and runs it, so a call to java.lang.Runtime ends in a
 * SecurityException while a call to Math runs.
 */
package com.welnotec.plat.jvm.agent;

import java.io.InputStream;

import junit.framework.TestCase;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;

public class ObjectAccessVisitorTest extends TestCase {

	private Runnable rewrite(Class clazz) throws Exception {
		InputStream in = clazz.getResourceAsStream("/" + clazz.getName().replace('.', '/') + ".class");
		ClassReader reader = new ClassReader(in);
		in.close();
		ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_MAXS);
		reader.accept(new ObjectAccessVisitor(writer), 0);
		final byte[] b = writer.toByteArray();
		final String name = clazz.getName();
		ClassLoader loader = new ClassLoader(getClass().getClassLoader()) {
			// Defines the rewritten bytes for the one class name; without this override the parent
			// would load the unchanged class from the classpath.
			protected Class loadClass(String n, boolean resolve) throws ClassNotFoundException {
				if (n.equals(name))
					return defineClass(name, b, 0, b.length);
				return super.loadClass(n, resolve);
			}
		};
		return (Runnable) loader.loadClass(name).newInstance();
	}

	public static class UsesRuntime implements Runnable {
		public void run() {
			java.lang.Runtime.getRuntime().availableProcessors();
		}
	}

	public static class UsesMath implements Runnable {
		public void run() {
			Math.max(1, 2);
		}
	}

	public void testBlackListedAccessIsRefused() throws Exception {
		// The unchanged class runs, so the exception below comes from the rewrite.
		new UsesRuntime().run();
		try {
			rewrite(UsesRuntime.class).run();
			fail("access to java.lang.Runtime passed");
		} catch (SecurityException e) {
			assertTrue(e.getMessage().indexOf("java.lang.Runtime") >= 0);
		}
		rewrite(UsesMath.class).run();
	}

}
