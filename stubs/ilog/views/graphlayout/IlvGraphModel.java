// Stand-in for the graph library's IlvGraphModel: the graph a layout works on.
package ilog.views.graphlayout;

import java.util.Enumeration;

public abstract class IlvGraphModel {
	boolean linkCheck = true, connectionPointCheck = true; // kept only

	public abstract Enumeration getNodes();

	public void setLinkCheckEnabled(boolean b) {
		linkCheck = b;
	}

	public void setConnectionPointCheckEnabled(boolean b) {
		connectionPointCheck = b;
	}
}
