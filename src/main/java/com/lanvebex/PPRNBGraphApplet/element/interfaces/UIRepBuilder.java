package com.lanvebex.PPRNBGraphApplet.element.interfaces;

import com.lanvebex.PPRNBGraphApplet.applet.interfaces.ImageAccessInterface;
import com.lanvebex.PPRNBGraphApplet.element.GraphElementInterface;
import com.lanvebex.catjsystem.CATXMLNode;

/**
 * Builds the graph element of a node described by the server.
 */
public interface UIRepBuilder {

	public void setProperty(String key, String value);

	public GraphElementInterface getUINode(ImageAccessInterface iai, CATXMLNode node);
}
