package com.lanvebex.PPRNBGraphApplet.command;

import com.lanvebex.PPRNBGraphApplet.CATXmlGraphViewer;
import com.lanvebex.PPRNBGraphApplet.command.interfaces.CmdGraph;
import com.lanvebex.PPRNBGraphApplet.interactor.RelNavAttachInteractor;
import com.lanvebex.PPRNBGraphApplet.interfaces.GraphAccess;

import ilog.views.IlvManagerViewInteractor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

/**
 * The command of the attach toggle button. While the button is selected, the user draws links
 * between nodes; unselecting it puts back the interactor that was there before.
 */
public class CmdAttach implements CmdGraph {
	GraphAccess _graph = null;
	IlvManagerViewInteractor _previous = null;

	public void setGraphAccess(GraphAccess access) {
		_graph = access;
	}

	public void actiononCmdPerformed(ActionEvent evt) {
		if (((AbstractButton) evt.getSource()).isSelected()) {
			_previous = ((CATXmlGraphViewer) _graph).getManagerView().getInteractor();
			_graph.setInteractor(new RelNavAttachInteractor());
			_graph.showStatusMessage("Attach: press on a node and release on another one to link them.");
		}
		else {
			_graph.setInteractor(_previous);
		}
	}
}
