// Stand-in for the graph library's IlvHandlesSelection: a selection drawn as square handles
// (positions in view coordinates).
package ilog.views;

import java.awt.Color;
import java.awt.Graphics;

public abstract class IlvHandlesSelection extends IlvSelection {
	private Color handlesColor = Color.black;
	private int handlesSize = 3;

	public IlvHandlesSelection(IlvGraphic object) {
		super(object);
	}

	public abstract int getHandleCardinal();

	public abstract IlvPoint getHandle(int index, IlvTransformer t);

	// index of the handle under p (view coordinates), or -1
	public int getHandle(IlvPoint p, IlvTransformer t) {
		for (int i = 0; i < getHandleCardinal(); i++) {
			IlvPoint h = getHandle(i, t);
			if (Math.abs(p.x - h.x) <= handlesSize && Math.abs(p.y - h.y) <= handlesSize)
				return i;
		}
		return -1;
	}

	public void setHandlesColor(Color c) {
		handlesColor = c;
	}

	public void setHandlesSize(int size) {
		handlesSize = size;
	}

	public int getHandlesSize() {
		return handlesSize;
	}

	public void draw(Graphics g, IlvTransformer t) {
		int s = handlesSize;
		g.setColor(handlesColor);
		for (int i = 0; i < getHandleCardinal(); i++) {
			IlvPoint h = getHandle(i, t);
			g.fillRect(Math.round(h.x) - s, Math.round(h.y) - s, 2 * s + 1, 2 * s + 1);
		}
	}
}
