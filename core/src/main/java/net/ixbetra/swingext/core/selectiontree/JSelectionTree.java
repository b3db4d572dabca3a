package net.ixbetra.swingext.core.selectiontree;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**	A JTree with each node having a selection state.
 *	This implementation uses a different method of storing a nodes selection state to avoid having to create new model classes for this specific vehicle.
 *
 */
public class JSelectionTree extends JTree {

    /**
     * ThreeStateCheckBox STATE_ constants keyed by node. getSelectionState fills this lazily;
     * every toggle and propagation overwrites it.
     */
    protected HashMap<Object, Byte> _states;
    protected Vector<NodeSelectionListener> _listeners;

    public JSelectionTree() {
        super();
        initialize();
    }

    public JSelectionTree(Object[] value) {
        super(value);
        initialize();
    }

    public JSelectionTree(Vector<?> value) {
        super(value);
        initialize();
    }

    public JSelectionTree(Hashtable<?, ?> value) {
        super(value);
        initialize();
    }

    public JSelectionTree(TreeNode root) {
        super(root);
        initialize();
    }

    public JSelectionTree(TreeNode root, boolean asksAllowsChildren) {
        super(root, asksAllowsChildren);
        initialize();
    }

    public JSelectionTree(TreeModel newModel) {
        super(newModel);
        initialize();
    }

    protected void initialize() {
        // Replaces any map that getSelectionState created on demand earlier, so states cached
        // before this point are dropped.
        _states = new HashMap<Object, Byte>(64);
        _listeners = new Vector<NodeSelectionListener>(2);

        /* setCellRenderer wraps the renderer in a SelectionTreeAdapter itself */
        setCellRenderer(new DefaultTreeCellRenderer());
    }

    /** We don't support arbitrary CellRenderers, as the JSelectionTree must handle the rendering of the selection icon */
    public void setCellRenderer(TreeCellRenderer renderer) {

        // Every renderer, including the default from initialize, is wrapped. The tree's renderer
        // is therefore always the adapter, never the object passed in.
        super.setCellRenderer(new SelectionTreeAdapter(renderer));
    }

    /** This function evaluates mouse-events to detect if the checkbox at the left of the expanded/leaf-status-box was
     *   clicked. If this occurs, we trigger the selection-recursion downwards  and switch up to the (roots of the)
     *    forrest to propagate new selection states upwards.
     */
    protected void processMouseEvent(MouseEvent event) {
        // Press and release over the box are consumed as well, so JTree's own row selection does
        // not react. Only the click toggles.
        switch (event.getID()) {
        /* Press or click should trigger selection-assistence*/
            case MouseEvent.MOUSE_CLICKED:
            case MouseEvent.MOUSE_PRESSED:
            case MouseEvent.MOUSE_RELEASED: {// Fall-Through
                // Check if click was on a path (and get it) and if
                // box was clicked
                Point eventPosition = event.getPoint();
                TreePath clickedPath = getPathForLocation(eventPosition.x, eventPosition.y);
                if (clickedPath == null) break; // if not on a node fire default listeners
                Rectangle boundsOfSelectedNode = getPathBounds(clickedPath);

                // Makes the point relative to the row's bounds, so the box test below does not
                // depend on indentation depth.
                eventPosition.x -= boundsOfSelectedNode.x;
                eventPosition.y -= boundsOfSelectedNode.y;

                //TODO: Get dimension from icon ?
                Dimension checkboxDim = new Dimension(25, 25);
                // A fixed 25x25 area from the row's top-left counts as the box. A point 30 px into
                // the row goes on to normal JTree handling.
                if ((checkboxDim.width < eventPosition.x) || (checkboxDim.height < eventPosition.y)) break; //fire default listeners
                                                                                                             /* If mouse button is not left ignore the click */
                if (event.getButton() != MouseEvent.BUTTON1) break; // fire default listeners

                /* Toggle the selection on mouse click */
                if (event.getID() == MouseEvent.MOUSE_CLICKED) {
                    boxSelected(clickedPath);
                }
                // Consumed events skip super.processMouseEvent, so JTree's mouse listeners never
                // see clicks on the box.
                event.consume(); /* stop rest of mouse event processing */
                return;
            }
        } /* Switch id */
        /* Call default listeners */
        super.processMouseEvent(event);
    }

    protected void boxSelected(TreePath selectedPath) {
        /* Cast to selection tree node*/
        SelectionTreeNode node = (SelectionTreeNode)selectedPath.getLastPathComponent();

        /* Get current selection state */
        byte nodeState = getSelectionState(node);
        // STATE_ALL becomes STATE_NONE. Anything else, STATE_SOME included, becomes STATE_ALL.
        int newNodeState = (nodeState == ThreeStateCheckBox.STATE_ALL) ? ThreeStateCheckBox.STATE_NONE : ThreeStateCheckBox.STATE_ALL;
        node.setSelected(newNodeState == ThreeStateCheckBox.STATE_ALL);
        // Listeners run before the cache is updated. A listener that calls getSelectionState still
        // sees this node's old state.
        fireSelectionStateChanged(node);
        _states.put(node, (byte)newNodeState);

        /* Propagate new state upwards and downwards */
        propagateChangesUpwards(selectedPath.getParentPath());
        propagateChangesDownwards(node);
        repaint();

    }

