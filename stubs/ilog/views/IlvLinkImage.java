// Stand-in for the graph library's IlvLinkImage: a straight link between two nodes, drawn
// from the border of the origin's box to the border of the destination's box, with an arrow
// head at the destination when oriented. Its geometry follows the nodes, so move does nothing.
package ilog.views;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

public class IlvLinkImage extends IlvGraphic {
	IlvGraphic from, to;
	boolean oriented;
	float lineWidth = 1;
	float[] dash;

	public IlvLinkImage(IlvGraphic from, IlvGraphic to, boolean oriented) {
		this.from = from;
		this.to = to;
		this.oriented = oriented;
	}

	public IlvGraphic getFrom() {
		return from;
	}

	public IlvGraphic getTo() {
		return to;
	}

	public IlvGraphic getOpposite(IlvGraphic node) {
		return node == from ? to : node == to ? from : null;
	}

	public void setLineWidth(float w) {
		lineWidth = w;
	}

	// dash pattern, null for a solid line
	public void setLineStyle(float[] pattern) {
		dash = pattern;
	}

	public void translate(float dx, float dy) {
	}

	// the two end points in view coordinates
	IlvPoint[] ends(IlvTransformer t) {
		IlvRect a = from.boundingBox(t), b = to.boundingBox(t);
		IlvPoint ca = new IlvPoint(a.x + a.width / 2, a.y + a.height / 2);
		IlvPoint cb = new IlvPoint(b.x + b.width / 2, b.y + b.height / 2);
		return new IlvPoint[] { border(ca, cb, a), border(cb, ca, b) };
	}

	// where the segment from c (centre of r) towards o leaves r
	static IlvPoint border(IlvPoint c, IlvPoint o, IlvRect r) {
		float dx = o.x - c.x, dy = o.y - c.y;
		double s = 1;
		if (dx != 0)
			s = Math.min(s, r.width / 2 / Math.abs(dx));
		if (dy != 0)
			s = Math.min(s, r.height / 2 / Math.abs(dy));
		return new IlvPoint((float) (c.x + dx * s), (float) (c.y + dy * s));
	}

	public IlvRect boundingBox(IlvTransformer t) {
		IlvPoint[] e = ends(t);
		float m = lineWidth + (oriented ? 6 : 0);
		return new IlvRect(Math.min(e[0].x, e[1].x) - m, Math.min(e[0].y, e[1].y) - m,
			Math.abs(e[0].x - e[1].x) + 2 * m, Math.abs(e[0].y - e[1].y) + 2 * m);
	}

	// near the line (in view coordinates)
	public boolean contains(IlvPoint p, IlvPoint tp, IlvTransformer t) {
		IlvPoint[] e = ends(t);
		return Line2D.ptSegDist(e[0].x, e[0].y, e[1].x, e[1].y, tp.x, tp.y) <= lineWidth / 2 + 2;
	}

	public void draw(Graphics g, IlvTransformer t) {
		IlvPoint[] e = ends(t);
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setColor(getForeground());
		g2.setStroke(new BasicStroke(lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, dash, 0));
		g2.draw(new Line2D.Float(e[0].x, e[0].y, e[1].x, e[1].y));
		double dx = e[1].x - e[0].x, dy = e[1].y - e[0].y, len = Math.sqrt(dx * dx + dy * dy);
		if (oriented && len > 0) {
			double a = 6 + 2 * lineWidth, ux = dx / len, uy = dy / len;
			GeneralPath head = new GeneralPath();
			head.moveTo(e[1].x, e[1].y);
			head.lineTo((float) (e[1].x - a * ux - a / 2 * uy), (float) (e[1].y - a * uy + a / 2 * ux));
			head.lineTo((float) (e[1].x - a * ux + a / 2 * uy), (float) (e[1].y - a * uy - a / 2 * ux));
			head.closePath();
			g2.fill(head);
		}
		g2.dispose();
	}
}
