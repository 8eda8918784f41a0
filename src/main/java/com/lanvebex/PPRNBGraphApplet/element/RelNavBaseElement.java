package com.lanvebex.PPRNBGraphApplet.element;

import ilog.views.IlvGraphic;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.graphic.IlvFilledEllipse;
import ilog.views.graphic.IlvGraphicSet;
import ilog.views.graphic.IlvIcon;
import ilog.views.graphic.IlvRectangle;
import ilog.views.graphic.IlvReliefRectangle;
import ilog.views.graphic.IlvZoomableLabel;
import ilog.views.swing.IlvToolTipManager;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A node made of named child graphics (Shape, Image, Link1, Link2, Label), laid out from the size
 * fields below. Most of those fields are per-instance values that setWidth, setHeight and each
 * build overwrite.
 */
public class RelNavBaseElement extends IlvGraphicSet
{
	private static final String[] SUPPORTED_SHAPES =
	{
			"Invisible", "Rectangle", "Ellipse"
	};

	// Supported node render styles...

	public static final int STYLE_INVISIBLE = 0;
	/**
	 * Each style value matches the index of its name in SUPPORTED_SHAPES.
	 */
	public static final int STYLE_RECTANGLE = 1;
	public static final int STYLE_ELLIPSOID = 2;

	// List of labels defined for a rel-nav node...

	private static final String[] NODE_COMPONENTS =
	{
			"Shape", "Image", "Link1", "Link2", "Label"
	};

	// Components of the rel-nav node...

	public static final String NODE_SHAPE = NODE_COMPONENTS[0];
	/**
	 * setGraphic gives these names to child graphics, and getGraphic uses them to find those
	 * graphics again.
	 */
	public static final String NODE_IMAGE = NODE_COMPONENTS[1];
	public static final String NODE_LINK1 = NODE_COMPONENTS[2];
	public static final String NODE_LINK2 = NODE_COMPONENTS[3];
	public static final String NODE_LABEL = NODE_COMPONENTS[4];

	// Invisible colour representation...

	public static final Color COLOR_NONE = new Color(0, 0, 0, 0);

	// Text to be displayed in place of truncated labels...

	public static String TEXT_MISSING = "...";

	// Default node dimensions - required for generic initialisation...

	public static int DEF_WIDTH = 140;
	public static int DEF_HEIGHT = 24;

	// Reference values for node construction (default)...

	int MIN_WIDTH = 100;
	int MIN_HEIGHT = 20;
	int MAX_WIDTH = 180;
	int MAX_HEIGHT = 40;

	/**
	 * 0 means automatic sizing. A rectangle node then starts at MAX_WIDTH/MAX_HEIGHT, and its
	 * width is refitted to the label.
	 */
	int NODE_WIDTH = 0;
	int NODE_HEIGHT = 0;
	int ICON_WIDTH = 16;
	int ICON_HEIGHT = 16;
	int LINK_WIDTH = 9;
	int LINK_HEIGHT = 9;

	int HORZ_MARGIN = 4;
	int VERT_MARGIN = 2;

	int TEXT_WIDTH = 120;
	int TEXT_HEIGHT = 12;
	int FONT_SIZE = 12;
	/**
	 * Alpha (0-255) of the ellipse outline colour, about half opaque.
	 */
	int NODE_TRANS = 127;

	String TEXT_LINK1 = "+";
	String TEXT_LINK2 = "^";

	// Display properties of a rel-nav node...

	String myType = null;
	String myName = null;

	Vector myAtts = new Vector(7);
	Hashtable myObjs = new Hashtable(7);
	Hashtable myRels = new Hashtable(7);

	Image noIcon = new BufferedImage(16, 16, BufferedImage.TYPE_BYTE_BINARY);

	// Node image components...

	private String _class = "Unknown";
	private Color _color = Color.darkGray;

	private int _style = STYLE_RECTANGLE;
	private String _title = null;
	private boolean _built = false;
	private IlvGraphic _shape = null;
	private Image _image = null;
	private IlvGraphic _label = null;
	private Image _link1 = null;
	private Image _link2 = null;

	public RelNavBaseElement()
	{
	}

	// Create a rel-nav element of the specific type, using the supplied parameters...

