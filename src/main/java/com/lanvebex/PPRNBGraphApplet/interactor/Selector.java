/*
 * Selects graph elements without letting them be edited, and copies every change in the view's
 * selection into the graph data layer through GraphAccess. It also takes over mouse presses and
 * releases. A press on an element's expand zone is consumed, and the matching release either
 * expands the element or opens the secondary relation menu. A plain press on empty space hands
 * control to a Pan interactor, which is created once and reused. A popup trigger over an element
 * is replayed as a left press so that element gets selected. All other events fall through to the
 * superclass.
 */
package com.lanvebex.PPRNBGraphApplet.interactor;

import com.lanvebex.PPRNBGraphApplet.CATXmlGraphViewer;
import com.lanvebex.PPRNBGraphApplet.element.GraphElementInterface;
import com.lanvebex.PPRNBGraphApplet.element.RelNavBaseElement;
import com.lanvebex.PPRNBGraphApplet.interfaces.GraphAccess;

import ilog.views.IlvGraphic;
import ilog.views.IlvManager;
import ilog.views.IlvPoint;
import ilog.views.IlvTransformer;
import ilog.views.event.ManagerSelectionChangedEvent;
import ilog.views.interactor.IlvSelectInteractor;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

public class Selector extends IlvSelectInteractor {
	/**
	 * Gives access to both the data layer (selection, expansion) and the property layer
	 * (interactor, redraw, menus).
	 */
	GraphAccess _graph=null;
	/**
	 * Created on the first press on empty space, then reused for later pans.
	 */
	Pan pan=null;
	/**
	 * Holds the selected-object count from the last selection event, or -1 before the first event.
	 */
	int nbSelectedObject=-1;
	boolean _debug=true;

	public Selector(GraphAccess graph){
	
		super();
		// Edition is disallowed, so selected objects cannot be moved or reshaped through this
		// interactor.
		setEditionAllowed(false);
		_graph=graph;
		
	}

	public void selectionChanged(ManagerSelectionChangedEvent e){
		IlvGraphic selection= e.getGraphic();
		IlvManager manager= e.getManager();
		// Get the total number of selected objects in the manager.
		int nbSelected= manager.getSelectedObjectsCount();
		// Only forward the change when the number of selected objects has changed
		boolean fireEvent=true;
		// An event is dropped when the count has not changed. For example, after a 1-to-2 change
		// is forwarded, a second event that still reports 2 is suppressed.
		if (nbSelectedObject!=-1){
			if (nbSelectedObject==nbSelected){
				fireEvent=false;
			}
		}
		if (_debug)				System.out.println("selectionChanged nbSelectedObject="+nbSelectedObject+" nbSelected="+nbSelected+" fireEvent="+fireEvent);
		// The count is stored before the branch, so the next event compares against it even when
		// this one is suppressed.
		nbSelectedObject=nbSelected;
		if (fireEvent){
			// Graphics that are not GraphElementInterface are ignored here, but they still update
			// the stored count.
			if(selection instanceof GraphElementInterface) {
				if ( manager.isSelected(selection)){
					GraphElementInterface[] select=new GraphElementInterface[1];
					select[0]= (GraphElementInterface)selection;
					_graph.getGraphDataAccess().selectElements(select);
				}
				else{
					// When the deselection leaves nothing selected, the data layer clears
					// everything; otherwise only this one element is unselected.
					if (nbSelectedObject==0){
						_graph.getGraphDataAccess().unselectAll();
					}
					else{
						GraphElementInterface[] select=new GraphElementInterface[1];
						select[0]= (GraphElementInterface)selection;
						_graph.getGraphDataAccess().unselectElements(select);
					}
				}
			}
		}

	}

