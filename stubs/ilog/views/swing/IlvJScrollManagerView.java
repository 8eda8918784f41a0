// Stand-in for the graph library's IlvJScrollManagerView: a manager view with two scroll bars.
// The bars range over the content and the view (in view coordinates, the view being at 0);
// moving a bar translates the view.
package ilog.views.swing;

import ilog.views.IlvManagerView;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.JScrollBar;

public class IlvJScrollManagerView extends JPanel implements AdjustmentListener, PropertyChangeListener {
	private IlvManagerView view;
	private JScrollBar hbar = new JScrollBar(JScrollBar.HORIZONTAL), vbar = new JScrollBar(JScrollBar.VERTICAL);
	private int lastH, lastV;
	private boolean syncing;
	private Rectangle area;

	public IlvJScrollManagerView(IlvManagerView view) {
		super(new BorderLayout());
		this.view = view;
		add(view, BorderLayout.CENTER);
		add(vbar, BorderLayout.EAST);
		add(hbar, BorderLayout.SOUTH);
		hbar.addAdjustmentListener(this);
		vbar.addAdjustmentListener(this);
		view.addPropertyChangeListener("viewArea", this);
	}

	public JScrollBar getHorizontalScrollBar() {
		return hbar;
	}

	public JScrollBar getVerticalScrollBar() {
		return vbar;
	}

	public void adjustmentValueChanged(AdjustmentEvent e) {
		if (syncing)
			return;
		int h = hbar.getValue(), v = vbar.getValue();
		view.translate(lastH - h, lastV - v, true);
		lastH = h;
		lastV = v;
		if (!e.getValueIsAdjusting())
			sync();
	}

	// the view painted: what there is to scroll over
	public void propertyChange(PropertyChangeEvent e) {
		area = (Rectangle) e.getNewValue();
		sync();
	}

	void sync() {
		if (area == null || hbar.getValueIsAdjusting() || vbar.getValueIsAdjusting())
			return;
		syncing = true;
		hbar.setValues(0, view.getWidth(), area.x, area.x + area.width);
		vbar.setValues(0, view.getHeight(), area.y, area.y + area.height);
		lastH = lastV = 0;
		syncing = false;
	}
}
