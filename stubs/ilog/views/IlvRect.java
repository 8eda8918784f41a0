// Stand-in for the graph library's IlvRect: a rectangle in float coordinates.
package ilog.views;

public class IlvRect {
	public float x, y, width, height;

	public IlvRect() {
	}

	public IlvRect(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public IlvRect(IlvRect r) {
		this(r.x, r.y, r.width, r.height);
	}

	public int xFloor() {
		return (int) Math.floor(x);
	}

	public int yFloor() {
		return (int) Math.floor(y);
	}

	public int widthFloor() {
		return (int) Math.floor(width);
	}

	public int heightFloor() {
		return (int) Math.floor(height);
	}

	public boolean contains(IlvPoint p) {
		return p.x >= x && p.x <= x + width && p.y >= y && p.y <= y + height;
	}

	public void translate(float dx, float dy) {
		x += dx;
		y += dy;
	}

	// grows this rectangle to hold r too
	public void add(IlvRect r) {
		float x2 = Math.max(x + width, r.x + r.width), y2 = Math.max(y + height, r.y + r.height);
		x = Math.min(x, r.x);
		y = Math.min(y, r.y);
		width = x2 - x;
		height = y2 - y;
	}
}
