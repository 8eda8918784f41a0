/*
 * Feeds the tooltips of graphics in an IlvManagerView to Swing's shared ToolTipManager, which
 * listens on the view's parent JComponent. On each mouse move it hit-tests the view, sets the
 * parent's tooltip text to the text of the graphic under the pointer, and forwards synthetic
 * entered, exited and moved events in parent coordinates. This lets the shared manager show, move
 * or hide the tip as the pointer crosses between graphics. graphElt carries the graphic found by
 * the previous move; presses, clicks and exits reset it to null, so the next move over a graphic
 * sends a fresh entered event.
 */
package com.lanvebex.PPRNBGraphApplet.tooltip;

import ilog.views.IlvGraphic;
import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.ToolTipManager;

public class MyToolTipManager extends MouseAdapter implements MouseMotionListener {
		
		/**
		 * Reused for every hit test, so mouseMoved allocates no point.
		 */
		private IlvPoint ptLocal;
		/**
		 * Holds the graphic under the pointer at the last move, or null over empty space or after
		 * a reset.
		 */
		private IlvGraphic graphElt;
		/**
		 * Horizontal shift in pixels applied only to the events forwarded from mouseMoved.
		 */
		private int ttOffset = 10;
		private boolean debug = true;
		

	 	public MyToolTipManager() {
	 		super();
			ptLocal = new IlvPoint();
	 	}

	 	public void mouseDragged(MouseEvent e) {
	 	}

	 	public void mouseMoved(MouseEvent e) 
	 	{
	 		String toolTipText=null;
	 		int toolTipX=0;
	 		int toolTipY=0;
	 		JComponent jc = null;
	 		
	 		Object ts=e.getSource();
	 		if (ts instanceof IlvManagerView) 
	 		{
	 			IlvManagerView tsmv=(IlvManagerView)ts;
	 	        if (!(tsmv.getParent() instanceof JComponent)){
	 	        	if (debug)System.out.println("mouseMoved JComponent no parent="+tsmv.getParent());
	 				return;
	 	        }
	 			
				// The hit-test point is in view coordinates, as the event arrives from the view.
				ptLocal.move(e.getX(), e.getY());
				// get graph object
				IlvGraphic graphObject = tsmv.getManager().getObject( ptLocal, tsmv );
				jc = (JComponent)tsmv.getParent();
				Point ilvCoord=tsmv.getLocation();
				// Adding the view's location gives parent coordinates, plus the offset on x. For
				// example, an event at (50,20) in a view at (5,30) is forwarded at (65,50).
				toolTipX=e.getX()+ilvCoord.x+this.ttOffset;
				toolTipY=e.getY()+ilvCoord.y;
				if (graphObject == null) 
				{
					// if no object found, setup empty tooltip
					toolTipText = null;
				} 
				else 
				{
					// setup JComponent (grapher) tooltip text with graph object tooltip text
					toolTipText=graphObject.getToolTipText(ptLocal,tsmv.getTransformer());
				}
				// Null text clears the parent's tooltip when the pointer is over empty space.
				jc.setToolTipText(toolTipText);

				if (graphObject != null) 
				{
					// Only when the graphic changes: the old one gets an exit and the new one an
					// enter, so the shared manager treats the new text as a new tip.
					if (graphObject != graphElt) 
				 	{
						if (debug)System.out.println("mouseMoved: ilvgraphic="+graphObject+", tooltip='"+toolTipText+"'");
						MouseEvent me; 
						if (graphElt != null) 
						{
							me = new MouseEvent(jc, MouseEvent.MOUSE_EXITED, e.getWhen(),e.getModifiers(),toolTipX, toolTipY,e.getClickCount(),e.isPopupTrigger());
							ToolTipManager.sharedInstance().mouseExited(me);
						}
						me = new MouseEvent(jc, MouseEvent.MOUSE_ENTERED, e.getWhen(),e.getModifiers(),toolTipX, toolTipY,e.getClickCount(),e.isPopupTrigger());
						ToolTipManager.sharedInstance().mouseEntered(me);
			        }
					// Sent on every move over a graphic, so the shared manager can track the
					// pointer.
					MouseEvent me = new MouseEvent(jc, MouseEvent.MOUSE_MOVED, e.getWhen(),e.getModifiers(),toolTipX, toolTipY,e.getClickCount(),e.isPopupTrigger());
					ToolTipManager.sharedInstance().mouseMoved(me);
				} 
				else 
				{
					// Moving from a graphic into empty space sends only an exit.
					if (graphElt != null) 
					{
						MouseEvent me = new MouseEvent(jc, MouseEvent.MOUSE_EXITED, e.getWhen(),e.getModifiers(),toolTipX, toolTipY,e.getClickCount(),e.isPopupTrigger());
						ToolTipManager.sharedInstance().mouseExited(me);
					}
				}
				// Stored for the comparison on the next move.
				graphElt = graphObject;
	 		}
	 		else
	 		{
	 			if (debug)
		 			System.out.println("mouseMoved IlvManagerView no obj=" + ts);
	 		}		
	 	}

