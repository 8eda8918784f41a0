package com.lanvebex.PPRNBGraphApplet.popup;

import javax.swing.JPopupMenu;

/**
 * The contextual menu of the graph.
 */
public class MyPopupMenu extends JPopupMenu {
}
