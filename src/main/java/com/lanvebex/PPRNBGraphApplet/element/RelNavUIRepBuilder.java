package com.lanvebex.PPRNBGraphApplet.element;

import com.lanvebex.PPRNBGraphApplet.applet.interfaces.ImageAccessInterface;
import com.lanvebex.PPRNBGraphApplet.element.interfaces.UIRepBuilder;
import com.lanvebex.catjsystem.CATXMLNode;

import java.awt.Image;

/**
 * Builds rel-nav nodes, with a secondary expand button, as the server's UIRenderer asks. A node
 * with Link="true" is built as a link element.
 */
public class RelNavUIRepBuilder implements UIRepBuilder
{

	/**
	 * Properties are accepted and ignored.
	 */
	public void setProperty(String key, String value)
	{
	}

	public GraphElementInterface getUINode(ImageAccessInterface iai, CATXMLNode node)
	{
		String uid = node.getAttr("UID", "");
		String alias = node.getAttr("Alias", "");
		Image image = iai.getImage(node.getAttr("Icon", ""));

		RelNavNodeElement element;
		if (node.getAttr("Link", "false").equalsIgnoreCase("true"))
			element = new RelNavLinkElement(iai, uid, alias, alias, image);
		else
			element = new RelNavNodeElement(iai, uid, alias, alias, image);

		if (node.getAttr("ExpandImmediately", "false").equalsIgnoreCase("true"))
			element.setExpandImmediately(true);
		if (node.getAttr("SecondaryRels", "true").equalsIgnoreCase("false"))
			element.setSecondaryRelsEnabled(false);
		// links to a configurable node are drawn dashed
		String configHandler = node.getAttr("ConfigHandler", null);
		if (configHandler != null)
			element.setProperty("ConfigHandler", configHandler);

		return element;
	}
}
