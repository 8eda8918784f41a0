package com.lanvebex.PPRNBGraphApplet.popup;

import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * A contextual menu item that carries the ID of the server command it launches.
 */
public class GraphMenuItem extends JMenuItem {

	private String _id;

	public GraphMenuItem(String label, Icon icon, String id) {
		super(label, icon);
		_id = id;
	}

	public String getID() {
		return _id;
	}
}
