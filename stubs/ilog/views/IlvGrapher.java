// Stand-in for the graph library's IlvGrapher: a manager whose objects are nodes and links.
package ilog.views;

import java.util.Vector;

/**
 * Keeps links in a list of its own beside the manager's objects: the link queries scan that list,
 * and removing a node of this grapher first removes every link that touches it.
 */
public class IlvGrapher extends IlvManager {
	Vector links = new Vector();

	public void addNode(IlvGraphic node, int layer, boolean redraw) {
		addObject(node, layer, redraw);
	}

	public void addLink(IlvLinkImage link, int layer, boolean redraw) {
		addObject(link, layer, false);
		if (!links.contains(link))
			links.addElement(link);
		if (redraw)
			reDrawViews();
	}

	public boolean isNode(IlvGraphic g) {
		return g != null && g.bag == this && !(g instanceof IlvLinkImage);
	}

	// a removed node loses its links
	public void removeObject(IlvGraphic g, boolean redraw) {
		if (g == null || g.bag != this)
			return;
		if (g instanceof IlvLinkImage)
			links.removeElement(g);
		else
			for (int i = links.size() - 1; i >= 0; i--) {
				IlvLinkImage l = (IlvLinkImage) links.elementAt(i);
				if (l.from == g || l.to == g)
					removeObject(l, false);
			}
		super.removeObject(g, redraw);
	}

	public void removeNode(IlvGraphic node, boolean redraw) {
		removeObject(node, redraw);
	}

	// the links of the old object are re-pointed to the new one
	public void replaceObject(IlvGraphic old, IlvGraphic obj, boolean redraw) {
		if (old == obj || old.bag != this)
			return;
		super.replaceObject(old, obj, false);
		for (int i = 0; i < links.size(); i++) {
			IlvLinkImage l = (IlvLinkImage) links.elementAt(i);
			if (l.from == old)
				l.from = obj;
			if (l.to == old)
				l.to = obj;
		}
		if (redraw)
			reDrawViews();
	}

	public IlvGraphicEnumeration getLinksFrom(IlvGraphic node) {
		return linksOf(node, true);
	}

	public IlvGraphicEnumeration getLinksTo(IlvGraphic node) {
		return linksOf(node, false);
	}

	public int getLinksToCount(IlvGraphic node) {
		int n = 0;
		for (int i = 0; i < links.size(); i++)
			if (((IlvLinkImage) links.elementAt(i)).to == node)
				n++;
		return n;
	}

	IlvGraphicEnumeration linksOf(IlvGraphic node, boolean from) {
		Vector v = new Vector();
		for (int i = 0; i < links.size(); i++) {
			IlvLinkImage l = (IlvLinkImage) links.elementAt(i);
			if ((from ? l.from : l.to) == node)
				v.addElement(l);
		}
		return IlvGraphic.enumerate(v);
	}
}
