package com.lanvebex.PPRNBGraphApplet;

import com.lanvebex.PPRNBGraphApplet.applet.GraphViewerConnection;
import com.lanvebex.PPRNBGraphApplet.applet.services.AppletServices;
import com.lanvebex.PPRNBGraphApplet.command.GraphButton;
import com.lanvebex.PPRNBGraphApplet.command.GraphToggleButton;
import com.lanvebex.PPRNBGraphApplet.command.interfaces.CmdGraph;
import com.lanvebex.PPRNBGraphApplet.command.interfaces.GraphButtonIF;
import com.lanvebex.PPRNBGraphApplet.element.DefaultUIRepBuilder;
import com.lanvebex.PPRNBGraphApplet.element.GraphElementInterface;
import com.lanvebex.PPRNBGraphApplet.element.interfaces.UIRepBuilder;
import com.lanvebex.PPRNBGraphApplet.element.selection.GraphSelectUnder;
import com.lanvebex.PPRNBGraphApplet.element.selection.GraphSelector;
import com.lanvebex.PPRNBGraphApplet.filter.GraphFilter;
import com.lanvebex.PPRNBGraphApplet.interactor.Selector;
import com.lanvebex.PPRNBGraphApplet.interfaces.GraphAccess;
import com.lanvebex.PPRNBGraphApplet.interfaces.GraphDataAccess;
import com.lanvebex.PPRNBGraphApplet.interfaces.GraphPropertyAccess;
import com.lanvebex.PPRNBGraphApplet.mouse.ExpansionListener;
import com.lanvebex.PPRNBGraphApplet.mouse.GraphViewerMenuEvent;
import com.lanvebex.PPRNBGraphApplet.popup.GraphMenuItem;
import com.lanvebex.PPRNBGraphApplet.popup.MyMenu;
import com.lanvebex.PPRNBGraphApplet.popup.MyPopupMenu;
import com.lanvebex.PPRNBGraphApplet.popup.MyPopupMenuManager;
import com.lanvebex.PPRNBGraphApplet.tooltip.MyToolTipManager;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.catjsystem.CATXMLNode;
import com.lanvebex.catjsystem.catjsyxmlapp.CATXmlDefaultNode;

import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicEnumeration;
import ilog.views.IlvLinkImage;
import ilog.views.IlvManager;
import ilog.views.IlvManagerLayer;
import ilog.views.IlvManagerView;
import ilog.views.IlvManagerViewInteractor;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.graphic.IlvPolylineLinkImage;
import ilog.views.graphlayout.IlvGrapherAdapter;
import ilog.views.graphlayout.tree.IlvTreeLayout;
import ilog.views.swing.IlvJScrollManagerView;
import ilog.views.swing.IlvSwingUtil;
import ilog.views.swing.IlvToolTipManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JToolBar;

/**
 * Implementation of the viewer object.
 * It uses a connection to ENOVIA to retrieve the data.
 */
