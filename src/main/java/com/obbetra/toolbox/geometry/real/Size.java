/*
 * Holds an immutable width and height as doubles with exact value equality; the page tests create
 * and compare pages with this type.
 */
package com.obbetra.toolbox.geometry.real;

import java.util.Objects;

/**
 * A width and a height.
 */
public class Size {
  private final double width;
  private final double height;

  public Size(double width, double height) {
    this.width = width;
    this.height = height;
  }

  public double getWidth() {
    return width;
  }

  public double getHeight() {
    return height;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Size && ((Size) o).width == width && ((Size) o).height == height;
  }

  @Override
  public int hashCode() {
    return Objects.hash(width, height);
  }
}
