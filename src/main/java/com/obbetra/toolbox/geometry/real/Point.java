/*
 * Holds an immutable x, y pair of doubles with value equality; both coordinates must match exactly
 * for two points to be equal.
 */
package com.obbetra.toolbox.geometry.real;

import java.util.Objects;

/**
 * A point in the coordinate system of a page.
 */
public class Point {
  private final double x;
  private final double y;

  public Point(double x, double y) {
    this.x = x;
    this.y = y;
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Point && ((Point) o).x == x && ((Point) o).y == y;
  }

  @Override
  public int hashCode() {
    return Objects.hash(x, y);
  }
}
