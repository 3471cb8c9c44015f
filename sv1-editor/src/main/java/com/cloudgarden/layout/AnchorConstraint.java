package com.cloudgarden.layout;

/**
 * Where a component sits in an AnchorLayout: the distance of each side and how it is read
 * (type 0: side not anchored, type 1: thousandths of the parent size).
 */
public class AnchorConstraint {
    public int top, right, bottom, left;
    public int topType, rightType, bottomType, leftType;
}
