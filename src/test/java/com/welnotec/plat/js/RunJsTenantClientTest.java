package com.welnotec.plat.js;

import com.welnotec.plat.DOServletContext;
import com.welnotec.plat.SessionContext;
import com.welnotec.plat.bo.BOInstance;
import com.welnotec.rmi.server.RunJsServer;

import junit.framework.TestCase;

public class RunJsTenantClientTest extends TestCase {

	/**
	 * A fresh thread context before and after: rows that earlier selects on this thread left in its
	 * data bus hold JDBC metadata, which RMI cannot send.
	 */
	protected void setUp() {
		new SessionContext().refreshContext(new DOServletContext());
	}

	protected void tearDown() {
		setUp();
	}

	public void testEvaluateOnStandInServer() throws Exception {
		RunJsServer.main(new String[0]);
		BOInstance form = new BOInstance();
		form.putValue("c1", "2");
		SessionContext.getInstance().setFormInstance(form);
		BOInstance ins = new BOInstance();
		ins.putValue("name", "x");
		String ret = RunJsTenantClient.evaluate(
				"docontext.getThreadContext().setInstance(doinstance); doform.getValue('c1') + doinstance.getValue('name')", ins);
		assertEquals("2x", ret);
		assertEquals("x", SessionContext.getInstance().getThreadContext().getInstance().getValue("name"));
	}

}
