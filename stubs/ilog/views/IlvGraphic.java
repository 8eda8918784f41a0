// Stand-in for the graph library's IlvGraphic: the base of every drawn object.
// Geometry is in manager coordinates; a transformer maps it to a view (null = identity).
package ilog.views;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public abstract class IlvGraphic {
	IlvGraphicBag bag;
	IlvManagerLayer layer; // set while in a manager
	private boolean visible = true;
	private String name, toolTip;
	private Hashtable props;
	private Color fg = Color.black, bg = Color.white;

	public abstract void draw(Graphics g, IlvTransformer t);

	public abstract IlvRect boundingBox(IlvTransformer t);

	public abstract void translate(float dx, float dy);

	public IlvRect boundingBox() {
		return boundingBox(null);
	}

	// puts the top-left corner of the bounding box at (x, y)
	public void move(float x, float y) {
		IlvRect b = boundingBox();
		translate(x - b.x, y - b.y);
	}

	// scales about the manager origin; a graphic of fixed size (an icon, a link) keeps it
	public void scale(double sx, double sy) {
	}

	// p in manager coordinates, tp the same point in view coordinates
	public boolean contains(IlvPoint p, IlvPoint tp, IlvTransformer t) {
		return boundingBox(t).contains(tp);
	}

	public IlvGraphicBag getGraphicBag() {
		return bag;
	}

	public void setGraphicBag(IlvGraphicBag bag) {
		this.bag = bag;
	}

	public void reDraw() {
		if (bag != null)
			bag.reDrawObj(this);
	}

	public IlvSelection makeSelection() {
		return new IlvDrawSelection(this);
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean v) {
		visible = v;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getToolTipText() {
		return toolTip;
	}

	public void setToolTipText(String text) {
		toolTip = text;
	}

	// p in view coordinates
	public String getToolTipText(IlvPoint p, IlvTransformer t) {
		return getToolTipText();
	}

	public void setProperty(String key, Object value) {
		if (props == null)
			props = new Hashtable();
		if (value == null)
			props.remove(key);
		else
			props.put(key, value);
	}

	public Object getProperty(String key) {
		return props == null ? null : props.get(key);
	}

	public Color getForeground() {
		return fg;
	}

	public void setForeground(Color c) {
		fg = c;
	}

	public Color getBackground() {
		return bg;
	}

	public void setBackground(Color c) {
		bg = c;
	}

	// an enumeration over a snapshot of v
	static IlvGraphicEnumeration enumerate(Vector v) {
		final Enumeration e = ((Vector) v.clone()).elements();
		return new IlvGraphicEnumeration() {
			public boolean hasMoreElements() {
				return e.hasMoreElements();
			}

			public IlvGraphic nextElement() {
				return (IlvGraphic) e.nextElement();
			}
		};
	}
}
