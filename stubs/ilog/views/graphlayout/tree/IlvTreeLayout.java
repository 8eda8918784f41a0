// Stand-in for the graph library's IlvTreeLayout: places the nodes accepted by the model's
// filter as trees. Flow directions: RIGHT = 1 (the default: children in a column right of their
// parent) and BOTTOM = 2 (children in a row below their parent). The layout mode, link style,
// alignment and invisible-root flag are only kept: parents are centred beside their children
// and several roots are stacked with the branch offset between them. Roots and siblings keep
// the order in which they were added to the grapher.
package ilog.views.graphlayout.tree;

import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicEnumeration;
import ilog.views.IlvLinkImage;
import ilog.views.IlvRect;
import ilog.views.graphlayout.IlvGraphLayout;
import ilog.views.graphlayout.IlvGrapherAdapter;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class IlvTreeLayout extends IlvGraphLayout {
	public static final int RIGHT = 1, BOTTOM = 2;
	int flow = RIGHT, layoutMode, linkStyle, alignment;
	float siblingOffset = 20, parentChildOffset = 40, branchOffset = 30;
	boolean invisibleRoot;
	Vector roots = new Vector();
	Hashtable kids, tree, span, seen; // work tables of one run

	public void setRoot(IlvGraphic g) {
		if (g != null && !roots.contains(g))
			roots.addElement(g);
	}

	// the specified roots still in the grapher
	public Enumeration getSpecRoots() {
		prune();
		return ((Vector) roots.clone()).elements();
	}

	void prune() {
		IlvGrapherAdapter a = (IlvGrapherAdapter) getGraphModel();
		for (int i = roots.size() - 1; a != null && i >= 0; i--)
			if (((IlvGraphic) roots.elementAt(i)).getGraphicBag() != a.getGrapher())
				roots.removeElementAt(i);
	}

	public void setInvisibleRootUsed(boolean b) { invisibleRoot = b; }
	public void setLayoutMode(int m) { layoutMode = m; }
	public void setGlobalLinkStyle(int s) { linkStyle = s; }
	public void setGlobalAlignment(int a) { alignment = a; }
	public void setFlowDirection(int d) { flow = d; }
	public void setSiblingOffset(float f) { siblingOffset = f; }
	public float getSiblingOffset() { return siblingOffset; }
	public void setParentChildOffset(float f) { parentChildOffset = f; }
	public void setBranchOffset(float f) { branchOffset = f; }

	// sizes and positions along the flow (depth) and across it (cross)
	float depthSize(IlvRect b) { return flow == BOTTOM ? b.height : b.width; }
	float crossSize(IlvRect b) { return flow == BOTTOM ? b.width : b.height; }

	protected void layout(boolean redraw) {
		IlvGrapherAdapter a = (IlvGrapherAdapter) getGraphModel();
		IlvGrapher gr = a.getGrapher();
		prune();
		// the filter sees every node, then every link
		Vector nodes = new Vector(), links = new Vector(), order = new Vector(), top = new Vector();
		for (IlvGraphicEnumeration e = gr.getObjects(); e.hasMoreElements();) {
			IlvGraphic g = e.nextElement();
			(g instanceof IlvLinkImage ? links : nodes).addElement(g);
		}
		Hashtable ok = new Hashtable(), hasParent = new Hashtable();
		for (int i = 0; i < nodes.size(); i++)
			if (a.accept((IlvGraphic) nodes.elementAt(i))) {
				ok.put(nodes.elementAt(i), Boolean.TRUE);
				order.addElement(nodes.elementAt(i));
			}
		kids = new Hashtable();
		for (int i = 0; i < links.size(); i++) {
			IlvLinkImage l = (IlvLinkImage) links.elementAt(i);
			if (a.accept(l) && ok.containsKey(l.getFrom()) && ok.containsKey(l.getTo())) {
				Vector v = (Vector) kids.get(l.getFrom());
				if (v == null)
					kids.put(l.getFrom(), v = new Vector());
				v.addElement(l.getTo());
				hasParent.put(l.getTo(), Boolean.TRUE);
			}
		}
		// roots: specified ones and those with no incoming link, in the grapher's order
		tree = new Hashtable();
		span = new Hashtable();
		seen = new Hashtable();
		for (int i = 0; i < order.size(); i++) {
			Object n = order.elementAt(i);
			if (roots.contains(n) || !hasParent.containsKey(n)) {
				top.addElement(n);
				seen.put(n, Boolean.TRUE);
			}
		}
		for (int i = 0; i < top.size(); i++)
			claim((IlvGraphic) top.elementAt(i));
		// what only a cycle reaches
		for (int i = 0; i < order.size(); i++)
			if (!seen.containsKey(order.elementAt(i))) {
				top.addElement(order.elementAt(i));
				seen.put(order.elementAt(i), Boolean.TRUE);
				claim((IlvGraphic) order.elementAt(i));
			}
		float cross = 0;
		for (int i = 0; i < top.size(); i++) {
			IlvGraphic r = (IlvGraphic) top.elementAt(i);
			place(r, 0, cross);
			cross += span(r) + branchOffset;
		}
		kids = tree = span = seen = null;
		if (redraw)
			gr.reDrawViews();
	}

	// n's tree children: its link children not reached yet
	void claim(IlvGraphic n) {
		Vector c = new Vector(), k = (Vector) kids.get(n);
		if (k != null)
			for (int i = 0; i < k.size(); i++)
				if (!seen.containsKey(k.elementAt(i))) {
					seen.put(k.elementAt(i), Boolean.TRUE);
					c.addElement(k.elementAt(i));
				}
		tree.put(n, c);
		for (int i = 0; i < c.size(); i++)
			claim((IlvGraphic) c.elementAt(i));
	}

	float childrenSpan(IlvGraphic n) {
		Vector c = (Vector) tree.get(n);
		float s = 0;
		for (int i = 0; i < c.size(); i++)
			s += span((IlvGraphic) c.elementAt(i)) + (i > 0 ? siblingOffset : 0);
		return s;
	}

	// room taken across the flow by n's subtree
	float span(IlvGraphic n) {
		Float f = (Float) span.get(n);
		if (f == null)
			span.put(n, f = Float.valueOf(Math.max(crossSize(n.boundingBox()), childrenSpan(n))));
		return f.floatValue();
	}

	void place(IlvGraphic n, float depth, float cross) {
		IlvRect b = n.boundingBox();
		float s = span(n), c = cross + (s - crossSize(b)) / 2;
		if (flow == BOTTOM)
			n.move(c, depth);
		else
			n.move(depth, c);
		Vector ch = (Vector) tree.get(n);
		float d = depth + depthSize(b) + parentChildOffset, y = cross + (s - childrenSpan(n)) / 2;
		for (int i = 0; i < ch.size(); i++) {
			IlvGraphic k = (IlvGraphic) ch.elementAt(i);
			place(k, d, y);
			y += span(k) + siblingOffset;
		}
	}
}
