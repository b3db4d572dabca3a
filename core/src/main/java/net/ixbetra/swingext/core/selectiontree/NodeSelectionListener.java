package net.ixbetra.swingext.core.selectiontree;

import java.util.EventListener;

/** An EventListener for listening to SelectionTreeNode's. All events issued are of the class  NodeSelectionEvent.
 */

public interface NodeSelectionListener extends EventListener {
    /**
     * Called once per node whose flag is set, including every descendant on a toggle.
     */
    public void nodeSelection (NodeSelectionEvent e);
}
