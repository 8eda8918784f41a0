// Part of the graph library stand-in (not a library class): the common base of the graphics
// defined by a rectangle, with the text helpers of the labels.
package ilog.views.graphic;

import ilog.views.IlvGraphic;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

abstract class RectShape extends IlvGraphic {
	static final Font FONT = new Font("Dialog", Font.PLAIN, 12);
	static final FontRenderContext FRC = new FontRenderContext(null, true, true);
	IlvRect rect;

	RectShape(IlvRect r) {
		rect = new IlvRect(r);
	}

	public IlvRect boundingBox(IlvTransformer t) {
		IlvRect r = new IlvRect(rect);
		if (t != null)
			t.apply(r);
		return r;
	}

	public void translate(float dx, float dy) {
		rect.translate(dx, dy);
	}

	public void scale(double sx, double sy) {
		rect = new IlvRect((float) (rect.x * sx), (float) (rect.y * sy), (float) (rect.width * sx), (float) (rect.height * sy));
	}

	public IlvRect getDefinitionRect() {
		return new IlvRect(rect);
	}

	// the view rectangle of r, rounded
	static Rectangle view(IlvRect r, IlvTransformer t) {
		r = new IlvRect(r);
		if (t != null)
			t.apply(r);
		return new Rectangle(Math.round(r.x), Math.round(r.y), Math.round(r.width), Math.round(r.height));
	}

	// text size in manager units: width, ascent, descent
	static float[] measure(String s) {
		Rectangle2D b = FONT.getStringBounds(s, FRC);
		return new float[] { (float) b.getWidth(), FONT.getLineMetrics(s, FRC).getAscent(),
			FONT.getLineMetrics(s, FRC).getDescent() };
	}

	// draws s with its baseline-left at (x, y) in manager coordinates, zoomed by t
	static void drawText(Graphics g, IlvTransformer t, String s, float x, float y, boolean aa) {
		Graphics2D g2 = (Graphics2D) g.create();
		if (t != null)
			g2.transform(t.toAffineTransform());
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
			aa ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		g2.setFont(FONT);
		g2.drawString(s, x, y);
		g2.dispose();
	}

	// s centred in r (manager coordinates)
	static void drawCentred(Graphics g, IlvTransformer t, String s, IlvRect r) {
		float[] m = measure(s);
		drawText(g, t, s, r.x + (r.width - m[0]) / 2, r.y + (r.height + m[1] - m[2]) / 2, true);
	}
}
