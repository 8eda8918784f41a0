package com.lanvebex.PPRNBGraphApplet.command;

import com.lanvebex.PPRNBGraphApplet.command.interfaces.CmdGraph;
import com.lanvebex.PPRNBGraphApplet.command.interfaces.GraphButtonIF;

import javax.swing.Icon;
import javax.swing.JToggleButton;

/**
 * A toggle toolbar button. It is persistent: it keeps its command, so that its second click
 * reaches the same instance.
 */
public class GraphToggleButton extends JToggleButton implements GraphButtonIF {

	private String _classID;
	private CmdGraph _cmd = null;

	public GraphToggleButton(String name, Icon icon, String classID, String alias) {
		super(icon);
		setName(name);
		setToolTipText(alias);
		_classID = classID;
	}

	public CmdGraph getCmd() {
		return _cmd;
	}

	public void setCmd(CmdGraph cmd) {
		_cmd = cmd;
	}

	public String getClassID() {
		return _classID;
	}

	public boolean isPersistant() {
		return true;
	}
}
