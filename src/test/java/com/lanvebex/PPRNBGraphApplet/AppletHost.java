/*
 * Starts the PPR server on a free port with a data file and the applet jar, then reads the applet
 * parameters from the graph.jnlp that the server serves. It then acts as the applet's stub and
 * context, with the applet inside a JFrame. Tests call open, then drive the applet by dispatching
 * mouse events on the Swing event thread and read the viewer, the grapher and popup menus back by
 * searching the component tree. close disposes the frame and stops the server.
 */
package com.lanvebex.PPRNBGraphApplet;

import com.lanvebex.PPRNBGraphApplet.applet.GraphViewerApplet;
import com.lanvebex.PPRNBGraphApplet.element.GraphElementInterface;
import com.lanvebex.catjsystem.CATXMLNode;

import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;
import ilog.views.IlvManagerView;
import ilog.views.IlvRect;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import pprserver.PPRServer;

/**
 * The host's part for the tests: the PPR server stand-in on a free port, and the applet's stub and
 * context (parameters from the server's JNLP, images, showDocument), with the applet in a frame.
 */
public class AppletHost implements AppletStub, AppletContext {
	public final PPRServer server;
	/**
	 * Applet parameters by name, filled once in the constructor; getParameter serves them, so
	 * GraphViewerApplet.init sees Servlet, Cookie, CmdURL and the rest as the server wrote them.
	 */
	final Hashtable params = new Hashtable();
	/**
	 * The last URL passed to either showDocument, null until then; tests compare it with the
	 * CmdURL parameter.
	 */
	public URL shown = null;
	public JFrame frame;
	public GraphViewerApplet applet;

	public AppletHost(File data) throws Exception {
		// Port 0 lets the server take a free port, which base() reads back through getPort; it
		// must be started before graph.jnlp is fetched.
		server = new PPRServer(0, data, new File("target/PPRNBGraphApplet.jar"));
		server.start();
		InputStream in = new URL(base(), "graph.jnlp").openStream();
		CATXMLNode jnlp = CATXMLNode.createNode(new InputStreamReader(in, "UTF-8"));
		for (Enumeration e = jnlp.getChildren(); e.hasMoreElements();) {
			CATXMLNode desc = (CATXMLNode) e.nextElement();
			// Only children tagged applet-desc give parameters; any other child walks an empty
			// enumeration.
			for (Enumeration p = desc.tagIs("applet-desc") ? desc.getChildren() : new Vector().elements(); p.hasMoreElements();) {
				CATXMLNode param = (CATXMLNode) p.nextElement();
				// A missing name or value reads as "", and a repeated name keeps its last value.
				params.put(param.getAttr("name", ""), param.getAttr("value", ""));
			}
		}
	}

	/** A new applet in a shown frame, initialised and started as a host does. */
	public GraphViewerApplet open() throws Exception {
		// All steps run in one invokeAndWait, so open returns only after init and start have
		// finished; setStub comes before init because the applet's getParameter goes through the
		// stub.
		onEDT(() -> {
			applet = new GraphViewerApplet();
			applet.setStub(this);
			frame = new JFrame();
			frame.getContentPane().add(applet);
			frame.setSize(900, 600);
			frame.setVisible(true);
			applet.init();
			applet.start();
			frame.validate();
		});
		// The field is replaced on each open, so a later open leaves the previous applet
		// unreferenced here.
		return applet;
	}

	public void close() throws Exception {
		onEDT(() -> {
			// Clears the shared menu selection, so a popup left open does not outlive the frame.
			MenuSelectionManager.defaultManager().clearSelectedPath();
			if (frame != null)
				frame.dispose();
		});
		server.stop();
	}

	public static void onEDT(Runnable r) throws Exception {
		// Blocks until r has run on the event thread; it cannot itself be called from that thread.
		SwingUtilities.invokeAndWait(r);
	}

	public CATXmlGraphViewer viewer() {
		// The first CATXmlGraphViewer found depth-first below the applet.
		return (CATXmlGraphViewer) find(applet, CATXmlGraphViewer.class);
	}

	public IlvGrapher grapher() {
		return viewer().getGrapherAdapter().getGrapher();
	}

	/** The shown node whose UID has this Nickname, or null. */
	public GraphElementInterface node(String nickname) {
		for (Enumeration e = viewer().getGrapherAdapter().getNodes(); e.hasMoreElements();) {
			Object o = e.nextElement();
			// Matching on the UID's end means Nickname must be the last key of the UID.
			if (o instanceof GraphElementInterface && ((GraphElementInterface) o).getUID().endsWith("Nickname=" + nickname))
				return (GraphElementInterface) o;
		}
		return null;
	}

