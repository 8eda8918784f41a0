// Stand-in for the graph library's IlvManager: layers of graphics, an ordered selection
// with selection listeners, and the views that show it.
package ilog.views;

import ilog.views.event.ManagerSelectionChangedEvent;
import ilog.views.event.ManagerSelectionListener;

import java.util.Hashtable;
import java.util.Vector;

public class IlvManager implements IlvGraphicBag {
	Vector layers = new Vector();
	Vector views = new Vector();
	Vector selected = new Vector(); // in selection order
	Hashtable selections = new Hashtable(); // graphic -> IlvSelection
	Vector listeners = new Vector();

	public IlvManager() {
		addLayer(new IlvManagerLayer(), 0);
	}

	public void addLayer(IlvManagerLayer l, int index) {
		layers.insertElementAt(l, Math.max(0, Math.min(index, layers.size())));
		for (int i = 0; i < layers.size(); i++)
			((IlvManagerLayer) layers.elementAt(i)).index = i;
	}

	public int getLayersCount() {
		return layers.size();
	}

	IlvManagerLayer getManagerLayer(int index) {
		while (layers.size() <= index)
			addLayer(new IlvManagerLayer(), layers.size());
		return (IlvManagerLayer) layers.elementAt(Math.max(0, index));
	}

	public int getLayer(IlvGraphic g) {
		return g.layer != null && g.bag == this ? g.layer.index : -1;
	}

	public void addObject(IlvGraphic g, int layer, boolean redraw) {
		if (g.bag == this)
			return;
		g.layer = getManagerLayer(layer);
		g.layer.objects.addElement(g);
		g.bag = this;
		if (redraw)
			reDrawViews();
	}

	// a selected object is deselected first (with its event)
	public void removeObject(IlvGraphic g, boolean redraw) {
		if (g == null || g.bag != this)
			return;
		setSelected(g, false, false);
		g.layer.objects.removeElement(g);
		g.layer = null;
		g.bag = null;
		if (redraw)
			reDrawViews();
	}

	public void deleteAll(boolean redraw) {
		IlvGraphicEnumeration e = getObjects();
		while (e.hasMoreElements())
			removeObject(e.nextElement(), false);
		if (redraw)
			reDrawViews();
	}

	// The new object takes the old one's layer, place in it, position and selection (in order,
	// no event).
	public void replaceObject(IlvGraphic old, IlvGraphic obj, boolean redraw) {
		if (old == obj || old.bag != this)
			return;
		if (obj.bag != null && obj.bag != this)
			return;
		if (obj.bag == this)
			obj.layer.objects.removeElement(obj);
		IlvRect b = old.boundingBox();
		obj.move(b.x, b.y);
		obj.setVisible(old.isVisible());
		Vector v = old.layer.objects;
		v.setElementAt(obj, v.indexOf(old));
		obj.layer = old.layer;
		obj.bag = this;
		int i = selected.indexOf(old);
		if (i >= 0) {
			selected.setElementAt(obj, i);
			selections.remove(old);
			selections.put(obj, obj.makeSelection());
		}
		old.layer = null;
		old.bag = null;
		if (redraw)
			reDrawViews();
	}

	// all objects, layer by layer, bottom first
	public IlvGraphicEnumeration getObjects() {
		Vector all = new Vector();
		for (int i = 0; i < layers.size(); i++)
			all.addAll(((IlvManagerLayer) layers.elementAt(i)).objects);
		return IlvGraphic.enumerate(all);
	}

	public IlvGraphic getObject(String name) {
		IlvGraphicEnumeration e = getObjects();
		while (e.hasMoreElements()) {
			IlvGraphic g = e.nextElement();
			if (name != null && name.equals(g.getName()))
				return g;
		}
		return null;
	}

	// p in view coordinates: the topmost visible object under it, links under nodes
	public IlvGraphic getObject(IlvPoint p, IlvManagerView v) {
		IlvTransformer t = v.t;
		IlvPoint mp = new IlvPoint(p);
		t.inverse(mp);
		for (int pass = 0; pass < 2; pass++)
			for (int l = layers.size() - 1; l >= 0; l--) {
				Vector objs = ((IlvManagerLayer) layers.elementAt(l)).objects;
				for (int i = objs.size() - 1; i >= 0; i--) {
					IlvGraphic g = (IlvGraphic) objs.elementAt(i);
					if (g.isVisible() && (g instanceof IlvLinkImage) == (pass == 1) && g.contains(mp, p, t))
						return g;
				}
			}
		return null;
	}

	public void setVisible(IlvGraphic g, boolean visible, boolean redraw) {
		if (g.isVisible() == visible)
			return;
		g.setVisible(visible);
		if (redraw)
			reDrawViews();
	}

	public boolean isVisible(IlvGraphic g) {
		return g.isVisible();
	}

	// selection

	public void setSelected(IlvGraphic g, boolean select, boolean redraw) {
		if (g == null || g.bag != this || select == isSelected(g))
			return;
		if (select) {
			selected.addElement(g);
			selections.put(g, g.makeSelection());
		} else {
			selected.removeElement(g);
			selections.remove(g);
		}
		fireSelection(g);
		if (redraw)
			reDrawViews();
	}

	public boolean isSelected(IlvGraphic g) {
		return selections.containsKey(g);
	}

	public IlvSelection getSelection(IlvGraphic g) {
		return (IlvSelection) selections.get(g);
	}

	// one event per object, each after its removal
	public void deSelectAll(boolean redraw) {
		IlvGraphicEnumeration e = getSelectedObjects();
		while (e.hasMoreElements())
			setSelected(e.nextElement(), false, false);
		if (redraw)
			reDrawViews();
	}

	public IlvGraphicEnumeration getSelectedObjects() {
		return IlvGraphic.enumerate(selected);
	}

	public int getSelectedObjectsCount() {
		return selected.size();
	}

	public void addManagerSelectionListener(ManagerSelectionListener l) {
		if (!listeners.contains(l))
			listeners.addElement(l);
	}

	public void removeManagerSelectionListener(ManagerSelectionListener l) {
		listeners.removeElement(l);
	}

	void fireSelection(IlvGraphic g) {
		ManagerSelectionChangedEvent ev = new ManagerSelectionChangedEvent(this, g);
		Vector v = (Vector) listeners.clone();
		for (int i = 0; i < v.size(); i++)
			((ManagerSelectionListener) v.elementAt(i)).selectionChanged(ev);
	}

	// views

	public void reDrawViews() {
		for (int i = 0; i < views.size(); i++)
			((IlvManagerView) views.elementAt(i)).repaint();
	}

	/**
	 * The argument is ignored here, and every view is repainted whole, unlike the library, which
	 * redraws only the area of the given object.
	 */
	public void reDrawObj(IlvGraphic g) {
		reDrawViews();
	}
}
