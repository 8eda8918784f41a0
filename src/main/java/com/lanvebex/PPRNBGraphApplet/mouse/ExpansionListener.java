package com.lanvebex.PPRNBGraphApplet.mouse;

import com.lanvebex.PPRNBGraphApplet.CATXmlGraphViewer;
import com.lanvebex.PPRNBGraphApplet.element.GraphElementInterface;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The listener of a secondary relation item: it expands its node along that relation.
 */
public class ExpansionListener implements ActionListener {

	private CATXmlGraphViewer _viewer;
	private GraphElementInterface _node;
	private String _relType;

	public ExpansionListener(CATXmlGraphViewer viewer, GraphElementInterface node, String relType) {
		_viewer = viewer;
		_node = node;
		_relType = relType;
	}

	public void actionPerformed(ActionEvent e) {
		_viewer.expandElements(_node, _relType);
	}
}
