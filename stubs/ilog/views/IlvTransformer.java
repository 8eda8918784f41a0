// Stand-in for the graph library's IlvTransformer: the affine map from manager
// coordinates to view coordinates, view = (x11*x + x12*y + x0, x21*x + x22*y + y0).
package ilog.views;

import java.awt.geom.AffineTransform;

public class IlvTransformer {
	double x11 = 1, x12, x21, x22 = 1, x0, y0;

	public IlvTransformer() {
	}

	// a copy of t (identity for null)
	public IlvTransformer(IlvTransformer t) {
		if (t != null) {
			x11 = t.x11;
			x12 = t.x12;
			x21 = t.x21;
			x22 = t.x22;
			x0 = t.x0;
			y0 = t.y0;
		}
	}

	public IlvTransformer(double x11, double x12, double x21, double x22, double x0, double y0) {
		this.x11 = x11;
		this.x12 = x12;
		this.x21 = x21;
		this.x22 = x22;
		this.x0 = x0;
		this.y0 = y0;
	}

	// manager point -> view point, in place
	public void apply(IlvPoint p) {
		double x = p.x, y = p.y;
		p.x = (float) (x11 * x + x12 * y + x0);
		p.y = (float) (x21 * x + x22 * y + y0);
	}

	// view point -> manager point, in place
	public void inverse(IlvPoint p) {
		double det = x11 * x22 - x12 * x21;
		if (det == 0)
			return;
		double x = p.x - x0, y = p.y - y0;
		p.x = (float) ((x22 * x - x12 * y) / det);
		p.y = (float) ((x11 * y - x21 * x) / det);
	}

	// in place: r becomes the box holding the transformed corners of r
	public void apply(IlvRect r) {
		IlvPoint a = new IlvPoint(r.x, r.y), b = new IlvPoint(r.x + r.width, r.y + r.height);
		IlvPoint c = new IlvPoint(r.x, r.y + r.height), d = new IlvPoint(r.x + r.width, r.y);
		apply(a);
		apply(b);
		apply(c);
		apply(d);
		r.x = Math.min(Math.min(a.x, b.x), Math.min(c.x, d.x));
		r.y = Math.min(Math.min(a.y, b.y), Math.min(c.y, d.y));
		r.width = Math.max(Math.max(a.x, b.x), Math.max(c.x, d.x)) - r.x;
		r.height = Math.max(Math.max(a.y, b.y), Math.max(c.y, d.y)) - r.y;
	}

	// Scales by (sx, sy) about the point (px, py) taken in MANAGER coordinates:
	// the new transformer first scales about that point, then applies this one.
	public void scale(double px, double py, double sx, double sy) {
		double dx = (1 - sx) * px, dy = (1 - sy) * py;
		x0 += x11 * dx + x12 * dy;
		y0 += x21 * dx + x22 * dy;
		x11 *= sx;
		x21 *= sx;
		x12 *= sy;
		x22 *= sy;
	}

	// translation in view coordinates
	public void translate(double dx, double dy) {
		x0 += dx;
		y0 += dy;
	}

	public AffineTransform toAffineTransform() {
		return new AffineTransform(x11, x21, x12, x22, x0, y0);
	}
}