	public RelNavBaseElement(int nodeStyle, String mainClass, String mainTitle, Color mainColour)
	{
		// Style is set before colour because setColor drops any colour but COLOR_NONE for an
		// invisible node. buildNode runs last, while _built is still false, so setColor and
		// setShape only store values.
		this();
		setStyle(nodeStyle);
		setClass(mainClass);
		setTitle(mainTitle);
		setColor(mainColour);
		buildNode();
	}

	// Get how many nodes are connected to this node via relationships...

	public int getNodeCount()
	{
		return myObjs.size();
	}

	// Get how many relationships are attached to this node...

	public int getLinkCount()
	{
		return myRels.size();
	}

	// Retrieve (a reference to) a child node of this node, given the key...

	public RelNavBaseElement getNode(String key)
	{
		return (RelNavBaseElement) myObjs.get(key);
	}

	// Allocate a child node of this node, attached by the specified key...

	public void setNode(String key, RelNavBaseElement child)
	{

		myObjs.put(key, child);

	}

	// Add a child node of this node, attached by the specified key...

	public void addNode(String key, RelNavBaseElement child)
	{
		// Keeps the first child stored for a key; setNode replaces it.
		if (!myObjs.containsKey(key)) setNode(key, child);
	}

	// Construct the node using the supplied information...

	protected void buildNode()
	{
		// Any style other than 0 or 2 builds a rectangle.
		switch (getStyle())
		{
			case STYLE_INVISIBLE:
				buildInvisibleNode();
				break;

			case STYLE_ELLIPSOID:
				buildEllipseNode();
				break;

			default:
				buildRectangleNode();
		}

		// Attach tooltip to the visualised node...

		if (myAtts != null && myAtts.size() > 0)
		{
			String[] tip = new String[myAtts.size()];
			int aligned = 2;

			for (int a = 0; a < myAtts.size(); a++)
				tip[a] = (String) myAtts.elementAt(a);

			setToolTipText(IlvToolTipManager.createMultiLineToolTipText(tip, aligned));
		}

		// Re-draw this node...

		reDraw();

		// Now this nodeElement has been built...

		_built = true;
	}

	// Construct the node using an invisible style...

	private void buildInvisibleNode()
	{
		setColor(COLOR_NONE);
		buildRectangleNode();
	}

	// Construct the node using a rectangle style...

	private void buildRectangleNode()
	{
		// Reference values for node construction (modified)...

		int nodeW = (NODE_WIDTH == 0 ? MAX_WIDTH : NODE_WIDTH);
		int nodeH = (NODE_HEIGHT == 0 ? MAX_HEIGHT : NODE_HEIGHT);

		IlvRect rectangle = new IlvRect(0f, 0f, nodeW, nodeH);

		// This uses equals, so any colour equal to COLOR_NONE gives a plain rectangle. Other
		// colours get a relief of VERT_MARGIN.
		IlvGraphic element = getColor().equals(COLOR_NONE) ? new IlvRectangle(
			rectangle)
			: new IlvReliefRectangle(rectangle, VERT_MARGIN);

		element.setBackground(getColor());
		element.setForeground(getColor());

		// Example with automatic sizes and an icon: nodeH 40 gives iTop 12 and iWidth 20.
		// TEXT_WIDTH is 180-20-9-8 = 143, TEXT_HEIGHT is 36, and the text starts at x 24.
		int iTop = ((nodeH - ICON_HEIGHT) / 2);
		int iLeft = HORZ_MARGIN;
		int iWidth = (getImage() == null ? 0 : ICON_WIDTH + HORZ_MARGIN);
		int iHeight = (getImage() == null ? 0 : ICON_HEIGHT);

		IlvRect position = new IlvRect(iLeft, iTop, ICON_WIDTH, ICON_HEIGHT);

		TEXT_WIDTH = nodeW - iWidth - LINK_WIDTH - (2 * HORZ_MARGIN);
		TEXT_HEIGHT = nodeH - (2 * VERT_MARGIN);

		int tLeft = HORZ_MARGIN + iWidth;
		int tTop = VERT_MARGIN;
		int tWidth = TEXT_WIDTH;

		IlvRect box = new IlvRect(tLeft, tTop, tWidth, TEXT_HEIGHT);

		setShape(element);
		setImage(getImage(), position);
		setLabel(getTitle(), box, null);

		// Automatic width: the shape is scaled horizontally to the measured label, never below
		// MIN_WIDTH. For example, a 60-pixel label with an icon gives nodeW 97, which is raised to
		// 100, so the factor is 100/180.
		if (NODE_WIDTH == 0)
		{
			tWidth = getLabel().boundingBox().widthFloor();
			nodeW = iWidth + tWidth + LINK_WIDTH + (2 * HORZ_MARGIN);
			float factor = (nodeW > MIN_WIDTH ? (float) nodeW : MIN_WIDTH) / rectangle.width;
			System.out.println("nodeW = " + nodeW + ", textW = " + tWidth + ", rectW = " + rectangle.width + ", factor = " + factor);
			getShape().scale(factor, 1f);
		}

		// Link icons start one margin right of the text. In automatic mode, tWidth is the measured
		// label width.
		int pLeft = tLeft + tWidth + HORZ_MARGIN;
		int pTop1 = (nodeH - LINK_HEIGHT) / 2;
		int pTop2 = nodeH - VERT_MARGIN - LINK_HEIGHT;
		int pTop3 = VERT_MARGIN;

		IlvRect position1 = new IlvRect(pLeft, pTop1, LINK_WIDTH, LINK_HEIGHT);
		IlvRect position2 = new IlvRect(pLeft, pTop2, LINK_WIDTH, LINK_HEIGHT);
		IlvRect position3 = new IlvRect(pLeft, pTop3, LINK_WIDTH, LINK_HEIGHT);

		// A single link is centred vertically. With two links, Link1 goes to the bottom and Link2
		// to the top. For nodeH 40: centre 15, bottom 29, top 2.
		if (getLink2() == null)
			setLink1(getLink1(), position1);
		else
		{
			setLink1(getLink1(), position2);
			setLink2(getLink2(), position3);
		}
	}

