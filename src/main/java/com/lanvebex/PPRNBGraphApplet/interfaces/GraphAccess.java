package com.lanvebex.PPRNBGraphApplet.interfaces;

import ilog.views.IlvManagerViewInteractor;

/**
 * The access to a graph viewer given to its commands and interactors.
 */
public interface GraphAccess {

	public GraphDataAccess getGraphDataAccess();

	public GraphPropertyAccess getGraphPropertyAccess();

	public void setInteractor(IlvManagerViewInteractor interactor);

	public void showStatusMessage(String message);

	public String getPath();
}
