// Stand-in for the graph library's IlvManagerLayer: an ordered list of objects in a manager.
package ilog.views;

import java.util.Vector;

public class IlvManagerLayer {
	int index = -1;
	Vector objects = new Vector(); // drawing order, last on top

	public int getIndex() {
		return index;
	}
}
