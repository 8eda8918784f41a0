// Stand-in for the graph library's IlvSwingUtil.
package ilog.views.swing;

public class IlvSwingUtil {
	// Swing tooltips show HTML
	public static boolean isHTMLToolTipsSupported() {
		return true;
	}
}
