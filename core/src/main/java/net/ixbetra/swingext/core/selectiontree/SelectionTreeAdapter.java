package net.ixbetra.swingext.core.selectiontree;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

//TODO: Owner for Component

/** A TreeCellRenderer that uses a given other TreeCellRenderer to provide the "display" part of a cell and adds a third-state
 *   checkbox as the first element of the cell. 
 */
public class SelectionTreeAdapter extends JComponent implements TreeCellRenderer {

    /** Component to display the current SelectionState of the associated node */

    protected ThreeStateCheckBox _box;

    /** the last component returned by the attached renderer (needed for removing) */
    protected Component _last;

    /** The attached renderer, responsible for drawing the cell without taking the selection state into account */
    protected TreeCellRenderer _attachedRenderer;


    /**
     * Wraps a plain DefaultTreeCellRenderer.
     */
    public SelectionTreeAdapter() {
        super();
        _attachedRenderer = new DefaultTreeCellRenderer();
        initialize();
    }

    public SelectionTreeAdapter(TreeCellRenderer rendererWrapped) {
        super();
        _attachedRenderer = rendererWrapped;
        initialize();
    }

    /** Initialize the ThreeStateCheckbox for use with this component */
    protected void initialize() {
        // One checkbox instance is repainted for every row. Clicks on it are handled by
        // JSelectionTree.processMouseEvent.
        _box = new ThreeStateCheckBox("");
        // A placeholder, so the first remove(_last) has a component to take out.
        _last = Box.createGlue();
        setLayout(new BorderLayout());

        add(_box, BorderLayout.WEST);
        //TODO: Check for state changes ? we have a MouseListener for the entire JTree ...
        //TODO: Set space between Checkbox and LeafComponent ?
    }


    /* (non-Javadoc)
     * @see javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int, boolean)
     */
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // The tree must be a JSelectionTree; any other JTree raises ClassCastException here.
        byte state = ((JSelectionTree)tree).getSelectionState(value);
        _box.setState(state);

        /* Remove the last leaf component */
        remove(_last);
        /* Let the attached Renderer generate the Default-Leaf Component */
        _last = _attachedRenderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        // The wrapped component is removed and re-added on every call. The returned container
        // holds the checkbox in WEST and the rendered cell in CENTER.
        add(_last, BorderLayout.CENTER);
        return this;
    }

    /** Return the associated wrapped CellRenderer
     * 
     * @return the wrapped renderer
     */
    public TreeCellRenderer getAttachedRenderer() {
        return _attachedRenderer;
    }

}
