// Stand-in for the graph library's IlvGrapherAdapter: a grapher seen through a filter.
package ilog.views.graphlayout;

import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicEnumeration;

import java.util.Enumeration;
import java.util.Vector;

public class IlvGrapherAdapter extends IlvGraphModel {
	private IlvGrapher grapher;
	private IlvLayoutGraphicFilter filter;

	public IlvGrapherAdapter(IlvGrapher grapher) {
		this.grapher = grapher;
	}

	public IlvGrapher getGrapher() {
		return grapher;
	}

	public void setFilter(IlvLayoutGraphicFilter f) {
		filter = f;
	}

	// what the layout sees: true when there is no filter
	public boolean accept(IlvGraphic g) {
		return filter == null || filter.accept(g);
	}

	// the grapher's nodes that the filter accepts
	public Enumeration getNodes() {
		Vector v = new Vector();
		for (IlvGraphicEnumeration e = grapher.getObjects(); e.hasMoreElements();) {
			IlvGraphic g = e.nextElement();
			if (grapher.isNode(g) && accept(g))
				v.addElement(g);
		}
		return v.elements();
	}
}
