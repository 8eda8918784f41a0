// Stand-in for the graph library's IlvShadowLabel: a box with centred text and a shadow of the
// given thickness. The shadow is drawn at the bottom right; the position value is only kept.
package ilog.views.graphic;

import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public class IlvShadowLabel extends RectShape {
	String label;
	float thickness;
	int shadowPosition;

	public IlvShadowLabel(IlvRect r, String label, float thickness, int shadowPosition) {
		super(r);
		this.label = label == null ? "" : label;
		this.thickness = thickness;
		this.shadowPosition = shadowPosition;
	}

	// resizes the box to the text plus the margins (and the shadow)
	public void fitToLabel(float hMargin, float vMargin) {
		float[] m = measure(label);
		rect.width = m[0] + 2 * hMargin + thickness;
		rect.height = m[1] + m[2] + 2 * vMargin + thickness;
	}

	public void draw(Graphics g, IlvTransformer t) {
		IlvRect body = new IlvRect(rect.x, rect.y, rect.width - thickness, rect.height - thickness);
		Rectangle b = view(body, t), s = view(new IlvRect(body.x + thickness, body.y + thickness, body.width, body.height), t);
		g.setColor(Color.darkGray);
		g.fillRect(s.x, s.y, s.width, s.height);
		g.setColor(getBackground());
		g.fillRect(b.x, b.y, b.width, b.height);
		g.setColor(getForeground());
		g.drawRect(b.x, b.y, b.width - 1, b.height - 1);
		drawCentred(g, t, label, body);
	}
}
