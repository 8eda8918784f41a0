// Stand-in for the graph library's IlvSelectInteractor: selects with the mouse. While it is a
// view's interactor it listens to the selection of that view's manager. Objects are not moved.
package ilog.views.interactor;

import ilog.views.IlvGraphic;
import ilog.views.IlvHandlesSelection;
import ilog.views.IlvManager;
import ilog.views.IlvManagerView;
import ilog.views.IlvManagerViewInteractor;
import ilog.views.IlvPoint;
import ilog.views.IlvSelection;
import ilog.views.event.ManagerSelectionChangedEvent;
import ilog.views.event.ManagerSelectionListener;

import java.awt.event.MouseEvent;
import java.util.Enumeration;

public class IlvSelectInteractor extends IlvManagerViewInteractor implements ManagerSelectionListener {
	private boolean moveAllowed = true, editionAllowed = true, multipleSelection = true;

	public void selectionChanged(ManagerSelectionChangedEvent e) {
	}

	protected void attach(IlvManagerView v) {
		super.attach(v);
		v.getManager().addManagerSelectionListener(this);
	}

	protected void detach() {
		if (getManager() != null)
			getManager().removeManagerSelectionListener(this);
		super.detach();
	}

	public void setMoveAllowed(boolean b) {
		moveAllowed = b;
	}

	public void setEditionAllowed(boolean b) {
		editionAllowed = b;
	}

	public void setMultipleSelectionMode(boolean b) {
		multipleSelection = b;
	}

	public void processMouseEvent(MouseEvent e) {
		if (e.getID() != MouseEvent.MOUSE_PRESSED || e.isConsumed() || getManagerView() == null)
			return;
		if (dispatchToSelection(e))
			return;
		if (multipleSelection && isMultipleSelectionModifierDown(e))
			mouseDownMultipleSelection(e);
		else
			mouseDown(e);
	}

	IlvGraphic objectAt(MouseEvent e) {
		return getManager().getObject(new IlvPoint(e.getX(), e.getY()), getManagerView());
	}

	// true when the press is on a handle of a selected object's selection
	protected boolean dispatchToSelection(MouseEvent e) {
		IlvManager m = getManager();
		IlvPoint p = new IlvPoint(e.getX(), e.getY());
		for (Enumeration en = m.getSelectedObjects(); en.hasMoreElements();) {
			IlvSelection s = m.getSelection((IlvGraphic) en.nextElement());
			if (s instanceof IlvHandlesSelection
				&& ((IlvHandlesSelection) s).getHandle(p, getManagerView().getTransformer()) >= 0)
				return true;
		}
		return false;
	}

	protected boolean isMultipleSelectionModifierDown(MouseEvent e) {
		return e.isShiftDown();
	}

	// a press on a selected object keeps the selection (a group stays selected for its popup);
	// elsewhere only the object under the mouse becomes selected; nothing there: none is
	protected void mouseDown(MouseEvent e) {
		IlvManager m = getManager();
		IlvGraphic g = objectAt(e);
		if (g != null && m.isSelected(g))
			return;
		m.deSelectAll(false);
		if (g != null)
			m.setSelected(g, true, false);
		m.reDrawViews();
	}

	// toggles the object under the mouse
	protected void mouseDownMultipleSelection(MouseEvent e) {
		IlvGraphic g = objectAt(e);
		if (g != null)
			getManager().setSelected(g, !getManager().isSelected(g), true);
	}
}
