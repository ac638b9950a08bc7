/*
 * Maps each named weight to its numeric value, in steps of 100, and maps those values back to
 * names.
 */
package com.obbetra.toolbox.pdf.content;

/**
 * The weight of a font, from 100 (thin) to 900 (black).
 */
public enum FontWeight {
  THIN(100), EXTRA_LIGHT(200), LIGHT(300), NORMAL(400), MEDIUM(500), SEMI_BOLD(600), BOLD(700), EXTRA_BOLD(800), BLACK(900);

  private final int value;

  FontWeight(int value) {
    this.value = value;
  }

  /**
   * Searches all constants in order; fromValue(700) gives BOLD, while a value between steps, such
   * as 650, throws IllegalArgumentException.
   */
  public static FontWeight fromValue(int value) {
    for (FontWeight weight : values()) {
      if (weight.value == value)
        return weight;
    }
    throw new IllegalArgumentException("Unknown value for FontWeight: " + value);
  }

  public int getValue() {
    return value;
  }
}
