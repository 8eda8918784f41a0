/*
 * Lets the user draw links between graph objects and stays installed after each link, so several
 * links can be made in a row. createObject ignores any points the user drew along the way and
 * returns a straight, oriented polyline link of width 2. The other overrides only delegate to the
 * superclass.
 */
package com.lanvebex.PPRNBGraphApplet.interactor;

import com.lanvebex.PPRNBGraphApplet.CATXmlGraphViewer;

import ilog.views.IlvGraphic;
import ilog.views.IlvLinkImage;
import ilog.views.IlvPoint;
import ilog.views.graphic.IlvPolylineLinkImage;
import ilog.views.interactor.IlvMakePolyLinkInteractor;

public class RelNavAttachInteractor  extends IlvMakePolyLinkInteractor {
	public RelNavAttachInteractor() {
		super();
		// Permanent mode keeps this interactor on the view after a link is created, instead of
		// removing it after one use.
		setPermanent(true);
	}

	// Creates a polyline link without intermediate points, whatever points were given
	public IlvLinkImage createObject(IlvGraphic from, IlvGraphic to,
			IlvPoint[] points, boolean copy) {
		System.out.println("RelNavAttachInteractor.createObject(..)");
		// The empty point array gives a straight segment from the origin to the destination
		// graphic, and the true flag makes the link oriented.
		IlvLinkImage link = new IlvPolylineLinkImage(from, to, true,
				new IlvPoint[]{});
		// The orange colour constant from the viewer class is set on the interactor itself, not on
		// the returned link.
		setForeground(CATXmlGraphViewer.ENOVIA_ORANGE);
		link.setLineWidth(2);
		return link;
	}

	public Class getLinkImageClass() {
		return super.getLinkImageClass();
	}

	protected boolean acceptDestination(IlvPoint point, IlvGraphic destination) {
		return super.acceptDestination(point, destination);
	}

	protected boolean acceptOrigin(IlvPoint point, IlvGraphic origin) {
		return super.acceptOrigin(point, origin);
	}

}
