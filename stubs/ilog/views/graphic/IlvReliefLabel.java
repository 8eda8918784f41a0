// Stand-in for the graph library's IlvReliefLabel: a relief box with centred text.
package ilog.views.graphic;

import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

import java.awt.Graphics;

public class IlvReliefLabel extends RectShape {
	String label;

	public IlvReliefLabel(IlvRect r, String label) {
		super(r);
		this.label = label == null ? "" : label;
	}

	public void draw(Graphics g, IlvTransformer t) {
		IlvReliefRectangle.drawRelief(g, view(rect, t), getBackground(), 2);
		g.setColor(getForeground());
		drawCentred(g, t, label, rect);
	}
}
