/*
 * Runs scripts through the runner that RunJsFactory picks and checks the text each evaluate call
 * returns, with "ERROR" for a script that fails to parse or is refused. The form on the thread's
 * SessionContext is seen as doform, the passed instance as doinstance and its $dovalue as dovalue.
 */
package com.welnotec.plat.js;

import com.welnotec.plat.SessionContext;
import com.welnotec.plat.bo.BOInstance;
import com.welnotec.plat.js.sandbox.TimeOutError;
import com.welnotec.plat.util.DOGlobals;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import junit.framework.TestCase;

public class RunJsFactoryTest extends TestCase {

	/**
	 * The form lives on the thread's SessionContext, so clearing it keeps one test's doform out of
	 * the next.
	 */
	protected void tearDown() {
		SessionContext.getInstance().setFormInstance(null);
	}

	private BOInstance instance(String value) {
		BOInstance form = new BOInstance();
		form.putValue("c1", "2");
		SessionContext.getInstance().setFormInstance(form);
		BOInstance ins = new BOInstance();
		ins.putValue("$dovalue", value);
		return ins;
	}

	public void testScriptsWithImportsAndBindings() {
		RunJs js = RunJsFactory.getRunJs();
		assertTrue(js instanceof RunJsJDK);
		BOInstance ins = instance("abc");
		assertEquals("true", js.evaluate("doform.getValue('c1') == '2' && dovalue == 'abc'", ins));
		assertEquals("false", js.evaluate("dovalue.length > 5", ins));
		assertEquals("2abc", js.evaluate("var b = new BOInstance(); b.putValue('k', new StringBuffer(doform.getValue('c1')).append(dovalue).toString()); b.getValue('k')", ins));
		// A script that ends in a var declaration still comes back as "true".
		assertEquals("true", js.evaluate("var x = doinstance.getValue('$dovalue');", ins));
		assertEquals("ERROR", js.evaluate("dovalue.(", ins));
		// sources with the same hashCode
		assertEquals("Aa", js.evaluate("'Aa'"));
		assertEquals("BB", js.evaluate("'BB'"));
	}

	public void testFastestWithRhinoFastest() throws Exception {
		// Sets the private static settings map of DOGlobals; the finally block puts "false" back
		// rather than the earlier value, so later tests get RunJsJDK again.
		Field f = DOGlobals.class.getDeclaredField("values");
		f.setAccessible(true);
		Map values = (Map) f.get(null);
		values.put("rhino.fastest", "true");
		try {
			RunJs js = RunJsFactory.getRunJs();
			assertTrue(js instanceof RunJsJDKFastest);
			String source = "new ArrayList().size() + dovalue";
			// Same source with other bindings: 0 + "a" gives "0a", then "0b", so dovalue is read
			// on each call.
			assertEquals("0a", js.evaluate(source, instance("a")));
			assertEquals("0b", js.evaluate(source, instance("b")));
			// 'Aa' and 'BB' both have String hashCode 2112, yet each script returns its own text.
			assertEquals("Aa", js.evaluate("'Aa'"));
			assertEquals("BB", js.evaluate("'BB'"));
		} finally {
			values.put("rhino.fastest", "false");
		}
	}

	public void testSandboxRefusesFilesAndProcesses() {
		// The current millis make the path unique, so a file left by another run cannot decide the
		// exists check.
		File file = new File(System.getProperty("java.io.tmpdir"), "sandbox_" + System.currentTimeMillis());
		RunJs js = RunJsFactory.getRunJs();
		assertEquals("ERROR", js.evaluate("new java.util.Formatter('" + file.getPath() + "').close()"));
		assertFalse(file.exists());
		assertEquals("ERROR", js.evaluate("java.lang.ProcessHandle.current().pid()"));
		assertEquals("ERROR", js.evaluate("new java.util.zip.ZipFile('" + file.getPath() + "')"));
		assertEquals("true", js.evaluate("new java.util.HashMap().isEmpty() && java.lang.Math.max(2, 3) == 3"));
	}

	public void testSandboxStopsLongScript() {
		long start = System.currentTimeMillis();
		try {
			// The script's own catch must not swallow the stop, and the stop must come well before
			// the 60 second loop ends.
			RunJsFactory.getRunJs().evaluate("var end = new Date().getTime() + 60000; try { while (new Date().getTime() < end) {} } catch (e) {} 'done'");
			fail("the script was not stopped");
		} catch (TimeOutError e) {
			assertTrue(System.currentTimeMillis() - start < 30000);
		}
	}

}
