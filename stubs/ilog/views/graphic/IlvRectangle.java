// Stand-in for the graph library's IlvRectangle: a rectangle outlined in the foreground colour.
package ilog.views.graphic;

import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

import java.awt.Graphics;
import java.awt.Rectangle;

public class IlvRectangle extends RectShape {
	public IlvRectangle(IlvRect r) {
		super(r);
	}

	public void draw(Graphics g, IlvTransformer t) {
		Rectangle r = view(rect, t);
		g.setColor(getForeground());
		g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
	}
}
