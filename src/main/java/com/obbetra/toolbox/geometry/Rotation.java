package com.obbetra.toolbox.geometry;

/**
 * Usually text is drawn left to right and lines top to bottom. Using this enum, text may be rotated, and lines get reversed.
 */
public enum Rotation {
  /** No rotation */
  NONE(0),
  /** Rotate clockwise by 90 degrees */
  CLOCKWISE(90),
  /** Rotate upside down, by 180 degrees */
  UPSIDE_DOWN(180),
  /** Rotate counter clockwise by 90 degrees */
  COUNTER_CLOCKWISE(270);

  private int value;
  private Rotation(int value) {
    this.value = value;
  }
  /**
   * Accepts only exact multiples of 90 from 0 to 270, so a value such as 360 or -90 throws.
   */
  public static Rotation fromValue(int value) {
    switch(value) {
      case 0: return NONE;
      case 90: return CLOCKWISE;
      case 180: return UPSIDE_DOWN;
      case 270: return COUNTER_CLOCKWISE;
    }
    throw new IllegalArgumentException("Unknown value for Rotation: " + value);
  }
  /**
   * The value is the rotation angle in degrees.
   */
  public int getValue() {
    return this.value;
  }
}
