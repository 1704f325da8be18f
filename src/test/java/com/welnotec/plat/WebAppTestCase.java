package com.welnotec.plat;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;

import junit.framework.TestCase;

import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

import com.welnotec.plat.util.Escape;

/**
 * Base of the tests that run the web app as a browser does: src/main/webapp with its web.xml in an
 * embedded Jetty on 127.0.0.1 (one server for the whole test run), and one cookie session per test.
 */
public abstract class WebAppTestCase extends TestCase {

	private static Server server;

	private static int port;

	protected String cookie;

	protected int lastStatus;

	protected String lastLocation;

	protected void setUp() throws Exception {
		synchronized (WebAppTestCase.class) {
			if (server == null) {
				Server s = new Server();
				ServerConnector c = new ServerConnector(s);
				c.setHost("127.0.0.1");
				s.addConnector(c);
				WebAppContext w = new WebAppContext("src/main/webapp", "/");
				w.setThrowUnavailableOnStartupException(true);
				w.setAttribute("org.eclipse.jetty.containerInitializers", Arrays
						.asList(new ContainerInitializer(new JettyJasperInitializer(), null)));
				w.addBean(new ServletContainerInitializersStarter(w), true);
				w.setClassLoader(new URLClassLoader(new URL[0], WebAppTestCase.class.getClassLoader()));
				s.setHandler(w);
				s.start();
				port = c.getLocalPort();
				server = s;
			}
		}
	}

	/** GET of a path with its query (values already escaped), keeping the session's cookie. */
	protected String get(String pathAndQuery) throws Exception {
		HttpURLConnection h = (HttpURLConnection) new URL("http://127.0.0.1:" + port + pathAndQuery)
				.openConnection();
		h.setInstanceFollowRedirects(false);
		if (cookie != null) {
			h.setRequestProperty("Cookie", cookie);
		}
		lastStatus = h.getResponseCode();
		lastLocation = h.getHeaderField("Location");
		String sc = h.getHeaderField("Set-Cookie");
		if (sc != null) {
			cookie = sc.split(";")[0];
		}
		InputStream in = lastStatus < 400 ? h.getInputStream() : h.getErrorStream();
		return in == null ? "" : new String(in.readAllBytes(), "utf-8");
	}

	/** The REST login of the ServiceController (greenChannel); returns its answer. */
	protected String login(String user, String pwd) throws Exception {
		return get("/servicecontroller?greenChannel=1&userName=" + Escape.escape(user) + "&pwd="
				+ Escape.escape(pwd));
	}
}
