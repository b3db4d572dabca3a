package net.ixbetra.swingext.core.selectiontree;

import java.util.EventObject;

/**
 * The source is the changed node. Only a boolean is carried, so SOME and ALL both report true.
 */
public class NodeSelectionEvent extends EventObject {

    /** The node selection this event is related to (selected or unselected) */
    final boolean _selected;

    public NodeSelectionEvent(Object changedNode, boolean selected) {
        super(changedNode);
        _selected = selected;
    }

    /**
     * @return whether the changed node is now selected
     */
    public boolean getSelectionState() {
        //TODO: Pass proper SelectionState objects
        return _selected;
    }

}
