package com.obbetra.toolbox.pdf.content;

import com.obbetra.toolbox.internal.NativeObject;

public class Transparency extends NativeObject {

  protected Transparency(long handle) {
    super(handle);
  }

  public static Transparency createDynamicObject(long handle) {
    return new Transparency(handle);
  }

  /**
   * Creates a new transparency object.
   * @param alpha the alpha value.
   * @throws IllegalArgumentException Thrown if the alpha value is rejected.
   */
  public Transparency(double alpha) {
    // The native object is created before the superclass constructor runs, so a rejected alpha
    // throws without ever building a Java wrapper.
    this(newHelper(alpha));
  }
  private static long newHelper(double alpha) {
    long result = newNative(alpha);
    if (result != 0) return result;
    switch(getLastErrorCode()) {
    case 0:
      throw new RuntimeException("An unexpected error occurred");
    // Error code 3 marks an argument the native layer refused, reported as
    // IllegalArgumentException.
    case 3:
      throw new IllegalArgumentException(getLastErrorMessage());
    }
    throwLastRuntimeException();
    return result;
  }
  private native static long newNative(double alpha);

  /**
   * Gets the blend mode.
   * @return the blend mode.
   */
  public BlendMode getBlendMode() {
    int result = getBlendModeNative(getHandle());
    // 0 is both a valid blend mode value and the failure signal; with error code 0 it is mapped
    // normally.
    if (result != 0) return BlendMode.fromValue(result);
    switch(getLastErrorCode()) {
    case 0:
      break;
    default:
      throwLastRuntimeException();
      break;
    }
    return BlendMode.fromValue(result);
  }
  private native int getBlendModeNative(long handle);

  /**
   * Sets the blend mode.
   * @param value the new blend mode.
   * @throws IllegalArgumentException Thrown if the value is null.
   */
  public void setBlendMode(BlendMode value) {
    // Null is reported as IllegalArgumentException, with the NullPointerException kept as the
    // cause.
    if (value == null) throw new IllegalArgumentException("Argument 'value' must not be null.", new NullPointerException("'value'"));
    if (!setBlendModeNative(getHandle(), value.getValue())) {
      switch(getLastErrorCode()) {
      case 0:
        throw new RuntimeException("An unexpected error occurred");
      }
      throwLastRuntimeException();
    }
  }
  private native boolean setBlendModeNative(long handle, int value);

  /**
   * Gets the alpha value. The value ranges from 0 (fully transparent) to 1 (fully opaque).
   * @return the alpha value, or -1 on failure.
   */
  public double getAlpha() {
    double result = getAlphaNative(getHandle());
    // -1 lies outside the 0 to 1 range, so it can serve as the failure sentinel.
    if (result != -1) return result;
    switch(getLastErrorCode()) {
    case 0:
      break;
    default:
      throwLastRuntimeException();
      break;
    }
    return result;
  }
  private native double getAlphaNative(long handle);

  /**
   * Sets the alpha value.
   * @param value the new alpha value. The value ranges from 0 (fully transparent) to 1 (fully opaque).
   * @throws IllegalArgumentException Thrown if the alpha value is rejected.
   */
  public void setAlpha(double value) {
    if (!setAlphaNative(getHandle(), value)) {
      switch(getLastErrorCode()) {
      case 0:
        throw new RuntimeException("An unexpected error occurred");
      case 3:
        throw new IllegalArgumentException(getLastErrorMessage());
      }
      throwLastRuntimeException();
    }
  }
  private native boolean setAlphaNative(long handle, double value);
}
