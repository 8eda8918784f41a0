// Stand-in for the graph library's IlvLayoutGraphicFilter: which nodes and links a layout sees.
package ilog.views.graphlayout;

import ilog.views.IlvGraphic;

public class IlvLayoutGraphicFilter {
	public boolean accept(IlvGraphic graphic) {
		return true;
	}
}
