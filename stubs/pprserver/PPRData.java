// Stand-in for the product's PPR server: its data (read from product.xml) and session state
// (roots shown, ordered selection, last command), and the replies of the event-log servlet.
package pprserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.helpers.DefaultHandler;

public class PPRData {

	/** Node attributes passed on to Root/Child/Node elements (read by the applet's node builder). */
	static final String[] NODE_ATTRS = {"UID", "Alias", "Icon", "ExpandImmediately", "SecondaryRels", "ConfigHandler", "Link"};

	/** The contextual menu command IDs (Item ID, then Command ID=). */
	static final String EXPAND_BRANCH = "ExpandBranch", SELECT_DOCUMENTS = "SelectDocuments",
		SELECT_SAME_TYPE = "SelectSameType", OPEN_AS_NEW_GRAPH = "OpenAsNewGraph",
		ADD_AS_ROOT = "AddAsRoot", DELETE = "Delete";

	private final Document _data;
	private final Vector<Element> _roots = new Vector<Element>();
	private final Vector<String> _selection = new Vector<String>();
	private String _lastCommand = null;

	public PPRData(File file) throws Exception {
		_data = newBuilder().parse(file);
		clean(_data.getDocumentElement());
		resetRoots();
	}

	public synchronized Vector<String> getSelection() {
		return new Vector<String>(_selection);
	}

	public synchronized String getLastCommand() {
		return _lastCommand;
	}

	/** One servlet request: the events of an EventLog in, one EventLog out. */
	public synchronized byte[] process(byte[] body) throws Exception {
		Document out = newDocument();
		Element log = add(out, "EventLog");
		Element in = parseRequest(body);
		StringBuffer trace = new StringBuffer("request:");
		for (Element c : children(in, null)) {
			trace.append(' ').append(c.getTagName()).append(c.hasAttribute("Type") ? "/" + c.getAttribute("Type") : "");
			if (c.getTagName().equals("Connection")) {
				// a Connection without Session follows initFromCache: the Environment and Theme
				// again, but no CreateComponent (a second one would replace the viewer)
				if (c.getAttribute("Session").equals("New"))
					newSession(log);
				else
					environment(log);
			} else if (c.getTagName().equals("Event")) {
				event(c, log);
			}
		}
		System.out.println(trace);
		return write(out);
	}

	private void event(Element e, Element log) {
		String type = e.getAttribute("Type");
		if (type.equals("needRefresh")) {
			if (e.getAttribute("ActiveGraph").equals("NO"))
				newSession(log);
			else
				rootEvent(log, "NewRoot", liveRoots());
		} else if (type.equals("OpenNode")) {
			Element ev = addEvent(log, "SetChildren");
			for (Element p : children(e, "PSNElement")) {
				String rel = p.hasAttribute("RelType") ? p.getAttribute("RelType") : "primary";
				Element f = add(ev, "PSNElement");
				f.setAttribute("UID", p.getAttribute("UID"));
				add(add(f, "ExpandedRelTypes"), "RelType").setTextContent(rel);
				for (Element c : related(find(p.getAttribute("UID")), rel))
					node(f, c, "Child", false);
			}
		} else if (type.equals("GetSecondaryRelTypes")) {
			Element ev = addEvent(log, "SetPopup");
			Element n = find(e.getAttribute("UID"));
			for (Element r : children(n, "Rel")) {
				Element t = add(ev, "RelType");
				t.setAttribute("Alias", r.hasAttribute("Alias") ? r.getAttribute("Alias") : r.getAttribute("Type"));
				t.setAttribute("Primary", String.valueOf(r.getAttribute("Primary").equals("true")));
				t.setTextContent(r.getAttribute("Type"));
			}
		} else if (type.equals("SelectElements")) {
			for (Element p : children(e, "PSNElement"))
				if (!_selection.contains(p.getAttribute("UID")))
					_selection.addElement(p.getAttribute("UID"));
		} else if (type.equals("UnselectElements")) {
			for (Element p : children(e, "PSNElement"))
				_selection.removeElement(p.getAttribute("UID"));
		} else if (type.equals("UnselectAll")) {
			_selection.removeAllElements();
		} else if (type.equals("GetContextualMenu")) {
			menu(log);
		} else if (type.equals("Command")) {
			command(e.getAttribute("ID"), log);
		} else if (type.equals("RetrieveNodeProperties")) {
			Vector<Element> uid = children(e, "UID");
			Element n = uid.isEmpty() ? null : find(uid.firstElement().getTextContent().trim());
			if (n != null)
				node(addEvent(log, "UpdateNodeProperties"), n, "Node", false);
		} else if (type.equals("InitFromCache")) {
			// the restored viewer's toolbar and node builder
			copy(_data.getDocumentElement(), "Commands", log);
			copy(_data.getDocumentElement(), "UIRenderer", log);
		}
		// anything else: no event
	}

