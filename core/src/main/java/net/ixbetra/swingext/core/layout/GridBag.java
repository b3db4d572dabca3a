/*
 * Adds a component to a container with GridBagConstraints built from positional arguments, so grid
 * position, span, internal padding, insets, weights, anchor and fill are set in one call. Every
 * shorter install overload forwards to the thirteen-argument version and fills what it omits with
 * spans of 1, zero internal padding and weights, no insets, CENTER anchor and NONE fill. The class
 * keeps no state and is used only through its static methods.
 */
package net.ixbetra.swingext.core.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;

public class GridBag {
    /**
     * The private constructor keeps this static-only helper from being instantiated.
     */
    private GridBag() {

    }

    public static void install(Container container, Component component, int x_loc, int y_loc) {
        install(container, component, x_loc, y_loc, 1, 1, 0, 0, null, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE);
    }

    public static void install(Container container, Component component, int x_loc, int y_loc, int x_span, int y_span) {
        install(container, component, x_loc, y_loc, x_span, y_span, 0, 0, null, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE);
    }

    /**
     * With int arguments Java picks the span overload over this one, so install(p, c, 0, 0, 2, 1)
     * sets gridwidth 2, while install(p, c, 0, 0, 2.0, 1.0) sets weightx 2.0 and leaves both spans
     * at 1.
     */
    public static void install(Container container, Component component, int x_loc, int y_loc, double x_weight, double y_weight) {
        install(container, component, x_loc, y_loc, 1, 1, 0, 0, null, x_weight, y_weight, GridBagConstraints.CENTER, GridBagConstraints.NONE);
    }

    public static void install(Container container, Component component, int x_loc, int y_loc, int x_span, int y_span, double x_weight, double y_weight) {
        install(container, component, x_loc, y_loc, x_span, y_span, 0, 0, null, x_weight, y_weight, GridBagConstraints.CENTER, GridBagConstraints.NONE);
    }

    public static void install(Container container, Component component, int x_loc, int y_loc, int x_span, int y_span, Insets padding, double x_weight, double y_weight) {
        install(container, component, x_loc, y_loc, x_span, y_span, 0, 0, padding, x_weight, y_weight, GridBagConstraints.CENTER, GridBagConstraints.NONE);
    }

    /**
     * Despite their names, h_gap and v_gap become ipadx and ipady, which enlarge the component
     * itself rather than adding space between cells.
     */
    public static void install(Container container, Component component, int x_loc, int y_loc, int x_span, int y_span, int h_gap, int v_gap, double x_weight, double y_weight) {
        install(container, component, x_loc, y_loc, x_span, y_span, h_gap, v_gap, null, x_weight, y_weight, GridBagConstraints.CENTER, GridBagConstraints.NONE);
    }

    public static void install(Container container, Component component, int x_loc, int y_loc, int x_span, int y_span, double x_weight, double y_weight, int anchor, int autoFill) {
        install(container, component, x_loc, y_loc, x_span, y_span, 0, 0, null, x_weight, y_weight, anchor, autoFill);
    }

    public static void install(Container container, Component component, int x_loc, int y_loc, int x_span, int y_span, int h_gap, int v_gap, Insets padding, double x_weight, double y_weight) {
        install(container, component, x_loc, y_loc, x_span, y_span, h_gap, v_gap, padding, x_weight, y_weight, GridBagConstraints.CENTER, GridBagConstraints.NONE);
    }

    public static void install(Container container, Component component, int x_loc, int y_loc, int x_span, int y_span, Insets padding, double x_weight, double y_weight, int anchor, int autoFill) {
        install(container, component, x_loc, y_loc, x_span, y_span, 0, 0, padding, x_weight, y_weight, anchor, autoFill);
    }

    public static void install(Container container, Component component, int x_loc, int y_loc, int x_span, int y_span, int h_gap, int v_gap, double x_weight, double y_weight, int anchor, int autoFill) {
        install(container, component, x_loc, y_loc, x_span, y_span, h_gap, v_gap, null, x_weight, y_weight, anchor, autoFill);
    }

    public static void install(Container container, Component component, int x_loc, int y_loc, int x_span, int y_span, int h_gap, int v_gap, Insets padding, double x_weight, double y_weight, int anchor, int autoFill) {
        GridBagConstraints con = new GridBagConstraints();
        con.gridx = x_loc;
        con.gridy = y_loc;
        con.gridwidth = x_span;
        con.gridheight = y_span;
        // GridBagLayout makes the component at least its minimum width plus ipadx, so h_gap 4 on a
        // 20-pixel minimum gives at least 24 pixels.
        con.ipadx = h_gap;
        con.ipady = v_gap;
        con.weightx = x_weight;
        con.weighty = y_weight;
        // A null padding leaves the insets the new GridBagConstraints started with, which are zero
        // on every side.
        if (padding != null) {
            con.insets = padding;
        }
        // With NONE the component keeps its own size inside the cell, and anchor then decides
        // where in the cell it sits.
        con.fill = autoFill;
        con.anchor = anchor;
        // The constraints only take effect if container uses a GridBagLayout.
        container.add(component, con);
    }
}
