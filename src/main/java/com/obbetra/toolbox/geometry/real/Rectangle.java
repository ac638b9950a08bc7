/*
 * Holds a rectangle as four immutable edge coordinates with exact value equality and matching
 * hashes.
 */
package com.obbetra.toolbox.geometry.real;

import java.util.Objects;

/**
 * A rectangle given by its left, bottom, right and top coordinates.
 */
public class Rectangle {
  private final double left;
  private final double bottom;
  private final double right;
  private final double top;

  /**
   * Edges are stored as given, with no check that left is at most right or that bottom is at most
   * top.
   */
  public Rectangle(double left, double bottom, double right, double top) {
    this.left = left;
    this.bottom = bottom;
    this.right = right;
    this.top = top;
  }

  public double getLeft() {
    return left;
  }

  public double getBottom() {
    return bottom;
  }

  public double getRight() {
    return right;
  }

  public double getTop() {
    return top;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof Rectangle))
      return false;
    Rectangle r = (Rectangle) o;
    // Two rectangles are equal only when all four edges match exactly.
    return r.left == left && r.bottom == bottom && r.right == right && r.top == top;
  }

  @Override
  public int hashCode() {
    return Objects.hash(left, bottom, right, top);
  }
}
