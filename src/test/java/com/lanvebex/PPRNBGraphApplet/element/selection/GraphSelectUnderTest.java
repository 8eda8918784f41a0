/*
 * Tests GraphSelectUnder on a small tree of GraphElements built before each test. A run selects
 * the start elements, applies the criteria text, and lists the Nicknames of the resulting
 * selection in sorted order, so the expected strings do not depend on walk order. The tests cover
 * type, adapter, environment and search rules, cycles, and which selected element the walk starts
 * from.
 */
package com.lanvebex.PPRNBGraphApplet.element.selection;

import static org.junit.Assert.*;

import com.lanvebex.PPRNBGraphApplet.element.GraphElement;
import com.lanvebex.PPRNBbase.uid.PortalUID;

import ilog.views.IlvGrapher;
import ilog.views.IlvGraphicEnumeration;
import ilog.views.graphic.IlvPolylineLinkImage;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class GraphSelectUnderTest {

	static final BufferedImage IMG = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
	IlvGrapher g;
	GraphElement r, a;

	/**
	 * Adds a node with an optional link from its parent, then sets the status of its primary
	 * relation (1, 2 or 3).
	 */
	GraphElement add(GraphElement parent, int status, String uid) {
		GraphElement e = new GraphElement(n -> IMG, uid, "n", IMG);
		g.addNode(e, 0, false);
		if (parent != null)
			g.addLink(new IlvPolylineLinkImage(parent, e, true, null), 0, false);
		e.setExpandedStatus(null, status);
		return e;
	}

	String run(String criteria, GraphElement... start) {
		g.deSelectAll(false);
		for (GraphElement s : start)
			g.setSelected(s, true, false);
		new GraphSelectUnder(g, criteria).process();
		List<String> l = new ArrayList<String>();
		for (IlvGraphicEnumeration e = g.getSelectedObjects(); e.hasMoreElements();)
			l.add(PortalUID.getPortalUID(((GraphElement) e.nextElement()).getUID()).extractParameters().get("Nickname").toString().trim());
		Collections.sort(l);
		return String.join(",", l);
	}

	/**
	 * Tree: r(2) has a(2), b(3), an unnamed DOC, e (adapter Y) and f (environment F); a has a1
	 * PART and a2 DRAWING; b has b1. b1 never appears in any result, because b is at status 3.
	 */
	@Before
	public void tree() {
		g = new IlvGrapher();
		String x = "Adapter=X&Environment=E&Type=";
		r = add(null, 2, x + "PRODUCT&Nickname=r");
		a = add(r, 2, x + "Doc&Nickname=a");
		add(a, 1, x + "PART&Nickname=a1");
		add(a, 1, x + "DRAWING&Nickname=  a2 ");
		add(add(r, 3, x + "DOC&Nickname=b"), 1, x + "DOC&Nickname=b1");
		add(r, 1, x + "DOC");
		add(r, 1, "Adapter=Y&Environment=E&Type=DOC&Nickname=e");
		add(r, 1, "Adapter=X&Environment=F&Type=DOC&Nickname=f");
	}

	@Test
	public void typeRules() {
		// "document" matches Doc, DOC and DRAWING but not PART or PRODUCT, and letter case does
		// not matter.
		assertEquals("a,a2,b,e,f", run("Type=document", r));
		assertEquals("a,a1,a2,b,e,f,r", run("Type=ALL", r));
		assertEquals("a1", run("Type=part", r));
		// Empty criteria leave nothing selected, not even the start node.
		assertEquals("", run("", r));
	}

	@Test
	public void adapterEnvironmentAndText() {
		// Adapter=X drops e, and adding Environment=E drops f as well.
		assertEquals("a,a1,a2,b,r", run("Adapter=X\nEnvironment=E\nType=ALL", r));
		assertEquals("a,a1,a2,b,e,r", run("Environment=E\nType=ALL", r));
		// "A?" matches the two-character names a1 and a2 without regard to case.
		assertEquals("a1,a2", run("Type=ALL\nSearch=A?", r));
		for (String ad : new String[] { "RemoteFile", "DeclarativeFile" }) {
			g = new IlvGrapher();
			add(add(null, 2, "Adapter=" + ad + "&Environment=E&Type=T&Nickname=s"), 1, "Adapter=" + ad + "&Environment=F&Type=T&Nickname=t");
			// For these two adapters t, which lies in environment F, is still selected under
			// Environment=E.
			assertEquals(ad, "s,t", run("Adapter=" + ad + "\nEnvironment=E\nType=T", (GraphElement) g.getObjects().nextElement()));
		}
	}

	@Test
	public void aCycleIsWalkedOnce() {
		// A back link from a to r closes a cycle, yet the result is the same and the walk ends.
		g.addLink(new IlvPolylineLinkImage(a, r, true, null), 0, false);
		assertEquals("a,a1,a2,b,e,f,r", run("Type=ALL", r));
	}

	@Test
	public void walkStartsAtLastSelected() {
		// With r and a both selected, only a's subtree is taken, so the walk starts from the last
		// element selected.
		assertEquals("a,a1,a2", run("Type=ALL", r, a));
	}
}
