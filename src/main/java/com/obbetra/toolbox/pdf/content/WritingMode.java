/*
 * Maps the two writing modes to integer codes and back; fromValue inverts getValue, so
 * fromValue(m.getValue()) returns m.
 */
package com.obbetra.toolbox.pdf.content;

public enum WritingMode {
  /**
   * Horizontal writing mode.
   */
  HORIZONTAL(0),

  /**
   * Vertical writing mode.
   */
  VERTICAL(1)
  ;


  WritingMode(int value) {
    this.value = value;
  }

  public static WritingMode fromValue(int value) {
    switch(value) {
    case 0:
      return HORIZONTAL;
    case 1:
      return VERTICAL;
    default:
      // Any other code, such as 2 or -1, throws here rather than returning null.
      throw new IllegalArgumentException("Unknown value for WritingMode: " + value);
    }
  }

  public int getValue() {
    return value;
  }

  private int value;
}
