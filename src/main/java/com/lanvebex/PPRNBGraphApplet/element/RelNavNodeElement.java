/*
 * Builds a rectangular graph node that shows a title and an image, plus two icon buttons: a
 * primary expand/collapse button and a secondary expand button. The node records an expansion
 * status per relation name in a table, and keeps one aggregate status that drives the primary
 * button's image. Click helpers test a point against the named zones for the buttons and the
 * label. The button images are static fields that every node shares, and they are loaded through
 * the first ImageAccessInterface given to any constructor.
 */
package com.lanvebex.PPRNBGraphApplet.element;

import com.lanvebex.PPRNBGraphApplet.applet.interfaces.ImageAccessInterface;
import com.lanvebex.PPRNBGraphApplet.element.selection.GraphSelection;

import ilog.views.IlvGraphic;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvSelection;
import ilog.views.IlvTransformer;
import ilog.views.graphic.IlvIcon;
import ilog.views.graphic.IlvReliefLabel;

import java.awt.Color;
import java.awt.Image;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class RelNavNodeElement extends RelNavBaseElement implements
        GraphElementInterface
{

    String _uid;

    boolean selected = false;

    /**
     * Shared by all nodes: it is set only by the first constructor call, and later nodes reuse the
     * images that call loaded, ignoring their own imageAccess argument.
     */
    static ImageAccessInterface ImageAccess = null;

    static Image ImageOpen1 = null;

    static Image ImageOpen2 = null;

    static Image ImageClose = null;


    boolean _expandImmediately = false;

    boolean _secRelsEnabled = true;

    /**
     * Maps a relation name to its status code. A null relation is stored under "primary", and a
     * name that was never set reads as 1.
     */
    Hashtable expandedStatus = new Hashtable();

    /**
     * Aggregate status returned by getExpandedStatus(): it starts at 1 and changes only on a call
     * with status 2 or 3, keeping the last such value.
     */
    int anyExpanded = 1;

    public RelNavNodeElement(ImageAccessInterface imageAccess, String uid,
            String title, String subtitle, Image image)
    {
        _uid = uid;
        // set undefined static vars
        if (ImageAccess == null)
        {
            ImageAccess = imageAccess;
            ImageOpen1 = ImageAccess.getImage("icons/expandNodeButton");
            ImageOpen2 = ImageAccess.getImage("icons/secondaryExpandButton");
            ImageClose = ImageAccess.getImage("icons/collapseNodeButton");
        }

        layoutNode(image, title, subtitle);
        buildNode();
    }

    protected void layoutNode(Image image, String title, String subTitle)
    {
        setClass("RelNavNode");
        setStyle(STYLE_RECTANGLE);
        // A configured size of zero falls back to the default size.
        setWidth(NODE_WIDTH == 0 ? DEF_WIDTH : NODE_WIDTH);
        setHeight(NODE_HEIGHT == 0 ? DEF_HEIGHT : NODE_HEIGHT);
        setTitle(title);
        setImage(image);
        // The primary button starts with the expand image, matching the initial aggregate status
        // of 1.
        setLink1(ImageOpen1);
        setLink2(ImageOpen2);
    }

    protected boolean allowsSecondaryExpand()
    {
        return _secRelsEnabled;
    }

    /**
     * Overridden to return the bounding box of the node's shape instead of
     * that of the global node.
     */
    public IlvRect boundingBox(IlvTransformer t)
    {
        IlvGraphic img = getShape();
        if (img == null)
            return super.boundingBox(t);
        else
            return img.boundingBox(t);
    }

    /**
     * Returns the graphic which is used to determine whether this element is
     * selected.
     */
    public IlvGraphic getSelectZone()
    {
        return getShape();
    }

    public IlvGraphic getGraphRep()
    {
        return this; // for other implementations, may be a particular graphic,
                     // reacted to by listeners
    }

    public void setBackground(Color c)
    {
        if (c != null)
            setColor(c);
    }

    public void setExpandedStatus(String rel, int stat)
    {
        Integer obj = new Integer(stat);
        if (rel == null)
        {
            rel = "primary";
        }
        expandedStatus.put(rel, obj);
        IlvIcon link1Icon = (IlvIcon) getGraphic(NODE_LINK1);
        // 2: expanded, 3: collapsed
        if (stat == 2)
        {
            anyExpanded = 2;
            link1Icon.setImage(RelNavNodeElement.ImageClose);
        }
        else if (stat == 3)
        {
            anyExpanded = 3;
            // set all expanded to collapsed
            Enumeration keys = expandedStatus.keys();
            while (keys.hasMoreElements())
            {
                Object key = keys.nextElement();
                Integer val = (Integer) expandedStatus.get(key);
                if (val.intValue() == 2)
                    expandedStatus.put(key, obj);
            }
            link1Icon.setImage(RelNavNodeElement.ImageOpen1);
        }
        link1Icon.reDraw();
    }

    // Selection utilities
    public IlvSelection makeSelection()
    {
        System.out.println("makeSelection");
        return new GraphSelection(this);
    }

    public int getExpandedStatus()
    {
        return anyExpanded;
    }

    /**
     * A null rel gives the aggregate status rather than the entry stored under "primary". An
     * unknown name gives 1.
     */
    public int getExpandedStatus(String rel)
    {
        if (rel == null)
        {
            return getExpandedStatus();
        }
        else
        {
            Integer val = (Integer) expandedStatus.get(rel);
            if (val == null)
                return 1;
            else
                return val.intValue();
        }
    }

    public boolean getSelectedStatus()
    {
        return selected;
    }

    public void setSelectedStatus(boolean sel)
    {
        selected = sel;
    }

    public boolean clickOnExpandZone(IlvPoint p, IlvPoint sP,
            IlvTransformer t)
    {
        return isOnZone(p, sP, t, NODE_LINK1);
    }

    public void setSecondaryRelsEnabled(boolean enabled)
    {
        _secRelsEnabled = enabled;
    }

    public boolean clickOnSecExpandZone(IlvPoint p, IlvPoint sP,
            IlvTransformer t)
    {
        // With secondary relations disabled this reports no hit; isOnZone repeats the same check
        // for NODE_LINK2.
        if (_secRelsEnabled == false)
            return false;
        return isOnZone(p, sP, t, NODE_LINK2);
    }

    public boolean clickOnLabelZone(IlvPoint p, IlvPoint sP, IlvTransformer t)
    {
        return ((IlvReliefLabel) getObject(NODE_LABEL)).contains(p, sP, t);
    }

    public boolean isOnZone(IlvPoint p, IlvPoint sP, IlvTransformer t,
            String name)
    {
        if (_secRelsEnabled == false && name.equals(RelNavBaseElement.NODE_LINK2))
            return false;

        IlvGraphic zoneC = getObject(name);
        // run hit tests against a scaled transform around the clicked point

        IlvTransformer tsmall = new IlvTransformer(t);
        // The hit test uses a copy of t scaled by 2.0 horizontally and 1.5 vertically around the
        // clicked point, so the caller's t is left unchanged. An unknown zone name gives false.
        tsmall.scale(p.x, p.y, 2.0, 1.5);
        if (zoneC != null)
            return zoneC.contains(p, sP, tsmall);
        return false;
    }

    public String getUID()
    {
        return _uid;
    }

    public boolean getExpandImmediately()
    {
        return _expandImmediately;
    }

    public void setExpandImmediately(boolean setting)
    {
        _expandImmediately = setting;
    }

    /**
     * Collects the relation names whose stored status equals status, in Hashtable enumeration
     * order, which is unspecified. It returns an empty array when none match.
     */
    public String[] getExpandedRels(int status)
    {
        Vector vres = new Vector(3);
        Enumeration keys = expandedStatus.keys();
        while (keys.hasMoreElements())
        {
            String key = (String) keys.nextElement();
            Integer val = (Integer) expandedStatus.get(key);
            if (val.intValue() == status)
                vres.addElement(key);
        }
        String[] ret = new String[vres.size()];
        vres.copyInto(ret);
        return ret;
    }

}
