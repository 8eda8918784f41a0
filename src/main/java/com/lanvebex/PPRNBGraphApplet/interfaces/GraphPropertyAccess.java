/*
 * The display side that a viewer gives its commands: it swaps the mouse interactor, redraws after
 * changes and opens the contextual menu for nodes at a point of a component.
 */
package com.lanvebex.PPRNBGraphApplet.interfaces;

import com.lanvebex.PPRNBGraphApplet.element.GraphElementInterface;

import ilog.views.IlvManagerViewInteractor;

import java.awt.Component;

/**
 * The display side of a graph.
 */
public interface GraphPropertyAccess {

	public void setInteractor(IlvManagerViewInteractor interactor);

	public void updateGraph();

	public void showContextualMenu(Component comp, GraphElementInterface[] nodes, float x, float y);
}
