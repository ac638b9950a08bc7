/*
 * Holds four corner points, immutable, with equality and hashing built from each corner's own
 * Point equality and hash.
 */
package com.obbetra.toolbox.geometry.real;

import java.util.Objects;

/**
 * A quadrilateral given by its four corners.
 */
public class Quadrilateral {
  private final Point bottomLeft;
  private final Point bottomRight;
  private final Point topRight;
  private final Point topLeft;

  public Quadrilateral(Point bottomLeft, Point bottomRight, Point topRight, Point topLeft) {
    this.bottomLeft = bottomLeft;
    this.bottomRight = bottomRight;
    this.topRight = topRight;
    this.topLeft = topLeft;
  }

  public Point getBottomLeft() {
    return bottomLeft;
  }

  public Point getBottomRight() {
    return bottomRight;
  }

  public Point getTopRight() {
    return topRight;
  }

  public Point getTopLeft() {
    return topLeft;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof Quadrilateral))
      return false;
    Quadrilateral q = (Quadrilateral) o;
    // Corners are compared position by position, so the same four points given in another corner
    // order make an unequal quadrilateral.
    return q.bottomLeft.equals(bottomLeft) && q.bottomRight.equals(bottomRight) && q.topRight.equals(topRight)
        && q.topLeft.equals(topLeft);
  }

  @Override
  public int hashCode() {
    // Hashes the corners in constructor order, the same order that equals compares them in.
    return Objects.hash(bottomLeft, bottomRight, topRight, topLeft);
  }
}
