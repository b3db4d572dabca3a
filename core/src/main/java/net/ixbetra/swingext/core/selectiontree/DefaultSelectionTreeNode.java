package net.ixbetra.swingext.core.selectiontree;

import javax.swing.tree.DefaultMutableTreeNode;

/** Standard implementation for a SelectionTreeNode, based on the JDK's DefaultMutableTreeNode.
 */

public class DefaultSelectionTreeNode extends DefaultMutableTreeNode implements SelectionTreeNode {
    
    /** Internal storage of this node's selection state */
    protected boolean _selected;
    
    
    /** Creates an "empty", unselected, node */
    public DefaultSelectionTreeNode() {
        // Selection starts false, the field default, as with the one-argument constructor.
        super();
    }
    
    /** Creates a "default" node, initialized with the given user object */
    public DefaultSelectionTreeNode(Object userObject) {
        super(userObject);
    }
    
    /** Creates a "default" node, initialized with the given user object and the given initial SelectionState */
    public DefaultSelectionTreeNode(Object userObject, boolean selected) {
        super(userObject);
        _selected = selected;
    }
    
    public boolean isSelected() {
        return _selected;
    }
    
    /**
     * Only sets the flag. JSelectionTree keeps its own state cache, and direct calls here fire no
     * event.
     */
    public void setSelected(boolean selected) {
        _selected = selected;
    }
}
