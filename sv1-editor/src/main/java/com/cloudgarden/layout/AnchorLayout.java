/*
 * Positions the child components of an AWT container using per-component AnchorConstraint records.
 * Each edge of a component is either unanchored, given in pixels, or given in thousandths of the
 * parent's size. Constraints are registered through the two-argument addLayoutComponent and kept
 * in a map keyed by component. On every layout pass, layoutContainer reads them and calls
 * setBounds. preferredLayoutSize and minimumLayoutSize go through initialize, which scans the same
 * children and map and stores size totals in shared fields. Components with no AnchorConstraint
 * keep the bounds they already have.
 */
package com.cloudgarden.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.HashMap;

public class AnchorLayout implements LayoutManager2 {
    /**
     * Maps each component to the object it was added with. Any object may be stored, but only
     * AnchorConstraint values affect layout or sizes.
     */
    private HashMap constraintMap = new HashMap();
    /**
     * initialize returns at once only while this is true; invalidateLayout clears it.
     */
    private boolean sizesCalculated = false;
    /**
     * Results of the last initialize run, returned by preferredLayoutSize and minimumLayoutSize.
     */
    private int preferredWidth, preferredHeight, minHeight, minWidth;
    private Container container;

    /**
     * Recomputes the four size fields as the largest right and bottom extents over all children. A
     * child without a constraint contributes its current x plus width and y plus height. Preferred
     * sizes start at 10000, so a child can only raise them above that; minimum sizes start at 0.
     */
    void initialize(Container parent) {
        if (sizesCalculated) return;
        Rectangle constraintRect, dim;
        Component[] components = parent.getComponents();
        preferredWidth = 10000;
        preferredHeight = 10000;
        minWidth = 0;
        minHeight = 0;
        // Proportional anchors are resolved against the parent's current bounds, so the totals
        // depend on the parent's size at the time of the call.
        dim = parent.getBounds();
        for (int i = 0; i < components.length; i++) {
            Component component = components[i];
            if (component != null) {
                Object constraint = constraintMap.get(component);
                constraintRect = component.getBounds();
                Dimension preferredSize = component.getPreferredSize();
                Dimension maximumSize = component.getMaximumSize();
                // Falls back to the component's current size when it reports no preferred or
                // maximum size.
                if (preferredSize == null)
                    preferredSize = component.getSize();
                if (maximumSize == null)
                    maximumSize = component.getSize();
                int min_x = constraintRect.x + constraintRect.width;
                int min_y = constraintRect.y + constraintRect.height;
                int pref_x = constraintRect.x + constraintRect.width;
                int pref_y = constraintRect.y + constraintRect.height;
                if (constraint instanceof AnchorConstraint) {
                    AnchorConstraint anchor = (AnchorConstraint) constraint;
                    int anchorLeft = anchor.left;
                    int anchorRight = anchor.right;
                    int anchorLeftType = anchor.leftType;
                    int anchorRightType = anchor.rightType;
                    // type 1: value in thousandths of the parent size; type 0: side not anchored
                    if (anchorLeftType == 1)
                        anchorLeft = (anchorLeft * dim.width) / 1000;
                    if (anchorRightType == 1)
                        anchorRight = dim.width - (anchorRight * dim.width) / 1000;
                    // Only when both sides are anchored is the preferred extent replaced by left
                    // gap plus preferred width plus right gap.
                    if (anchorLeftType != 0 && anchorRightType != 0) {
                        pref_x = anchorLeft + preferredSize.width + anchorRight;
                    }
                    // An unanchored side counts as a zero gap when the minimum extent is summed
                    // around the maximum width.
                    if (anchorLeftType == 0)
                        anchorLeft = 0;
                    if (anchorRightType == 0)
                        anchorRight = 0;
                    min_x = anchorLeft + maximumSize.width + anchorRight;
                    // The vertical extents follow the same steps, using top, bottom and the
                    // parent's height.
                    int anchorTop = anchor.top;
                    int anchorBottom = anchor.bottom;
                    int anchorTopType = anchor.topType;
                    int anchorBottomType = anchor.bottomType;
                    if (anchorTopType == 1)
                        anchorTop = (anchorTop * dim.height) / 1000;
                    if (anchorBottomType == 1)
                        anchorBottom = dim.height - (anchorBottom * dim.height) / 1000;
                    if (anchorTopType != 0 && anchorBottomType != 0) {
                        pref_y = anchorTop + preferredSize.height + anchorBottom;
                    }
                    if (anchorTopType == 0)
                        anchorTop = 0;
                    if (anchorBottomType == 0)
                        anchorBottom = 0;
                    min_y = anchorTop + maximumSize.height + anchorBottom;
                }
                // Keeps, for each of the four totals, the largest extent seen across the children.
                if (min_x > minWidth)
                    minWidth = min_x;
                if (pref_x > preferredWidth)
                    preferredWidth = pref_x;
                if (min_y > minHeight)
                    minHeight = min_y;
                if (pref_y > preferredHeight)
                    preferredHeight = pref_y;
            }
        }
    }