	// Construct the node using an ellipse style...

	private void buildEllipseNode()
	{
		// Uses NODE_WIDTH and NODE_HEIGHT as set, with no fallback for 0. Example at 140x60: text
		// box 114x38, icon at (62, 12), text top 49.
		TEXT_WIDTH = NODE_WIDTH - (2 * HORZ_MARGIN) - (2 * LINK_WIDTH);
		TEXT_HEIGHT = NODE_HEIGHT - ICON_HEIGHT - (3 * VERT_MARGIN);

		IlvRect rectangle = new IlvRect(0f, 0f, NODE_WIDTH, NODE_HEIGHT);
		IlvGraphic element = new IlvFilledEllipse(rectangle);

		// The outline is the fill colour at NODE_TRANS alpha.
		element.setForeground(getColor(NODE_TRANS));
		element.setBackground(getColor());

		int iLeft = ((NODE_WIDTH - ICON_WIDTH) / 2);
		int iTop = (NODE_HEIGHT / 2) - VERT_MARGIN - ICON_HEIGHT;

		IlvRect position = new IlvRect(iLeft, iTop, ICON_WIDTH, ICON_HEIGHT);

		int tLeft = HORZ_MARGIN;
		int tTop = (NODE_HEIGHT + TEXT_HEIGHT) / 2;

		IlvRect region = new IlvRect(tLeft, tTop, TEXT_WIDTH, TEXT_HEIGHT);
		IlvPoint centre = new IlvPoint(NODE_WIDTH / 2, tTop);

		int pLeft = NODE_WIDTH - LINK_WIDTH - HORZ_MARGIN;
		int pTop = (NODE_HEIGHT - LINK_HEIGHT) / 2;

		IlvRect position1 = new IlvRect(pLeft, pTop, LINK_WIDTH, LINK_HEIGHT);

		setShape(element);
		setImage(getImage(), position);
		setLabel(getTitle(), region, centre);

		setLink1(getLink1(), position1);
	}

	// Construct the label using the supplied styles...

