package com.lanvebex.PPRNBGraphApplet.applet;

import java.util.Hashtable;

import javax.swing.JApplet;

/**
 * The applet: it shows a GraphViewerConnection. Viewers are kept in a cache under their session
 * cookie when the applet stops, so that a new applet of the same session restores its viewer.
 */
public class GraphViewerApplet extends JApplet {

	static Hashtable cache = new Hashtable();

	GraphViewerConnection _connection = null;

	public void init() {
		_connection = new GraphViewerConnection();
		_connection._applet = this;
		getContentPane().add(_connection);

		String servlet = getParameter("Servlet");
		String command = getParameter("Command");
		String document = getParameter("Document");
		String parameters = getParameter("Parameters");
		String commandID = getParameter("CommandID");
		String cookie = getParameter("Cookie");
		String resourceURI = getParameter("ResourceURI");
		String cmdURL = getParameter("CmdURL");
		Object cached = (cookie == null) ? null : cache.get(cookie);
		if (cached != null) {
			_connection.setConnectionParameters(servlet, command, document, parameters, commandID, cookie, resourceURI, cmdURL);
			_connection.initFromCache(cookie, cached);
		}
		else {
			_connection.connect(servlet, command, document, parameters, commandID, cookie, resourceURI, cmdURL);
		}
	}

	public void start() {
		if (!_connection.isGraphActivated())
			_connection.needRefresh();
		_connection.onStart();
	}

	public void stop() {
		_connection.stop(_connection.getSessionID(), cache);
	}
}