	/** The reply that creates the viewer: Environment, Theme, CreateComponent. */
	private void newSession(Element log) {
		_selection.removeAllElements();
		resetRoots();
		Element top = _data.getDocumentElement();
		environment(log);
		Element gv = add(add(log, "CreateComponent"), "GraphViewer");
		gv.setAttribute("Name", top.getAttribute("Viewer"));
		copy(top, "Properties", gv);
		copy(top, "Commands", gv);
		copy(top, "UIRenderer", gv);
		rootEvent(gv, "NewRoot", _roots);
	}

	private void environment(Element log) {
		copy(_data.getDocumentElement(), "Environment", log);
		copy(_data.getDocumentElement(), "Theme", log);
	}

	private void menu(Element log) {
		Element last = lastSelected();
		boolean any = false, all = !_selection.isEmpty();
		for (String uid : _selection) {
			Element n = find(uid);
			any |= !related(n, "primary").isEmpty();
			all &= n != null;
		}
		boolean docs = false;
		for (Element n : below(last))
			docs |= type(n).equals("DOCUMENT");
		boolean one = _selection.size() == 1 && last != null;
		Element ev = addEvent(log, "SetPopup");
		ev.setAttribute("RemoveFromGraphAlias", "Remove from Graph");
		ev.setAttribute("ReloadNodeAlias", "Reload Node");
		ev.setAttribute("ReloadNodeEnabled", String.valueOf(all));
		Element m = add(ev, "Menu");
		item(m, EXPAND_BRANCH, "Expand branch", any);
		item(m, SELECT_DOCUMENTS, "Select documents below", docs);
		item(m, SELECT_SAME_TYPE, "Select same type", last != null);
		add(m, "Separator");
		Element sub = add(m, "Menu");
		sub.setAttribute("Label", "Graph");
		item(sub, OPEN_AS_NEW_GRAPH, "Open as new graph", one);
		item(sub, ADD_AS_ROOT, "Add as root", one && !liveRoots().contains(last));
		add(m, "Separator");
		item(m, DELETE, "Delete", !_selection.isEmpty());
	}

	private static void item(Element menu, String id, String label, boolean enabled) {
		Element i = add(menu, "Item");
		i.setAttribute("Label", label);
		i.setAttribute("ID", id);
		i.setAttribute("Img", "icons/small/I_" + id);
		i.setAttribute("IsDisabled", String.valueOf(!enabled));
	}

	/** A contextual menu command, applied to the selection. */
	private void command(String id, Element log) {
		_lastCommand = id;
		Element last = lastSelected();
		if (id.equals(EXPAND_BRANCH)) {
			// one Father per selected node, in selection order, with its whole primary subtree
			Element ev = addEvent(log, "SetChildrenBranch");
			for (String uid : _selection) {
				Element f = add(ev, "Father");
				f.setAttribute("UID", uid);
				for (Element c : related(find(uid), "primary"))
					node(f, c, "Child", true);
			}
		} else if (id.equals(SELECT_DOCUMENTS) && last != null) {
			// criteria text, java.util.Properties lines
			String uid = last.getAttribute("UID");
			addEvent(log, "setFilter").setTextContent("Adapter=" + escape(part(uid, "Adapter"))
				+ "\nEnvironment=" + escape(part(uid, "Environment")) + "\nType=DOCUMENT\nSearch=*\n");
		} else if (id.equals(SELECT_SAME_TYPE) && last != null) {
			Element ev = addEvent(log, "setSelectedElements");
			for (Element n : below(_data.getDocumentElement()))
				if (type(n).equals(type(last)))
					add(ev, "Elt").setAttribute("UID", n.getAttribute("UID"));
		} else if (id.equals(OPEN_AS_NEW_GRAPH) && last != null) {
			_roots.removeAllElements();
			_roots.addElement(last);
			rootEvent(log, "NewRoot", _roots);
		} else if (id.equals(ADD_AS_ROOT) && last != null) {
			Vector<Element> one = new Vector<Element>();
			one.addElement(last);
			if (!_roots.contains(last))
				_roots.addElement(last);
			rootEvent(log, "AddNewRoot", one);
		} else if (id.equals(DELETE)) {
			for (String uid : _selection) {
				Element n = find(uid);
				if (n != null)
					n.getParentNode().removeChild(n);
				addEvent(log, "deleteNode").setAttribute("UUID", uid);
			}
			_selection.removeAllElements();
		}
	}

	private void rootEvent(Element parent, String type, Vector<Element> roots) {
		Element ev = addEvent(parent, type);
		for (Element r : roots)
			node(ev, r, "Root", false);
	}