	protected IlvZoomableLabel buildLabel(String text, IlvRect rect)
	{
		// The anchor point is the box's left edge at its bottom.
		IlvPoint point = new IlvPoint(rect.xFloor(), rect.yFloor() + rect.heightFloor());
		IlvZoomableLabel result = new IlvZoomableLabel(point, text, false);
		result.setForeground(Color.white);
		result.setAntialiasing(true);

		int lblWidth = result.boundingBox().widthFloor();
		int lblHeight = result.boundingBox().heightFloor();

		int length = text.length();

		// Truncate the label when it does not fit, keeping its last characters...

		if (lblWidth > rect.width)
		{
			// Characters are kept in proportion to the width that fits. A 40-character label 200
			// wide in a 120 box keeps 24.
			float scale = rect.width / lblWidth;
			int scaled = (int) (scale * length);
			System.err.println("Displaying " + scaled + "/" + length + " characters in label: " + text);

			// Text is left whole when at most two characters would be lost, even if it overflows.
			if (scaled < length - 2)
			{
				// Keeps up to the last 7 characters (trimmed) after the ellipsis. Since scaled > 9
				// and scaled < length - 2, length is at least 13, so the suffix exists. The
				// 24-of-40 example gives 15 characters, then "...", then 7.
				if (scaled > 9)
				{
					String suffix = text.substring(length - 7).trim();

					result.setLabel(text.substring(0, scaled - suffix.length() - 2) + TEXT_MISSING + suffix);
				}
				else
				{
					// Under two fitting characters (or a box of no width) leaves only the ellipsis.
					result.setLabel(text.substring(0, Math.max(scaled - 2, 0)) + TEXT_MISSING);
				}

				// The full text goes into the tooltip only when the label is truncated.
				result.setToolTipText(text);
			}
		}

		return result;
	}

	// Add (or update) the specified graphic to the array of objects that comprise the client data...

	void setGraphic(IlvGraphic graphic, String role)
	{
		// The role becomes the graphic's name, which getGraphic looks up.
		graphic.setName(role);
		addObject(graphic, false);
	}

	// Get the specified graphic from the array of objects that comprise the client data...

	IlvGraphic getGraphic(String role)
	{
		return getObject(role);
	}

	// Set the main class name attribute string for the underlying object...

	protected void setClass(String classString)
	{
		this._class = classString;
	}

	// Get the main class name attribute for the underlying object...

	protected String objClass()
	{
		return this._class;
	}

	// Set the total width of the rel-nav node, use 0 for automatic calculation...

	public void setWidth(int width)
	{
		// Pins NODE, MIN and MAX width to the same value.
		NODE_WIDTH = width;
		MIN_WIDTH = width;
		MAX_WIDTH = width;
	}

	// Get the total width of the rel-nav node, may be 0 for automatic calculation...

	public int getWidth()
	{
		return NODE_WIDTH;
	}

	// Set the minumum and maximum width thresholds of the rel-nav node...

	public void setWidth(int minWidth, int maxWidth)
	{
		// Switches to automatic width within these thresholds.
		NODE_WIDTH = 0;
		MIN_WIDTH = minWidth;
		MAX_WIDTH = maxWidth;
	}

	// Set the total height of the rel-nav node, use 0 for automatic calculation...

	public void setHeight(int height)
	{
		NODE_HEIGHT = height;
		MIN_HEIGHT = height;
		MAX_HEIGHT = height;
	}

	// Get the total height of the rel-nav node, may be 0 for automatic calculation...

	public int getHeight()
	{
		return NODE_HEIGHT;
	}

	// Set the minumum and maximum height thresholds of the rel-nav node...

	public void setHeight(int minHeight, int maxHeight)
	{
		NODE_HEIGHT = 0;
		MIN_HEIGHT = minHeight;
		MAX_HEIGHT = maxHeight;
	}

	// Set the colour of the node, an invisible node only accepts COLOR_NONE...

	public void setColor(Color mainColour)
	{
		// For an invisible node, only the COLOR_NONE instance itself passes; an equal but separate
		// Color is ignored.
		if (getStyle() == STYLE_INVISIBLE && mainColour != COLOR_NONE) return;

		// Once built, the existing shape is recoloured in place. Before that, only the stored
		// colour changes.
		if (_built)
		{
			System.out.println("Node color changed...");
			_shape.setForeground(mainColour);
			_shape.setBackground(mainColour);
		}

		_color = mainColour;
	}

	// Get the colour of the node...

	public Color getColor()
	{
		return _color;
	}

	// Get the colour of the node with a specific level of transparency...

