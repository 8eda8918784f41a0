/*
 * Tests GraphFilter attached through an IlvGrapherAdapter to a tree layout, and on a cyclic graph.
 * A node at expanded status 3 hides its descendants and their links after layout, and the adapter
 * then reports only the accepted nodes. Setting status 2 and laying out again shows them.
 */
package com.lanvebex.PPRNBGraphApplet.filter;

import static org.junit.Assert.*;

import com.lanvebex.PPRNBGraphApplet.element.GraphElement;

import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;
import ilog.views.IlvLinkImage;
import ilog.views.graphic.IlvPolylineLinkImage;
import ilog.views.graphlayout.IlvGrapherAdapter;
import ilog.views.graphlayout.tree.IlvTreeLayout;

import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class GraphFilterTest {

	static final BufferedImage IMG = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
	IlvGrapher g = new IlvGrapher();

	GraphElement node() {
		GraphElement e = new GraphElement(n -> IMG, "u", "n", IMG);
		g.addNode(e, 0, false);
		return e;
	}

	IlvLinkImage link(IlvGraphic from, IlvGraphic to) {
		IlvLinkImage l = new IlvPolylineLinkImage(from, to, true, null);
		g.addLink(l, 0, false);
		return l;
	}

	@Test
	public void collapsedSubtreeIsHiddenAndShownAgain() {
		// The tree is r→a→a1→a11 plus r→b; collapsing a must hide a11 two levels down, not only
		// a1.
		GraphElement r = node(), a = node(), a1 = node(), a11 = node(), b = node();
		IlvLinkImage ra = link(r, a), aa1 = link(a, a1), a1a11 = link(a1, a11), rb = link(r, b);
		IlvTreeLayout layout = new IlvTreeLayout();
		IlvGrapherAdapter adapter = new IlvGrapherAdapter(g);
		adapter.setFilter(new GraphFilter());
		layout.attach(adapter);
		// With an invisible root, the layout can place the nodes without a real root node.
		layout.setInvisibleRootUsed(true);
		a.setExpandedStatus(null, 3);
		layout.performLayout(true, true);
		IlvGraphic[] shown = { r, a, b, ra, rb }, hidden = { a1, a11, aa1, a1a11 };
		for (IlvGraphic x : shown)
			assertTrue(g.isVisible(x));
		for (IlvGraphic x : hidden)
			assertFalse(g.isVisible(x));
		Set<Object> nodes = new HashSet<Object>(Collections.list(adapter.getNodes()));
		// The adapter reports only the nodes the filter accepts: r, a and b.
		assertEquals(new HashSet<Object>(Arrays.asList(r, a, b)), nodes);
		a.setExpandedStatus(null, 2);
		layout.performLayout(true, true);
		for (IlvGraphic x : hidden)
			assertTrue(g.isVisible(x));
		assertEquals(5, Collections.list(adapter.getNodes()).size());
	}

	@Test
	public void cycleEnds() {
		GraphElement x = node(), y = node();
		link(x, y);
		link(y, x);
		// Two nodes linked both ways: accept still returns, and x is accepted.
		assertTrue(new GraphFilter().accept(x));
	}
}
