package com.lanvebex.PPRNBGraphApplet.interactor;

import com.lanvebex.PPRNBGraphApplet.interfaces.GraphAccess;

import ilog.views.IlvManagerViewInteractor;

import java.awt.event.MouseEvent;

/**
 * Moves the view with the mouse, from the press that the Selector hands on to the release, which
 * gives the view back to the Selector.
 */
public class Pan extends IlvManagerViewInteractor {
	GraphAccess _graph = null;
	Selector _selector = null;
	int _lastX, _lastY;

	public Pan(GraphAccess graph, Selector selector) {
		super();
		_graph = graph;
		_selector = selector;
	}

	public void processMouseEvent(MouseEvent mouseEvent) {
		if (mouseEvent.getID() == MouseEvent.MOUSE_PRESSED) {
			_lastX = mouseEvent.getX();
			_lastY = mouseEvent.getY();
		}
		else if (mouseEvent.getID() == MouseEvent.MOUSE_RELEASED) {
			_graph.setInteractor(_selector);
		}
	}

	public void processMouseMotionEvent(MouseEvent mouseEvent) {
		if (mouseEvent.getID() == MouseEvent.MOUSE_DRAGGED) {
			// the view follows the mouse's movement since the last event
			getManagerView().translate(mouseEvent.getX() - _lastX, mouseEvent.getY() - _lastY, true);
			_lastX = mouseEvent.getX();
			_lastY = mouseEvent.getY();
		}
	}
}