    /**
     * Sets each anchored child's bounds for the parent's current size, one axis at a time. On an
     * axis with neither side anchored, the component keeps its own x or y.
     */
    public void layoutContainer(Container parent) {
        container = parent;
        Rectangle constraintRect, dim;
        Component[] components = parent.getComponents();
        dim = parent.getBounds();
        int parentWidth = dim.width;
        int parentHeight = dim.height;
        for (int i = 0; i < components.length; i++) {
            Component component = components[i];
            if (component != null) {
                Object constraint = constraintMap.get(component);
                constraintRect = component.getBounds();
                Dimension preferredSize = component.getPreferredSize();
                if (preferredSize == null)
                    preferredSize = component.getSize();
                if (constraint instanceof AnchorConstraint) {
                    AnchorConstraint anchor = (AnchorConstraint) constraint;
                    int anchorLeft = anchor.left;
                    int anchorRight = anchor.right;
                    int anchorLeftType = anchor.leftType;
                    int anchorRightType = anchor.rightType;
                    // type 1: value in thousandths of the parent size; type 0: side not anchored
                    if (anchorLeftType == 1)
                        anchorLeft = (anchorLeft * parentWidth) / 1000;
                    // As in initialize, a parent width of 400 with a right value of 750 gives a
                    // right gap of 100.
                    if (anchorRightType == 1)
                        anchorRight = parentWidth - (anchorRight * parentWidth) / 1000;
                    if (anchorLeftType != 0) {
                        // With both sides anchored the child stretches: a left gap of 100 and a
                        // right gap of 100 in a 400-wide parent give x 100 and width 200.
                        if (anchorRightType != 0) { //both are constrained to the parent
                            constraintRect.width = parentWidth - anchorRight - anchorLeft;
                            constraintRect.x = anchorLeft;
                        } else {//only left is constrained
                            // Left only: the child gets its preferred width, shortened so its
                            // right edge does not pass the parent's width.
                            constraintRect.width = preferredSize.width;
                            if (constraintRect.width + anchorLeft > parentWidth)
                                constraintRect.width = parentWidth - anchorLeft;
                            constraintRect.x = anchorLeft;
                        }
                    } else {//left side is not anchored
                        if (anchorRightType != 0) { //only right is anchored
                            // Right only: x is chosen so the preferred width ends at the right
                            // gap. With neither side anchored, x keeps its current value.
                            constraintRect.x = parentWidth - anchorRight - preferredSize.width;
                        }
                        constraintRect.width = preferredSize.width;
                        // In both unanchored-left cases, the width is clipped at the parent's
                        // right edge.
                        if (constraintRect.width + constraintRect.x > parentWidth)
                            constraintRect.width = parentWidth - constraintRect.x;
                    }
                    int anchorTop = anchor.top;
                    int anchorBottom = anchor.bottom;
                    int anchorTopType = anchor.topType;
                    int anchorBottomType = anchor.bottomType;
                    if (anchorTopType == 1)
                        anchorTop = (anchorTop * parentHeight) / 1000;
                    if (anchorBottomType == 1)
                        anchorBottom = parentHeight - (anchorBottom * parentHeight) / 1000;
                    // Vertical placement follows the same four cases as the horizontal one, using
                    // top, bottom and the parent's height.
                    if (anchorTopType != 0) {
                        if (anchorBottomType != 0) {
                            constraintRect.height = parentHeight - anchorBottom - anchorTop;
                            constraintRect.y = anchorTop;
                        } else {
                            constraintRect.height = preferredSize.height;
                            if (constraintRect.height + anchorTop > parentHeight)
                                constraintRect.height = parentHeight - anchorTop;
                            constraintRect.y = anchorTop;
                        }
                    } else {
                        if (anchorBottomType != 0)
                            constraintRect.y = parentHeight - anchorBottom - preferredSize.height;
                        constraintRect.height = preferredSize.height;
                        if (constraintRect.height + constraintRect.y > parentHeight)
                            constraintRect.height = parentHeight - constraintRect.y;
                    }
                    // Only anchored components are moved: the rectangle from getBounds is edited
                    // and written back.
                    component.setBounds(constraintRect);
                }
            }
        }
    }

    /**
     * Components added with a name string get no constraint, so layout passes leave them where
     * they are.
     */
    public void addLayoutComponent(String s, Component component) {
    }

    /**
     * Removing the map entry stops the layout from moving or measuring that component by its
     * anchors.
     */
    public void removeLayoutComponent(Component component) {
        constraintMap.remove(component);
    }

    public Dimension preferredLayoutSize(Container parent) {
        initialize(parent);
        return new Dimension(preferredWidth, preferredHeight);
    }

    public Dimension minimumLayoutSize(Container parent) {
        initialize(parent);
        return new Dimension(minWidth, minHeight);
    }

    public void addLayoutComponent(Component component, Object constraint) {
        constraintMap.put(component, constraint);
    }

    /**
     * Returns the preferred size, which is at least 10000 in each direction.
     */
    public Dimension maximumLayoutSize(Container target) {
        return preferredLayoutSize(target);
    }

    /**
     * Zero alignment on both axes aligns the container to its left and top.
     */
    public float getLayoutAlignmentX(Container target) {
        return (float) 0.0;
    }

    public float getLayoutAlignmentY(Container target) {
        return (float) 0.0;
    }

    /**
     * Clearing the flag makes the next size query rescan the children.
     */
    public void invalidateLayout(Container target) {
        sizesCalculated = false;
    }

}
