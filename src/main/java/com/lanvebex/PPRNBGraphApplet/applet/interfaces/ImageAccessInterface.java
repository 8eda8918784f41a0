package com.lanvebex.PPRNBGraphApplet.applet.interfaces;

import java.awt.Image;

/**
 * Gives the images of the server's resources by name.
 */
public interface ImageAccessInterface {

	public Image getImage(String fileName);
}