	 	public void mousePressed (MouseEvent e) {
	 		Object ts=e.getSource();
	 		// For a view source, the only action is to forget the hovered graphic, so the next
	 		// move over it sends an enter again.
	 		if (ts instanceof IlvManagerView) {
	 			graphElt = null;
	 			return;
	 		}
    		if (debug) System.out.println("mousePressed IlvManagerView no obj="+ts);
	 		if (graphElt != null) 
	 		{	
	 			if (ts instanceof IlvManagerView)
	 			{
	 				IlvManagerView tsmv=(IlvManagerView)ts;
		 	        if (!(tsmv.getParent() instanceof JComponent)){
		        		return;
		 	        }
		 			JComponent jc = (JComponent)tsmv.getParent();
					Point ilvCoord=tsmv.getLocation();
					MouseEvent me = new MouseEvent(jc, MouseEvent.MOUSE_PRESSED, e.getWhen(),e.getModifiers(),e.getX()+ilvCoord.x, e.getY()+ilvCoord.y,e.getClickCount(),e.isPopupTrigger());
					ToolTipManager.sharedInstance().mousePressed(me);
		            graphElt = null;
	 			}
	 		}
	 		
	 	}

	 	public void mouseClicked (MouseEvent e) {
	 		Object ts=e.getSource();
	 		if (ts instanceof IlvManagerView) {
        		if (debug) System.out.println("mouseClicked IlvManagerView no obj="+ts);
		 		IlvManagerView tsmv=(IlvManagerView)ts;
		        if (!(tsmv.getParent() instanceof JComponent)){
		      		return;
		        }
		 		JComponent jc = (JComponent)tsmv.getParent();
				Point ilvCoord=tsmv.getLocation();
				// The click is forwarded in parent coordinates, using the shared manager's
				// mousePressed handler.
				MouseEvent me = new MouseEvent(jc, MouseEvent.MOUSE_CLICKED, e.getWhen(),e.getModifiers(),e.getX()+ilvCoord.x, e.getY()+ilvCoord.y,e.getClickCount(),e.isPopupTrigger());
				ToolTipManager.sharedInstance().mousePressed(me);
	            graphElt = null;
				return;
	 		}
	 	}

	 	public void mouseExited(MouseEvent e) {
	 		Object ts=e.getSource();
	 		// An exit is forwarded only while a graphic was being hovered. Clearing graphElt
	 		// afterwards makes re-entry start with a fresh enter.
	 		if (graphElt != null) 
	 		{	
	 			if (ts instanceof IlvManagerView)
	 			{
	 				IlvManagerView tsmv=(IlvManagerView)ts;
	 	
	 	 	        if (!(tsmv.getParent() instanceof JComponent)){
	 	        		return;
	 	 	        }
	 			
	 				JComponent jc = (JComponent)tsmv.getParent();
					Point ilvCoord=tsmv.getLocation();
					MouseEvent me = new MouseEvent(jc, MouseEvent.MOUSE_EXITED, e.getWhen(),e.getModifiers(),e.getX()+ilvCoord.x, e.getY()+ilvCoord.y,e.getClickCount(),e.isPopupTrigger());
					ToolTipManager.sharedInstance().mouseExited(me);
		            graphElt = null;
	 			}
	 		}
	 	}
	 }
