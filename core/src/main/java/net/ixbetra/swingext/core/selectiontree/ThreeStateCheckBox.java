/*
 * Shows a three-state checkbox as a JLabel whose icon reflects a byte state of none, some or all.
 * The icons and a single mouse adapter are static, created on first use and shared by every
 * instance. A left click on the label calls toggleState, which picks the next state, updates the
 * icon through setState and then notifies the ChangeListeners. Callers can also set the state
 * directly with setState, which changes the icon but notifies no listeners.
 */
package net.ixbetra.swingext.core.selectiontree;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**	<p>A JLabel with a tri-state "checkbox" looking icon. </p>
 *  <p> A JLabel is used rather than a JCheckbox, as the selection state might be determined by a given model
 *  	or other parameter and is not just changed by clicking on the component.
 *  </p>
 */
public class ThreeStateCheckBox extends JLabel {
    
    /*------------------
     * Icons and their loading
     *------------------*/

    protected static ImageIcon __iconNone;
    protected static ImageIcon __iconSome;
    protected static ImageIcon __iconAll;

    protected static ImageIcon getIconNone() {
        if (__iconNone == null) {
            try {
                // The image is looked up through the system class loader, and a read failure is
                // rethrown unchecked so that callers need no IOException handling.
                __iconNone = new ImageIcon(ImageIO.read(ClassLoader.getSystemClassLoader().getResource("image/checkbox_none.png")));
            } catch (IOException e) {
                throw new RuntimeException("Missing icon resource for ThreeStateCheckbox", e);
            }
        }
        return __iconNone;

    }
    
    protected static ImageIcon getIconSome() {
        if (__iconSome == null) {
            try {
                __iconSome = new ImageIcon(ImageIO.read(ClassLoader.getSystemClassLoader().getResource("image/checkbox_some.png")));
            } catch (IOException e) {
                throw new RuntimeException("Missing icon resource for ThreeStateCheckbox", e);
            }
        }
        return __iconSome;

    }

    protected static ImageIcon getIconAll() {
        if (__iconAll == null) {
            try {
                __iconAll = new ImageIcon(ImageIO.read(ClassLoader.getSystemClassLoader().getResource("image/checkbox_all.png")));
            } catch (IOException e) {
                throw new RuntimeException("Missing icon resource for ThreeStateCheckbox", e);
            }
        }
        return __iconAll;
    }

    
    /** Shared MouseAdapter for all ThreeStateCheckboxes */
    protected static MouseAdapter __sharedMouseAdapter;

    /** Instead of creating a new AdapterClass for each Checkbox, we create a generic, shareable
     * 	Adapter to toggle the states
     */
    protected static MouseAdapter getSharedMouseAdapter() {
        // Created once and added to every instance by init, so its handler has to find the box
        // from the event source instead of holding a reference to it.
        if (__sharedMouseAdapter == null) {
            __sharedMouseAdapter = new MouseAdapter() {
                public void mouseClicked(MouseEvent event) {
                    // Only a left click on a ThreeStateCheckBox toggles; other buttons and other
                    // sources are ignored.
                    if ((event.getButton() != MouseEvent.BUTTON1) || (!(event.getSource() instanceof ThreeStateCheckBox))) return;
                    ((ThreeStateCheckBox)event.getSource()).toggleState();
                }
            };
        }
        return __sharedMouseAdapter;
    }

    /**
     * The three values are distinct, and setState rejects any other value, including 0.
     */
    public static final byte STATE_NONE = 1;
    public static final byte STATE_SOME = 2;
    public static final byte STATE_ALL = 4;

    /** Notifies the attached ChangeListeners of a state change; the description is not passed on.
     */

    public void firePropertyChange(String description) {

        for (ChangeListener listener: _changeListeners) {
            // A new ChangeEvent is built for each listener, and each one sees the state already
            // updated by toggleState.
            listener.stateChanged(new ChangeEvent(this));
        }
    }

    /**
     * Starts at 0, which is none of the constants, although init shows the none icon, so the first
     * toggle takes the default branch. For example, a fresh box goes from 0 to STATE_ALL on its
     * first click.
     */
    private byte _state = 0;
    private Vector<ChangeListener> _changeListeners;

    public ThreeStateCheckBox(String text) {

        super(text);
        _changeListeners = new Vector<ChangeListener>();
        init();
        super.setHorizontalAlignment(LEFT);
    }

    private void init() {
        setIcon(getIconNone());
        addMouseListener(getSharedMouseAdapter());
    }

    public void toggleState() {

        String action;
        switch (_state) {
        case (ThreeStateCheckBox.STATE_NONE): {
            action = "Select all";
            _state = STATE_ALL;
            break;
        }
        case (ThreeStateCheckBox.STATE_ALL): {
            action = "Select none";
            _state = STATE_NONE;
            break;
        }
        // Covers STATE_SOME and the initial 0, so a partly selected box becomes fully selected.
        default: {
            action = "Select all";
            _state = STATE_ALL;
            break;
        }
        }// switch
        // Goes through setState so that the icon follows the new state before the listeners are
        // notified.
        setState(_state);
        firePropertyChange(action);
    }

    public byte getState() {

        return _state;
    }

    public void setState(byte state) {
        switch (state) {
        case (STATE_NONE): {
            setIcon(getIconNone());
            break;
        }
        case (STATE_SOME): {
            setIcon(getIconSome());
            break;
        }
        case (STATE_ALL): {
            setIcon(getIconAll());
            break;
        }
        default:
            throw new IllegalArgumentException("Unsupported button state, should be between 0 and 2");
        }
        // Only stored after a valid case has set the icon, since an unknown value throws before
        // reaching this line.
        _state = state;
    }

    public void addChangeListener(ChangeListener listener) {
        _changeListeners.add(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        _changeListeners.remove(listener);
    }

    public Dimension getMinimumSize() {
        Dimension cDim = super.getMinimumSize();
        // Adds 4 pixels of width to the label's own size, and getPreferredSize does the same.
        return new Dimension(cDim.width +4, cDim.height);
    }
    public Dimension getPreferredSize() {
        Dimension cDim = super.getPreferredSize();
        return new Dimension(cDim.width +4, cDim.height);
    }

}
