/*
 * Drives a tree table on the event thread and checks that its table mirrors the tree. The row
 * count follows expansion, the columns come from registered property methods, and selection is
 * synced both ways. Odd rows and the area below the last row paint light, and a wider tree padding
 * shifts the table right. A node inserted into the model appears in the table with the selection
 * kept. The last check runs in a second invokeAndWait, so events the insert queued are handled
 * before it reads the table. The field carries the tree table across the two runs.
 */
package net.ixbetra.swingext.core.treetable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

public class JTreeTableTest {

    private JTreeTable _treeTable;

    @Test
    public void tableFollowsTree() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
                DefaultMutableTreeNode alpha = new DefaultMutableTreeNode("alpha");
                alpha.add(new DefaultMutableTreeNode("gamma"));
                root.add(alpha);
                root.add(new DefaultMutableTreeNode("beta"));

                DefaultTreeTableModel model = new DefaultTreeTableModel();
                try {
                    model.registerProperty("Name", String.class, "toString");
                    model.registerProperty("Length", String.class, "length");
                } catch (NoSuchMethodException e) {
                    throw new AssertionError(e);
                }
                model.setRoot(root);
                JTreeTable treeTable = _treeTable = new JTreeTable();
                treeTable.setModel(model);
                JTable table = treeTable.getTable();
                JTree tree = treeTable.getTree();
                // The column order is not assumed, so the index of "Name" is looked up and the
                // other column is taken as 1 − name.
                int name = "Name".equals(table.getColumnName(0)) ? 0 : 1;

                // The collapsed tree shows root, alpha and beta. Row 2 is beta, whose Length
                // column holds its length, 4.
                assertEquals(3, table.getRowCount());
                assertEquals("beta", table.getValueAt(2, name));
                assertEquals(4, table.getValueAt(2, 1 - name));
                // Expanding alpha inserts gamma at row 2 and pushes beta to row 3.
                tree.expandRow(1);
                assertEquals(4, table.getRowCount());
                assertEquals("gamma", table.getValueAt(2, name));

                table.setRowSelectionInterval(3, 3);
                assertArrayEquals(new int[]{3}, tree.getSelectionRows());
                tree.setSelectionRow(1);
                assertArrayEquals(new int[]{1}, table.getSelectedRows());

                // Odd rows and the area below the last row show the white background.
                table.clearSelection();
                // The table is six rows high but holds four rows, so y = 5 row heights falls below
                // the last row. y = 1.5 row heights lies in row 1.
                table.setSize(200, table.getRowHeight() * 6);
                BufferedImage image = new BufferedImage(200, table.getHeight(), BufferedImage.TYPE_INT_RGB);
                table.paint(image.getGraphics());
                for (int y : new int[]{table.getRowHeight() * 3 / 2, table.getRowHeight() * 5}) {
                    Color pixel = new Color(image.getRGB(150, y));
                    // Green and blue above 200 mean a near-white pixel.
                    assertTrue(pixel.toString(), pixel.getGreen() > 200 && pixel.getBlue() > 200);
                }

                // A wider tree padding moves the table to the right.
                treeTable.setSize(400, 200);
                treeTable.doLayout();
                int tableX = table.getX();
                treeTable.setTreePadding(50);
                treeTable.doLayout();
                // The table is expected to move exactly 30 pixels right when the padding becomes
                // 50.
                assertEquals(tableX + 30, table.getX());

                // Row 3 is beta: root, alpha, gamma, beta.
                tree.setSelectionRow(3);
                // delta goes in as root's first child at row 1, so beta's row moves from 3 to 4.
                model.insertNodeInto(new DefaultMutableTreeNode("delta"), root, 0);
            }
        });
        // The table hears of the inserted node, and the selected "beta" moves down a row with it.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                assertEquals(5, _treeTable.getTable().getRowCount());
                assertArrayEquals(new int[]{4}, _treeTable.getTable().getSelectedRows());
            }
        });
    }

    @Test(expected = NoSuchMethodException.class)
    public void registerPropertyRefusesUnknownMethod() throws Exception {
        // String has no method named size, so registration fails.
        new DefaultTreeTableModel().registerProperty("Size", String.class, "size");
    }
}
