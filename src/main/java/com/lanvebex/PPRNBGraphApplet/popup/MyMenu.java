package com.lanvebex.PPRNBGraphApplet.popup;

import javax.swing.JMenu;

/**
 * A submenu of the contextual menu.
 */
public class MyMenu extends JMenu {

	public MyMenu(String label) {
		super(label);
	}
}
