/*
 * Checks the arithmetic of CenterLayout and the constraints set by GridBag.install, without a
 * display. Each panel is sized by hand and doLayout is called directly, then each child's bounds
 * are compared with worked values. Boxes carry fixed preferred and minimum sizes so the expected
 * numbers can be derived. The tests show components laid in a run along the axis with gaps between
 * them, each given the largest cross-axis preferred size, aligned as a group, and narrowed toward
 * their minimums when the panel is too small.
 */
package net.ixbetra.swingext.core.layout;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.junit.Test;

public class LayoutTest {

    /**
     * An empty anonymous subclass gives a component with no content of its own, so only the sizes
     * set here matter. Minimum height equals preferred height, so only the width can shrink.
     */
    private static JComponent box(JPanel panel, int prefWidth, int prefHeight, int minWidth) {
        JComponent box = new JComponent() {
        };
        box.setPreferredSize(new Dimension(prefWidth, prefHeight));
        box.setMinimumSize(new Dimension(minWidth, prefHeight));
        panel.add(box);
        return box;
    }

    private static JPanel panel(CenterLayout layout, int width, int height) {
        JPanel panel = new JPanel(layout);
        // The size is set directly instead of showing the panel in a frame, and doLayout works
        // from it.
        panel.setSize(width, height);
        return panel;
    }

    @Test
    public void centerLayoutPlacesAlongAxis() {
        // Along AXIS_X the fifth argument, 5, is the gap between neighbours.
        JPanel row = panel(new CenterLayout(CenterLayout.X_ALIGN_LEFT, CenterLayout.Y_ALIGN_TOP, CenterLayout.AXIS_X, 0, 5), 200, 100);
        JComponent first = box(row, 30, 10, 30);
        JComponent second = box(row, 40, 20, 40);
        row.doLayout();
        // Both boxes get height 20, the taller preferred height. The second starts at 30 + 5 = 35.
        assertEquals(new Rectangle(0, 0, 30, 20), first.getBounds());
        assertEquals(new Rectangle(35, 0, 40, 20), second.getBounds());

        // Gaps lie only between components, so a right-aligned row ends at the edge.
        row = panel(new CenterLayout(CenterLayout.X_ALIGN_RIGHT, CenterLayout.Y_ALIGN_TOP, CenterLayout.AXIS_X, 0, 5), 200, 100);
        box(row, 30, 10, 30);
        second = box(row, 40, 20, 40);
        row.doLayout();
        // The run is 30 + 5 + 40 = 75 wide, so it starts at 200 − 75 = 125. The second box
        // therefore starts at 125 + 30 + 5 = 160 and ends at the edge, 200.
        assertEquals(new Rectangle(160, 0, 40, 20), second.getBounds());

        JPanel column = panel(new CenterLayout(CenterLayout.X_ALIGN_CENTER, CenterLayout.Y_ALIGN_CENTER, CenterLayout.AXIS_Y, 4, 0), 200, 100);
        first = box(column, 30, 10, 30);
        second = box(column, 40, 20, 40);
        column.doLayout();
        // Both boxes widen to 40, and x = (200 − 40) / 2 = 80. The run is 10 + 4 + 20 = 34 high,
        // so y = (100 − 34) / 2 = 33, and the second box starts at 33 + 10 + 4 = 47.
        assertEquals(new Rectangle(80, 33, 40, 10), first.getBounds());
        assertEquals(new Rectangle(80, 47, 40, 20), second.getBounds());
    }

    @Test
    public void centerLayoutShrinksToFit() {
        // The axis-only constructor gives, per the results below, no gap and top-left placement.
        JPanel row = panel(new CenterLayout(CenterLayout.AXIS_X), 100, 50);
        JComponent first = box(row, 80, 10, 30);
        JComponent second = box(row, 40, 10, 20);
        row.doLayout();
        // Preferred widths 80 + 40 exceed 100 by 20. The room above the minimums is 50 and 20, and
        // cutting in that proportion takes about 14.3 and 5.7. This ends as 66 and 34, which fill
        // the 100 pixels exactly.
        assertEquals(new Rectangle(0, 0, 66, 10), first.getBounds());
        assertEquals(new Rectangle(66, 0, 34, 10), second.getBounds());
    }

    @Test
    public void gridBagInstallsWithConstraints() {
        JPanel panel = new JPanel(new GridBagLayout());
        JPanel full = new JPanel();
        JPanel plain = new JPanel();
        Insets padding = new Insets(1, 2, 3, 4);
        // The arguments are gridx, gridy, gridwidth, gridheight, ipadx, ipady, insets, weightx,
        // weighty, anchor and fill.
        GridBag.install(panel, full, 1, 2, 3, 4, 5, 6, padding, 0.5, 0.25, GridBagConstraints.NORTH, GridBagConstraints.BOTH);
        GridBag.install(panel, plain, 7, 8);

        GridBagConstraints con = ((GridBagLayout) panel.getLayout()).getConstraints(full);
        // 11 is GridBagConstraints.NORTH and 1 is BOTH. The fields are joined into one string so a
        // single failure reports all of them.
        assertEquals("1 2 3 4 5 6 0.5 0.25 11 1", con.gridx + " " + con.gridy + " " + con.gridwidth + " " + con.gridheight + " " + con.ipadx + " " + con.ipady + " " + con.weightx + " " + con.weighty + " " + con.anchor + " " + con.fill);
        assertEquals(padding, con.insets);

        con = ((GridBagLayout) panel.getLayout()).getConstraints(plain);
        // The two-position form leaves the defaults: a 1×1 span, no padding or weight, CENTER (10)
        // and NONE (0).
        assertEquals("7 8 1 1 0 0 0.0 0.0 10 0", con.gridx + " " + con.gridy + " " + con.gridwidth + " " + con.gridheight + " " + con.ipadx + " " + con.ipady + " " + con.weightx + " " + con.weighty + " " + con.anchor + " " + con.fill);
        assertEquals(new Insets(0, 0, 0, 0), con.insets);
    }
}
