/*
 * Shows a component, an HTML string or an image as a popup, either inside a window's layered pane
 * or in its own undecorated dialog, and wraps it in a JPopup that can move and remove it. Text is
 * rendered by a read-only HTML editor pane and images by a static image panel, and both are passed
 * on to the component variants. An instance keeps either a window or a parent pane with its
 * component, and hide and setLocation branch on which one is set. With autoDispose on, a listener
 * hides the popup when the window loses focus or, for the internal kind, when a mouse click lands
 * outside the component.
 */
package net.ixbetra.swingext.core;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.util.EventListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

import net.ixbetra.swingext.core.imagepanel.JImagePanel;

public class JPopup
{
    public static JPopup displayInternalPopup(final RootPaneContainer parentPane,
                                              final Component component,
                                              int x,
                                              int y,
                                              final boolean autoDispose)
    {
        final JLayeredPane layeredPane = parentPane.getLayeredPane();
        // The layered pane places children by their bounds, so the component needs its preferred
        // size set here or it would stay at zero size and not show.
        component.setSize(component.getPreferredSize());
        layeredPane.add(component, JLayeredPane.POPUP_LAYER);
        component.setVisible(true);

        // The location is applied through the popup so that it is shifted back inside the layered
        // pane when it would overflow.
        JPopup popup = new JPopup(layeredPane, component, autoDispose);
        popup.setLocation(x, y);

        return popup;
    }

    public static JPopup displayInternalPopup(RootPaneContainer parentPane,
                                              String text,
                                              int x,
                                              int y,
                                              final boolean autoDispose)
    {
        JEditorPane editor = new JEditorPane();
        editor.setContentType("text/html");
        editor.setText(text);
        editor.setEditable(false);
        
        return displayInternalPopup(parentPane, editor, x, y, autoDispose);
    }
    
    public static JPopup displayInternalPopup(RootPaneContainer parentPane,
                                              Image image,
                                              int x,
                                              int y,
                                              final boolean autoDispose)
    {
        return displayInternalPopup(parentPane, JImagePanel.newStaticInstance(image), x, y, autoDispose);
    }
    
    public static JPopup displayPopupWindow(Component parentComponent,
                                             Component component,
                                             int x,
                                             int y,
                                             final boolean autoDispose)
    {
        // getFrameForComponent returns the frame that holds the parent, or a shared hidden frame
        // when there is none, so the dialog gets an owner even for a null parent.
        JDialog dialog = new JDialog(JOptionPane.getFrameForComponent(parentComponent));

        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(1, 1));
        panel.add(component);
        // The single-cell grid stretches the component to fill the panel inside the raised bevel
        // border.
        panel.setBorder(BorderFactory.createRaisedBevelBorder());
        
        dialog.setContentPane(panel);
        // Decoration can only be turned off while the dialog is not yet displayable, so this call
        // must come before pack and setVisible.
        dialog.setUndecorated(true);
        // pack sizes the dialog to the panel's preferred size, the same size setLocation reads to
        // keep the popup on screen.
        dialog.pack();
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.setVisible(true);

        JPopup popup = new JPopup(dialog, autoDispose);
        popup.setLocation(x, y);

        return popup;
    }

    public static JPopup displayPopupWindow(Component parentComponent,
                                            String text,
                                            int x,
                                            int y,
                                            final boolean autoDispose)
    {
        JEditorPane editor = new JEditorPane();
        editor.setContentType("text/html");
        editor.setText(text);
        editor.setEditable(false);

        return displayPopupWindow(parentComponent, editor, x, y, autoDispose);
    }

    public static JPopup displayPopupWindow(Component parentComponent,
                                             Image image,
                                             int x,
                                             int y,
                                             final boolean autoDispose)
    {
        return displayPopupWindow(parentComponent,
                                   JImagePanel.newStaticInstance(image),
                                   x,
                                   y,
                                   autoDispose);
    }
    
    protected Window _window;
    protected EventListener _listener;
    protected Container _parentPane;
    protected Component _component;

    protected JPopup(Window window, final boolean autoDispose)
    {
        _window = window;

        if (autoDispose)
        {
            // The adapter is stored as a plain EventListener so that hide can unregister it; with
            // autoDispose off the field stays null.
            _listener = new WindowAdapter()
            {
                @Override
                public void windowLostFocus(WindowEvent e)
                {
                    // Losing focus, as when the user clicks in another window, hides and disposes
                    // the dialog.
                    hide();
                }
            };

            window.addWindowFocusListener((WindowFocusListener) _listener);
        }
    }

    protected JPopup(final Container parentPane,
                     final Component component,
                     final boolean autoDispose)
    {
        _component = component;
        _parentPane = parentPane;

        if (autoDispose)
        {
            // The listener is registered with the toolkit, so it sees mouse events from every
            // window of the application, which is why hide must remove it.
            _listener = new AWTEventListener()
            {
                public void eventDispatched(AWTEvent e)
                {
                    // The mask also delivers presses, releases, enters and exits, but only a
                    // completed click is tested.
                    if (e.getID() == MouseEvent.MOUSE_CLICKED)
                    {
                        Point point = ((MouseEvent) e).getLocationOnScreen();
                        // Example: for a component at screen point (100,100) sized 50 by 30, a
                        // click at (160,110) converts to (60,10), which lies outside the width, so
                        // the popup hides.
                        SwingUtilities.convertPointFromScreen(point, component);
                        if (!component.contains(point))
                        {
                            hide();
                        }
                    }
                }
            };

            Toolkit.getDefaultToolkit().addAWTEventListener((AWTEventListener) _listener,
                                                            AWTEvent.MOUSE_EVENT_MASK);
        }
    }

    public void hide()
    {
        if (_window != null)
        {
            // With autoDispose off the listener is null, and both remove calls accept null without
            // effect.
            _window.removeWindowFocusListener((WindowFocusListener) _listener);
            _window.setVisible(false);
            _window.dispose();
        }
        else if (_parentPane != null)
        {
            Toolkit.getDefaultToolkit().removeAWTEventListener((AWTEventListener) _listener);
            _parentPane.remove(_component);
            // Validating and repainting clears the area the removed popup covered.
            _parentPane.validate();
            _parentPane.repaint();
        }
    }

    public void setLocation(int x, int y)
    {
        if (_window != null)
        {
            // Get the current popup window size
            Dimension dimension = _window.getPreferredSize();

            // Windows: compensate for screen size, so popup is fully visible
            DisplayMode mode =
                _window.getGraphicsConfiguration().getDevice().getDisplayMode();
            // A popup that would run past the right edge of the display moves left by its own
            // width, so x becomes its right edge: on a 1920-wide screen, a 300-wide popup at x
            // 1800 moves to x 1500.
            if (x + dimension.width > mode.getWidth())
            {
                x -= dimension.width;
            }
            // The same flip applies vertically, making y the popup's bottom edge.
            if (y + dimension.height > mode.getHeight())
            {
                y -= dimension.height;
            }

            _window.setLocation(x, y);
        }
        else if (_parentPane != null)
        {
            // Get the current popup components size
            Dimension dimension = _component.getPreferredSize();

            // Internal: compensate for parent pane's size, so popup is fully visible
            if (x + dimension.width > _parentPane.getWidth())
            {
                // Here the bound is the parent pane's width and height instead of the display,
                // since the component is placed in the pane's coordinates.
                x -= dimension.width;
            }
            if (y + dimension.height > _parentPane.getHeight())
            {
                y -= dimension.height;
            }

            _component.setLocation(x, y);
            // Validating and repainting redraws the moved component at its new position.
            _parentPane.validate();
            _parentPane.repaint();
        }
    }
}
