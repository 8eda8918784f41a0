// Stand-in for the graph library's IlvZoomableLabel: a text whose baseline starts at its anchor
// point, zoomed with the view. It is measured with the default font, without a Graphics.
package ilog.views.graphic;

import ilog.views.IlvGraphic;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

import java.awt.Graphics;

public class IlvZoomableLabel extends IlvGraphic {
	IlvPoint anchor;
	String label;
	boolean antialiasing;

	public IlvZoomableLabel(IlvPoint anchor, String label, boolean antialiasing) {
		this.anchor = new IlvPoint(anchor);
		this.label = label == null ? "" : label;
		this.antialiasing = antialiasing;
	}

	// the anchor stays
	public void setLabel(String label) {
		this.label = label == null ? "" : label;
	}

	public void setAntialiasing(boolean b) {
		antialiasing = b;
	}

	// moves the text so that the centre of its box is at p
	public void setCenter(IlvPoint p) {
		IlvRect b = boundingBox();
		translate(p.x - b.x - b.width / 2, p.y - b.y - b.height / 2);
	}

	public IlvRect boundingBox(IlvTransformer t) {
		float[] m = RectShape.measure(label);
		IlvRect r = new IlvRect(anchor.x, anchor.y - m[1], m[0], m[1] + m[2]);
		if (t != null)
			t.apply(r);
		return r;
	}

	public void translate(float dx, float dy) {
		anchor.x += dx;
		anchor.y += dy;
	}

	public void scale(double sx, double sy) {
		anchor.move((float) (anchor.x * sx), (float) (anchor.y * sy));
	}

	public void draw(Graphics g, IlvTransformer t) {
		g.setColor(getForeground());
		RectShape.drawText(g, t, label, anchor.x, anchor.y, antialiasing);
	}
}
