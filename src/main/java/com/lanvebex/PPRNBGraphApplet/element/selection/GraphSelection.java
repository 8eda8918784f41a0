package com.lanvebex.PPRNBGraphApplet.element.selection;

import com.lanvebex.PPRNBGraphApplet.element.GraphElementInterface;

import ilog.views.IlvDrawSelection;
import ilog.views.IlvGraphic;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

import java.awt.Color;

/**
 * The selection object for IlogViews graph nodes as a mechanism 
 * that can define different representations and types of handles if desired for different 
 * Graph Element Types
 */
public class GraphSelection extends IlvDrawSelection {
	 /**
     * Creates a rubber band composed of 8 handles at the corners and side mid-points.
     * @param obj
     *            The graphic object that has been selected.
     */
    public GraphSelection(IlvGraphic obj) {
        super(obj);
        // Orange handles, two units in size.
        super.setHandlesColor(new Color(255, 127, 0));
        super.setHandlesSize(2);
    }

    /** Returns 8 */
    public int getHandleCardinal() {
        return 8;
    }

    /**
     * Returns the handle indice of the handle where {@code point} is
     * located. Returns -1 if no handle is found.
     */
    public int getHandle(IlvPoint point, IlvTransformer t) {
        int nb = getHandleCardinal();
        IlvPoint p = new IlvPoint();
        float handleSize = getHandlesSize();
        // A handle is hit in a square from p-size to p-size+hs. With size 2, hs is 5, giving x
        // from p.x-2 to p.x+3.
        float hs = 2 * handleSize + 1;
        float x = point.x;
        float y = point.y;

        for (int i = 0; i < nb; i++) {
            convert(p, i, t);

            if (x >= (p.x - handleSize)
                    && x <= (p.x - handleSize + hs)
                    && y >= (p.y - handleSize)
                    && y <= (p.y - handleSize + hs))
                return i;
        }

        return -1;
    }

    /** Returns the coordinates of the handle at the given index. */
    public IlvPoint getHandle(int index, IlvTransformer t) {
        IlvPoint pt = new IlvPoint();
        convert(pt, index, t);
        return pt;

    }

    /** Stores the position of the handle at the given index into pt. */
    private void convert(IlvPoint pt, int index, IlvTransformer t) {

        // Assumes the selected object implements GraphElementInterface. Handles follow the
        // selection zone, not the whole node.
        IlvRect b = ((GraphElementInterface) getObject()).getSelectZone().boundingBox(t);
        // if the selection object is narrow (<16 pixels), add just a bit more
        // space to fit the corner buttons in a reasonable manner.
        if (b.width < 16) {
            b.x -= (16 - b.width) / 2;
            b.width = 16;
        }
        // similarly for height.
        if (b.height < 16) {
            b.y -= (16 - b.height) / 2;
            b.height = 16;
        }

        float xp = b.x;
        float yp = b.y;

        // Indices 0-2 run along the top from left to right, 3 and 4 are the left and right
        // mid-points, 5-7 run along the bottom. Any other index leaves pt unchanged.
        switch (index) {
        case 0:
            pt.move(xp, yp);
            break;
        case 1:
            pt.move(xp + b.width / 2, yp);
            break;
        case 2:
            pt.move(xp + b.width, yp);
            break;
        case 3:
            pt.move(xp, yp + b.height / 2);
            break;
        case 4:
            pt.move(xp + b.width, yp + b.height / 2);
            break;
        case 5:
            pt.move(xp, yp + b.height);
            break;
        case 6:
            pt.move(xp + b.width / 2, yp + b.height);
            break;
        case 7:
            pt.move(xp + b.width, yp + b.height);
            break;
        }

    }


}