public class CATXmlGraphViewer extends JPanel
                               implements GraphAccess,GraphDataAccess,GraphPropertyAccess, ActionListener  {
	
    // data structure info to communication with PPR
    private String                      _path;
	private GraphViewerConnection       _connection;
	
	// osm colors
    public static final Color ENOVIA_ORANGE = new Color(242, 132,  17);
    public static final Color ENOVIA_BLUE   = new Color( 63,   0, 119);
    public static final Color ENOVIA_RED    = new Color(214, 40, 40);
    public static final Color ENOVIA_BG     = new Color(  0,   0,   0, 255);

    /** Dash pattern used for links to configurable nodes. */
    public static final float[] LINE_DASHED = {2f, 4f, 3f, 4f, 2f};
    
    
    // ENOVIA UI additional requirements
    public static int  GraphNodeWidth    = 0;
    public static int  GraphNodeHeight   = 0;
	
    
    // Jviews Graph object
	IlvGrapher grapher = null;
	IlvTreeLayout layout = null;

	IlvManagerView mgrview;
	IlvManagerView bkgview;
	IlvGrapherAdapter adapter = null;

	// contextual menu
	GraphViewerMenuEvent menuEvent;

	TextField msgLine = new TextField();

	boolean _graphLayout = false;

	// graphic interactive selector
	Selector mySelector = null;

	int  indexLayer;
	int  _expandLevel             = 1; // expand elements to one level deep by default
	
	/**
	 * This flag is set by requestReframe and consumed by onAppletStart.
	 */
	boolean reframeRequested      = false;
    boolean refreshChildren       = true;
    
    UIRepBuilder uiBuilder = null;
    

	// tooltip
	private MyToolTipManager tooltip;
	
    
	// pop-up menu
	private MyPopupMenuManager  _myPopupMenuManager                      = null;

    /**
     * This restores the layout, transformer and path stored by setInCache under the keys "layout",
     * "transformer" and "path". The grapher is reached through the layout's adapter, not created anew.
     */
    public void initFromCache(GraphViewerConnection connection, Object ref) {
		Hashtable cacheProps = (Hashtable) ref;
	
		layout = (IlvTreeLayout)cacheProps.get("layout");
		adapter = (IlvGrapherAdapter)layout.getGraphModel();
		grapher= adapter.getGrapher();

		// With no layers, indexLayer keeps its default of 0.
		if(grapher.getLayersCount() > 0)
			indexLayer = 1;

		IlvTransformer transformer = (IlvTransformer) cacheProps.get("transformer");
		initAllGraphComponent(connection, new IlvManagerView(grapher, transformer));
		_connection = connection;
		_path = (String) cacheProps.get("path");
		
		CATXMLNode msgNode     = new CATXMLNode("EventLog");
		CATXMLNode evtNode     = new CATXMLNode("Event");

		msgNode.addNode(evtNode);
		evtNode.setAttr("Source", _path);
		evtNode.setAttr("Type", "InitFromCache");

		CATXMLNode resultNode = _connection.request(msgNode);
		// The builder must exist before the InitFromCache reply is processed, because its events
		// build nodes through it.
		if (uiBuilder == null){
			uiBuilder = new DefaultUIRepBuilder();
		}
		if (resultNode != null)
			processMessage(resultNode);
		updateGraph();
	}

	/**
	 * Invisible-root mode lets several specified roots be laid out as one tree.
	 */
	public void init(GraphViewerConnection connection, CATXMLNode node) {
		// graphic
		grapher = new IlvGrapher();
		layout = new IlvTreeLayout();
		adapter = new IlvGrapherAdapter(grapher);
		adapter.setFilter(new GraphFilter());

		layout.attach(adapter);
		layout.setInvisibleRootUsed(true);
		
		// setPath
		_path = connection.getPath() + "/" + node.getAttr("Name","");
		_connection = connection;

		// create a default layer
		IlvManagerLayer ml = new IlvManagerLayer();
		grapher.addLayer(ml,1);
		// The layer is inserted at position 1, and its actual index is kept because every node and
		// link is added to it.
		indexLayer = ml.getIndex();

		try {
			URL imgUrl = new URL(connection.getResourceURI()+"resources/graphic/WorkbookShading.jpg");
			bkgview = new IlvManagerView(grapher, null);
			bkgview.setBackgroundPatternLocation(imgUrl);

			this.add("Center", bkgview);
		} 
		catch (Exception e2){}

		initAllGraphComponent(connection, new IlvManagerView(grapher, null));

		if (uiBuilder== null){
			uiBuilder = new DefaultUIRepBuilder();
		}
		processMessage(node);
	}
	
	/**
	 * Process action required by applet. Performed when applet start.
	 */
	public void onAppletStart() {
		// Reframing is deferred until the applet starts. The transformer is reset to identity,
		// then fitted to the content with a 10-pixel inset, once per request.
		if (reframeRequested) {
			mgrview.setTransformer(new IlvTransformer());
			mgrview.fitTransformerToContent(new Insets(10, 10, 10, 10));
			mgrview.repaint();
            this.reframeRequested = false;
		}
		
	}

    /**
     * Ask for a complete re-framing of the screen to view the graph content.
     */
    public void requestReframe() {
    	this.reframeRequested = true;
    }

    /**
     * Ensure the view is translated to contain the Node specified.
     * @param graph
     */
    private void translateOnScreen(IlvGraphic graph) {
        // The shift keeps the node's view-space bounding box inside the visible rectangle shrunk
        // by 10 pixels per side. A left or top overflow takes priority over a right or bottom one.
        Rectangle viewRect = this.mgrview.visibleRect();
        IlvTransformer transform = this.mgrview.getTransformer();
        System.out.println(new StringBuffer("view locaton: (")
                .append(viewRect.x).append(", ").append(viewRect.y).append("), size: (")
                .append(viewRect.width).append(", ").append(viewRect.height).append(")")
                .toString());
        IlvRect nodeBB = graph.boundingBox(transform);
        System.out.println(new StringBuffer("node locaton: (")
                .append(nodeBB.x).append(", ").append(nodeBB.y)
                .append("), size: (")
                .append(nodeBB.widthFloor()).append(", ").append(nodeBB.heightFloor()).append(")")
                .toString());
        // does the ploted node falls completely inside the view ?
        final int OFFSET = 10;
        int minX = 0, maxX = 0;
        int minY = 0, maxY = 0;
        int offsetX = 0, offsetY = 0;
        // horizontal
        minX = viewRect.x + OFFSET; 
        maxX = viewRect.x + viewRect.width - OFFSET;
        // vertical
        minY = viewRect.y + OFFSET; 
        maxY = viewRect.y + viewRect.height - OFFSET;
        // compute 
        int nodeMinX = nodeBB.xFloor(); 
        int nodeMaxX = nodeBB.xFloor() + nodeBB.widthFloor();
        int nodeMinY = nodeBB.yFloor(); 
        int nodeMaxY = nodeBB.yFloor() + nodeBB.heightFloor();
        if (nodeMinX < minX) {
            offsetX = minX - nodeMinX;
        } else if (nodeMaxX > maxX && maxX > 0) {
            offsetX = maxX - nodeMaxX;
        }
        if (nodeMinY < minY) {
            offsetY = minY - nodeMinY;
        } else if (nodeMaxY > maxY && maxY > 0) {
            offsetY = maxY - nodeMaxY;
        }
        System.out.println(new StringBuffer("translateOnScreen(").append(offsetX).append(",").append(offsetY).append(")").toString());
        if (offsetX != 0 || offsetY != 0) {
            // The translate call does not redraw, so the repaint that follows is required.
            this.mgrview.translate(offsetX, offsetY, false);
            repaint();
        }
    }

    /**
     * Ensure the view is scrolled to contain the Node specified.
     * @param graph
     */
    private void ensureOnScreen(IlvGraphic graph, boolean isNewObject) {
        Rectangle viewRect = this.mgrview.visibleRect();
        System.out.println(new StringBuffer("view locaton: (")
                .append(viewRect.x).append(", ").append(viewRect.y).append("), size: (")
                .append(viewRect.width).append(", ").append(viewRect.height).append(")")
                .toString());
        IlvRect nodeBB = graph.boundingBox(this.mgrview.getTransformer());
        System.out.println(new StringBuffer("node locaton: (")
                .append(nodeBB.x).append(", ").append(nodeBB.y)
                .append("), size: (")
                .append(nodeBB.widthFloor()).append(", ").append(nodeBB.heightFloor()).append(")")
                .toString());
        int margin = 10;
        // The box is grown by the margin on every side so the node does not touch the edge. For
        // example, a 100x40 node becomes 120x60.
        IlvRect growNode    = new IlvRect(nodeBB.x-margin,nodeBB.y-margin,
                                     2*margin + nodeBB.width,2*margin + nodeBB.height);
        System.out.println(new StringBuffer("ensureVisible(): W=")
                .append(growNode.width).append(", H=").append(growNode.height).append(", M=")
                .append(margin).toString());
        this.mgrview.ensureVisible(growNode);
        if(isNewObject)
            this.mgrview.repaint();
    }
    
	/**
	 * initAllGraphComponent
	 */
    private void initAllGraphComponent(GraphViewerConnection connection, IlvManagerView manView) {
    	// New tooltip and popup managers are created on every call and attached to the given view
    	// only.
    	tooltip = new MyToolTipManager();

    	manView.addMouseListener(tooltip);
    	manView.addMouseMotionListener(tooltip);

    	_myPopupMenuManager = new MyPopupMenuManager(this);
    	manView.addMouseListener(_myPopupMenuManager);

    	mgrview = manView;
    	// The selector forbids moving nodes but allows multiple selection.
    	mgrview.setKeepingAspectRatio(true);
    	mgrview.setDoubleBuffering(true);
    	mgrview.setAntialiasing(true);
	
    	// osm colors for viewer background
    	mgrview.setBackground(ENOVIA_BLUE);
	
    	// scrollview
    	IlvJScrollManagerView mgrscrlv = new IlvJScrollManagerView(mgrview);

    	// scrollbars
    	JScrollBar vscrollbar = mgrscrlv.getVerticalScrollBar();
    	JScrollBar hscrollbar = mgrscrlv.getHorizontalScrollBar();

    	// scrollbar steps
    	int step = 17;
    	hscrollbar.setUnitIncrement(step);
    	hscrollbar.setBlockIncrement(10*step);
    	vscrollbar.setUnitIncrement(step);
    	vscrollbar.setBlockIncrement(10*step);

    	this.setLayout(new BorderLayout(0,0));
    	this.add("Center", mgrscrlv);
    	// status messages
    	this.add(BorderLayout.NORTH, msgLine);

    	// selection interactor
    	mySelector = new Selector(this);

    	mySelector.setMoveAllowed(false);

    	mySelector.setMultipleSelectionMode(true);

    	mgrview.setInteractor(mySelector);

    	// Graph Menu Event
    	menuEvent = new GraphViewerMenuEvent(this);
    }
    /**
     * The selector and tooltip listeners are detached from this view before the layout,
     * transformer and path are stored, so a later viewer can reuse them through initFromCache.
     */
    public void setInCache(String key, Hashtable table) {
    	grapher.removeManagerSelectionListener(mySelector);
    	mgrview.removeMouseListener(tooltip);
    	mgrview.removeMouseMotionListener(tooltip);
	
    	Hashtable cacheProps = new Hashtable(2);
    	cacheProps.put("layout", layout);
    	cacheProps.put("transformer",mgrview.getTransformer());
    	cacheProps.put("path", _path);
	
    	table.put(key, cacheProps);
    }

    /* (non-Javadoc)
	 * @see GraphAccess#getGraphDataAccess()
	 */
    public GraphDataAccess getGraphDataAccess() {
	 return this;
	}

	/* (non-Javadoc)
	 * @see GraphAccess#getGraphPropertyAccess()
	 */
	public GraphPropertyAccess getGraphPropertyAccess() {
	 return this;
	}
    
	/* (non-Javadoc)
	 * @see GraphAccess#setInteractor(IlvManagerViewInteractor)
	 */
	public void setInteractor(IlvManagerViewInteractor interactor) {
		if (mgrview != null) 
			mgrview.setInteractor(interactor);
	}

	/* (non-Javadoc)
	 * @see GraphAccess#showStatusMessage(String)
	 */
	public void showStatusMessage(String message) {
		msgLine.setText(message);
	}
	
	/* (non-Javadoc)
	 * @see GraphAccess#getPath()
	 */
	public String getPath() {
		return _path;
	}
	
    /**
     * The toolbar is created only when the first command arrives, so no empty toolbar is added. A
     * button is a toggle only when Toggle is exactly "true".
     */
    protected void setCommands(CATXMLNode node) {
		Enumeration commands = node.getChildren();
		Container toolbar = null;
	
		while(commands != null && commands.hasMoreElements()) {
			CATXmlDefaultNode commandNode = (CATXMLNode) commands.nextElement();
	    
			Hashtable commandParam = AppletServices.extractParameters(commandNode.getAttributeValue("value"));
	    
			//-----------------------------------------------//
			// first insertion in the java AWT event system  //
			//-----------------------------------------------//
			if (toolbar == null ) {
				toolbar = new JToolBar();
				add(BorderLayout.SOUTH, toolbar);
			}
	    
			ImageIcon icon = _connection.getIcon((String)commandParam.get("Icon"));

			// Toggle Button or Standard Button ?
			String bToggle = (String)commandParam.get("Toggle");
			AbstractButton ibutton = null;
			if (bToggle != null && bToggle.equals("true"))
				ibutton = new GraphToggleButton(commandNode.getTag(), icon, (String)commandParam.get("Class"), (String)commandParam.get("Alias"));
			else 
				ibutton = new GraphButton(commandNode.getTag(), icon, (String)commandParam.get("Class"), (String)commandParam.get("Alias"));
		
			ibutton.setSize(16, 16);
			ibutton.setBorderPainted(false);
			ibutton.setContentAreaFilled(false);
			ibutton.addActionListener(this);
			ibutton.enable();

			toolbar.add(ibutton);

		} // while() loop
		if (toolbar != null)
			toolbar.validate();
	}

	/**
	 * 
	 */
	public void actionPerformed(ActionEvent evt) {
		// The event source must implement GraphButtonIF. The command class is created by name on
		// first use, and it is kept on the button only when the button is persistent, so a
		// non-persistent button gets a new instance on every click.
		GraphButtonIF button = (GraphButtonIF) evt.getSource();
		CmdGraph cmdgraph = button.getCmd();
		if ( cmdgraph == null) {
			try {
				cmdgraph = (CmdGraph)Class.forName(button.getClassID()).newInstance();
				if (button.isPersistant())
					button.setCmd(cmdgraph);
			}
			catch(Exception e) {
				e.printStackTrace();
				return;
			}
		}
		cmdgraph.setGraphAccess(this);
		cmdgraph.actiononCmdPerformed(evt);
	}
    
    /**
     * 
     * @param node
     */
    protected void setProperties(CATXMLNode node) {
	// Known layout tags are parsed as int or float. Any other tag goes to the UI builder. Entries
	// with no value are skipped, and a parse failure is printed while the remaining entries are
	// still applied.
	Enumeration props = node.getChildren();
	    
	while(props != null && props.hasMoreElements()) {
	    CATXmlDefaultNode childNode = (CATXMLNode) props.nextElement();
	    String tagName = childNode.getTag();
	    String tagValue = childNode.getAttributeValue("value");

	    if (tagValue != null) {
		try {
		    if(tagName.equals("LayoutMode"))
			layout.setLayoutMode(Integer.parseInt(tagValue));
		    else if(tagName.equals("GlobalLinkStyle"))
			layout.setGlobalLinkStyle(Integer.parseInt(tagValue));
		    else if(tagName.equals("FlowDirection"))
			layout.setFlowDirection(Integer.parseInt(tagValue));
		    else if(tagName.equals("SiblingOffset"))
			layout.setSiblingOffset(Float.valueOf(tagValue).floatValue());
		    else if(tagName.equals("GlobalAlignment"))
			layout.setGlobalAlignment(Integer.parseInt(tagValue));
		    else if(tagName.equals("ParentChildOffset"))
			layout.setParentChildOffset(Float.valueOf(tagValue).floatValue());
		    else if(tagName.equals("BranchOffset"))
			layout.setBranchOffset(Float.valueOf(tagValue).floatValue());
		    else{
		    	uiBuilder.setProperty(tagName, tagValue);
		    }
		}
		catch(Exception e) {
		    e.printStackTrace();
		}
	    }
	}
    }


    /**
     * 
     * @param node
     */
    protected void dispatchEvent(CATXMLNode node) {
	if (node != null) { 
   	    // A missing Type becomes "null" and ends up in the unregistered branch. SetRoot and
   	    // AddNewRoot keep the current graph, while NewRoot clears it first.
   	    String pEventType = node.getAttr("Type", "null");
	    
	    if (pEventType.equals("SetRoot")) {
		// Reset the root of the tree
		addRoot(node, false);
	    } else if (pEventType.equals("NewRoot")) {
		// reset graph existing data and attach a new root
		addRoot(node, true);
	    } else if (pEventType.equals("AddNewRoot")){
		addRoot(node, false);
	    } else if (pEventType.equals("SetChildrenBranch")) {
		// Selected nodes are refreshed before their branches are attached, and attachBranch relies
		// on the selection order.
		refreshSelectedNodes();
		attachBranch(node, getSelectedNodes());
		updateGraph();
	    } else if (pEventType.equals("setFilter")) {
		// apply the new filter to compute locally the graph to display.
		(new GraphSelectUnder(grapher, node.getContent())).process();
		updateGraph();
	    } else if (pEventType.equals("setSelectedElements")) {
	    	new GraphSelector(grapher, node).process(  layout.getGraphModel().getNodes()  );
	    	updateGraph();
	    } else if (pEventType.equals("deleteNode")) {
		removeBranchFromGraph( node.getAttributeValue("UUID") );
	    } else {
		System.err.println("Unregistered event type: "+pEventType);
	    }
	}
    }


	/**
	 * addRoot
	 */
	public void addRoot(CATXMLNode node, boolean pNewGraph) {
		// The graph is cleared without redrawing, and the layout that follows repaints it.
		if(pNewGraph){
			grapher.deleteAll(false);
		}
		IlvGraphic rootObject = extractGraphNode(node);
		layout.setRoot(rootObject);
		updateGraph();
		if (rootObject != null){
			translateOnScreen(rootObject);
		}
	}
	
	/**
	 * 
	 * @param node
	 */
	private IlvGraphic extractGraphNode(CATXMLNode node) {

		// New roots are stacked above the topmost existing root. nextY starts at 0, takes the
		// smallest top y of the current roots, and then moves up by one root height plus the
		// sibling offset. For example, a top root at y=-50 with height 40 and offset 20 gives nextY
		// = -50 - 60 = -110.
		IlvGraphic rootObject = null;

		// new roots are stacked above the topmost existing root
		Enumeration curRoots = layout.getSpecRoots();
		int siblingOffset = (int) layout.getSiblingOffset();
		int nextY = 0;
		int inc = 0;

		while(curRoots.hasMoreElements()) {
			rootObject = (IlvGraphic) curRoots.nextElement();
			int rootY = rootObject.boundingBox().yFloor();
			if (nextY > rootY)
				nextY = rootY;
		}

		if (rootObject != null) {
			inc = rootObject.boundingBox().heightFloor();
			nextY -= inc+siblingOffset;
		}

		// The search variable is reused, so the method returns the last root created from this
		// message, or null if none was built.
		rootObject = null;

		// The properties of the root(s) are set with the children tags.
		Enumeration nodeMessages = node.getChildren();
		CATXMLNode childRoot = null;

		while(nodeMessages != null && nodeMessages.hasMoreElements()) {
			childRoot = (CATXMLNode)nodeMessages.nextElement();

			if(childRoot != null && childRoot.tagIs("Root")) {
				// create the roots given by the XML structure message
				try {
					GraphElementInterface elt = uiBuilder.getUINode(_connection, childRoot);
					if (elt != null) {
						rootObject = elt.getGraphRep();
		    
						// Retrieve the Tool TIP
						makeToolTip(rootObject, childRoot);

						grapher.addNode(rootObject, indexLayer, false);
						rootObject.move(0, nextY);

						if (inc==0) 
							inc = rootObject.boundingBox().heightFloor();
						// inc is the height of the last existing root, or of the first new root
						// when there was none. Every further root is spaced by that same step.
						nextY -= inc+siblingOffset ;

						layout.setRoot(rootObject);
						layout.getGraphModel().setLinkCheckEnabled(false);
						layout.getGraphModel().setConnectionPointCheckEnabled(false);
					}
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
		return rootObject;
	}

	/** 
	 * 
	 * Refreshes an expanded node and its expanded relations,
	 * then replaces the old node with the new representation.
	 * @param gei the node to be refreshed
	 */
	private void refreshGraphTree(GraphElementInterface gei) {
		// Only elements with status 2, the value set once children are attached, are refreshed.
		if (gei.getExpandedStatus() == 2) {
			GraphElementInterface lgei = retrieveNodeProperties(gei);
			if ( lgei == null) {
				removeBranchFromGraph(gei.getGraphRep());
				return;
			}
		
			String expRelTypes[] = gei.getExpandedRels(2);
			for(int i=0; i<expRelTypes.length; i++)
				refreshGraphTree(lgei, expRelTypes[i]);
		
			// reset the old object with the new properties
			grapher.replaceObject(gei.getGraphRep(), lgei.getGraphRep(), true);
		}
	}
	private void refreshGraphTree(GraphElementInterface ggei, String relType) {
		GraphElementInterface [] gei = retrieveNodeChildren(ggei, relType);
		
		for(int i = 0; i <gei.length ; i ++){
		}
	}

	/** 
	 * 
	 * Updates the graph when a node has beeen refreshed:
	 * the branches under the node are removed and the node
	 * is replaced with its new representation.
	 * @param gei the node to be refreshed
	 */
	private void refreshGraphNode(GraphElementInterface gei) {
		// When the server returns nothing, the whole branch is removed. Otherwise every subtree
		// below the node is removed before the node is replaced by its new representation.
		GraphElementInterface lgei = retrieveNodeProperties(gei);
		if ( lgei == null) {
			removeBranchFromGraph(gei.getGraphRep());
			return;
		}
	
		IlvGraphic rep= lgei.getGraphRep();
		
		if (grapher.isNode(gei.getGraphRep())) {
			Vector links  = copyEnumeration( grapher.getLinksFrom(gei.getGraphRep()) );
		
			for(int i=0; i<links.size();i++) {
				IlvGraphic subGraph = ((IlvLinkImage)links.elementAt(i)).getTo();
				removeBranchFromGraph(subGraph);
			}
		}
		
		// reset the old object with the new properties
		grapher.replaceObject(gei.getGraphRep(), rep, true);
	}
    
   
    /**
     * Retrieve from ENOVIA the children of a graph element.
     * @param ggei the graph element to compute the children from
     */
    private GraphElementInterface [] retrieveNodeChildren(GraphElementInterface ggei, String relType) {

    	// Always returns an array, which is empty when there is no reply or the reply is not a
    	// SetChildren event. The Level attribute carries the current expand level.
    	GraphElementInterface [] gei = null;
    	Vector vchilds = new Vector(7);
    	
    	CATXMLNode msgNode     = new CATXMLNode("EventLog");
    	CATXMLNode evtNode     = new CATXMLNode("Event");

    	msgNode.addNode(evtNode);
    	evtNode.setAttr("Source",_path);
    	evtNode.setAttr("Type", "OpenNode");

    	CATXMLNode psnNode     = new CATXMLNode("PSNElement");
    	psnNode.setAttr("UID", ggei.getUID());
    	psnNode.setAttr("Level", _expandLevel+"");
    	if(relType != null) {
    		psnNode.setAttr("RelType", relType);
    	}
    	
    	
    	evtNode.addNode(psnNode);

    	CATXMLNode resultNode = _connection.request(msgNode);
    	if (resultNode != null) {
 
    		CATXMLNode setChildNode = resultNode.getFirstChild();
    		if ( setChildNode != null
    				&& setChildNode.getTag().equals("Event") 
    				&& setChildNode.getAttr("Type", "").equals("SetChildren") ) {
    			Enumeration children = setChildNode.getChildren();

    			while(children.hasMoreElements()) {
    				CATXMLNode childNode = (CATXMLNode) children.nextElement();
    				GraphElementInterface newgei = uiBuilder.getUINode(_connection, childNode);
    				if (newgei!= null) {
    					vchilds.addElement(newgei);
    				}
     			}
    		}
    	}
    	gei = new GraphElementInterface [vchilds.size()];
    	return (GraphElementInterface []) vchilds.toArray(gei);
    }
    

    /**
     * Retrieve from ENOVIA the props of the existing graph elements.
     * @param gei the graph element to refresh
     */
    private GraphElementInterface retrieveNodeProperties(GraphElementInterface gei) {

	// Returns null only when there is no reply. With no UpdateNodeProperties event, the given
	// element comes back unchanged. If there are several such events, the last one wins.
	CATXMLNode msgNode     = new CATXMLNode("EventLog");
	CATXMLNode evtNode     = new CATXMLNode("Event");

	msgNode.addNode(evtNode);
	evtNode.setAttr("Source",_path);
	evtNode.setAttr("Type", "RetrieveNodeProperties");

	CATXMLNode uidNode = new CATXMLNode("UID");
	uidNode.setContent(gei.getUID());
	evtNode.addNode(uidNode);

	CATXmlDefaultNode resultNode = _connection.request(msgNode);

	if (resultNode == null )
		return null;

	GraphElementInterface lgei = gei;
	Enumeration eventNodes = resultNode.getChildren();
	while(eventNodes.hasMoreElements()) {
	    CATXMLNode eventNode = (CATXMLNode)eventNodes.nextElement();

	    if (eventNode.getTag().equals("Event")
		&& eventNode.getAttributeValue("Type").equals("UpdateNodeProperties")) {

		// Retrieve the Element properties (should be the only one)
		CATXMLNode uiNode = eventNode.getFirstChild();

		lgei = uiBuilder.getUINode(_connection, uiNode);
		if (lgei != null)
		    makeToolTip(lgei.getGraphRep(), uiNode);
	    }
	}

	return lgei;
    }

    /**
     * Attach a branch to already existing node.
     * @param node XML To parse
     * @param pFatherNodes Fathers of the new branches
     */
    private void attachBranch(CATXMLNode node, Vector pFatherNodes) {

	// check if the number of selected node is equal to the number of attached values
	if ( node.countChildren() != pFatherNodes.size()) {
	    return;
	}

	Enumeration branchEnum = node.getChildren();
	int fatherIndex = 0;

	while(branchEnum.hasMoreElements()) {
	    CATXMLNode currentBranch = (CATXMLNode)branchEnum.nextElement();
	    
	    if (currentBranch.tagIs("Father")) {
		GraphElementInterface father = (GraphElementInterface)pFatherNodes.elementAt(fatherIndex);
		
		// check that graph selection corresponds to current father
		if ( father.getUID().equals(currentBranch.getAttr("UID", "null")) ) {
		    // attach multiple fathers
		    if ( attachChildrenRecursively(currentBranch, father)) {
			father.setExpandedStatus(null, 2);
		    }
		}
	    }
	    fatherIndex ++;
	}

    }

    /**
     * Attach immediate children to an existing graph
     * @param fatherNode Xml Node decribing existing childs of father
     * @param father Graph representation of father (IlvNode)
     */
    private boolean attachChildrenRecursively(CATXMLNode fatherNode, GraphElementInterface father) {

    	// Returns true only if at least one Child at this level produced a graph element. That
    	// result decides whether the father is marked expanded (2).
    	IlvGraphic fatherObject = father.getGraphRep();
  
    	Enumeration childs = fatherNode.getChildren();
    	boolean alreadyExpanded = false;

    	while (childs.hasMoreElements()) {
    		CATXMLNode curChildNode = (CATXMLNode)childs.nextElement();

    		if (curChildNode.tagIs("Child")) {

    			GraphElementInterface child = uiBuilder.getUINode(_connection, curChildNode);

    			if (child != null) {
    				alreadyExpanded = true;
    				IlvGraphic childObject = child.getGraphRep();
    				makeToolTip(childObject, curChildNode);
    				grapher.addNode(childObject, indexLayer, false);
    				linkGraphNodes(fatherObject, childObject, true);

    				// expand all recursively to make things cleaner.
    				if ( attachChildrenRecursively(curChildNode, child)) {   
    					child.setExpandedStatus(null, 2);
    				}
    			}
    		}
    	}
    	return alreadyExpanded;
    }

	/**
	 * Attach immediate children to an existing graph.
	 * @param node Xml Node describing existing children of father
	 * @param elt the father element
	 * @param pRelType expanded relation type
	 * @return the last added child graphic
	 */
	private IlvGraphic addChildrenInPSN(CATXMLNode node, GraphElementInterface elt, 
					String pRelType) {

		// This does nothing unless the message UID matches the element. A null relation type is
		// treated as "primary", and the element is marked expanded (2) before its children are
		// read.
		IlvGraphic graphObject = elt.getGraphRep();
		IlvGraphic lastObject = null;
	
		if ( ! elt.getUID().equals(node.getAttr("UID","")) ) {
			return lastObject;
		}
	
		if ( pRelType == null )
			pRelType = "primary";
	
		elt.setExpandedStatus(pRelType, 2);

		Enumeration nodeMessages = node.getChildren();
		
		// indy accumulates height plus sibling offset so new children are placed below what is
		// already attached. For example, two entries of height 30 with offset 20 bring indy to
		// 100.
		int indy = 0;
		
		IlvGraphicEnumeration sg = grapher.getLinksFrom( elt.getGraphRep() );
		
		while (sg.hasMoreElements()) {
			
			IlvGraphic subGraph = sg.nextElement();
			
			subGraph.move(0, indy);
			
			indy +=((int) subGraph.boundingBox().height) + (int)layout.getSiblingOffset();
		}

		while(nodeMessages.hasMoreElements()) {
			CATXMLNode childNode = (CATXMLNode) nodeMessages.nextElement();

	   	    if (childNode.getTag().equals("ExpandedRelTypes")) {
				Enumeration relTypes = childNode.getChildren();
				
				while (relTypes.hasMoreElements()) {	
					childNode = (CATXMLNode)relTypes.nextElement();
				    elt.setExpandedStatus(childNode.getContent(), 2);
				}
	    	}
	    	else if (childNode.getTag().equals("Child")) {
	
				// create the roots given by the XML structure message
				try {
					GraphElementInterface nelt = uiBuilder.getUINode(_connection, childNode);
					if (nelt != null) {
					
						lastObject = nelt.getGraphRep();
						makeToolTip(lastObject, childNode);
		  
						grapher.addNode(lastObject, indexLayer, false);
	  
						lastObject.move(0, indy);
						
	  					indy += ((int) lastObject.boundingBox().height) + (int)layout.getSiblingOffset() ;
	  
						linkGraphNodes(graphObject, lastObject,
							// if node is a collector node, we don't put edge arrow
							!isCollectorNode(nelt));
						
						// A child flagged for immediate expansion triggers its own OpenNode
						// request here, which nests through expandElements.
						if ( nelt.getExpandImmediately()) {
							expandElements(nelt);
						}
	  
					}
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	
		return lastObject;
	}


	/**
	 * Find all the elements with a given UUID in the current graph.
	 * If nothing is tagged with this UUID, return an empty vector.
	 * @param uuid : Value of the UUID to look for
	 */
	private Vector getNodesByUID(String uuid) {
		// The lookup is by object name in the manager, so the result holds at most one element.
		Vector result = new Vector();
		IlvGraphic gobj = grapher.getObject(uuid);

		System.out.println("getNodesByUID("+uuid+")\n => "+gobj);
		if (gobj != null) {
			result.addElement(gobj);
		}
		return result;
	}

	/**
	 * Refresh selected nodes in the application.
	 */
	void refreshSelectedNodes() {
    	// Selected objects are cast to GraphElementInterface here and to IlvGraphic in
    	// removeSelectedBranchesFromGraph, so they must be both.
    	Vector selectedNodes = getSelectedNodes();
		
		for(int i=0; i<selectedNodes.size(); i++) {
			GraphElementInterface element = (GraphElementInterface)selectedNodes.elementAt(i);
			refreshGraphNode(element);
		}
	
		updateGraph();
	}
	
	/**
     * Remove as many branches from graph as selected objects are.
     */
    void removeSelectedBranchesFromGraph() {
    	// Only selected objects with no incoming link, meaning roots, are removed together with
    	// their subtrees.
    	Vector selectedNodes = getSelectedNodes();
		
    	for(int i=0; i<selectedNodes.size(); i++) {
    		IlvGraphic graphic = (IlvGraphic)selectedNodes.elementAt(i);
			if (isRootNode(graphic)) {
				removeBranchFromGraph(graphic);
			}
		}
	
		updateGraph();
    }
    
	/**
     * Get selected nodes by iterating on enumerator and feel a vector.
     * @return a compliant vector
     */
    private Vector getSelectedNodes() {
		return copyEnumeration(grapher.getSelectedObjects());
    }
    
    /**
     * This takes a snapshot of the enumeration, so callers can change the grapher while walking
     * the result.
     */
    private Vector copyEnumeration(IlvGraphicEnumeration pEnum) {
    	Vector result = new Vector();
    	while(pEnum.hasMoreElements()) {
    		result.addElement(pEnum.nextElement());
    	}
    	return result;
    }
    
    /**
     * Remove from graph visualization all the elements which are linked together.
     * A created branch is not always added to an existing node so this one doesn't belong to the father.
     * @param nodeID the value of the id to remove
     */
    private void removeBranchFromGraph(String nodeID) {
		Vector   elements = getNodesByUID(nodeID);
		for(int i=0, size=elements.size(); i<size; i++) {
			IlvGraphic current = (IlvGraphic) elements.elementAt(i);
			if (current != null) {
				removeBranchFromGraph(current);
			}
		}
    }
    
    /**
     * Allows to remove an attach branch.
     * @param pGraph
     */
    private void removeBranchFromGraph(IlvGraphic pGraph) {
		// The outgoing links are copied before the node is removed, because removing a node also
		// removes its links. Objects that are not nodes of the grapher are ignored. The recursion
		// ends on cycles because an already removed target is no longer a node.
		if (grapher.isNode(pGraph)) {
			Vector links  = copyEnumeration( grapher.getLinksFrom(pGraph) );

			grapher.removeNode(pGraph, true);
		
			for(int i=0, linksize = links.size(); i<linksize;i++) {
				IlvGraphic subGraph = ((IlvLinkImage)links.elementAt(i)).getTo();
				removeBranchFromGraph(subGraph);
			}
		}
    }

    /**
     * Creates the ToolTip existing inside the HTTP response message.
     * @param node XML description coming from HTTP response
     * @param ilvo current created IlvObject
     */
    private void makeToolTip(IlvGraphic ilvo, CATXMLNode node) {
	// The node is named by its UID, which deleteNode looks it up by. When there are children and
	// HTML tooltips are supported, each child adds a "Name:Value" line. Otherwise the tooltip is
	// just the alias, or "???" when it is absent.
	String newToolTip ="";

	// Number of tags for the item given
	int nbTags = node.countChildren();	

	newToolTip =  node.getAttr("Alias", "???");
	// The name of the node is its UID
	ilvo.setName(node.getAttr("UID", newToolTip));

	if ( nbTags>0 && IlvSwingUtil.isHTMLToolTipsSupported()) {
	    Enumeration childs = node.getChildren();
	    String[] tooltipContent = new String[nbTags];
	    int index = 0;

	    while(childs.hasMoreElements()) {
		node = (CATXMLNode)childs.nextElement();
		
		// construct the content of the ToolTip
		newToolTip = node.getAttr("Name", "???")+":"+
		    node.getAttr("Value", "???");
		tooltipContent[index] = newToolTip;
		index ++;
	    }

	    newToolTip = IlvToolTipManager.createMultiLineToolTipText(tooltipContent,
		2);
	}
	
	// Set the tool tip of the node
	ilvo.setToolTipText(newToolTip);
    }

    

    /**
     * Launch the command and process the result.
     * @param commandID identifier of the command
     */
    public void launchMenuCommand(String commandID) {
	CATXMLNode msgNode     = new CATXMLNode("EventLog");
	CATXMLNode evtNode     = new CATXMLNode("Event");
	msgNode.addNode(evtNode);
	evtNode.setAttr("Source",_path);
	evtNode.setAttr("Type", "Command");
	evtNode.setAttr("ID", commandID);
	
	// The reply goes through requestHTML but is processed like any other message.
	processMessage(_connection.requestHTML(msgNode));
    }
    
    /**
     * Show the contextual menu.
     * @param comp parent of the popup menu
     * @param nodes the elements affected by the contextual menu
     * @param x location of the menu
     * @param y location of the menu
     */
    public void showContextualMenu(	Component comp, 
					GraphElementInterface [] nodes, 
					float x, float y) {
	
	// no menu without elements or on collector nodes
	if (nodes == null || nodes.length == 0 || isCollectorNode(nodes[0]))
		return;

	CATXMLNode msgNode     = new CATXMLNode("EventLog");
	CATXMLNode evtNode     = new CATXMLNode("Event");
	msgNode.addNode(evtNode);
	evtNode.setAttr("Source",_path);
	evtNode.setAttr("Type", "GetContextualMenu");
	CATXMLNode resultNode = _connection.request(msgNode);

	if (resultNode == null)
		return;
	
	//build the GUI popup
	CATXMLNode popupMenuNode = resultNode.getFirstChild();
  
	if ( popupMenuNode != null
	     && popupMenuNode.getTag().equals("Event") ) {
	      
	    String action =popupMenuNode.getAttr("Type", "");
	    // Default labels apply when the server sends none. Reload stays enabled unless its flag is
	    // something other than "true", compared ignoring case.
	    String removeActionName = popupMenuNode.getAttr("RemoveFromGraphAlias", "Remove from Graph");
	    String reloadActionName = popupMenuNode.getAttr("ReloadNodeAlias", "Reload Node");
	    String bReloadActionEnabled = popupMenuNode.getAttr("ReloadNodeEnabled", "true");
	    
	    if (action.equals("SetPopup")) {
		// current popup menu
            MyPopupMenu myPopupMenu = new MyPopupMenu();
            // A heavyweight popup is used.
            myPopupMenu.setLightWeightPopupEnabled(false);
		makeMenu(popupMenuNode.getFirstChild(),myPopupMenu);
		addExtraGraphCommands(myPopupMenu, nodes[0], 
				      removeActionName,
				      reloadActionName,
				      bReloadActionEnabled.equalsIgnoreCase("true"));

		//
		// show the popup menu
		myPopupMenu.show(comp, (int)x, (int)y);
	      
	    }
	}
    }
    
    // small graph contextual commands
    private void addExtraGraphCommands(JPopupMenu menu, 
								GraphElementInterface lgei,
								String removeActionName,
								String reloadActionName,
								boolean bReloadActionEnabled) {
		Font menuFont = menu.getFont().deriveFont(Font.PLAIN);
		
		// removeFromGraph enabled only if selected object is the root.
		if (isRootNode(lgei.getGraphRep())) {
			JMenuItem menuItem = new JMenuItem(removeActionName,_connection.getIcon("icons/small/I_CMD_PNRRelNavRem.gif"));
		    menu.add(menuItem);
		    menuItem.setFont(menuFont );
		    menuItem.addActionListener(new ActionListener() {
			    public void actionPerformed(ActionEvent e) {
			    	removeSelectedBranchesFromGraph();
			    }
			});
		}
		
		// for COllector Nodes, do not display Reload menu.
		if (!isCollectorNode(lgei)) {
			JMenuItem menuItem = new JMenuItem(reloadActionName,_connection.getIcon("icons/small/I_CMD_pprrefresh.gif"));
			menuItem.setEnabled(bReloadActionEnabled);
			menu.add(menuItem);
		    menuItem.setFont(menuFont);
		    menuItem.addActionListener(new ActionListener() {
			    public void actionPerformed(ActionEvent e) {
			    	refreshSelectedNodes(); 
			    }
			});
		}
    }
    
    
    /**
     * The node type is read from the element's UID.
     */
    private boolean isCollectorNode(GraphElementInterface pLgei) {
    	boolean ret=false;
    	if(PortalUID.getPortalUID(pLgei.getUID()).getType().equals("CollectorNode"))
    		ret=true;
    	
    	return ret;
    }
    
    private boolean isRootNode(IlvGraphic pGraph) {
    	return (grapher.getLinksToCount(pGraph) == 0);
    }
    
    
    /**
     * Show the secondary relationnal menu (with checked menu items to update data).
     * @param comp parent component
     * @param nodes graph element
     * @param x location where displaying the menu.
     * @param y location where displaying the menu.
     * 
     */
    public void showSecondaryRelMenu(Component comp, 
					 GraphElementInterface nodes, 
					 int x, int y) {
	if(nodes == null)
	    return;
	    
	CATXMLNode msgNode     = new CATXMLNode("EventLog");
	CATXMLNode evtNode     = new CATXMLNode("Event");

	msgNode.addNode(evtNode);
	evtNode.setAttr("Source", _path);
	evtNode.setAttr("Type", "GetSecondaryRelTypes");
	evtNode.setAttr("UID", nodes.getUID());
	CATXMLNode resultNode = _connection.request(msgNode);
	
	if (resultNode == null)
	    return;
	
	//build the GUI popup
	CATXMLNode popupMenuNode = resultNode.getFirstChild();
	    
	if ( popupMenuNode != null
	     && popupMenuNode.getTag().equals("Event")
	     && popupMenuNode.getAttr("Type", "").equals("SetPopup")) {
	    // current popup menu
	    JPopupMenu myPopupMenu = new JPopupMenu();

	    Font menuFont = myPopupMenu.getFont().deriveFont(Font.PLAIN);

	    Enumeration allLinks = popupMenuNode.getChildren();
	    
	    while(allLinks.hasMoreElements()) {
	    	CATXMLNode link = (CATXMLNode)allLinks.nextElement();
	    	if ( link.getTag().equals("RelType")) {
	    		String relType = link.getContent();
	    		String alias = link.getAttributeValue("Alias");
	    		JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(alias);

	    		menuItem.setRolloverEnabled(true);
	    		menuItem.setFont(menuFont);
	    		// An item is checked when the server marks the relation Primary. Each item carries
	    		// its own relation type to the expansion listener.
	    		menuItem.setSelected(   link.getAttr("Primary", "false").equalsIgnoreCase("true") );
	    		menuItem.addActionListener(new ExpansionListener(this, nodes, relType));
	    		myPopupMenu.add(menuItem);
	    	}
	    }
	    
	    //
	    // show the popup menu
	    myPopupMenu.setLightWeightPopupEnabled(false);
	    myPopupMenu.show(comp, x, y);
	}
    }
    
    /**
     * Menu tags recurse into a submenu. Separators are added only to a JPopupMenu or JMenu. An
     * empty Img means no icon, and unknown tags are ignored.
     */
    protected void makeMenu(CATXMLNode node,JComponent parentItem)
    {
	if(node == null){
	    return;
	}
	//Use the Filter font for menus
	Font menuFont = parentItem.getFont().deriveFont(Font.PLAIN);

	Enumeration menu = node.getChildren();
	while(menu.hasMoreElements()){

		CATXMLNode menuItem = (CATXMLNode) menu.nextElement();

		if(menuItem.tagIs("Separator")){

			if(parentItem instanceof JPopupMenu)
				((JPopupMenu)parentItem).addSeparator();
			else if (parentItem instanceof JMenu)
				((JMenu)parentItem).addSeparator();
		}
		else if(menuItem.tagIs("Item")){

			String img = menuItem.getAttr("Img", "");
			ImageIcon icon = (img.equals("")) ? null : _connection.getIcon(img);

			GraphMenuItem newItem = new GraphMenuItem(menuItem.getAttr("Label", ""), 
				     icon ,
				     menuItem.getAttr("ID", ""));
    
			if ( menuItem.getAttr("IsDisabled", "false").equalsIgnoreCase("true")) {
				newItem.setEnabled(false);
			}
    
			newItem.addActionListener(menuEvent);
			newItem.setFont(menuFont);

			parentItem.add(newItem);
		}
		else if(menuItem.tagIs("Menu")){

			AbstractButton newMenu =new MyMenu(menuItem.getAttr("Label", ""));

			/* Set the menu features */
			String img = menuItem.getAttr("Img", "");
			ImageIcon icon = (img.equals("")) ? null : _connection.getIcon(img);
			newMenu.setIcon(icon);
    
			makeMenu(menuItem,newMenu);
    
			parentItem.add(newMenu);
		}
	}
	}
    
    public void setExpandLevel(int pLevel) {
		// The level is sent as the Level attribute of each later OpenNode request.
		_expandLevel = pLevel;
    }

    public int getExpandLevel() {
		return _expandLevel;
    }
 
    public void expandElements(GraphElementInterface gei) {
    	expandElements(gei, null);
    }
    
    public void expandElements(GraphElementInterface[] geis) {
    	expandElements(geis, null);
    }
    
    public void expandElements(GraphElementInterface gei, String pRelType) {
    	GraphElementInterface[] geis = new GraphElementInterface[1];

    	geis[0] = gei;
    	expandElements(geis, pRelType);
    }
    
    
    /**
     * Every element whose status for pRelType is 1 goes into one batched OpenNode request. Status
     * 3 is switched to 2 locally with no request, and no request is sent at all when nothing has
     * status 1.
     */
    public void expandElements(GraphElementInterface [] geis, String pRelType) {
		IlvGraphic ilvReframe = null ;
    	if (geis != null && geis.length > 0) {

    		CATXMLNode msgNode     = new CATXMLNode("EventLog");
    		CATXMLNode evtNode     = new CATXMLNode("Event");
			

			msgNode.addNode(evtNode);
    		evtNode.setAttr("Source",_path);
    		evtNode.setAttr("Type", "OpenNode");

    		int iLen = geis.length;
    		boolean bRequestNeeded = false;
    		Vector requested = new Vector();

    		for(int i=0; i<iLen; i++) {

    			// status 1: request the children; status 3: mark as expanded again
    			if (   geis[i].getExpandedStatus(pRelType) == 1) {

    				CATXMLNode psnNode     = new CATXMLNode("PSNElement");
    				psnNode.setAttr("UID", geis[i].getUID());
    				psnNode.setAttr("Level", _expandLevel+"");

    				if(pRelType != null) {
    					psnNode.setAttr("RelType", pRelType);
    				}

    				evtNode.addNode(psnNode);
    				requested.addElement(geis[i]);
    				bRequestNeeded = true;
    			}
    			else if (   geis[i].getExpandedStatus(pRelType) == 3) {
    				geis[i].setExpandedStatus(pRelType, 2);
    			}
    		}
    		if(bRequestNeeded)   {
				CATXMLNode resultNode = _connection.request(msgNode);

				if (resultNode != null) {
					CATXMLNode setChildNode = resultNode.getFirstChild();
					if ( setChildNode != null && setChildNode.getTag().equals("Event")  && setChildNode.getAttr("Type", "").equals("SetChildren") ) {
						Enumeration expNode = setChildNode.getChildren();
	
						// The i-th child of the SetChildren reply is paired by position with the
						// i-th element requested. addChildrenInPSN ignores a pair whose UID differs.
						int iIndexGEI =0;
						while(expNode.hasMoreElements()) {
							CATXMLNode node = (CATXMLNode)expNode.nextElement();
							ilvReframe = addChildrenInPSN(node, (GraphElementInterface)requested.elementAt(iIndexGEI++), pRelType);
						}
					}
				}
    		}
    		
    		updateGraph();
		
			// The view first scrolls to the last child added, then to the first element, and only
			// the second call repaints.
			if (ilvReframe != null ) {
				ensureOnScreen(ilvReframe, false);
				ensureOnScreen(geis[0].getGraphRep(), true);
			}
    	}
    }

	

	/**
     * 
     * @param geis
     */
    public void selectElements(GraphElementInterface [] geis) {

	// This only notifies the server, and a null or empty array sends nothing. The reply is
	// ignored.
	if (geis != null && geis.length>0) {
	    CATXMLNode msgNode     = new CATXMLNode("EventLog");
	    CATXMLNode evtNode     = new CATXMLNode("Event");
	    msgNode.addNode(evtNode);
	    evtNode.setAttr("Source",_path);
	    evtNode.setAttr("Type", "SelectElements");
	    
	    int iLen = geis.length;
	    for(int i=0; i<iLen; i++) {		
		CATXMLNode PSNNode     = new CATXMLNode("PSNElement");
		PSNNode.setAttr("UID", geis[i].getUID());
		evtNode.addNode(PSNNode);
	    }
	    
	    _connection.request(msgNode);
	}
    }

    /**
     *
     * @param geis 
     */
    public void unselectElements(GraphElementInterface [] geis) {

	if (geis != null && geis.length>0) {
	    CATXMLNode msgNode     = new CATXMLNode("EventLog");
	    CATXMLNode evtNode     = new CATXMLNode("Event");
	    msgNode.addNode(evtNode);
	    evtNode.setAttr("Source",_path);
	    evtNode.setAttr("Type", "UnselectElements");
	    
	    int iLen = geis.length;
	    for(int i=0; i<iLen; i++) {		
		CATXMLNode PSNNode     = new CATXMLNode("PSNElement");
		PSNNode.setAttr("UID", geis[i].getUID());
		evtNode.addNode(PSNNode);
	    }
	    
	    _connection.request(msgNode);
	}
    }
    

    /**
     * Unselect all the objects from the graph and from the execution context of PPR.
     */
    public void unselectAll() {
	CATXMLNode msgNode     = new CATXMLNode("EventLog");
	CATXMLNode evtNode     = new CATXMLNode("Event");

	msgNode.addNode(evtNode);
	evtNode.setAttr("Source",_path);
	evtNode.setAttr("Type", "UnselectAll");
	
	_connection.request(msgNode);
    }
    
    public GraphElementInterface [] getSelectedElements() { 
	Vector selectedNodes = getSelectedNodes();
	GraphElementInterface [] result = new GraphElementInterface[selectedNodes.size()];
	selectedNodes.copyInto(result);
	return result;
    }
    
    private IlvLinkImage linkGraphNodes(IlvGraphic fromNode,
    		IlvGraphic toNode,
    		boolean withArrows) {

    	// Links to nodes carrying a ConfigHandler property are drawn orange and dashed. All other
    	// links are white and solid, and both are 2 pixels wide.
    	IlvLinkImage ltmp = new IlvPolylineLinkImage(fromNode, toNode, withArrows, null);
    	
    	// if the target node is a configurable node then mark link dashed
    	if (toNode.getProperty("ConfigHandler") == null) {
    		ltmp.setForeground(Color.white);
    		ltmp.setLineWidth(2);
    	} else {
    		ltmp.setForeground(Color.orange);
    		ltmp.setLineStyle(LINE_DASHED);
    		ltmp.setLineWidth(2);
    	}

    	grapher.addLink(ltmp, indexLayer, false);
    	return ltmp;
    }

    /**
     * The view is invalidated before the layout runs. If the layout throws, it is retried exactly
     * once, and a second failure is only logged, so callers never see a layout exception.
     */
    public void updateGraph() {
    	mgrview.invalidateView();
    	mgrview.reDrawViews();

		boolean isOnError = false;
    	try {
    		layout.performLayout(true,true);
    	}
    	catch(Exception e) {
			isOnError=true;
			System.err.println("updateGraph(): first performLayout failed. Try again...");

    	}
    	if(isOnError) {
    		try {
        		layout.performLayout(true,true);
        	}
        	catch(Exception e) {
    			System.err.println("updateGraph(): second performLayout also failed.");

        	}
    		
    	}


    }

    /**
     * 
     * @param node XML Message to process
     */
    public void processMessage(CATXMLNode node) {
	// Children are handled in two passes. Properties, Commands and UIRenderer take effect at once,
	// while Event children are queued and dispatched afterwards in the order received. An event
	// therefore sees the layout settings and renderer of the same message, even when they come
	// after it.
	Enumeration responses = node.getChildren();
	Vector vec = null;
	
	if (responses != null) {

	    while(responses != null && responses.hasMoreElements()) {
		CATXMLNode childNode = (CATXMLNode)responses.nextElement();
		
		if (childNode.getTag().equals("Event")) {
		    if(vec == null)
			vec = new Vector(3);
		    vec.addElement(childNode);
		}
		    else if (childNode.getTag().equals("Properties")) {
			setProperties(childNode);
		    }
		    else if (childNode.getTag().equals("Commands")) {
			setCommands(childNode);
		    }
		    else if (childNode.getTag().equals("UIRenderer")) {
				String clientUI = childNode.getAttributeValue("value");
				try {
					// A UIRenderer child swaps the builder for a reflectively created instance of
					// the named class. If loading or creating it fails, the trace is printed and
					// the previous builder stays in use.
					uiBuilder = (UIRepBuilder)Class.forName(clientUI).newInstance();
				}
				catch(Exception e) {
					e.printStackTrace();
				}
		    }
	    }
    
	    // Process the events in the order we received them. First Event is first treated event.
	    if (vec != null) {
		int size =vec.size();
		for(int i=0; i < size; i++){
		    dispatchEvent((CATXMLNode)vec.elementAt(i));
		}
		vec = null;
	    }
	}	
    }
    
    public IlvGrapherAdapter getGrapherAdapter() {
	return adapter;
    }

    /**
     * Find the enovia View Object.
     * @return the enovia view object.
     */
    public IlvManagerView getManagerView() {
	return mgrview;
    }

    /**
     * 
     */
    public void removeAllElements() {
	grapher.deleteAll(true);
	
	// reset the view transformation
	mgrview.setTransformer(new IlvTransformer());
    }
    
    static class MyManagerView extends IlvManagerView {

	URL bgURL=null;
	private final CATXmlGraphViewer owner;

	public MyManagerView(CATXmlGraphViewer viewer, IlvManager manager , IlvTransformer t, URL url) {
	    super(manager, t);
	    this.owner = viewer;
	    bgURL= url;
	}

	/**
	 * The view is forced transparent so the owner's background view, painted first, shows beneath
	 * the graph. The pattern is reapplied on every paint when a URL is set.
	 */
	public void paint(Graphics g) {
	    if (!isTransparent()) 
		setTransparent(true);
	    if (bgURL != null) {
		setBackgroundPatternLocation(bgURL);
	    }
	    owner.bkgview.paint(g);
	    super.paint(g);
	}
    }
}
