/*
 * Builds one demo window on the Swing event thread with four of the library's widgets in a 2×2
 * grid. The four are a checkable selection tree of fruit, a tree table over a small file tree with
 * two columns read by reflection, a column of buttons, and a three-state check box. main only
 * queues show onto the event thread. show builds every model and component before the frame is
 * sized and made visible. The button listeners capture the frame, so the HTML popup, the image
 * popup and the exception dialog are all placed relative to it.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import net.ixbetra.swingext.core.ExceptionDialog;
import net.ixbetra.swingext.core.JPopup;
import net.ixbetra.swingext.core.layout.CenterLayout;
import net.ixbetra.swingext.core.selectiontree.DefaultSelectionTreeNode;
import net.ixbetra.swingext.core.selectiontree.JSelectionTree;
import net.ixbetra.swingext.core.selectiontree.ThreeStateCheckBox;
import net.ixbetra.swingext.core.treetable.DefaultTreeTableModel;
import net.ixbetra.swingext.core.treetable.JTreeTable;

/**
 * Shows the controls of the core module in one frame. Run after the build, from the project's root:
 * java -cp core/target/classes core/example/SwingExtExample.java
 */
public class SwingExtExample {

    public static void main(String[] args) {
        // Swing components should be created and used on the event dispatch thread, so show is
        // queued there rather than run on the main thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                show();
            }
        });
    }

    static void show() {
        // Declared final so the anonymous listeners below can capture it as the owner of popups
        // and the dialog.
        final JFrame frame = new JFrame("SwingExt example");

        DefaultSelectionTreeNode root = new DefaultSelectionTreeNode("Fruit");
        DefaultSelectionTreeNode apples = new DefaultSelectionTreeNode("Apples");
        // The second argument sets a leaf's initial selection. With Boskoop selected and Elstar
        // not, Apples and Fruit start out partly selected, as JSelectionTreeTest shows for the
        // same shape.
        apples.add(new DefaultSelectionTreeNode("Boskoop", true));
        apples.add(new DefaultSelectionTreeNode("Elstar", false));
        DefaultSelectionTreeNode pears = new DefaultSelectionTreeNode("Pears");
        pears.add(new DefaultSelectionTreeNode("Conference", false));
        root.add(apples);
        root.add(pears);
        JSelectionTree selectionTree = new JSelectionTree(root);

        // These are plain tree nodes holding strings, and the tree table's columns call methods on
        // those strings.
        DefaultMutableTreeNode rows = new DefaultMutableTreeNode("files");
        DefaultMutableTreeNode docs = new DefaultMutableTreeNode("docs");
        docs.add(new DefaultMutableTreeNode("readme.txt"));
        docs.add(new DefaultMutableTreeNode("notes.txt"));
        rows.add(docs);
        rows.add(new DefaultMutableTreeNode("pom.xml"));
        DefaultTreeTableModel model = new DefaultTreeTableModel();
        try {
            // registerProperty binds a column name to a no-argument method looked up by name on
            // the given class. "Length" calls String.length, so the row for readme.txt shows 10.
            model.registerProperty("Name", String.class, "toString");
            model.registerProperty("Length", String.class, "length");
        } catch (NoSuchMethodException e) {
            // Both method names exist on String. The checked exception is wrapped so that show
            // needs no throws clause.
            throw new IllegalStateException(e);
        }
        model.setRoot(rows);
        JTreeTable treeTable = new JTreeTable();
        treeTable.setModel(model);

        JButton htmlButton = new JButton("Internal popup");
        htmlButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Later, so that the click that pressed this button does not count as outside.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // Shows the HTML markup at (40, 40) inside the frame. Passing true makes
                        // the popup close on a click outside it, as JPopupTest checks.
                        JPopup.displayInternalPopup(frame, "<b>Hello</b> from an <i>internal</i> popup", 40, 40, true);
                    }
                });
            }
        });
        JButton imageButton = new JButton("Image popup");
        imageButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Paints a 48-pixel orange disc, 8 pixels in from each edge of a 64×64 image, so
                // the image popup has something to show.
                BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                Graphics g = image.getGraphics();
                g.setColor(Color.ORANGE);
                g.fillOval(8, 8, 48, 48);
                // The point is a window location, so adding the frame's own position places the
                // popup 100 pixels right of and below the frame's top-left corner.
                JPopup.displayPopupWindow(frame, image, frame.getX() + 100, frame.getY() + 100, true);
            }
        });
        JButton exceptionButton = new JButton("Exception");
        exceptionButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // Parsing "twelve" throws NumberFormatException on purpose, which gives the
                    // dialog a real exception and stack trace to show.
                    Integer.parseInt("twelve");
                } catch (NumberFormatException caught) {
                    ExceptionDialog.getDefaultInstance().display(frame, caught);
                }
            }
        });
        // In LayoutTest, AXIS_Y with a fourth argument of 4 leaves 4 pixels between stacked
        // components. Here the three buttons stack vertically, centred as a group, 8 pixels apart,
        // each widened to the widest preferred width.
        JPanel buttons = new JPanel(new CenterLayout(CenterLayout.X_ALIGN_CENTER, CenterLayout.Y_ALIGN_CENTER, CenterLayout.AXIS_Y, 8, 0));
        buttons.add(htmlButton);
        buttons.add(imageButton);
        buttons.add(exceptionButton);

        ThreeStateCheckBox checkBox = new ThreeStateCheckBox("A three-state check box");
        // Sets the middle, partly-checked state. In JSelectionTreeTest, clicks on a box that
        // starts at NONE go only to ALL and back to NONE.
        checkBox.setState(ThreeStateCheckBox.STATE_SOME);

        // Cells fill in add order: the tree at top left, the tree table at top right, the buttons
        // at bottom left and the check box at bottom right, with 8-pixel gaps.
        JPanel content = new JPanel(new GridLayout(2, 2, 8, 8));
        content.add(new JScrollPane(selectionTree));
        content.add(treeTable);
        content.add(buttons);
        content.add(checkBox);
        frame.setContentPane(content);
        // Closing the frame ends the JVM and so the example.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(700, 450);
        frame.setVisible(true);
    }
}
