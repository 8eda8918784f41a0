// Stand-in for the graph library's ManagerSelectionChangedEvent: an object was selected or
// deselected in a manager.
package ilog.views.event;

import ilog.views.IlvGraphic;
import ilog.views.IlvManager;

import java.util.EventObject;

public class ManagerSelectionChangedEvent extends EventObject {
	private IlvGraphic graphic;

	public ManagerSelectionChangedEvent(IlvManager manager, IlvGraphic graphic) {
		super(manager);
		this.graphic = graphic;
	}

	public IlvManager getManager() {
		return (IlvManager) getSource();
	}

	public IlvGraphic getGraphic() {
		return graphic;
	}
}
