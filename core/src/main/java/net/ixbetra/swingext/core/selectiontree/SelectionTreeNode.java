package net.ixbetra.swingext.core.selectiontree;

import javax.swing.tree.TreeNode;

/** Abstraction of a JTree-Node carrying a selection state.
 */
public interface SelectionTreeNode extends TreeNode {

	
	
	/** Set the selection state of this node */
	public void setSelected(boolean selected);
	
	/** Returns if this node is selected */
	public boolean isSelected();
	
	
}
