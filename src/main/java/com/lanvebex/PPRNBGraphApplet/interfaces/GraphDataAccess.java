package com.lanvebex.PPRNBGraphApplet.interfaces;

import com.lanvebex.PPRNBGraphApplet.element.GraphElementInterface;

/**
 * The data side of a graph: the server is told of selections and asked for children.
 */
public interface GraphDataAccess {

	public void selectElements(GraphElementInterface[] geis);

	public void unselectElements(GraphElementInterface[] geis);

	public void unselectAll();

	public void expandElements(GraphElementInterface[] geis);
}
