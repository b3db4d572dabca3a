package net.ixbetra.swingext.core.selectiontree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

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

        JSelectionTree tree = new JSelectionTree(root);
        final List<Object> changed = new ArrayList<Object>();
        tree.addNodeSelectionListener(new NodeSelectionListener() {
            public void nodeSelection(NodeSelectionEvent e) {
                changed.add(e.getSource());
            }
        });
        assertEquals(ThreeStateCheckBox.STATE_SOME, tree.getSelectionState(a));
        assertEquals(ThreeStateCheckBox.STATE_SOME, tree.getSelectionState(root));

        TreePath pathA = new TreePath(new Object[]{root, a});
        tree.boxSelected(pathA);
        assertArrayEquals(new Object[]{a, a1, a2}, changed.toArray());
        assertTrue(a2.isSelected());
        assertEquals(ThreeStateCheckBox.STATE_ALL, tree.getSelectionState(a2));
        assertEquals(ThreeStateCheckBox.STATE_ALL, tree.getSelectionState(root));

        changed.clear();
        tree.boxSelected(pathA);
        assertArrayEquals(new Object[]{a, a1, a2}, changed.toArray());
        assertFalse(a1.isSelected());
        assertEquals(ThreeStateCheckBox.STATE_NONE, tree.getSelectionState(a1));
        assertEquals(ThreeStateCheckBox.STATE_SOME, tree.getSelectionState(root));
    }
}
