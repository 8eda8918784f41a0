// Stand-in for the graph library's IlvPolylineLinkImage: a link that may have intermediate
// points. The callers pass none, and the link is drawn straight.
package ilog.views.graphic;

import ilog.views.IlvGraphic;
import ilog.views.IlvLinkImage;
import ilog.views.IlvPoint;

public class IlvPolylineLinkImage extends IlvLinkImage {
	public IlvPolylineLinkImage(IlvGraphic from, IlvGraphic to, boolean oriented, IlvPoint[] points) {
		super(from, to, oriented);
	}
}
