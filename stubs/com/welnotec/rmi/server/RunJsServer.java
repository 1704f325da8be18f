package com.welnotec.rmi.server;

import com.welnotec.plat.DOServletContext;
import com.welnotec.plat.SessionContext;
import com.welnotec.plat.bo.BOInstance;
import com.welnotec.plat.bo.DOService;
import com.welnotec.plat.js.RunJsFactory;
import com.welnotec.plat.ui.DOIModel;
import com.welnotec.plat.util.DOGlobals;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the remote JavaScript server that RunJsTenantClient calls; that server is not in
 * this repository. It runs each script through RunJsFactory in its own JVM.
 * main binds it on 127.0.0.1 at the port and name of the rmi.js.uri setting (globals.xml).
 */
public class RunJsServer implements RunJsRemote {

	// keeps the exported object reachable: the registry holds only its stub
	private static RunJsServer server;

	public Map evaluate(String source, Map bindings) {
		SessionContext.getInstance().refreshContext(new DOServletContext());
		SessionContext context = SessionContext.getInstance();
		context.setFormInstance((BOInstance) bindings.get("doform"));
		context.setUser((BOInstance) bindings.get("douser"));
		Map bus = (Map) bindings.get("docurrent");
		if (bus != null)
			context.getDataBus().putAll(bus);

		String ret = RunJsFactory.getRunJs().evaluate(source,
				(BOInstance) bindings.get("doinstance"),
				(DOService) bindings.get("doservice"),
				(DOIModel) bindings.get("domodel"));
		Map result = new HashMap();
		result.put("retstring", ret);
		result.put("retinstance", context.getThreadContext().getInstance());
		result.put("retinstances", context.getThreadContext().getInstances());
		return result;
	}

	private static class LocalSocketFactory implements RMIServerSocketFactory,
			Serializable {
		public ServerSocket createServerSocket(int port) throws IOException {
			return new ServerSocket(port, 0, InetAddress.getByName("127.0.0.1"));
		}
	}

	public static void main(String[] args) throws Exception {
		URI uri = new URI(DOGlobals.getValue("rmi.js.uri"));
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		RMIServerSocketFactory ssf = new LocalSocketFactory();
		Registry registry = LocateRegistry.createRegistry(uri.getPort(), null, ssf);
		server = new RunJsServer();
		registry.rebind(uri.getPath().substring(1), UnicastRemoteObject
				.exportObject(server, 0, null, ssf));
		System.out.println("RunJsRemote bound at " + uri);
	}

}
