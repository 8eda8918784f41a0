/*
 * Links a graph viewer embedded in an applet to a servlet over HTTP, and loads the viewer's
 * images. Events are collected in an XML EventLog node and posted as XML to the servlet URL, with
 * the parameters and command ID added to the query. The XML reply goes to processMessage. The
 * reply can create the CATXmlGraphViewer content, store environment values and theme colours, or
 * pass graph roots and events to that viewer. The connection parameters and _applet must be set
 * before requests or image loads, and connect or initFromCache must run before logEvent so that
 * the log exists.
 */
package com.lanvebex.PPRNBGraphApplet.applet;

import com.lanvebex.PPRNBGraphApplet.CATXmlGraphViewer;
import com.lanvebex.PPRNBGraphApplet.applet.interfaces.ImageAccessInterface;
import com.lanvebex.catjsystem.CATXMLNode;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Image;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class GraphViewerConnection extends JPanel implements ImageAccessInterface {
	static final private boolean _debug = true;

	public boolean isDoubleBuffered() {
		return (true);
	}

	// Access the Image object for a given file name. The images will be loaded
	// once, shared and not replicated anymore.
	public final Image getImage(String fileName) {
		Image iImage = (Image) _images.get(fileName);
		if (iImage == null) {
			// The image is cached under the name it is looked up by.
			String name = fileName;
			try {
				if (fileName != null) {
					// Only names without a dot get ".gif" added, so "node" becomes "node.gif" and
					// "node.png" stays as it is.
					int iPoint = fileName.indexOf('.');
					if (iPoint < 0) {
						fileName = fileName + ".gif";
					}
				}

				// The resource URI is joined straight to "resources/graphic/", so it must end with
				// a slash. A malformed URL is caught below and null is returned.
				URL url = new URL(getResourceURI() + "resources/graphic/" + fileName);
				iImage = _applet.getImage(url);
				if (iImage != null) {
					// A lookup that fails is not cached, so the next call for that name tries the
					// load again.
					_images.put(name, iImage);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return (iImage);
	}

	// Access an ImageIcon object for a given file name. The icons will be loaded
	// once, shared and not replicated anymore.
	public final ImageIcon getIcon(String fileName) {
		// The Image is shared from the cache, but each call wraps it in a new ImageIcon.
		Image iImage = getImage(fileName);
		if (iImage != null) {
			return (new ImageIcon(iImage));
		}
		return (null);
	}

	public GraphViewerConnection() {
		super(new BorderLayout());
	}
	
	protected void stop(String sessionID, Hashtable cache) {
		if (_content != null)
			_content.setInCache(sessionID, cache);
	}
	
	protected boolean isGraphActivated() {
		return _content != null;
	}
	
	// Send a request to the server to refresh the graph
    protected void needRefresh() {
		// The event source is the last segment of the Root parameter, slash included. For example,
		// Root=a/b/c gives "/c". getRootPath returns "" when there is no Root, so lastIndexOf
		// gives -1 and _path is kept.
		String root = getRootPath();
		String path = _path;
		if (root != null) {
			int indexSlash = root.lastIndexOf("/");
			if (indexSlash != -1)
				path = root.substring(indexSlash);
		}
		// Replacing the log drops any events queued through logEvent.
		_log = new CATXMLNode("EventLog");
		CATXMLNode event = new CATXMLNode("Event");
		_log.addNode(event);
		event.setAttr("Source", path);
		event.setAttr("Type", "needRefresh");
		// Tells the server that no viewer panel has been created yet.
		if (_content == null) {
			event.setAttr("ActiveGraph", "NO");
		}
		CATXMLNode mess = request(_log);
		if (mess != null)
			processMessage(mess);
	}
	
	// This call is made to initialize the communication link
	// on applet top of WEB server
	public void connect(
			String servlet, 
			String command, 
			String document, 
			String parameters, 
			String commandID,
			String cookie,
			String resourceURI,
			String cmdURL ) {
		
		
		// Save arguments
		_servlet = servlet;
		_command = command;
		_document = document;
		_parameters = parameters;
		_commandID = commandID; 
		_cookie = cookie;
		_resourceURI = resourceURI;
		_cmdURL = cmdURL;
		
		// Init events
		_log = new CATXMLNode("EventLog");

		// Send automatically a Connection event
		CATXMLNode event = new CATXMLNode("Connection");
		event.setAttr("Session", "New");
		// sendEvent processes the reply, which may create _content through CreateComponent, so the
		// command ID is derived from the viewer path only after this call. A path of "/12/view"
		// gives "12", and a path with no second slash leaves the ID null.
		sendEvent(event);
		
		if (_commandID == null && _content != null) {
			String path = _content.getPath();
			if (path.indexOf("/", 1) != -1)
				_commandID = path.substring(1, path.indexOf("/", 1));
		}
	}

	public void setConnectionParameters(
			String servlet, 
			String command, 
			String document, 
			String parameters,
			String commandID, 
			String cookie,
			String resourceURI,
			String cmdURL ) {
		// Save arguments
		_servlet = servlet;
		// Stores the same fields as connect, but sends no event and does not create the event log.
		_command = command;
		_document = document;
		_parameters = parameters;
		_commandID = commandID;
		_cookie = cookie;
		_resourceURI = resourceURI;
		_cmdURL = cmdURL;
	}
	
	// Init content of panel from cache
	public void initFromCache(String sessionID, Object cache) {
		// Create ManagerView
		_content = new CATXmlGraphViewer();
		// The viewer is rebuilt from cached state, so the Connection event sent next carries no
		// Session="New" attribute.
		_content.initFromCache(this, cache);
		add("Center", _content);
		
		// Init events
		_log = new CATXMLNode("EventLog");

		// Send automatically a Connection event
		CATXMLNode event = new CATXMLNode("Connection");
		sendEvent(event);
	}
		
	// Send a request to the main servlet and show the command page in the current window
	public CATXMLNode requestHTML(CATXMLNode iArgs) {
		// The request finishes before the wait cursor is shown. The page at _cmdURL then replaces
		// the current frame. If navigation fails, null is returned even when a reply was received,
		// and the cursor is restored in every case.
		CATXMLNode rc = request(iArgs);
		Cursor tmp = null;
		if (_content != null) {
			tmp = _content.getManagerView().getCursor();
			_content.getManagerView().setCursor(_waitCursor);
		}
		
		try
		{        
		    System.out.println("_cmdURL="+_cmdURL);
			URL url = new URL(_cmdURL);
		    _applet.getAppletContext().showDocument(url,"_self");
		} 
		catch(Exception error) 
		{
		    error.printStackTrace();
		    return null;	    
		}
		finally
        {
            if (_content != null)
                _content.getManagerView().setCursor(tmp);
        }
		
		return rc;
	}
	
	// Start application
	public void onStart() {
		if (_content != null)
			_content.onAppletStart();
	}
	
	public CATXMLNode request(CATXMLNode iArgs) {
		// Print trace
		if (_debug) {
			System.out.println("-------------------------- REQUEST ---------------------------------------------");
			System.out.println("iArgs = [" + iArgs.toString(true, "  ") + "]");
		}

		// Send argument
		String servlet = _servlet;
        String parameters = _parameters;
        // The ID is added to the query string. Parameters "Root=x" with ID "12" give
        // servlet?Root=x&ID=12, no parameters give servlet?ID=12, and when both are null the bare
        // servlet URL is used.
        if (_commandID != null) {
        	if (parameters == null)
                parameters = "ID=" + _commandID;
        	else
                parameters = parameters + "&ID=" + _commandID;
        }
        if (parameters != null) {
            servlet = servlet + "?" + parameters;
        }
		if (_debug) {
			System.out.println("-------------------------- RESPONSE --------------------------------------------");
		}
		// This is null on any failure, because sendToURL catches its exceptions.
		CATXMLNode rc = sendToURL(servlet, iArgs);

		// Print trace
		if (_debug) {
			System.out.println("rc = [" + (rc == null ? null : rc.toString(true, "  ")) + "]");
		}
		return rc;
	}

	// Send arguments as an XML flux to an URL
	private CATXMLNode sendToURL(String iServlet, CATXMLNode iArgs) {
		CATXMLNode rc = null;

		// The wait cursor goes on the viewer once it exists, and on this panel before that. The
		// finally block restores whichever cursor was changed.
		Cursor tmp = null;
		if (_content != null) {
			tmp = _content.getManagerView().getCursor();
			_content.getManagerView().setCursor(_waitCursor);
		} else {
			tmp = this.getCursor();
			this.setCursor(_waitCursor);
		}
		
		try {
			URL url = new URL(iServlet);
			URLConnection connection = url.openConnection();
			// Output is enabled only when there is a body to send. For HTTP this turns the request
			// into a POST carrying the XML declaration, the node and a trailing CRLF.
			connection.setDoOutput(iArgs != null);
			connection.setDoInput(true);
			connection.setUseCaches(false);
			connection.setRequestProperty("Content-type", "text/xml");
			if (iArgs != null) {
				OutputStream output = connection.getOutputStream();
				// The request is written in the platform default encoding, and the reply is
				// decoded as UTF-8.
				Writer writer = new OutputStreamWriter(output);
				writer.write("<?xml version=\"1.0\"?>\r\n");
				iArgs.streamNode(writer);
				writer.write("\r\n");
				writer.flush();
				writer.close();
				output.close();
			}
			connection.connect();
			InputStream input = connection.getInputStream();
			Reader reader = new InputStreamReader(input, "UTF8");
			rc = CATXMLNode.createNode(reader);
			reader.close();
			input.close();

		} catch (Exception error) {
			error.printStackTrace();
		}
		finally {
			if (_content != null) 
				_content.getManagerView().setCursor(tmp);
			else
				this.setCursor(tmp);
		}
		
		return rc;
	}

	// Queue an event to be sent with the next request
	public void logEvent(CATXMLNode descr) {
		// The event waits in _log until the next sendEvent. _log is null until connect or
		// initFromCache has run.
		_log.addNode(descr);
	}

	// Send the queued events to the WEB server
	public void sendEvent(CATXMLNode descr) {
		// The whole pending log, including descr, is posted in one request.
		_log.addNode(descr);
		CATXMLNode mess = request(_log);
		if (mess != null) {
			Cursor tmp = null;
			if (_content != null) {
				tmp = _content.getManagerView().getCursor();
				_content.getManagerView().setCursor(_waitCursor);
			}
			processMessage(mess);
			if (_content != null) 
				_content.getManagerView().setCursor(tmp);
		}
		// The log is reset even when the request failed, so queued events are not sent again.
		_log = new CATXMLNode("EventLog");
	}

	// Process a message received from the WEB server
	public void processMessage(CATXMLNode mess) {
		// Only an EventLog root is handled. Its children are walked in order.
		if (mess.tagIs("EventLog")) {
			Enumeration children = mess.getChildren();
			while (children.hasMoreElements()) {
				CATXMLNode sublog = (CATXMLNode) children.nextElement();
				if (sublog.tagIs("Event")) {
					String type = sublog.getAttr("Type", "");
					// "NewRoot" replaces the viewer's roots and "AddNewRoot" keeps them. Any other
					// type is passed to the viewer itself.
					if (type.equals("NewRoot")) {
						// Replace all roots
						_content.addRoot(sublog, true);
					}
					else if (type.equals("AddNewRoot")) {
						// Keep existing roots
						_content.addRoot(sublog, false);
					}
					else {
						System.err.println("Unexpected Event: " + sublog.getAttributeValue("Type"));
						_content.processMessage(sublog);
					}
					// The first Event child ends all processing, so any sibling after it is
					// ignored.
					return;
				}
				if (sublog.tagIs("CreateComponent")) {
					Enumeration children2 = sublog.getChildren();
					while (children2.hasMoreElements()) {
						if (_content != null)
							remove(_content);
						CATXMLNode event = (CATXMLNode) children2.nextElement();
						String className = event.getTag();
						// The class name is the text after the last ".CAT", so "x.CATGraphViewer"
						// becomes "GraphViewer". A tag without ".CAT" is compared whole.
						int i = className.lastIndexOf(".CAT");
						if (i >= 0)
							className = className.substring(i + 4);
						// A viewer is created only while none exists.
						if (className.equals("GraphViewer") && _content == null) {
							_content = new CATXmlGraphViewer();
							_content.init(this, event);
							add("Center", _content);
							if (_commandID == null) {
								String path = _content.getPath();
								System.out.println("Path=" + path);
								// The ID is the first path segment: "/12/view" gives "12".
								int sl = path.lastIndexOf("/", 1);
								if (sl != -1)
									_commandID = path.substring(sl + 1).split("/")[0];
							}
						}
						else {
							System.out.println("CreateComponent not supported componentClass=" + className + " _content=" + _content);						
						}
						
					}
					continue;
				}
				if (sublog.tagIs("Environment")) {
					Enumeration children2 = sublog.getChildren();
					while (children2.hasMoreElements()) {
						CATXMLNode envValue = (CATXMLNode) children2.nextElement();
						// A missing Name or Value is stored as an empty string, and a repeated
						// name overwrites the earlier one.
						_env.put(envValue.getAttr("Name", ""), envValue.getAttr("Value", ""));
					}
					continue;
				}
				if (sublog.tagIs("Theme")) {
					Enumeration children2 = sublog.getChildren();
					while (children2.hasMoreElements()) {
						CATXMLNode color = (CATXMLNode) children2.nextElement();
						// "?" is the default that marks a missing rgb attribute, so such colours
						// are skipped.
						if (color.tagIs("Color") && !color.getAttr("rgb", "?").equals("?"))
							_color.put(color.getAttr("Name", ""), color.getAttr("rgb", ""));
					}
					if (getColor("Background")!=null) {
						String colorStr = getColor("Background");
						// The colour must be six hex digits, RRGGBB. For example, "FF8000" gives
						// red 255, green 128, blue 0. A shorter or non-hex string throws, and the
						// exception is not caught here.
						Color c = new Color( Integer.parseInt(colorStr.substring(0, 2), 16), Integer.parseInt(colorStr.substring(2, 4), 16),
                    			Integer.parseInt(colorStr.substring(4, 6), 16));
						
						setBackground(c);
						if (_applet != null)
							_applet.setBackground(c);
					}
					continue;
				}
				System.out.println(	"Unknown tag: " + sublog.getTag() + "\n" + sublog.toString(true, "| "));
			}
			return;
		}
		System.out.println("Unknown tag: " + mess.getTag() + "\n" + mess.toString(true, "| "));
	}

	public synchronized String getColor(String iName) {
		// Returns the hex rgb string that the last Theme message set for this name, or null if no
		// theme defined it.
		return (String) _color.get(iName);
	}

	public void commit() {
	}

	public String getServlet() {
		return _servlet;
	}

	public String getCommand() {
		return _command;
	}

	public String getDocument() {
		return _document;
	}

	public String getParameters() {
		return _parameters;
	}

	public String getCommandID() {
		return _commandID;
	}
	
	public String getSessionID() {
		// The session ID is the cookie value passed to connect or setConnectionParameters.
		return _cookie;
	}

	public String getPath() {
		return _path;
	}

	public String getResourceURI() {
		return _resourceURI ;
	}
	
	public String getRootPath() {
		// Returns the value of the first "Root=" parameter, so "A=1&Root=/a/b" gives "/a/b". It
		// returns "" when there is no Root or no parameters, and never returns null.
		if (_parameters != null) {
		    StringTokenizer tok = new StringTokenizer(_parameters, "&");
			while (tok.hasMoreTokens()) {
				String param = tok.nextToken();
				int equal = param.indexOf("=");
				if (equal != -1) {
					String paramName = param.substring(0, equal);
					if (paramName != null && paramName.equals("Root"))
					    return param.substring(equal + 1);
				}
			}
			return "";
		}
		return "";
	}
	
	private Cursor _waitCursor = new Cursor(Cursor.WAIT_CURSOR);
	protected String _servlet;
	private String _command;
	private String _document;
	private String _parameters;
	private String _commandID;
	private String _cookie = "";
	private String _path = "";
	private String _resourceURI = "";
	private String _cmdURL = "";
	/**
	 * Holds the pending event batch. It is created by connect or initFromCache and replaced after
	 * each sendEvent.
	 */
	private CATXMLNode _log;
	/**
	 * Cached images, keyed by the name the caller asked for rather than the name with ".gif"
	 * added.
	 */
	private Hashtable _images = new Hashtable();
	private Hashtable _env = new Hashtable();
	private Hashtable _color = new Hashtable();
	/**
	 * Stays null until a CreateComponent reply or initFromCache creates the viewer.
	 */
	private CATXmlGraphViewer _content;
	/**
	 * Must be set by the hosting applet before getImage or requestHTML is used.
	 */
	public Applet _applet = null;
}