	public void processMouseEvent(MouseEvent mouseEvent) {
		
        // Only the Ctrl bit is kept; isPopupTrigger uses it to replay a Ctrl press, so a popup
        // click can extend a multiple selection.
        int inputMask = mouseEvent.getModifiers() & InputEvent.CTRL_MASK;
        if (_debug)System.out.println(mouseEvent.paramString());
                    
        if (mouseEvent.getID() == MouseEvent.MOUSE_PRESSED) {
        	if (_debug)System.out.println("MouseEvent.MOUSE_PRESSED");
    		IlvPoint po=new IlvPoint(mouseEvent.getX(),mouseEvent.getY());
    		IlvGraphic obj = getManager().getObject(po,getManagerView());
			// A popup trigger returns before the superclass sees the press.
			if (isPopupTrigger(mouseEvent,inputMask,obj)) return;
			if (_debug)System.out.println("Not a popup trigger");
    		if(obj instanceof GraphElementInterface) {
    			if (_debug)System.out.println("click is on a GraphElementInterface");
    			// po is converted into manager coordinates by the inverse transform, while pobis
    			// stays in view coordinates; the element's zone tests receive both, plus the
    			// transformer.
    			IlvTransformer tr=getManagerView().getTransformer();
    			IlvPoint pobis=new IlvPoint(mouseEvent.getX(),mouseEvent.getY());
    			if (tr != null) {
    				tr.inverse(po);
    			}
    			GraphElementInterface element=(GraphElementInterface)obj;
    			if (element.clickOnExpandZone(po,pobis,tr)){
    				if (_debug)System.out.println("click is on expand button");
    				// Consuming the press on an expand zone keeps the superclass from selecting or
    				// dragging the element; the action happens on release.
    				mouseEvent.consume();
    				return;
    			}
    			else if (element.isOnZone(po,pobis,tr,RelNavBaseElement.NODE_LINK2)){
    				if (_debug)System.out.println("click is on secondary expand button");
    	    		mouseEvent.consume();
    				return;
    			}
    		}
			else{
				// A plain press on empty space starts panning
	            if (((mouseEvent.getModifiers() & MouseEvent.BUTTON3_MASK) == 0) && ((mouseEvent.getModifiers() & MouseEvent.BUTTON2_MASK) == 0)){
	            	if (pan==null){
	            		pan=new Pan(_graph,this);
	            	}
	            	_graph.getGraphPropertyAccess().setInteractor(pan);
	            	pan.processMouseEvent(mouseEvent);
	            }
    			// Presses on empty space return here for every button, so the superclass never
    			// handles them.
    			return;
			}
        }
        else if (mouseEvent.getID() == MouseEvent.MOUSE_RELEASED)
            {
        	if (_debug)System.out.println("MouseEvent.MOUSE_RELEASED");
    		IlvPoint po=new IlvPoint(mouseEvent.getX(),mouseEvent.getY());
    		IlvGraphic obj = getManager().getObject(po,getManagerView());

            if (mouseEvent.getID() == MouseEvent.MOUSE_CLICKED){
            	if (_debug)System.out.println("MouseEvent.MOUSE_CLICKED");
            	if (obj==null){
            		_graph.getGraphDataAccess().unselectAll();
            		return;
            	}
            }
			if (isPopupTrigger(mouseEvent,inputMask,obj)) {
				if (_debug)System.out.println("MouseEvent: id="+mouseEvent.getID());
				return;
			}
    		if(obj instanceof GraphElementInterface) {
    			IlvTransformer tr=getManagerView().getTransformer();
    			IlvPoint pobis=new IlvPoint(mouseEvent.getX(),mouseEvent.getY());
    			if (tr != null) {
    				tr.inverse(po);
    			}
    			GraphElementInterface element=((GraphElementInterface)obj);
    			if (element.clickOnExpandZone(po,pobis,tr)){
    				// A status other than 1 or 3 is set to 3 for "primary" and the graph is
    				// redrawn. For example, status 0 becomes 3; status 1 or 3 instead asks the
    				// data layer to expand the element.
    				if ((element.getExpandedStatus()!=1)&&(element.getExpandedStatus()!=3)){
    					element.setExpandedStatus("primary", 3);
    					_graph.getGraphPropertyAccess().updateGraph();
    				}
    				else{
    					GraphElementInterface[] elements =new GraphElementInterface[1];
    					elements[0]=element;
    		    		_graph.getGraphDataAccess().expandElements(elements);
    				}
    				return;
    			}
    			else if (element.isOnZone(po,pobis,tr,RelNavBaseElement.NODE_LINK2)){
    				if (_debug)System.out.println("click is on secondary expand button");
    				// The property access must be a CATXmlGraphViewer here, or the cast throws
    				// ClassCastException.
    				CATXmlGraphViewer viewer = (CATXmlGraphViewer) _graph.getGraphPropertyAccess();
    				viewer.showSecondaryRelMenu(mouseEvent.getComponent(), (GraphElementInterface)obj,mouseEvent.getX(),mouseEvent.getY());
    				return;
    			}
    		}
        }
		// Releases that hit no expand zone, and all other event types, get the normal selection
		// handling.
		super.processMouseEvent(mouseEvent);
 	}

	/**
	 * Returns true for every popup trigger, whatever lies under the cursor; only when an element
	 * is there is a synthetic press sent first.
	 */
	protected boolean isPopupTrigger(MouseEvent mouseEvent,int inputMask,IlvGraphic obj) {
		boolean bRet=false;
    	if (mouseEvent.isPopupTrigger()){
    		bRet=true;
    		if(obj instanceof GraphElementInterface) {
    			// Replay the popup click as a left-button press so the element under the cursor gets selected
    			int modifier=InputEvent.BUTTON1_MASK;
    			// The Ctrl bit is carried into the synthetic press so the superclass treats it as
    			// a multiple-selection click.
    			if (inputMask == InputEvent.CTRL_MASK) {
    				modifier=modifier | InputEvent.CTRL_MASK;
    			}
    			MouseEvent evt1=new MouseEvent((Component)mouseEvent.getSource(),MouseEvent.MOUSE_PRESSED,mouseEvent.getWhen(),modifier,mouseEvent.getX(),mouseEvent.getY(),mouseEvent.getClickCount(),false);

    			// If dispatchToSelection does not take the event, the press goes to the
    			// multiple-selection or the plain mouse-down path, just like a real left click.
    			if (!dispatchToSelection(evt1)) {
    				if (isMultipleSelectionModifierDown(evt1)) {
    					mouseDownMultipleSelection(evt1);
    				}
    				else {
    					mouseDown(evt1);
    				}
    			}
    		}
    		return bRet;
    	}
		return bRet;
	}
}
