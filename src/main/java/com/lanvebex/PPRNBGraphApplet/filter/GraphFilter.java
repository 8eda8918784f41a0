package com.lanvebex.PPRNBGraphApplet.filter;

import com.lanvebex.PPRNBGraphApplet.element.GraphElementInterface;

import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicEnumeration;
import ilog.views.IlvLinkImage;
import ilog.views.graphlayout.IlvLayoutGraphicFilter;

import java.util.Vector;

/**
 * The layout filter of the graph, which makes collapse work. A node is shown and laid out only
 * while no node above it is collapsed (expanded status 3), and a link only while both its ends are
 * shown. The graphic's visibility in its grapher is set to match.
 */
public class GraphFilter extends IlvLayoutGraphicFilter {

	public boolean accept(IlvGraphic graphic) {
		IlvGrapher grapher = (IlvGrapher) graphic.getGraphicBag();
		boolean shown;
		if (graphic instanceof IlvLinkImage) {
			IlvLinkImage link = (IlvLinkImage) graphic;
			shown = isShown(grapher, link.getFrom(), new Vector()) && isShown(grapher, link.getTo(), new Vector());
		}
		else {
			shown = isShown(grapher, graphic, new Vector());
		}
		grapher.setVisible(graphic, shown, false);
		return shown;
	}

	/**
	 * Walks up the incoming links; seen keeps a cycle from looping.
	 */
	private boolean isShown(IlvGrapher grapher, IlvGraphic node, Vector seen) {
		seen.addElement(node);
		IlvGraphicEnumeration links = grapher.getLinksTo(node);
		while (links.hasMoreElements()) {
			IlvGraphic father = ((IlvLinkImage) links.nextElement()).getFrom();
			if (seen.contains(father))
				continue;
			if (father instanceof GraphElementInterface && ((GraphElementInterface) father).getExpandedStatus() == 3)
				return false;
			if (!isShown(grapher, father, seen))
				return false;
		}
		return true;
	}
}
