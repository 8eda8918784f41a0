/*
 * The node contract shared by the filter, the interactors and the viewer: the node's drawn
 * graphic, its UID, its expanded status overall and per relation type, and hit tests on its named
 * zones. GraphFilter reads the overall status, and a 3 hides everything below the node.
 */
package com.lanvebex.PPRNBGraphApplet.element;

import ilog.views.IlvGraphic;
import ilog.views.IlvPoint;
import ilog.views.IlvTransformer;

/**
 * A node of the graph. Expanded status: 1 not yet expanded, 2 expanded, 3 collapsed.
 */
public interface GraphElementInterface {

	public IlvGraphic getGraphRep();

	public String getUID();

	public int getExpandedStatus();

	public int getExpandedStatus(String relType);

	public void setExpandedStatus(String relType, int status);

	public String[] getExpandedRels(int status);

	public boolean getExpandImmediately();

	public boolean clickOnExpandZone(IlvPoint p, IlvPoint tp, IlvTransformer t);

	public boolean isOnZone(IlvPoint p, IlvPoint tp, IlvTransformer t, String name);

	public IlvGraphic getSelectZone();
}
