// Stand-in for the graph library's ManagerSelectionListener.
package ilog.views.event;

import java.util.EventListener;

public interface ManagerSelectionListener extends EventListener {
	void selectionChanged(ManagerSelectionChangedEvent event);
}
