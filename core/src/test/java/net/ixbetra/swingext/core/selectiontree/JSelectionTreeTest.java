/*
 * Tests how JSelectionTree rates branches from their leaves, and how ThreeStateCheckBox handles
 * clicks. A two-level tree with mixed leaves is built. boxSelected is then called directly, as a
 * click on a node's box would call it. A listener records each NodeSelectionEvent's source, which
 * shows that one branch click reaches the branch and then each child in order. The check box is
 * clicked through dispatched mouse events and then given a state it must reject.
 */
package net.ixbetra.swingext.core.selectiontree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.event.MouseEvent;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.junit.Test;

public class JSelectionTreeTest {

    @Test
    public void boxClickSelectsBranchAndRatesAncestors() {
        DefaultSelectionTreeNode root = new DefaultSelectionTreeNode("root");
        DefaultSelectionTreeNode a = new DefaultSelectionTreeNode("A");
        DefaultSelectionTreeNode a1 = new DefaultSelectionTreeNode("a1", true);
        DefaultSelectionTreeNode a2 = new DefaultSelectionTreeNode("a2", false);
        DefaultSelectionTreeNode b = new DefaultSelectionTreeNode("B", true);
        root.add(a);
        root.add(b);
        a.add(a1);
        a.add(a2);

        // Node A holds one selected and one unselected leaf, so it rates SOME. That mixed state
        // carries up to the root.
        JSelectionTree tree = new JSelectionTree(root);
        final List<Object> changed = new ArrayList<Object>();
        tree.addNodeSelectionListener(new NodeSelectionListener() {
            public void nodeSelection(NodeSelectionEvent e) {
                changed.add(e.getSource());
            }
        });
        assertEquals(ThreeStateCheckBox.STATE_SOME, tree.getSelectionState(a));
        assertEquals(ThreeStateCheckBox.STATE_SOME, tree.getSelectionState(root));

        // The path from root to A stands for a click on A's box.
        TreePath pathA = new TreePath(new Object[]{root, a});
        tree.boxSelected(pathA);
        assertArrayEquals(new Object[]{a, a1, a2}, changed.toArray());
        // A was SOME, so the click selects the whole branch, including a2.
        assertTrue(a2.isSelected());
        assertEquals(ThreeStateCheckBox.STATE_ALL, tree.getSelectionState(a2));
        // The root becomes ALL because A is now full and B was already selected.
        assertEquals(ThreeStateCheckBox.STATE_ALL, tree.getSelectionState(root));

        changed.clear();
        // A second click on the now-full branch clears A and both of its leaves.
        tree.boxSelected(pathA);
        assertArrayEquals(new Object[]{a, a1, a2}, changed.toArray());
        assertFalse(a1.isSelected());
        assertEquals(ThreeStateCheckBox.STATE_NONE, tree.getSelectionState(a1));
        // The root drops back to SOME because B is still selected.
        assertEquals(ThreeStateCheckBox.STATE_SOME, tree.getSelectionState(root));

        // In a large model with fixed row heights a hidden root is never rendered, so its state is
        // not cached.
        tree = new JSelectionTree(new DefaultTreeModel(null));
        tree.setRowHeight(18);
        tree.setLargeModel(true);
        tree.setRootVisible(false);
        tree.setModel(new DefaultTreeModel(root));
        tree.boxSelected(pathA);
        // The root's state, asked for directly, still reflects the branch just changed.
        assertEquals(ThreeStateCheckBox.STATE_ALL, tree.getSelectionState(root));
    }

    @Test
    public void checkBoxToggles() {
        final ThreeStateCheckBox box = new ThreeStateCheckBox("box");
        // Starting from NONE makes the expected sequence of states fixed.
        box.setState(ThreeStateCheckBox.STATE_NONE);
        final List<Byte> told = new ArrayList<Byte>();
        box.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                told.add(((ThreeStateCheckBox) e.getSource()).getState());
            }
        });
        for (int i = 0; i < 2; i++) {
            box.dispatchEvent(new MouseEvent(box, MouseEvent.MOUSE_CLICKED, 0, 0, 2, 2, 1, false, MouseEvent.BUTTON1));
        }
        // The clicks go NONE to ALL to NONE and never reach SOME.
        assertArrayEquals(new Byte[]{ThreeStateCheckBox.STATE_ALL, ThreeStateCheckBox.STATE_NONE}, told.toArray());

        try {
            // 3 is not one of the known states. It is refused, and the earlier state stays.
            box.setState((byte) 3);
            fail("an unknown state was taken");
        } catch (IllegalArgumentException expected) {
            assertEquals(ThreeStateCheckBox.STATE_NONE, box.getState());
        }
    }
}
