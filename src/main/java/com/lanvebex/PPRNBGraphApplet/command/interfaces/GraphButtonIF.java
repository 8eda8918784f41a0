package com.lanvebex.PPRNBGraphApplet.command.interfaces;

/**
 * A toolbar button: the class name of its command, and the command it keeps when persistent.
 */
public interface GraphButtonIF {

	public CmdGraph getCmd();

	public void setCmd(CmdGraph cmd);

	public String getClassID();

	public boolean isPersistant();
}
