package com.lanvebex.PPRNBGraphApplet.element;

import com.lanvebex.PPRNBGraphApplet.applet.interfaces.ImageAccessInterface;
import com.lanvebex.PPRNBGraphApplet.element.interfaces.UIRepBuilder;
import com.lanvebex.catjsystem.CATXMLNode;

import java.awt.Image;

public class DefaultUIRepBuilder implements UIRepBuilder
{

	/**
	 * Properties are accepted and ignored.
	 */
	public void setProperty(String clé, String valeur)
	{
	}

	public GraphElementInterface getUINode(ImageAccessInterface iai, CATXMLNode node)
	{
		Image image = iai.getImage(node.getAttr("Icon", ""));

		String elementUID = node.getAttr("UID", null);

		// Stays null, and null is returned, when the node has no UID attribute.
		GraphElement ge = null;

		// Prise en compte du nœud si il y'a bien un uid

		if (elementUID != null)
		{
			// The alias is both the displayed label and the tooltip.
			ge = new GraphElement(iai, node.getAttr("UID", ""), node.getAttr("Alias", ""), image);
			ge.setToolTipText(node.getAttr("Alias", ""));
		}

		return ge;
	}
}
