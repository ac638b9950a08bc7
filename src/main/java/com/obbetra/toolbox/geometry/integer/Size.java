/*
 * Holds an immutable whole-number width and height with value equality, so two sizes with the same
 * numbers are equal and hash alike.
 */
package com.obbetra.toolbox.geometry.integer;

import java.util.Objects;

/**
 * A width and a height in whole units, such as pixels.
 */
public class Size {
  private final int width;
  private final int height;

  public Size(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  @Override
  public boolean equals(Object o) {
    // Both fields must match exactly; null and other types are unequal.
    return o instanceof Size && ((Size) o).width == width && ((Size) o).height == height;
  }

  @Override
  public int hashCode() {
    return Objects.hash(width, height);
  }
}
