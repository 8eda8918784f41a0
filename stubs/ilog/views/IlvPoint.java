// Stand-in for the graph library's IlvPoint: a point in float coordinates.
package ilog.views;

public class IlvPoint {
	public float x, y;

	public IlvPoint() {
	}

	public IlvPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public IlvPoint(IlvPoint p) {
		this(p.x, p.y);
	}

	public void move(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
