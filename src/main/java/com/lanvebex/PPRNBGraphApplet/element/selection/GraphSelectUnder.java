package com.lanvebex.PPRNBGraphApplet.element.selection;

import com.lanvebex.PPRNBGraphApplet.element.GraphElementInterface;
import com.lanvebex.PPRNBbase.query.PPRCriteria;
import com.lanvebex.PPRNBbase.query.filter.PPRTextFilterServices;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBbase.uid.PortalUIDServices;

import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicEnumeration;
import ilog.views.IlvLinkImage;

import java.io.StringReader;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Selects the nodes reachable from the currently selected node through expanded nodes whose UID
 * matches the adapter, environment, type and text of a criteria filter.
 */
public class GraphSelectUnder
{

    private IlvGrapher _grapher = null;

    private String _filter = null;
    private String _adapterToSelect = null;
    private String _envToSelect = null;
    private Vector _typesToSelect = new Vector();
    private Vector _typesToExclude = new Vector();
    private boolean _selectDocument = false;
    private PPRTextFilterServices _textFilter = new PPRTextFilterServices();
    // Nodes already walked, so a cycle or a node reached through several paths is walked once
    private Hashtable _visited = new Hashtable();
    
    
    public GraphSelectUnder(IlvGrapher grapher, String filter)
    {
    	System.out.println("Update filter with " + filter);

        _grapher = grapher;
        _filter = filter;
    }

    /**
     * Only the last selected object is kept, and it must implement GraphElementInterface. The
     * result is null when nothing is selected.
     */
    private GraphElementInterface getSelectedElement()
    {
        GraphElementInterface elt = null;
        // only the last element of the selection is kept
        if (_grapher.getSelectedObjectsCount() > 0)
        {
            IlvGraphicEnumeration selection = _grapher.getSelectedObjects();
            while (selection.hasMoreElements())
            {
                elt = (GraphElementInterface) selection.nextElement();
            }
            
        }
        return elt;
    }
    
    /**
     * Init filter with the current filter 
     */
    private void initFilter() 
    {
        // Empty previous filters
        _typesToSelect.removeAllElements();
        _typesToExclude.removeAllElements();
        _selectDocument = false;
        
        
        // A null filter makes StringReader throw NullPointerException, which process() catches and
        // prints.
        StringReader sr = new StringReader(_filter);
        
        // Compute Types to select
        PPRCriteria criteria = PPRCriteria.readCriteria(sr);
        // If no criteria are read, the type lists stay empty and _selectDocument false, so
        // matchType rejects every node. Adapter, environment and text filter keep their previous
        // values.
        if (criteria != null) {
            
            // Keep adapter if defined
            _adapterToSelect = criteria.getAdapter(); 
            String env = criteria.getEnvironment();
            String type = getUpperType(criteria.getTypeName());
            String searchString =  criteria.getSearchString();
            _envToSelect = null;
            // For these three adapters the environment is not checked; null matches any
            // environment.
            if (!("RemoteFile".equals(_adapterToSelect) || "DeclarativeFile".equals(_adapterToSelect) ||
                    "ENOVIA".equals(_adapterToSelect)) )
            {
                _envToSelect = env;    
            }
            
            // Keep type
            _typesToSelect.addElement(type);
            // Special Case for Native CATIA VPM1
            if ("Classic VPM1".equals(_adapterToSelect) && "CATIA_MODEL".equals(type))
            {
                _typesToSelect.addElement("MODEL");
            }
            
            // Specific Case for Generic type
            _selectDocument = "DOCUMENT".equals(type);
            // "ALL" turns on _selectDocument with no exclusions, so every type matches. "DOCUMENT"
            // matches any type except those listed below.
            boolean isAll = "ALL".equals(type);
            _selectDocument |= isAll;
            if (_selectDocument && !isAll)
            {
                // Add Types to exclude
                _typesToExclude.addElement("DIRECTORY");
                _typesToExclude.addElement("PROJECT");
                _typesToExclude.addElement("PART_LIST");
                _typesToExclude.addElement("PRODUCT");
                _typesToExclude.addElement("PART");
                _typesToExclude.addElement("PRODUCTROOTCLASS");
                _typesToExclude.addElement("PARTINSTANCE");
                _typesToExclude.addElement("ITEMINSTANCE");
                if ("Classic VPM1".equals(_adapterToSelect))
                {
                    _typesToExclude.addElement("MODEL");
                }
            }
            
            // Define Text filter
            _textFilter.setFilter(searchString);
        }
        
    }
    
    public void process()
    {
        try
        { 
            GraphElementInterface elt = getSelectedElement();
            if (elt != null)
            {
                
                // The filter is updated
                initFilter();
                
                _grapher.deSelectAll(false);
    
                // Use depth
                process(elt.getGraphRep());

            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }
    
    private final static String getUpperType(String aType)
    {
        return (aType == null) ? null : aType.toUpperCase();
    }
  
    /**
     * Tell if uid is compatible with selected type 
     * @param uid
     * @return
     */
    private boolean matchType(PortalUID uid)
    {
        String type = getUpperType(uid.getType());
        return (_typesToSelect.contains(type) || 
                (_selectDocument && !_typesToExclude.contains(type)) );
    }
    
    /**
     * Tell if uid is compatible with selected environment
     * @param uid
     * @return
     */
    private boolean matchEnvironment(PortalUID uid)
    {
        return (_envToSelect == null || _envToSelect.equals(uid.getEnvironment()));
    }
    
    /**
     * Tell if uid is compatible with selected Adapter
     * @param uid
     * @return
     */
    private boolean matchAdapter(PortalUID uid)
    {
        return (_adapterToSelect == null || _adapterToSelect.equals(uid.getAdapter()));
    }
    
    
    
    /**
     * Select Graph Element from criteria
     * @param elt
     */
    private void matchSelectCriteria (GraphElementInterface elt)
    {
        PortalUID uid = PortalUIDServices.convertToUID(elt.getUID());
        
        if (uid != null)
        {
            Hashtable h = uid.extractParameters();                          
            String text = (h==null) ? null: (String)h.get("Nickname");
            // Nodes whose UID has no "Nickname" parameter are never selected; the nickname is
            // trimmed before text matching.
            if (matchAdapter(uid) && matchEnvironment(uid) && matchType(uid) && text != null &&
                _textFilter.matchFilter(text.trim())) 
            {
                 _grapher.setSelected(elt.getGraphRep(), true, false);
            }
        }
    }
    
    /**
     * Tests every graph element reached once but descends only through nodes with status 2.
     * Returns whether gr is a graph element; the recursive results are not used.
     */
    private boolean process(IlvGraphic gr)
    {
        boolean graphElement = gr != null && gr instanceof GraphElementInterface;
        if (graphElement && _visited.put(gr, gr) == null)
        {
            GraphElementInterface elt = (GraphElementInterface) gr;
            
            // Match criteria & select.
            matchSelectCriteria(elt);

            // process expanded (status 2)
            if (elt.getExpandedStatus() == 2)
            {
                IlvGraphicEnumeration linksEnum =  _grapher.getLinksFrom(elt.getGraphRep());
                while(linksEnum.hasMoreElements())
                {
                    IlvGraphic link = linksEnum.nextElement();
                    if (link instanceof IlvLinkImage)
                    {
                        // Follows the link to its other end node.
                        process(((IlvLinkImage)link).getOpposite(gr));                        
                    }
                }
                return true;
            }        
        }            
        return graphElement;
    }

}
