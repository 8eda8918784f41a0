/*
 * Selects graph elements by UID from an XML description. The constructor reads the distinct UID
 * attributes of the node's Elt children into _uidsToSelect. process then clears the grapher's
 * selection and selects each GraphElementInterface in the given enumeration whose UID is in that
 * list.
 */
package com.lanvebex.PPRNBGraphApplet.element.selection;

import com.lanvebex.PPRNBGraphApplet.element.GraphElementInterface;
import com.lanvebex.catjsystem.CATXMLNode;

import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;

import java.util.Enumeration;
import java.util.Vector;

public class GraphSelector
{

    private IlvGrapher _grapher = null;
    private Vector _uidsToSelect = null;
    
    public GraphSelector(IlvGrapher grapher, CATXMLNode node)
    {
        System.out.println("Select Graph Elements");
    	_grapher = grapher;
    	init(node);
    }
    
    /**
     * Init the selection from the XML Code :
     * <Selection><Elt UID=/></Selection> 
     * @param node
     */
    public void init(CATXMLNode node) {
        // Each call replaces the previous list instead of adding to it.
        _uidsToSelect = new Vector();
        // A null children enumeration gives an empty UID list.
        for(Enumeration en = node.getChildren();
        en!= null&&en.hasMoreElements();)
        {
            CATXMLNode cn = (CATXMLNode) en.nextElement();
            
            // Select Children
            if (cn != null && cn.tagIs("Elt") )
            {
                // Elt children without a UID attribute are skipped.
                String uid = cn.getAttr("UID", null);
                if (uid!=null)
                {
                	// Duplicates are dropped, so each UID appears once. The contains check is
                	// linear in the list size.
                	if (!_uidsToSelect.contains(uid))
                    {
                        _uidsToSelect.addElement(uid);
                        System.err.println("Add uid=" + uid);
                    }
                }
            }
        }
        System.out.println("Select Graph Elements uids.size=" + _uidsToSelect.size());
    }


    /**
     * select Graph Element in context of graph Element
     */
    public void process(Enumeration graphEnum)
    {
        try
        { 
            // Clearing happens before the emptiness checks, so an empty UID list or a null
            // enumeration leaves nothing selected.
            _grapher.deSelectAll(false);
            
            if (_uidsToSelect != null && !_uidsToSelect.isEmpty() 
                    && graphEnum != null)
            {
                GraphElementInterface elt;
                for(;graphEnum.hasMoreElements();)
                {
                    IlvGraphic gr = (IlvGraphic)graphEnum.nextElement();
                    boolean graphElement = gr != null && gr instanceof GraphElementInterface;
                    if (graphElement)
                    {
                        elt = (GraphElementInterface) gr;
                        // Vector.contains compares with equals, so matching is by exact string
                        // content.
                        if (_uidsToSelect.contains(elt.getUID()))
                        {
                            System.err.println("********** select" + elt.getUID());
                            _grapher.setSelected(elt.getGraphRep(), true, false);
                        }
                    }
                }
            }
        }
        catch (Throwable e)
        {
            // An error stops the loop, and elements selected before it stay selected.
            e.printStackTrace();
        }
    }
    
    


}