	public Color getColor(int trans)
	{
		// trans is the alpha, 0 to 255; java.awt.Color rejects values outside that range.
		return new Color(_color.getRed(), _color.getGreen(), _color.getBlue(), trans);
	}

	// Set the rel-nav node style...

	protected void setStyle(int value)
	{
		this._style = value;
	}

	// Get the rel-nav node style...

	protected int getStyle()
	{
		return this._style;
	}

	// Set the main label string attribute for the underlying object...

	protected void setTitle(String mainTitle)
	{
		this._title = mainTitle;
	}

	// Get the main label string attribute for the underlying object...

	protected String getTitle()
	{
		return this._title;
	}

	// Set the child shape object for this element, may be rectangular or ellipsoidal in shape...

	protected void setShape(IlvGraphic graphic)
	{
		if (graphic == null) return;

		// Only a built node has an old shape to remove.
		if (_built)
		{
			System.out.println("Node shape changed...");
			removeObject(_shape, false);
		}

		_shape = graphic;
		setGraphic(_shape, NODE_SHAPE);
	}

	// Get the child shape object for this element, may be rectangular or ellipsoidal in shape...

	protected IlvGraphic getShape()
	{
		return _shape;
	}

	// Set the main icon image displayed on this node, no position specified...

	public void setImage(Image icon)
	{
		this._image = icon;
	}

	// Set the main icon image displayed on this node, with specified position...

	public void setImage(Image icon, IlvRect position)
	{
		// A null icon changes nothing, so the previously stored image stays.
		if (icon == null) return;

		setImage(icon);
		IlvGraphic image = new IlvIcon(icon, position);
		if (objClass() != null) image.setToolTipText(objClass());

		setGraphic(image, NODE_IMAGE);
	}

	// Get the main icon image displayed on this node...

	public Image getImage()
	{
		return _image;
	}

	// Set the text label displayed on this node, with specified region and centre...

	protected void setLabel(String text, IlvRect region, IlvPoint centre)
	{
		if (text == null) return;

		int x, y;

		IlvZoomableLabel label = buildLabel(text, region);

		if (centre == null)
		{
			// With no centre given, the label is centred on its own width from the region's left
			// edge, and vertically on the region's middle.
			x = region.xFloor() + (label.boundingBox().widthFloor() / 2);
			y = region.yFloor() + (region.heightFloor() / 2);
			centre = new IlvPoint(x, y);
		}

		label.setCenter(centre);

		// The title keeps the full text, even when the label shows it truncated.
		setTitle(text);

		setGraphic(label, NODE_LABEL);
		_label = label;
	}

	// Get the text label displayed on this node...

	protected IlvGraphic getLabel()
	{
		return _label;
	}

	// Set the primary link icon image displayed on this node, no position specified...

	public void setLink1(Image icon)
	{
		this._link1 = icon;
	}

	// Set the primary link icon image displayed on this node, with specified position...

	public void setLink1(Image icon, IlvRect position)
	{
		if (icon == null) return;

		// Use same region as image, if none specified

		if (position == null)
		{
			// Without a position, the link takes the image's own bounds.
			position = new IlvRect(0, 0, icon.getWidth(null), icon.getHeight(null));
		}

		setLink1(icon);

		IlvIcon icon2 = new IlvIcon(icon, position);
		icon2.setToolTipText(TEXT_LINK1);

		setGraphic(icon2, NODE_LINK1);
	}

	// Get the primary link icon image displayed on this node...

	public Image getLink1()
	{
		return _link1;
	}

	// Set the secondary link icon image for this node, no position specified...

	public void setLink2(Image icon)
	{
		this._link2 = icon;
	}

	// Set the secondary link icon image displayed on this node, with specified position...

	public void setLink2(Image icon, IlvRect position)
	{
		if (icon == null) return;

		// Use same region as image, if none specified

		if (position == null)
		{
			position = new IlvRect(0, 0, icon.getWidth(null), icon.getHeight(null));
		}

		setLink2(icon);

		IlvIcon icon2 = new IlvIcon(icon, position);
		icon2.setToolTipText(TEXT_LINK2);

		setGraphic(icon2, NODE_LINK2);
	}

	// Get the secondary link icon image displayed on this node...

	public Image getLink2()
	{
		return _link2;
	}
}
