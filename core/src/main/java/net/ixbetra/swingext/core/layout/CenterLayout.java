package net.ixbetra.swingext.core.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;

/**
 * Lays out more than one component along a horizontal or vertical axis starting from a calculated anchor point.
 * <p>The width and height of the components are respected whenever possible, however a resizing is invoked if the content exceeds
 * the available area. The behavior can be configured by setting the vGap or hGap property and the x- and y-alignment properties.</p>
 *
 */
public class CenterLayout implements LayoutManager {

    /**
     * Alignment and axis constants use separate ranges (100s, 200s, 300s), so a value passed to
     * the wrong parameter matches no case.
     */
    public static final int X_ALIGN_LEFT = 200;
    public static final int X_ALIGN_CENTER = 201;
    public static final int X_ALIGN_RIGHT = 202;
    public static final int Y_ALIGN_TOP = 100;
    public static final int Y_ALIGN_CENTER = 101;
    public static final int Y_ALIGN_BOTTOM = 102;
    public static final int AXIS_X = 300;
    public static final int AXIS_Y = 301;
    /**
     * Zero matches no constant. An unmatched alignment leaves that anchor coordinate at 0, and an
     * unmatched axis places every component at the same anchor point.
     */
    protected int _xAlign = 0;
    protected int _yAlign = 0;
    protected int _axis = 0;
    protected int _vGap;
    protected int _hGap;
    protected Component[] _components;
    protected Dimension[] _sizes;
    protected int _width;
    protected int _height;
    protected Dimension _largestComponent;
    protected Container _parent;
    protected Insets _insets;
    protected Point _anchor;


    public CenterLayout(int xAlign, int yAlign, int axis, int vGap, int hGap) {
        this._xAlign = xAlign;
        this._yAlign = yAlign;
        this._axis = axis;
        this._vGap = vGap;
        this._hGap = hGap;
    }

    /**
     * Gaps stay 0 with this constructor and the remaining ones.
     */
    public CenterLayout(int xAlign, int yAlign, int axis) {
        this._xAlign = xAlign;
        this._yAlign = yAlign;
        this._axis = axis;
    }

    public CenterLayout() {
        this._xAlign = X_ALIGN_LEFT;
        this._yAlign = Y_ALIGN_TOP;
        this._axis = AXIS_X;
    }

    public CenterLayout(int axis) {
        this._xAlign = X_ALIGN_LEFT;
        this._yAlign = Y_ALIGN_TOP;
        this._axis = axis;
    }

    public void addLayoutComponent(String name, Component comp) {
        //we don't inspect user-selected constraints
    }

    public void removeLayoutComponent(Component comp) {
        //nothing to clean up after removing the component
    }

    /**
     * Sums preferred sizes along the axis, takes the largest size across it, and adds gaps and
     * insets. An empty container yields just the insets.
     */
    public Dimension preferredLayoutSize(Container parent) {
        Component[] comps = parent.getComponents();
        Dimension[] sizes = new Dimension[comps.length];
        Dimension dim = new Dimension();
        Insets insets = parent.getInsets();
        int width = 0;
        int height = 0;

        for (int i = 0; i < comps.length; i++) {
            sizes[i] = comps[i].getPreferredSize();
            if (dim.width < sizes[i].width) {
                dim.width = sizes[i].width;
            }
            if (dim.height < sizes[i].height) {
                dim.height = sizes[i].height;
            }
            if (_axis == AXIS_X) {
                width += sizes[i].width;
            }
            if (_axis == AXIS_Y) {
                height += sizes[i].height;
            }
        }
        width += comps.length * this._hGap;
        height += comps.length * this._vGap;
        width += insets.left + insets.right;
        height += insets.top + insets.bottom;
        if (_axis == AXIS_X) {
            return new Dimension(width, dim.height + height);
        } else {
            return new Dimension(dim.width + width, height);
        }
    }