    /**
     * Depth-first. Every descendant is forced to the node's flag and cached as STATE_ALL or
     * STATE_NONE, with one event per node. Recursion depth equals subtree height.
     */
    protected void propagateChangesDownwards(SelectionTreeNode node) {
        /* Set children of this node to the same seelection state. recurse downwards */
        boolean newChildState = node.isSelected();
        Enumeration<?> enumNode = node.children();
        while (enumNode.hasMoreElements()) {
            SelectionTreeNode currentNode = (SelectionTreeNode)enumNode.nextElement();
            currentNode.setSelected(newChildState);
            fireSelectionStateChanged(currentNode);
            _states.put(currentNode, newChildState ? ThreeStateCheckBox.STATE_ALL : ThreeStateCheckBox.STATE_NONE);
            propagateChangesDownwards(currentNode);
        }
    }

    protected void fireSelectionStateChanged(SelectionTreeNode node) {
        NodeSelectionEvent event = new NodeSelectionEvent(node, node.isSelected());
        Iterator<NodeSelectionListener> iter = _listeners.iterator();
        while (iter.hasNext()) {
            NodeSelectionListener listener = iter.next();
            listener.nodeSelection(event);
        }
    }

    /**
     * Walks from the given path to the root. Stops at the first ancestor whose state does not
     * change, since higher ancestors cannot change either.
     */
    protected void propagateChangesUpwards(TreePath startpath) {
        TreePath path = startpath;
        while (path != null) {
            SelectionTreeNode currentNode = (SelectionTreeNode)path.getLastPathComponent();
            // An ancestor not cached yet, such as the hidden root of a large model with fixed row
            // heights, which is never rendered, is rated here from its children.
            byte nodeState = getSelectionState(currentNode);
            int numChildren = currentNode.getChildCount();
            int childrenSelectedByUser = 0;
            Enumeration<?> enumNode = currentNode.children();
            while (enumNode.hasMoreElements()) {
                SelectionTreeNode childNode = (SelectionTreeNode)enumNode.nextElement();
                byte childState = getSelectionState(childNode);
                if (childState == ThreeStateCheckBox.STATE_NONE) continue;
                // SOME counts 1 and ALL counts 2, so a node is ALL only when every child is ALL.
                // Children ALL, SOME, NONE give 3 < 6, so SOME.
                childrenSelectedByUser += (childState == ThreeStateCheckBox.STATE_SOME) ? 1 : 2;
            }
            int newNodeState;
            if (childrenSelectedByUser == 0) newNodeState = ThreeStateCheckBox.STATE_NONE;
            else if (childrenSelectedByUser < 2 * numChildren) newNodeState = ThreeStateCheckBox.STATE_SOME;
            else newNodeState = ThreeStateCheckBox.STATE_ALL;
            if (newNodeState == nodeState) break; // state was not changed, no point in bubbling up
            else {
                // The flag flips, with one event, only when entering or leaving NONE. SOME to ALL
                // and back keeps it true and fires nothing.
                if (nodeState == ThreeStateCheckBox.STATE_NONE) {
                    currentNode.setSelected(true);
                    fireSelectionStateChanged(currentNode);
                } else if (newNodeState == ThreeStateCheckBox.STATE_NONE) {
                    currentNode.setSelected(false);
                    fireSelectionStateChanged(currentNode);
                }
                _states.put(currentNode, (byte)newNodeState);
            }
            path = path.getParentPath();
        }
    }

    /** Returns the byte-value describing the SelectionState of the associated node.
     *
     * @param obj the node, expected to be a SelectionTreeNode
     * @return one of the ThreeStateCheckBox STATE_ constants
     */
    public byte getSelectionState(Object obj) {
        // Can run before initialize() has created the map, so the map is created on demand.
        if (_states == null) {
            _states = new HashMap<Object, Byte>(64);
        }
        /* If we already store the state, return it */
        if (_states.containsKey(obj)) return _states.get(obj);

        /* Else, determine the state retroactively in possibly a lengthy operation ;)  */
        SelectionTreeNode node = (SelectionTreeNode)obj;
        // A leaf's state comes straight from its boolean flag.
        if (node.isLeaf()) {
            int state = (node.isSelected()) ? ThreeStateCheckBox.STATE_ALL : ThreeStateCheckBox.STATE_NONE;
            _states.put(node, (byte)state);
            return (byte)state;
        } else {
            // iterate over children
            Enumeration<?> enumeration = node.children();
            int numChildren = node.getChildCount();
            int someChildSelection = 0;
            while (enumeration.hasMoreElements()) {
                SelectionTreeNode currentChild = (SelectionTreeNode)enumeration.nextElement();
                int state = getSelectionState(currentChild);
                // SOME counts 1 and ALL counts 2, as in propagateChangesUpwards. Children SOME and
                // ALL give 3 of 4, so SOME.
                if (state != ThreeStateCheckBox.STATE_NONE) someChildSelection += (state == ThreeStateCheckBox.STATE_SOME) ? 1 : 2;
            }
            int newNodeState;
            if (someChildSelection == 0) newNodeState = ThreeStateCheckBox.STATE_NONE;
            else if (someChildSelection < 2 * numChildren)
                newNodeState = ThreeStateCheckBox.STATE_SOME;
            else newNodeState = ThreeStateCheckBox.STATE_ALL;

            _states.put(node, (byte)newNodeState);
            // The flag is set true for SOME or ALL and left untouched for NONE. No event is fired
            // here.
            if ((newNodeState == ThreeStateCheckBox.STATE_SOME) || (newNodeState == ThreeStateCheckBox.STATE_ALL))
                node.setSelected(true);
            return (byte)newNodeState;
        }

    }

    /**
     * Vector allows duplicates. A listener added twice is called twice per change, and one remove
     * drops one copy.
     */
    public void addNodeSelectionListener(NodeSelectionListener listener) {
        _listeners.add(listener);
    }

    public void removeNodeSelectionListener(NodeSelectionListener listener) {
        _listeners.remove(listener);
    }
}
