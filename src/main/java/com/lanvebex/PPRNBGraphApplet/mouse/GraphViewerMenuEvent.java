package com.lanvebex.PPRNBGraphApplet.mouse;

import com.lanvebex.PPRNBGraphApplet.CATXmlGraphViewer;
import com.lanvebex.PPRNBGraphApplet.popup.GraphMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The listener of every contextual menu item: it launches the item's command.
 */
public class GraphViewerMenuEvent implements ActionListener {

	private CATXmlGraphViewer _viewer;

	public GraphViewerMenuEvent(CATXmlGraphViewer viewer) {
		_viewer = viewer;
	}

	public void actionPerformed(ActionEvent e) {
		_viewer.launchMenuCommand(((GraphMenuItem) e.getSource()).getID());
	}
}
