/*
 * Tests CATXMLNode writing and parsing. A tree is streamed to text and parsed back to check tags,
 * attributes, content and children. The tests also check the order attributes are written in and
 * that malformed input throws.
 */
package com.lanvebex.catjsystem;

import static org.junit.Assert.*;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Enumeration;

import org.junit.Test;

public class CATXMLNodeTest {

	static String stream(CATXMLNode n) throws Exception {
		StringWriter w = new StringWriter();
		n.streamNode(w);
		return w.toString();
	}

	@Test
	public void roundTripKeepsTagsAttributesTextAndChildren() throws Exception {
		// Markup characters, quotes, CR, LF and tab must all survive escaping, both as an
		// attribute value and as element content.
		String odd = "a<b>&\"c\"\nd\r\ne\tf";
		CATXMLNode log = new CATXMLNode("EventLog");
		CATXMLNode ev = new CATXMLNode("Event");
		ev.setAttr("Type", odd);
		// A null value writes no attribute, and setting null removes an earlier value.
		ev.setAttr("Gone", null);
		ev.setAttr("Dropped", "x");
		ev.setAttr("Dropped", null);
		ev.setContent(odd);
		CATXMLNode child = new CATXMLNode("Child");
		child.setAttr("UID", "u1");
		ev.addNode(child);
		log.addNode(ev);
		log.addNode(new CATXMLNode("Empty"));
		CATXMLNode back = CATXMLNode.createNode(new StringReader(stream(log)));
		assertEquals("EventLog", back.getTag());
		assertEquals(2, back.countChildren());
		CATXMLNode ev2 = back.getFirstChild();
		assertEquals("Event", ev2.getTag());
		assertEquals(odd, ev2.getAttr("Type", null));
		assertNull(ev2.getAttributeValue("Gone"));
		assertNull(ev2.getAttributeValue("Dropped"));
		assertEquals(odd, ev2.getContent());
		assertEquals("u1", ev2.getFirstChild().getAttr("UID", null));
		// The second argument of getAttr is returned when the attribute is absent.
		assertEquals("dflt", ev2.getAttr("Missing", "dflt"));
		Enumeration e = back.getChildren();
		e.nextElement();
		CATXMLNode empty = (CATXMLNode) e.nextElement();
		assertEquals("Empty", empty.getTag());
		// An element with no text has null content, and whitespace between child elements does not
		// count as content.
		assertNull(empty.getContent());
		assertNull(back.getContent());
		assertNull(CATXMLNode.createNode(new StringReader("<a>\n <b/>\n</a>")).getContent());
	}

	@Test
	public void setAttrAgainKeepsItsPlace() throws Exception {
		CATXMLNode n = new CATXMLNode("N");
		n.setAttr("A", "1");
		n.setAttr("B", "2");
		n.setAttr("A", "3");
		// Setting A again keeps its first position, so A is still written before B.
		assertEquals("<N A=\"3\" B=\"2\"/>", stream(n));
	}

	@Test
	public void malformedInputThrows() {
		// Mismatched tags, plain text and empty input each throw.
		for (String bad : new String[] { "<a><b></a>", "not xml", "" }) {
			try {
				CATXMLNode.createNode(new StringReader(bad));
				fail(bad);
			}
			catch (Exception expected) {
			}
		}
	}
}
