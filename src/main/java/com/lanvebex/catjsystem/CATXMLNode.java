package com.lanvebex.catjsystem;

import com.lanvebex.catjsystem.catjsyxmlapp.CATXmlDefaultNode;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Enumeration;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The XML message node exchanged with the server: built, streamed as XML text and parsed back.
 */
public class CATXMLNode extends CATXmlDefaultNode {

	public CATXMLNode(String tag) {
		super(tag);
	}

	public void addNode(CATXMLNode child) {
		_children.addElement(child);
	}

	/**
	 * A null value leaves the attribute out. Setting an attribute again keeps its place.
	 */
	public void setAttr(String name, String value) {
		if (value == null) {
			_attrNames.removeElement(name);
			_attrValues.remove(name);
			return;
		}
		if (!_attrValues.containsKey(name))
			_attrNames.addElement(name);
		_attrValues.put(name, value);
	}

	public String getAttr(String name, String defaultValue) {
		String value = getAttributeValue(name);
		return (value == null) ? defaultValue : value;
	}

	public CATXMLNode getFirstChild() {
		return (_children.isEmpty()) ? null : (CATXMLNode) _children.firstElement();
	}

	public boolean tagIs(String tag) {
		return _tag.equals(tag);
	}

	/**
	 * An indented trace of the node: one line per element, each level indented once more.
	 * @param recursive also print the children
	 * @param indent the indentation of one level
	 */
	public String toString(boolean recursive, String indent) {
		StringBuffer buf = new StringBuffer();
		trace(buf, recursive, indent, "");
		return buf.toString();
	}

	private void trace(StringBuffer buf, boolean recursive, String indent, String prefix) {
		buf.append("\n").append(prefix).append(_tag);
		for (int i = 0; i < _attrNames.size(); i++) {
			String name = (String) _attrNames.elementAt(i);
			buf.append(" ").append(name).append("=\"").append(_attrValues.get(name)).append("\"");
		}
		if (_content != null)
			buf.append(" : ").append(_content);
		if (recursive) {
			for (Enumeration e = getChildren(); e.hasMoreElements();)
				((CATXMLNode) e.nextElement()).trace(buf, true, indent, prefix + indent);
		}
	}

	/**
	 * Writes the element as XML text, attributes in the order they were set.
	 */
	public void streamNode(Writer writer) throws IOException {
		writer.write("<" + _tag);
		for (int i = 0; i < _attrNames.size(); i++) {
			String name = (String) _attrNames.elementAt(i);
			writer.write(" " + name + "=\"" + escape((String) _attrValues.get(name)) + "\"");
		}
		if (_content == null && _children.isEmpty()) {
			writer.write("/>");
			return;
		}
		writer.write(">");
		if (_content != null)
			writer.write(escape(_content));
		for (Enumeration e = getChildren(); e.hasMoreElements();)
			((CATXMLNode) e.nextElement()).streamNode(writer);
		writer.write("</" + _tag + ">");
	}

	private static String escape(String text) {
		StringBuffer buf = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '<': buf.append("&lt;"); break;
			case '>': buf.append("&gt;"); break;
			case '&': buf.append("&amp;"); break;
			case '"': buf.append("&quot;"); break;
			case '\r': buf.append("&#13;"); break;
			case '\n': buf.append("&#10;"); break;
			case '\t': buf.append("&#9;"); break;
			default: buf.append(c);
			}
		}
		return buf.toString();
	}

	/**
	 * Parses one XML document and returns its root element. Malformed input throws.
	 */
	public static CATXMLNode createNode(Reader reader) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		Element root = factory.newDocumentBuilder().parse(new InputSource(reader)).getDocumentElement();
		return convert(root);
	}

	private static CATXMLNode convert(Element element) {
		CATXMLNode node = new CATXMLNode(element.getTagName());
		NamedNodeMap attrs = element.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++)
			node.setAttr(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
		StringBuffer text = null;
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				node.addNode(convert((Element) child));
			}
			else if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
				if (text == null)
					text = new StringBuffer();
				text.append(child.getNodeValue());
			}
		}
		// Text made only of the spaces between child elements is not content.
		if (text != null && !(node.countChildren() > 0 && text.toString().trim().length() == 0))
			node.setContent(text.toString());
		return node;
	}
}
