// Stand-in for the graph library's IlvGraphicEnumeration.
package ilog.views;

import java.util.Enumeration;

public interface IlvGraphicEnumeration extends Enumeration {
	IlvGraphic nextElement();
}
