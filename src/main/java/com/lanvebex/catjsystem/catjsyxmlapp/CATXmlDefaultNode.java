package com.lanvebex.catjsystem.catjsyxmlapp;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An XML element: its tag, its attributes in the order they were set, its child elements and its
 * text content.
 */
public class CATXmlDefaultNode {

	protected String _tag;
	protected Vector _attrNames = new Vector();
	protected Hashtable _attrValues = new Hashtable();
	protected Vector _children = new Vector();
	protected String _content = null;

	public CATXmlDefaultNode(String tag) {
		_tag = tag;
	}

	public String getTag() {
		return _tag;
	}

	/**
	 * The child elements, each a CATXMLNode. Empty, never null, when there are none.
	 */
	public Enumeration getChildren() {
		return _children.elements();
	}

	public int countChildren() {
		return _children.size();
	}

	/**
	 * The value of the attribute, or null when it is absent.
	 */
	public String getAttributeValue(String name) {
		return (String) _attrValues.get(name);
	}

	public String getContent() {
		return _content;
	}

	public void setContent(String content) {
		_content = content;
	}
}
