package com.lanvebex.PPRNBGraphApplet.element;

import com.lanvebex.PPRNBGraphApplet.applet.interfaces.ImageAccessInterface;

import java.awt.Image;

public class RelNavLinkElement extends RelNavNodeElement
{
	boolean _expandImmediately = false;
	boolean _secRelsEnabled = false;
	final int _minLinkWidth = 50;


	// Constructor for a relationship object, with only a label underneath it...

	public RelNavLinkElement(ImageAccessInterface imageAccess, String objectKey, String objectType, String objectTitle, Image image)
	{
		super(imageAccess, objectKey, objectType, objectTitle, image);

	}

	// Use the parameters provided herein to re-construct this node as a link...

	protected void layoutNode(Image image, String objectTitle, String objectSense)
	{
		// The style goes invisible first, so the base class accepts only COLOR_NONE as this node's
		// colour.
		setClass("RelNavLink");
		setStyle(RelNavBaseElement.STYLE_INVISIBLE);
		// NODE_WIDTH is read before this call resets it to 0. A fixed width therefore becomes the
		// maximum; otherwise DEF_WIDTH (140) is.
		setWidth(_minLinkWidth, (NODE_WIDTH == 0 ? RelNavBaseElement.DEF_WIDTH : NODE_WIDTH));
		setHeight(NODE_HEIGHT == 0 ? RelNavBaseElement.DEF_HEIGHT : NODE_HEIGHT);
		setTitle(objectTitle);
		setLink1(ImageOpen1);
	}
}
