package com.lanvebex.PPRNBGraphApplet.command.interfaces;

import com.lanvebex.PPRNBGraphApplet.interfaces.GraphAccess;

import java.awt.event.ActionEvent;

/**
 * A toolbar command, created by its class name.
 */
public interface CmdGraph {

	public void setGraphAccess(GraphAccess access);

	public void actiononCmdPerformed(ActionEvent evt);
}
