package com.obbetra.toolbox.pdf;

/**
 * Defines how a specific type of object is dealt with during copying.
 */
public enum CopyStrategy {
  /** Copies objects. */
  COPY(1),
  /** Flattens objects. */
  FLATTEN(2),
  /** Removes objects. */
  REMOVE(3);

  /**
   * Returns the strategy for the given value.
   *
   * @param value
   * 		the numeric value
   * @return the matching strategy
   *
   */
  public static CopyStrategy fromValue(int value) {
    // Values 1 to 3 are the only ones accepted; any other value throws IllegalArgumentException.
    switch (value) {
      case 1:
        return COPY;
      case 2:
        return FLATTEN;
      case 3:
        return REMOVE;
      default:
        throw new IllegalArgumentException("Unknown value for CopyStrategy: " + value);
    }
  }
  
  /**
   * Numeric value passed to the native library; fromValue reverses it.
   */
  public int getValue() {
    return this.value;
  }
  
  CopyStrategy(int value) {
    this.value = value;
  }

  private int value;
}