	/** Press and release (button 1, or a popup trigger) at the centre of a graphic in the view. */
	public void click(IlvGraphic zone, boolean popup, int modifiers) throws Exception {
		IlvManagerView view = viewer().getManagerView();
		IlvRect b = zone.boundingBox(view.getTransformer());
		// Centre in view coordinates, truncated: a box at x=100 with width 61 gives x=130.
		int x = (int) (b.x + b.width / 2), y = (int) (b.y + b.height / 2);
		int button = popup ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
		mouse(MouseEvent.MOUSE_PRESSED, x, y, modifiers | button, popup);
		// The release carries only the modifiers and no popup flag, so a popup can only trigger on
		// the press.
		mouse(MouseEvent.MOUSE_RELEASED, x, y, modifiers, false);
	}

	public void mouse(int id, int x, int y, int modifiers, boolean popup) throws Exception {
		IlvManagerView view = viewer().getManagerView();
		int button = (modifiers & InputEvent.BUTTON3_DOWN_MASK) != 0 || popup ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1;
		// dispatchEvent runs the view's listeners synchronously, so the interactor has acted when
		// mouse returns.
		onEDT(() -> view.dispatchEvent(new MouseEvent(view, id, System.currentTimeMillis(), modifiers, x, y, 1, popup, button)));
	}

	/** The labels of the open popup menu's items, submenus included. */
	public Vector menuLabels() {
		Vector labels = new Vector();
		collect(openMenu(), labels, null);
		return labels;
	}

	/** Clicks the open popup menu's item with this label. */
	public void pick(String label) throws Exception {
		AbstractButton item = collect(openMenu(), new Vector(), label);
		onEDT(() -> {
			MenuSelectionManager.defaultManager().clearSelectedPath();
			item.doClick();
		});
	}

	private JPopupMenu openMenu() {
		MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
		// path[0] is the outermost open menu; with nothing open, collect gets null and finds no
		// items.
		return path.length == 0 ? null : (JPopupMenu) path[0];
	}

	/**
	 * Depth-first: a JMenu is an AbstractButton, so its label is listed before its items, reached
	 * through its popup, which is not. A null wanted never matches, so only labels are collected.
	 */
	private AbstractButton collect(MenuElement menu, Vector labels, String wanted) {
		AbstractButton found = null;
		MenuElement[] items = menu == null ? new MenuElement[0] : menu.getSubElements();
		for (int i = 0; i < items.length; i++) {
			if (items[i] instanceof AbstractButton) {
				labels.addElement(((AbstractButton) items[i]).getText());
				if (((AbstractButton) items[i]).getText().equals(wanted))
					found = (AbstractButton) items[i];
			}
			AbstractButton sub = collect(items[i], labels, wanted);
			found = (found == null) ? sub : found;
		}
		return found;
	}

	/**
	 * Pre-order depth-first; isInstance makes subclasses of type match too.
	 */
	public static Component find(Container c, Class type) {
		for (int i = 0; i < c.getComponentCount(); i++) {
			Component child = c.getComponent(i);
			if (type.isInstance(child))
				return child;
			Component found = (child instanceof Container) ? find((Container) child, type) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	private URL base() throws Exception {
		return new URL("http://127.0.0.1:" + server.getPort() + "/");
	}

	// AppletStub

	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		// The document base is the code base, the server's root URL.
		return getCodeBase();
	}

	public URL getCodeBase() {
		try {
			return base();
		}
		catch (Exception e) {
			return null;
		}
	}

	public String getParameter(String name) {
		return (String) params.get(name);
	}

	public AppletContext getAppletContext() {
		return this;
	}

	public void appletResize(int width, int height) {
	}

	// AppletContext

	public AudioClip getAudioClip(URL url) {
		return null;
	}

	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().createImage(url);
	}

	public Applet getApplet(String name) {
		return null;
	}

	public Enumeration getApplets() {
		return new Vector().elements();
	}

	public void showDocument(URL url) {
		shown = url;
	}

	public void showDocument(URL url, String target) {
		// The target is ignored; both forms record the URL.
		shown = url;
	}

	public void showStatus(String status) {
	}

	public void setStream(String key, InputStream stream) {
	}

	public InputStream getStream(String key) {
		return null;
	}

	public Iterator getStreamKeys() {
		return null;
	}
}
