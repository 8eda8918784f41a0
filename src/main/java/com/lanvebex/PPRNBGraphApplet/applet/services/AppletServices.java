package com.lanvebex.PPRNBGraphApplet.applet.services;

import com.lanvebex.PPRNBbase.uid.PortalUID;

import java.util.Hashtable;

public class AppletServices {

	/**
	 * The parameters of a "key=value&key=value" text, such as the
	 * "Icon=..&Class=..&Toggle=true&Alias=.." of a command. A null text gives no parameter.
	 */
	public static Hashtable extractParameters(String parameters) {
		// Portal UIDs are written in the same form.
		return PortalUID.getPortalUID(parameters).extractParameters();
	}
}
