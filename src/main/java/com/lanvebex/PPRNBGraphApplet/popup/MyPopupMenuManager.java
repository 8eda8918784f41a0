/*
 * Shows the viewer's contextual menu when a popup trigger lands on a graph element that is already
 * selected in the manager. Both press and release are checked because Swing platforms differ in
 * which of the two reports isPopupTrigger. Events from anything other than an IlvManagerView
 * placed inside a JComponent are ignored.
 */
package com.lanvebex.PPRNBGraphApplet.popup;

import com.lanvebex.PPRNBGraphApplet.element.GraphElementInterface;
import com.lanvebex.PPRNBGraphApplet.interfaces.GraphAccess;

import ilog.views.IlvGraphic;
import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

public class MyPopupMenuManager extends MouseAdapter {
	
	GraphAccess _graph=null;
	public MyPopupMenuManager(GraphAccess graph){
		_graph=graph;
	}
	
    public void mousePressed(MouseEvent e) {
        maybeShowPopup(e);
    }

    public void mouseReleased(MouseEvent e) {
        maybeShowPopup(e);
    }
    
    private void maybeShowPopup(MouseEvent e) {

        if (e.isPopupTrigger()) {

            Object ts=e.getSource();
            if (!(ts instanceof IlvManagerView)) return;
            IlvManagerView tsmv=(IlvManagerView)ts;
            if (!(tsmv.getParent() instanceof JComponent)) return;

			IlvPoint po=new IlvPoint(e.getX(),e.getY());
			IlvGraphic obj=tsmv.getManager().getObject(po,tsmv);
			if(obj instanceof GraphElementInterface) {
				// An element that is not selected gets no menu. The menu receives a one-element
				// array and the event's coordinates relative to its component.
				if (tsmv.getManager().isSelected(obj)) {
					_graph.getGraphPropertyAccess().showContextualMenu(e.getComponent(),new GraphElementInterface[] {(GraphElementInterface)obj},e.getX(),e.getY());
				}
			}
        }
    }
}
