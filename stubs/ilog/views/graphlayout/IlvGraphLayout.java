// Stand-in for the graph library's IlvGraphLayout: a layout attached to a graph model.
package ilog.views.graphlayout;

public abstract class IlvGraphLayout {
	private IlvGraphModel model;

	public void attach(IlvGraphModel m) {
		model = m;
	}

	public IlvGraphModel getGraphModel() {
		return model;
	}

	// places the nodes; the views repaint when redraw is true
	public void performLayout(boolean force, boolean redraw) {
		if (model != null)
			layout(redraw);
	}

	protected abstract void layout(boolean redraw);
}
