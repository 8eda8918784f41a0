// Stand-in for the graph library's IlvGraphicBag: what holds graphics (a manager or a set).
package ilog.views;

public interface IlvGraphicBag {
	// repaints where g is shown
	void reDrawObj(IlvGraphic g);
}
