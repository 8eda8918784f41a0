// Stand-in for the graph library's IlvGraphicSet: an ordered group of graphics in the same
// coordinates as the set; it draws, hit-tests and bounds its children.
package ilog.views.graphic;

import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicBag;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

import java.awt.Graphics;
import java.util.Vector;

public class IlvGraphicSet extends IlvGraphic implements IlvGraphicBag {
	private Vector children = new Vector();

	public void addObject(IlvGraphic g, boolean redraw) {
		children.addElement(g);
		g.setGraphicBag(this);
		if (redraw)
			reDraw();
	}

	public void removeObject(IlvGraphic g, boolean redraw) {
		if (children.removeElement(g)) {
			g.setGraphicBag(null);
			if (redraw)
				reDraw();
		}
	}

	public int getCardinal() {
		return children.size();
	}

	public IlvGraphic getObject(int i) {
		return (IlvGraphic) children.elementAt(i);
	}

	public IlvGraphic getObject(String name) {
		for (int i = 0; i < children.size(); i++)
			if (name != null && name.equals(getObject(i).getName()))
				return getObject(i);
		return null;
	}

	/**
	 * The child g is ignored here, and the whole set is redrawn, unlike the library, which redraws
	 * only the area of the given child.
	 */
	public void reDrawObj(IlvGraphic g) {
		reDraw();
	}

	public IlvRect boundingBox(IlvTransformer t) {
		IlvRect box = null;
		for (int i = 0; i < children.size(); i++) {
			IlvRect b = getObject(i).boundingBox(t);
			if (box == null)
				box = b;
			else
				box.add(b);
		}
		return box == null ? new IlvRect() : box;
	}

	public void translate(float dx, float dy) {
		for (int i = 0; i < children.size(); i++)
			getObject(i).translate(dx, dy);
	}

	public void scale(double sx, double sy) {
		for (int i = 0; i < children.size(); i++)
			getObject(i).scale(sx, sy);
	}

	public boolean contains(IlvPoint p, IlvPoint tp, IlvTransformer t) {
		for (int i = 0; i < children.size(); i++)
			if (getObject(i).isVisible() && getObject(i).contains(p, tp, t))
				return true;
		return false;
	}

	// p in view coordinates: the tooltip of the topmost child under p that has one, else the set's
	public String getToolTipText(IlvPoint p, IlvTransformer t) {
		IlvPoint mp = new IlvPoint(p);
		if (t != null)
			t.inverse(mp);
		for (int i = children.size() - 1; i >= 0; i--) {
			IlvGraphic g = getObject(i);
			String tip = g.isVisible() && g.contains(mp, p, t) ? g.getToolTipText(p, t) : null;
			if (tip != null)
				return tip;
		}
		return getToolTipText();
	}

	public void draw(Graphics g, IlvTransformer t) {
		for (int i = 0; i < children.size(); i++)
			if (getObject(i).isVisible()) {
				Graphics gg = g.create();
				getObject(i).draw(gg, t);
				gg.dispose();
			}
	}
}
