package com.lanvebex.PPRNBGraphApplet.command;

import com.lanvebex.PPRNBGraphApplet.command.interfaces.CmdGraph;
import com.lanvebex.PPRNBGraphApplet.command.interfaces.GraphButtonIF;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * A plain toolbar button. It is not persistent: each click runs a new command.
 */
public class GraphButton extends JButton implements GraphButtonIF {

	private String _classID;

	public GraphButton(String name, Icon icon, String classID, String alias) {
		super(icon);
		setName(name);
		setToolTipText(alias);
		_classID = classID;
	}

	public CmdGraph getCmd() {
		return null;
	}

	public void setCmd(CmdGraph cmd) {
	}

	public String getClassID() {
		return _classID;
	}

	public boolean isPersistant() {
		return false;
	}
}
