// Stand-in for the graph library's IlvManagerView: a component showing a manager through a
// transformer (manager -> view coordinates). Mouse events go to the interactor first, then to
// the listeners.
package ilog.views;

import java.awt.AWTEvent;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;

public class IlvManagerView extends JComponent {
	IlvManager manager;
	IlvTransformer t;
	private IlvManagerViewInteractor interactor;
	private boolean transparent, antialiasing, keepingAspectRatio = true;
	private URL patternURL;
	private Image pattern;
	private Insets pendingFit; // a fit asked before the view had a size
	private Rectangle lastArea;

	public IlvManagerView(IlvManager manager, IlvTransformer t) {
		this.manager = manager;
		this.t = new IlvTransformer(t);
		manager.views.addElement(this);
		setOpaque(true);
		enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}

	public IlvManager getManager() {
		return manager;
	}

	public IlvTransformer getTransformer() {
		return new IlvTransformer(t);
	}

	public void setTransformer(IlvTransformer tr) {
		t = new IlvTransformer(tr);
		pendingFit = null;
		repaint();
	}

	// translation in view coordinates
	public void translate(float dx, float dy, boolean redraw) {
		t.translate(dx, dy);
		if (redraw)
			repaint();
	}

	public void setInteractor(IlvManagerViewInteractor i) {
		if (interactor == i)
			return;
		if (interactor != null)
			interactor.detach();
		interactor = i;
		if (i != null)
			i.attach(this);
		repaint();
	}

	public IlvManagerViewInteractor getInteractor() {
		return interactor;
	}

	protected void processMouseEvent(MouseEvent e) {
		IlvManagerViewInteractor i = interactor;
		if (i != null)
			i.processMouseEvent(e);
		super.processMouseEvent(e);
	}

	protected void processMouseMotionEvent(MouseEvent e) {
		IlvManagerViewInteractor i = interactor;
		if (i != null)
			i.processMouseMotionEvent(e);
		super.processMouseMotionEvent(e);
	}

	// box of the visible objects in manager coordinates, or null
	IlvRect contentBox() {
		IlvRect box = null;
		IlvGraphicEnumeration e = manager.getObjects();
		while (e.hasMoreElements()) {
			IlvGraphic g = e.nextElement();
			if (!g.isVisible())
				continue;
			IlvRect b = g.boundingBox();
			if (box == null)
				box = b;
			else
				box.add(b);
		}
		return box;
	}

	// scales (keeping the aspect ratio) and translates so the content fits inside the insets
	public void fitTransformerToContent(Insets in) {
		IlvRect b = contentBox();
		float w = getWidth() - in.left - in.right, h = getHeight() - in.top - in.bottom;
		if (getWidth() <= 0 || getHeight() <= 0) {
			pendingFit = in;
			return;
		}
		pendingFit = null;
		if (b == null || w <= 0 || h <= 0)
			return;
		double sx = b.width > 0 ? w / b.width : 1, sy = b.height > 0 ? h / b.height : 1;
		if (keepingAspectRatio)
			sx = sy = Math.min(sx, sy);
		t = new IlvTransformer(sx, 0, 0, sy, in.left + (w - b.width * sx) / 2 - b.x * sx,
			in.top + (h - b.height * sy) / 2 - b.y * sy);
		repaint();
	}

	// translates the least so that r (view coordinates) is inside the view
	public void ensureVisible(IlvRect r) {
		int w = getWidth(), h = getHeight();
		if (w <= 0 || h <= 0)
			return;
		float dx = r.x < 0 || r.width > w ? -r.x : Math.min(0, w - r.x - r.width);
		float dy = r.y < 0 || r.height > h ? -r.y : Math.min(0, h - r.y - r.height);
		translate(dx, dy, true);
	}

	public Rectangle visibleRect() {
		return new Rectangle(0, 0, getWidth(), getHeight());
	}

	public void invalidateView() {
		repaint();
	}

	public void reDrawViews() {
		manager.reDrawViews();
	}

	public void setBackgroundPatternLocation(URL url) {
		if (url == null ? patternURL == null : url.equals(patternURL))
			return;
		patternURL = url;
		pattern = url == null ? null : Toolkit.getDefaultToolkit().getImage(url);
		repaint();
	}

	public void setTransparent(boolean b) {
		transparent = b;
		setOpaque(!b);
	}

	public boolean isTransparent() {
		return transparent;
	}

	public void setAntialiasing(boolean b) {
		antialiasing = b;
	}

	public void setKeepingAspectRatio(boolean b) {
		keepingAspectRatio = b;
	}

	public void setDoubleBuffering(boolean b) {
		setDoubleBuffered(b);
	}

	protected void paintComponent(Graphics g) {
		if (pendingFit != null)
			fitTransformerToContent(pendingFit);
		Graphics2D g2 = (Graphics2D) g.create();
		if (antialiasing)
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		int w = getWidth(), h = getHeight();
		if (!transparent) {
			g2.setColor(getBackground());
			g2.fillRect(0, 0, w, h);
			int pw = pattern == null ? -1 : pattern.getWidth(this), ph = pattern == null ? -1 : pattern.getHeight(this);
			if (pw > 0 && ph > 0)
				for (int x = 0; x < w; x += pw)
					for (int y = 0; y < h; y += ph)
						g2.drawImage(pattern, x, y, this);
		}
		// links first, then the other objects
		Vector objs = new Vector();
		int links = 0;
		for (Enumeration e = manager.getObjects(); e.hasMoreElements();) {
			IlvGraphic o = (IlvGraphic) e.nextElement();
			if (o.isVisible())
				objs.insertElementAt(o, o instanceof IlvLinkImage ? links++ : objs.size());
		}
		for (int i = 0; i < objs.size(); i++) {
			Graphics gg = g2.create();
			((IlvGraphic) objs.elementAt(i)).draw(gg, t);
			gg.dispose();
		}
		for (Enumeration e = manager.getSelectedObjects(); e.hasMoreElements();) {
			IlvGraphic o = (IlvGraphic) e.nextElement();
			IlvSelection s = manager.getSelection(o);
			if (o.isVisible() && s != null)
				s.draw(g2, t);
		}
		if (interactor != null)
			interactor.drawGhost(g2);
		g2.dispose();
		// tells a scroll pane what there is to scroll over: content and view, in view coordinates
		IlvRect area = contentBox();
		Rectangle r = new Rectangle(0, 0, w, h);
		if (area != null) {
			t.apply(area);
			r.add(new Rectangle(area.xFloor(), area.yFloor(), (int) Math.ceil(area.width), (int) Math.ceil(area.height)));
		}
		firePropertyChange("viewArea", lastArea, r);
		lastArea = r;
	}
}