    /**
     * Same calculation as preferredLayoutSize but with minimum sizes. Keep the two in step when
     * changing either.
     */
    public Dimension minimumLayoutSize(Container parent) {
        Component[] comps = parent.getComponents();
        Dimension[] sizes = new Dimension[comps.length];
        Dimension dim = new Dimension();
        Insets insets = parent.getInsets();
        int width = 0;
        int height = 0;

        for (int i = 0; i < comps.length; i++) {
            sizes[i] = comps[i].getMinimumSize();
            if (dim.width < sizes[i].width) {
                dim.width = sizes[i].width;
            }
            if (dim.height < sizes[i].height) {
                dim.height = sizes[i].height;
            }
            if (_axis == AXIS_X) {
                width += sizes[i].width;
            }
            if (_axis == AXIS_Y) {
                height += sizes[i].height;
            }
        }

        width += comps.length * this._hGap;
        height += comps.length * this._vGap;
        width += insets.left + insets.right;
        height += insets.top + insets.bottom;
        if (_axis == AXIS_X) {
            return new Dimension(width, dim.height + height);
        } else {
            return new Dimension(dim.width + width, height);
        }
    }

    /**
     * Computes sizes first, then the anchor, then places the components one after another from
     * that anchor.
     */
    public void layoutContainer(Container parent) {
        this._parent = parent;
        _components = parent.getComponents();
        this._anchor = new Point();
        this._insets = this._parent.getInsets();
        // Reset because calculateComponentSizes adds onto these with +=. Without the reset, the
        // totals would keep growing with every layout pass.
        this._width = 0;
        this._height = 0;
        this._largestComponent = new Dimension();

        // Must run before calculateAnchorPoint, which reads _width, _height and _largestComponent
        // from here.
        calculateComponentSizes();

        calculateAnchorPoint();

        // Each component advances the anchor by its own extent along the axis. Only gaps between
        // components are added here.
        for (int i = 0; i < this._components.length; i++) {
            _components[i].setSize(this._sizes[i]);
            _components[i].setLocation(this._anchor);
            if (_axis == AXIS_X) {
                this._anchor.x += this._sizes[i].width;
                //don't increment with a trailing hGap
                if (i < this._components.length - 1) {
                    this._anchor.x += this._hGap;
                }
            } else if (_axis == AXIS_Y) {
                this._anchor.y += this._sizes[i].height;
                //don't increment with a trailing vGap
                if (i < this._components.length - 1) {
                    this._anchor.y += this._vGap;
                }
            }
        }
    }

    protected void calculateAnchorPoint() {
        // Alignment values outside the constants match no case and leave the coordinate at 0 from
        // the new Point.
        switch (this._xAlign) {
            case X_ALIGN_LEFT:
                this._anchor.x = this._insets.left;
                break;
            case X_ALIGN_CENTER:
                //center the content left and right of the center line
                this._anchor.x = this._parent.getWidth() / 2 - this._width / 2;
                break;
            case X_ALIGN_RIGHT:
                // On AXIS_X the row is right-aligned as a whole. On AXIS_Y the column is as wide
                // as its widest member.
                if (_axis == AXIS_X) {//anchor based on the sum of all component widths
                    this._anchor.x = this._parent.getWidth() - this._insets.right - this._width;
                } else {//anchor based on the _width of the largest component
                    this._anchor.x = this._parent.getWidth() - this._insets.right - this._largestComponent.width;
                }
                break;

        }
        switch (this._yAlign) {
            case Y_ALIGN_TOP:
                this._anchor.y = this._insets.top;
                break;
            case Y_ALIGN_CENTER:
                //center the content above and below the center line
                this._anchor.y = this._parent.getHeight() / 2 - this._height / 2;
                break;
            case Y_ALIGN_BOTTOM:
                if (_axis == AXIS_Y) {//anchor based on the sum of all component heights
                    this._anchor.y = this._parent.getHeight() - this._insets.bottom - this._height;
                } else {//anchor based on the height of the largest component
                    this._anchor.y = this._parent.getHeight() - this._insets.bottom - this._largestComponent.height;
                }
                break;

        }
    }

