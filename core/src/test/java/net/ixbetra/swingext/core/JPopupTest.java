/*
 * Tests JPopup's two kinds of popup against a visible 400×300 frame that is created before each
 * test and disposed after it. The first kind is an undecorated dialog window placed at a given
 * point. The second is an internal popup added to the frame's layered pane. Clicks are simulated
 * by dispatching MOUSE_CLICKED events straight to components. They show that a popup opened with
 * closing enabled leaves the layered pane on a click elsewhere, but not on a click inside itself.
 * A further check shows that an internal popup near the bottom-right corner is moved up and to the
 * left.
 */
package net.ixbetra.swingext.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Needs a display: run under Xvfb. */
public class JPopupTest {

    private JFrame _frame;

    @Before
    public void showFrame() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                _frame = new JFrame();
                _frame.setBounds(100, 100, 400, 300);
                _frame.setVisible(true);
            }
        });
    }

    @After
    public void disposeFrame() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                _frame.dispose();
            }
        });
    }

    /**
     * dispatchEvent handles the event at once on the calling thread, here the event thread. The
     * event has no modifiers, one click, no popup trigger and button 1, and x and y are relative
     * to the component.
     */
    private static void click(Component component, int x, int y) {
        component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
    }

    @Test
    public void popupWindowShowsComponentUndecoratedAtPlace() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JLabel label = new JLabel("hello");
                JPopup popup = JPopup.displayPopupWindow(_frame, label, 100, 120, false);
                Window window = SwingUtilities.getWindowAncestor(label);
                // The label must end up inside the dialog that the popup keeps in _window.
                assertSame(popup._window, window);
                assertTrue(window.isVisible());
                assertTrue(((JDialog) window).isUndecorated());
                assertEquals(new Point(100, 120), window.getLocation());

                popup.hide();
                // No longer being displayable means the native window was released, as dispose
                // does, not merely made invisible.
                assertFalse(window.isDisplayable());
            }
        });
    }

    @Test
    public void internalPopupClosesOnClickOutsideOnly() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JLabel label = new JLabel("hello");
                JPopup.displayInternalPopup(_frame, label, 50, 50, true);
                assertSame(_frame.getLayeredPane(), label.getParent());

                // A point inside the label counts as a click on the popup, so the popup stays.
                click(label, 2, 2);
                assertSame(_frame.getLayeredPane(), label.getParent());

                // Content-pane point (300, 200) lies far from the label placed at (50, 50), so it
                // counts as outside and the label is removed.
                click(_frame.getContentPane(), 300, 200);
                assertNull(label.getParent());

                JLabel kept = new JLabel("kept");
                // With false, outside clicks leave the popup in place, and only hide removes it.
                JPopup popup = JPopup.displayInternalPopup(_frame, kept, 50, 50, false);
                click(_frame.getContentPane(), 300, 200);
                assertSame(_frame.getLayeredPane(), kept.getParent());
                popup.hide();
                assertNull(kept.getParent());
            }
        });
    }

    @Test
    public void internalPopupFlipsAtParentEdges() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JLabel label = new JLabel("hello");
                int width = _frame.getLayeredPane().getWidth();
                int height = _frame.getLayeredPane().getHeight();
                // At (width − 5, height − 5) the label would run past the right and bottom edges,
                // so it is placed with its bottom-right corner at the requested point. A
                // 30-pixel-wide label, for example, gets x = width − 35. The label's size is read
                // after the call has sized it.
                JPopup.displayInternalPopup(_frame, label, width - 5, height - 5, false);
                assertEquals(new Point(width - 5 - label.getWidth(), height - 5 - label.getHeight()), label.getLocation());
            }
        });
    }
}
