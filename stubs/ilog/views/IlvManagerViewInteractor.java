// Stand-in for the graph library's IlvManagerViewInteractor: receives a view's mouse events
// (before the view's listeners) while it is that view's interactor.
package ilog.views;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

public class IlvManagerViewInteractor {
	private IlvManagerView view;

	// called by IlvManagerView.setInteractor
	protected void attach(IlvManagerView v) {
		view = v;
	}

	protected void detach() {
		view = null;
	}

	public IlvManagerView getManagerView() {
		return view;
	}

	public IlvManager getManager() {
		return view == null ? null : view.getManager();
	}

	public void processMouseEvent(MouseEvent e) {
	}

	public void processMouseMotionEvent(MouseEvent e) {
	}

	// painted by the view over its content (rubber bands and such)
	protected void drawGhost(Graphics g) {
	}
}
