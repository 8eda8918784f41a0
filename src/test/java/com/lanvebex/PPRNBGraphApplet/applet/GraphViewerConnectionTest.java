/*
 * Checks GraphViewerConnection against a real JDK HttpServer on the loopback address. The handler
 * stores the last request URI and body in fields and answers with whatever reply holds at that
 * moment. Each test sets connection parameters, sends a request, and then asserts on what the
 * server saw. Tests change reply between requests to steer the next response.
 */
package com.lanvebex.PPRNBGraphApplet.applet;

import static org.junit.Assert.*;

import com.lanvebex.catjsystem.CATXMLNode;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class GraphViewerConnectionTest {

	HttpServer server;
	String base, uri, body, reply = "<EventLog/>";
	GraphViewerConnection c = new GraphViewerConnection();

	@Before
	public void start() throws Exception {
		// Port 0 lets the system pick a free port, so base has to be built from the bound address
		// once the server has started.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			uri = x.getRequestURI().toString();
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			InputStream in = x.getRequestBody();
			// Drains the request body to end of stream so that body holds the whole posted
			// document.
			for (int n; (n = in.read()) >= 0;)
				b.write(n);
			body = b.toString("UTF-8");
			byte[] out = reply.getBytes("UTF-8");
			x.sendResponseHeaders(200, out.length);
			x.getResponseBody().write(out);
			x.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/srv";
	}

	@After
	public void stop() {
		server.stop(0);
	}

	void connect(String parameters, String id) {
		c.setConnectionParameters(base, null, null, parameters, id, null, null, null);
	}

	@Test
	public void requestUrl() {
		// Each row is parameters, viewer id and expected request URI: "Root=x&A=1" with "7" gives
		// "/srv?Root=x&A=1&ID=7", and with both null no '?' is added at all.
		String[][] cases = { { "Root=x&A=1", "7", "/srv?Root=x&A=1&ID=7" }, { null, "7", "/srv?ID=7" },
			{ "A=1", null, "/srv?A=1" }, { null, null, "/srv" } };
		for (String[] k : cases) {
			connect(k[0], k[1]);
			assertEquals("EventLog", c.request(new CATXMLNode("EventLog")).getTag());
			assertEquals(k[2], uri);
		}
		// Only the last posted body is checked: an XML declaration, CRLF line ends, and the empty
		// EventLog element.
		assertEquals("<?xml version=\"1.0\"?>\r\n<EventLog/>\r\n", body);
		reply = "not xml";
		// A response that is not XML makes request return null rather than a node.
		assertNull(c.request(new CATXMLNode("EventLog")));
	}

	@Test
	public void commandIdIsTheFirstSegmentOfTheViewerPath() {
		// The viewer name "12/view" in the reply becomes the ID of the next request: the part
		// before its first slash.
		reply = "<EventLog><CreateComponent><GraphViewer Name=\"12/view\"/></CreateComponent></EventLog>";
		c.connect(base, null, null, null, null, null, null, null);
		c.request(new CATXMLNode("EventLog"));
		assertEquals("/srv?ID=12", uri);
	}

	Object refresh(String parameters) throws Exception {
		connect(parameters, "7");
		c.needRefresh();
		// Parses what needRefresh posted and reads the first event's attributes.
		CATXMLNode ev = CATXMLNode.createNode(new StringReader(body)).getFirstChild();
		assertEquals("needRefresh", ev.getAttr("Type", null));
		assertEquals("NO", ev.getAttr("ActiveGraph", null));
		return ev.getAttr("Source", null);
	}

	@Test
	public void needRefreshSource() throws Exception {
		// Source "/c" comes from the first Root, "a/b/c", not from "z/y"; with no Root at all
		// Source is an empty string.
		assertEquals("/c", refresh("A=1&Root=a/b/c&Root=z/y"));
		assertEquals("", refresh("A=1"));
		assertEquals("", refresh(null));
	}
}
