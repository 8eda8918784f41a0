/*
 * Tests the RelNav node, link and base elements and GraphElement: label truncation with tooltips,
 * automatic shape width, per-relation expanded status, and which click zones respond. Labels are
 * read through reflection because the displayed string is only held in a private field. All image
 * providers return the same small image.
 */
package com.lanvebex.PPRNBGraphApplet.element;

import static org.junit.Assert.*;

import ilog.views.IlvGraphic;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;

public class RelNavElementTest {

	static final BufferedImage IMG = new BufferedImage(9, 9, BufferedImage.TYPE_INT_RGB);

	/**
	 * getDeclaredField looks only at the label's own class, so this works only while the label
	 * object itself declares a field named label.
	 */
	static String text(IlvGraphic label) throws Exception {
		Field f = label.getClass().getDeclaredField("label");
		f.setAccessible(true);
		return (String) f.get(label);
	}

	static RelNavNodeElement node(String title) {
		return new RelNavNodeElement(n -> IMG, "uid", title, "sub", null);
	}

	static float width(RelNavBaseElement e, String part) {
		return e.getObject(part).boundingBox().width;
	}

	@Test
	public void labelTruncation() throws Exception {
		String t = "abcdefghijklm    wxyz";
		RelNavBaseElement b = new RelNavBaseElement();
		// Width of the whole text laid out in a box far wider than needed; used below to size
		// boxes in units of average character width.
		int w = b.buildLabel(t, new IlvRect(0, 0, 1000, 12)).boundingBox().widthFloor();
		String[] expected = { t, "abcd...wxyz", "abcdefg..." };
		// t has 21 characters, so each box is w*(fit+0.5)/21 wide. At 19.5 characters the whole
		// text still fits; at 10.5 the head and tail are kept around "..." and the run of spaces
		// is dropped ("abcd...wxyz"); at 9.5 only the head remains.
		int[] fit = { 19, 10, 9 };
		for (int i = 0; i < 3; i++) {
			IlvGraphic l = b.buildLabel(t, new IlvRect(0, 0, w * (fit[i] + 0.5f) / t.length(), 12));
			assertEquals(expected[i], text(l));
			// The tooltip carries the full text only when the label was shortened.
			assertEquals(i == 0 ? null : t, l.getToolTipText());
		}
		String long1 = "Front left wheel hub assembly, revision 12";
		IlvGraphic cut = node(long1).getObject(RelNavBaseElement.NODE_LABEL);
		// A long node title keeps both its start and its end around the ellipsis.
		assertTrue(text(cut).matches("Front left.*\\.\\.\\.sion 12"));
		assertEquals(long1, cut.getToolTipText());
		IlvGraphic whole = node("Hub").getObject(RelNavBaseElement.NODE_LABEL);
		assertEquals("Hub", text(whole));
		assertNull(whole.getToolTipText());
		RelNavBaseElement ellipse = new RelNavBaseElement(RelNavBaseElement.STYLE_ELLIPSOID, "C", "Hub", Color.red);
		// In the ellipsoid style even "Hub" leaves room only for "...".
		assertEquals("...", text(ellipse.getObject(RelNavBaseElement.NODE_LABEL)));
	}

	@Test
	public void automaticWidth() {
		RelNavBaseElement small = new RelNavBaseElement(RelNavBaseElement.STYLE_RECTANGLE, "C", "ab", Color.red);
		// A short title gives a rectangle 100 wide, with the label centred vertically at y=20,
		// give or take one unit.
		assertEquals(100, width(small, RelNavBaseElement.NODE_SHAPE), 0.01);
		IlvRect label = small.getObject(RelNavBaseElement.NODE_LABEL).boundingBox();
		assertEquals(20, label.y + label.height / 2, 1);
		RelNavBaseElement big = new RelNavBaseElement(RelNavBaseElement.STYLE_RECTANGLE, "C", "A moderately long title", Color.red);
		// Once the title is long, the shape grows to the label width plus 17.
		assertEquals(big.getObject(RelNavBaseElement.NODE_LABEL).boundingBox().widthFloor() + 17, width(big, RelNavBaseElement.NODE_SHAPE), 0.01);
		// A node element with a short title is 140 wide, wider than the base rectangle.
		assertEquals(140, width(node("ab"), RelNavBaseElement.NODE_SHAPE), 0.01);
		String t = "Front left wheel hub assembly, revision 12";
		RelNavLinkElement link = new RelNavLinkElement(n -> IMG, "k", t, t, IMG);
		float lw = width(link, RelNavBaseElement.NODE_SHAPE);
		assertEquals(link.getObject(RelNavBaseElement.NODE_LABEL).boundingBox().widthFloor() + 17, lw, 0.01);
		// A link with a long title is still label width plus 17, but no wider than DEF_WIDTH; a
		// short link title gives 50.
		assertTrue(lw <= RelNavBaseElement.DEF_WIDTH);
		assertEquals(50, width(new RelNavLinkElement(n -> IMG, "k", "ab", "ab", IMG), RelNavBaseElement.NODE_SHAPE), 0.01);
	}

	@Test
	public void expandedStatusPerRelation() {
		RelNavNodeElement n = node("n");
		// A relation that was never set reports status 1.
		assertEquals(1, n.getExpandedStatus("never"));
		// A null relation is stored under the name "primary".
		n.setExpandedStatus(null, 2);
		assertArrayEquals(new String[] { "primary" }, n.getExpandedRels(2));
		assertEquals(2, n.getExpandedStatus());
		n.setExpandedStatus("A", 2);
		n.setExpandedStatus("B", 1);
		n.setExpandedStatus("C", 3);
		// After C is set to 3, the relations that were at 2 (A and primary) are also reported at 3
		// and none remain at 2. B, at 1, is untouched, and the node's own status becomes 3.
		String[] collapsed = n.getExpandedRels(3);
		Arrays.sort(collapsed);
		assertArrayEquals(new String[] { "A", "C", "primary" }, collapsed);
		assertEquals(0, n.getExpandedRels(2).length);
		assertEquals(1, n.getExpandedStatus("B"));
		assertEquals(3, n.getExpandedStatus());
	}

	@Test
	public void graphElementWithoutAnImage() {
		// With a null image, object 0 is the label zone and object 1 the expand zone; a click at
		// the centre of each hits only that zone.
		GraphElement e = new GraphElement(n -> IMG, "uid", "label", null);
		e.setExpandedStatus(null, 2);
		IlvTransformer t = new IlvTransformer();
		for (int i = 0; i < 2; i++) {
			IlvRect z = e.getObject(i).boundingBox();
			IlvPoint p = new IlvPoint(z.x + z.width / 2, z.y + z.height / 2);
			assertEquals(i == 0, e.clickOnLabelZone(p, p, t));
			assertEquals(i == 1, e.clickOnExpandZone(p, p, t));
		}
	}

	@Test
	public void secondaryZoneCanBeDisabled() {
		// A click at the centre of the secondary link object hits its zone only until secondary
		// relations are disabled. After that both the zone click and isOnZone report false.
		RelNavNodeElement n = node("n");
		IlvRect z = n.getObject(RelNavBaseElement.NODE_LINK2).boundingBox();
		IlvPoint p = new IlvPoint(z.x + z.width / 2, z.y + z.height / 2);
		IlvTransformer t = new IlvTransformer();
		assertTrue(n.clickOnSecExpandZone(p, p, t));
		n.setSecondaryRelsEnabled(false);
		assertFalse(n.clickOnSecExpandZone(p, p, t));
		assertFalse(n.isOnZone(p, p, t, RelNavBaseElement.NODE_LINK2));
	}
}
