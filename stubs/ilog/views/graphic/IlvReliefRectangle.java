// Stand-in for the graph library's IlvReliefRectangle: a box filled with the background colour
// with a light top-left and dark bottom-right edge of the given thickness (in pixels).
package ilog.views.graphic;

import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public class IlvReliefRectangle extends RectShape {
	int thickness;

	public IlvReliefRectangle(IlvRect r, int thickness) {
		super(r);
		this.thickness = thickness;
	}

	public void draw(Graphics g, IlvTransformer t) {
		drawRelief(g, view(rect, t), getBackground(), thickness);
	}

	static void drawRelief(Graphics g, Rectangle r, Color bg, int th) {
		g.setColor(bg);
		g.fillRect(r.x, r.y, r.width, r.height);
		Color light = bg.brighter(), dark = bg.darker();
		for (int i = 0; i < th && 2 * i < Math.min(r.width, r.height); i++) {
			int x1 = r.x + i, y1 = r.y + i, x2 = r.x + r.width - 1 - i, y2 = r.y + r.height - 1 - i;
			g.setColor(light);
			g.drawLine(x1, y1, x2, y1);
			g.drawLine(x1, y1, x1, y2);
			g.setColor(dark);
			g.drawLine(x1, y2, x2, y2);
			g.drawLine(x2, y1, x2, y2);
		}
	}
}
