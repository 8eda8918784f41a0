// Stand-in for the graph library's IlvSelection: what marks a selected object in the views.
package ilog.views;

import java.awt.Graphics;

public class IlvSelection {
	private IlvGraphic object;

	public IlvSelection(IlvGraphic object) {
		this.object = object;
	}

	public IlvGraphic getObject() {
		return object;
	}

	// drawn by the views over the selected object
	public void draw(Graphics g, IlvTransformer t) {
	}
}