	/** A Root/Child/Node element for a data node: attributes, Attr lines, [primary subtree]. */
	private static void node(Element parent, Element n, String tag, boolean branch) {
		Element e = add(parent, tag);
		for (int i = 0; i < NODE_ATTRS.length; i++)
			if (i < 3 || n.hasAttribute(NODE_ATTRS[i]))
				e.setAttribute(NODE_ATTRS[i], n.getAttribute(NODE_ATTRS[i]));
		for (Element a : children(n, "Attr")) {
			Element x = add(e, "Attr");
			x.setAttribute("Name", a.getAttribute("Name"));
			x.setAttribute("Value", a.getAttribute("Value"));
		}
		if (branch)
			for (Element c : children(n, "Node"))
				node(e, c, "Child", true);
	}

	/** The children of a node through a relation: "primary" = Node children, else the Rel of that Type. */
	private static Vector<Element> related(Element n, String rel) {
		if (rel.equals("primary"))
			return children(n, "Node");
		for (Element r : children(n, "Rel"))
			if (r.getAttribute("Type").equals(rel))
				return children(r, "Node");
		return new Vector<Element>();
	}

	/** Every data node below e (primary and secondary), in document order. */
	private static Vector<Element> below(Element e) {
		Vector<Element> v = new Vector<Element>();
		if (e != null) {
			NodeList l = e.getElementsByTagName("Node");
			for (int i = 0; i < l.getLength(); i++)
				v.addElement((Element) l.item(i));
		}
		return v;
	}

	private Element find(String uid) {
		for (Element n : below(_data.getDocumentElement()))
			if (n.getAttribute("UID").equals(uid))
				return n;
		return null;
	}

	private Element lastSelected() {
		return _selection.isEmpty() ? null : find(_selection.lastElement());
	}

	private void resetRoots() {
		_roots.removeAllElements();
		_roots.addAll(children(_data.getDocumentElement(), "Node"));
	}

	/** The roots still in the data (a deleted node is no longer under the document element). */
	private Vector<Element> liveRoots() {
		Vector<Element> v = new Vector<Element>();
		for (Element r : _roots)
			if (below(_data.getDocumentElement()).contains(r))
				v.addElement(r);
		return v;
	}

	private static String type(Element n) {
		return part(n.getAttribute("UID"), "Type");
	}

	/** A value of the portal UID form key=value&key=value, "" when missing. */
	static String part(String uid, String key) {
		String[] kv = uid.split("&");
		for (int i = 0; i < kv.length; i++)
			if (kv[i].startsWith(key + "="))
				return kv[i].substring(key.length() + 1);
		return "";
	}

	/** Escapes a java.util.Properties value. */
	static String escape(String v) {
		return v.replace("\\", "\\\\").replace("=", "\\=").replace(":", "\\:").replace("\n", "\\n");
	}

	// XML helpers

	/** A parser without DOCTYPEs that reports errors by exception only (no console noise). */
	static DocumentBuilder newBuilder() throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		DocumentBuilder b = f.newDocumentBuilder();
		b.setErrorHandler(new DefaultHandler());
		return b;
	}

	static Document newDocument() throws Exception {
		Document d = newBuilder().newDocument();
		d.setXmlStandalone(true);
		return d;
	}

	/** The request's root element; null when there is nothing to read. */
	static Element parseRequest(byte[] body) {
		try {
			return newBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
		} catch (Exception e) {
			System.err.println("unreadable request: " + e);
			return null;
		}
	}

	static byte[] write(Document d) throws Exception {
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		t.transform(new DOMSource(d), new StreamResult(out));
		return out.toByteArray();
	}

	static Element add(Node parent, String tag) {
		Document d = parent instanceof Document ? (Document) parent : parent.getOwnerDocument();
		Element e = d.createElement(tag);
		parent.appendChild(e);
		return e;
	}

	private static Element addEvent(Element parent, String type) {
		Element e = add(parent, "Event");
		e.setAttribute("Type", type);
		return e;
	}

	/** Copies the data's top-level element of that name into parent. */
	private static void copy(Element top, String tag, Element parent) {
		for (Element e : children(top, tag))
			parent.appendChild(parent.getOwnerDocument().importNode(e, true));
	}

	/** Element children of e with that tag (any tag when null); empty when e is null. */
	static Vector<Element> children(Element e, String tag) {
		Vector<Element> v = new Vector<Element>();
		if (e != null)
			for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling())
				if (c instanceof Element && (tag == null || ((Element) c).getTagName().equals(tag)))
					v.addElement((Element) c);
		return v;
	}

	/** Drops comments and whitespace-only text, so copied elements hold only what the applet reads. */
	private static void clean(Node n) {
		Node c = n.getFirstChild();
		while (c != null) {
			Node next = c.getNextSibling();
			if (c.getNodeType() == Node.COMMENT_NODE
				|| (c.getNodeType() == Node.TEXT_NODE && c.getNodeValue().trim().length() == 0))
				n.removeChild(c);
			else
				clean(c);
			c = next;
		}
	}
}
