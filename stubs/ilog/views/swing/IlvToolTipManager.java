// Stand-in for the graph library's IlvToolTipManager: only its multi-line tooltip helper.
package ilog.views.swing;

import javax.swing.SwingConstants;

public class IlvToolTipManager {
	// An HTML text with one line per entry; alignment is SwingConstants.LEFT, CENTER or RIGHT.
	public static String createMultiLineToolTipText(String[] lines, int alignment) {
		String align = alignment == SwingConstants.CENTER ? "center" : alignment == SwingConstants.RIGHT ? "right" : "left";
		StringBuffer b = new StringBuffer("<html><div align=\"" + align + "\">");
		for (int i = 0; i < lines.length; i++) {
			if (i > 0)
				b.append("<br>");
			String s = lines[i] == null ? "" : lines[i];
			for (int j = 0; j < s.length(); j++) {
				char c = s.charAt(j);
				b.append(c == '<' ? "&lt;" : c == '>' ? "&gt;" : c == '&' ? "&amp;" : c == '"' ? "&quot;" : String.valueOf(c));
			}
		}
		return b.append("</div></html>").toString();
	}
}
