// Stand-in for the graph library's IlvFilledEllipse: an ellipse filled with the background
// colour and outlined in the foreground colour.
package ilog.views.graphic;

import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

import java.awt.Graphics;
import java.awt.Rectangle;

public class IlvFilledEllipse extends RectShape {
	public IlvFilledEllipse(IlvRect r) {
		super(r);
	}

	public void draw(Graphics g, IlvTransformer t) {
		Rectangle r = view(rect, t);
		g.setColor(getBackground());
		g.fillOval(r.x, r.y, r.width, r.height);
		g.setColor(getForeground());
		g.drawOval(r.x, r.y, r.width - 1, r.height - 1);
	}
}
