package com.welnotec.plat.js;

import com.welnotec.plat.SessionContext;
import com.welnotec.plat.bo.BOInstance;
import com.welnotec.rmi.server.RunJsServer;

import junit.framework.TestCase;

public class RunJsTenantClientTest extends TestCase {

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
