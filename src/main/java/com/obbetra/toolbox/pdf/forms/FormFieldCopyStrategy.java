package com.obbetra.toolbox.pdf.forms;

/**
 * Specifies how form fields should be processed when copying.
 */
public enum FormFieldCopyStrategy {

  /**
   * The form fields are copied.
   */
  COPY(1),

  /**
   * The form fields are flattened.
   */
  FLATTEN(2),

  /**
   * The form fields are removed.
   */
  REMOVE(3),

  /**
   * The form fields are copied and their widgets are updated.
   */
  COPY_AND_UPDATE_WIDGETS(4);

  /**
   * Native code of the strategy, from 1 to 4.
   */
  private int value;

  private FormFieldCopyStrategy(int value) {
    this.value = value;
  }

  /**
   * Returns the {@code FormFieldCopyStrategy} for the given {@code int}.
   *
   * @param value The {@code int} value of the native enumeration
   */
  public static FormFieldCopyStrategy fromValue(int value) {
    // The int values must match the native enumeration; any other value throws
    // IllegalArgumentException.
    switch(value) {
      case 1:
        return COPY;
      case 2:
        return FLATTEN;
      case 3:
        return REMOVE;
      case 4:
        return COPY_AND_UPDATE_WIDGETS;
      default:
        throw new IllegalArgumentException(new StringBuilder("Unknown value for FormFieldCopyStrategy: ").append(value).toString());
    }
  }

  public int getValue() {
    return this.value;
  }
}
