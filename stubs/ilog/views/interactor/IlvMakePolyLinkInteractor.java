// Stand-in for the graph library's IlvMakePolyLinkInteractor: press on an origin node, drag
// (a rubber line follows), release on a destination node: a link is created and added to the
// grapher, on the origin's layer.
package ilog.views.interactor;

import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;
import ilog.views.IlvLinkImage;
import ilog.views.IlvManagerViewInteractor;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.graphic.IlvPolylineLinkImage;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
 * Press on a node sets the origin, drags move the rubber line, release on another accepted node
 * adds the link on the origin's layer; the library's interactor also takes clicks as bend points,
 * this stub none, so each link gets an empty point array.
 */
public class IlvMakePolyLinkInteractor extends IlvManagerViewInteractor {
	private boolean permanent; // kept: the interactor stays on the view either way
	private Color foreground = Color.black;
	private IlvGraphic origin;
	private IlvPoint current;

	public void setPermanent(boolean b) {
		permanent = b;
	}

	public void setForeground(Color c) {
		foreground = c;
	}

	public Class getLinkImageClass() {
		return IlvPolylineLinkImage.class;
	}

	// point in manager coordinates
	protected boolean acceptOrigin(IlvPoint point, IlvGraphic origin) {
		return getManager() instanceof IlvGrapher && ((IlvGrapher) getManager()).isNode(origin);
	}

	protected boolean acceptDestination(IlvPoint point, IlvGraphic destination) {
		return acceptOrigin(point, destination);
	}

	public IlvLinkImage createObject(IlvGraphic from, IlvGraphic to, IlvPoint[] points, boolean copy) {
		return new IlvPolylineLinkImage(from, to, true, points);
	}

	public void processMouseEvent(MouseEvent e) {
		if (getManagerView() == null)
			return;
		IlvPoint p = new IlvPoint(e.getX(), e.getY()), mp = new IlvPoint(p);
		getManagerView().getTransformer().inverse(mp);
		IlvGraphic g = getManager().getObject(p, getManagerView());
		if (e.getID() == MouseEvent.MOUSE_PRESSED) {
			origin = g != null && acceptOrigin(mp, g) ? g : null;
			current = p;
		} else if (e.getID() == MouseEvent.MOUSE_RELEASED && origin != null) {
			if (g != null && g != origin && acceptDestination(mp, g)) {
				IlvLinkImage link = createObject(origin, g, new IlvPoint[0], false);
				if (link != null)
					((IlvGrapher) getManager()).addLink(link, getManager().getLayer(origin), true);
			}
			origin = null;
			getManagerView().repaint();
		}
	}

	public void processMouseMotionEvent(MouseEvent e) {
		if (origin != null && e.getID() == MouseEvent.MOUSE_DRAGGED) {
			current = new IlvPoint(e.getX(), e.getY());
			getManagerView().repaint();
		}
	}

	protected void drawGhost(Graphics g) {
		if (origin == null || getManagerView() == null)
			return;
		IlvRect b = origin.boundingBox(getManagerView().getTransformer());
		g.setColor(foreground);
		g.drawLine(Math.round(b.x + b.width / 2), Math.round(b.y + b.height / 2), Math.round(current.x), Math.round(current.y));
	}
}