    /**
     * Fills _sizes, _width, _height and _largestComponent. It starts from preferred sizes. On a
     * direction where they exceed the area inside the insets, it restarts from minimum sizes and
     * hands out the remaining space in proportion to each component's preferred-minus-minimum
     * span. Finally it stretches every component to the largest extent across the axis.
     */
    protected void calculateComponentSizes() {
        int totalXShrink;
        int totalYShrink;
        boolean xTooWide;
        boolean yTooHigh;
        this._sizes = new Dimension[this._components.length];
        this._largestComponent = new Dimension();

        //note the overall size of the group and the component with the largest width and height. In case of an x-axis alignment,
        // the center line depends on the sum of all components' widths and the largest component's height
        //in case of y-axis alignment the center line depends on the sum of all components' heights and the largest widget's width
        for (int i = 0; i < this._components.length; i++) {
            this._sizes[i] = this._components[i].getPreferredSize();
            if (this._largestComponent.width < this._sizes[i].width) {
                this._largestComponent.width = this._sizes[i].width;
            }
            if (this._largestComponent.height < this._sizes[i].height) {
                this._largestComponent.height = this._sizes[i].height;
            }
            if (_axis == AXIS_X) {
                this._width += this._sizes[i].width;
            }
            if (_axis == AXIS_Y) {
                this._height += this._sizes[i].height;
            }
        }

        // Across the axis the group is as tall (AXIS_X) or as wide (AXIS_Y) as its largest member.
        // Along it, gaps lie only between components, as layoutContainer places them.
        if (_axis == AXIS_X) {
            _width += (_components.length - 1) * _hGap;
            _height = _largestComponent.height;
        } else if (_axis == AXIS_Y) {
            _height += (_components.length - 1) * _vGap;
            _width = _largestComponent.width;
        }

        //check whether the preferred sizes exceed the available area
        xTooWide = (this._width > this._parent.getWidth() - this._insets.left - this._insets.right);
        yTooHigh = (this._height > this._parent.getHeight() - this._insets.top - this._insets.bottom);

        //resize of all components:
        //First resize each component to its minimum _width and determine total shrinkage,
        //then distribute the total shrinkage to the components relative to their shrinkage weight
        if (xTooWide || yTooHigh) {
            if (xTooWide) {
                this._width = 0;
                this._largestComponent.width = 0;   //unsetting will allow to re-determine the largest component

                //reset to MINIMUM dimensions and set values for the largest component and the total w/h
                for (int i = 0; i < this._components.length; i++) {
                    this._sizes[i].width = this._components[i].getMinimumSize().width;
                    if (this._largestComponent.width < this._sizes[i].width) {
                        this._largestComponent.width = this._sizes[i].width;
                    }
                    //calculate the total w/h based on axis
                    if (_axis == AXIS_X) {
                        this._width += this._sizes[i].width;
                    }
                }

                //shrink components along the x-axis
                if (_axis == AXIS_X) {
                    this._width += (this._components.length - 1) * this._hGap;
                } else {//other axis relevant dimension is the largest component
                    this._width = this._largestComponent.width;
                }

                // Space left once every component sits at its minimum width. It is negative when
                // even the minimums do not fit, and then the shares below reduce widths under
                // their minimums.
                totalXShrink = (this._parent.getWidth() - this._insets.left - this._insets.right) - this._width;


                int[] diffs = new int[this._components.length];
                int totalDiff = 0;
                for (int i = 0; i < this._components.length; i++) {
                    diffs[i] = this._components[i].getPreferredSize().width - this._sizes[i].width;
                    totalDiff += diffs[i];
                }

                // Guards the division. If no component prefers more than its minimum, the widths
                // stay at minimum.
                if (totalDiff > 0) {
                    for (int i = 0; i < diffs.length; i++) {
                        //shrink by a proportional share of the total shrinkage lag, rounding to full pixels
                        int resizeBy = (int) Math.round(((double) diffs[i] / totalDiff) * totalXShrink);
                        // Example: 100 px available, preferred 80 and 40, minimum 30 and 20, no
                        // gap. That gives totalXShrink 50, diffs 50 and 20, and shares round(35.7)
                        // = 36 and round(14.3) = 14, so the widths become 66 and 34. Rounded
                        // shares may miss the total by a pixel.
                        this._sizes[i].width += resizeBy;
                        if (this._sizes[i].width > this._largestComponent.width) {
                            this._largestComponent.width = this._sizes[i].width;
                        }
                        //also adjust _width
                        this._width += resizeBy;
                    }
                }
            }

            if (yTooHigh) {
                this._height = 0;
                this._largestComponent.height = 0;   //unsetting will allow to re-determine the largest component

                //reset to MINIMUM dimensions and set values for the largest component and the total w/h
                for (int i = 0; i < this._components.length; i++) {
                    this._sizes[i].height = this._components[i].getMinimumSize().height;
                    if (this._largestComponent.height < this._sizes[i].height) {
                        this._largestComponent.height = this._sizes[i].height;
                    }
                    //calculate the total w/h based on axis
                    if (_axis == AXIS_Y) {
                        this._height += this._sizes[i].height;
                    }
                }

                //shrink components along the y-axis
                if (_axis == AXIS_Y) {
                    this._height += (this._components.length - 1) * this._vGap;
                } else {//other axis relevant dimension is the largest component
                    this._height = this._largestComponent.height;
                }

                // Same distribution as the width branch, applied to heights.
                totalYShrink = (this._parent.getHeight() - this._insets.top - this._insets.bottom) - this._height;

                int[] diffs = new int[this._components.length];
                int totalDiff = 0;
                for (int i = 0; i < this._components.length; i++) {
                    diffs[i] = this._components[i].getPreferredSize().height - this._sizes[i].height;
                    totalDiff += diffs[i];
                }

                // Prevents dividing by zero when every preferred height equals its minimum.
                if (totalDiff > 0) {
                    for (int i = 0; i < diffs.length; i++) {
                        //shrink by a proportional share of the total shrinkage lag, rounding to full pixels
                        int resizeBy = (int) Math.round(((double) diffs[i] / totalDiff) * totalYShrink);
                        this._sizes[i].height += resizeBy;
                        if (this._sizes[i].height > this._largestComponent.height) {
                            this._largestComponent.height = this._sizes[i].height;
                        }
                        //also adjust _height
                        this._height += resizeBy;
                    }
                }
            }
        }

        //resize all components to fill entire width (AXIS_Y) or height (AXIS_X)
        if (_axis == AXIS_X) {
            // Every component on AXIS_X gets the largest height, and every component on AXIS_Y
            // gets the largest width, so the group fills its cross extent evenly.
            for (int i = 0; i < this._sizes.length; i++) {
                this._sizes[i] = new Dimension(this._sizes[i].width, this._largestComponent.height);
            }
        } else if (_axis == AXIS_Y) {
            for (int i = 0; i < this._sizes.length; i++) {
                this._sizes[i] = new Dimension(this._largestComponent.width, this._sizes[i].height);
            }
        }
    }

    public int gethGap() {
        return _hGap;
    }

    public void sethGap(int hGap) {
        this._hGap = hGap;
    }

    public int getvGap() {
        return _vGap;
    }

    public void setvGap(int vGap) {
        this._vGap = vGap;
    }

    public int getxAlign() {
        return _xAlign;
    }

    public void setxAlign(int xAlign) {
        this._xAlign = xAlign;
    }

    public int getyAlign() {
        return _yAlign;
    }

    public void setyAlign(int yAlign) {
        this._yAlign = yAlign;
    }

    public int getAxis() {
        return _axis;
    }

    public void setAxis(int axis) {
        this._axis = axis;
    }
}
