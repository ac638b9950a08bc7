package com.obbetra.toolbox.geometry;

/**
 * Alignment of text inside a boundary
 */
public enum HorizontalAlignment {
  /** Align text to the left */
  LEFT(0),
  /** Center text */
  CENTER(1),
  /** Align text to the right */
  RIGHT(2);

  private int value;
  private HorizontalAlignment(int value) {
    this.value = value;
  }
  /**
   * Converts a native integer back to a constant; any value other than 0, 1 or 2 throws.
   */
  public static HorizontalAlignment fromValue(int value) {
    switch(value) {
      case 0: return LEFT;
      case 1: return CENTER;
      case 2: return RIGHT;
    }
    throw new IllegalArgumentException("Unknown value for HorizontalAlignment: " + value);
  }
  /**
   * The value returned here is the integer passed to the native layer.
   */
  public int getValue() {
    return this.value;
  }
}
