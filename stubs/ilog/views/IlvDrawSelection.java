// Stand-in for the graph library's IlvDrawSelection: handles at the 4 corners of the
// object's bounding box.
package ilog.views;

public class IlvDrawSelection extends IlvHandlesSelection {
	public IlvDrawSelection(IlvGraphic object) {
		super(object);
	}

	public int getHandleCardinal() {
		return 4;
	}

	public IlvPoint getHandle(int index, IlvTransformer t) {
		IlvRect b = getObject().boundingBox(t);
		return new IlvPoint(b.x + (index % 2) * b.width, b.y + (index / 2) * b.height);
	}
}
