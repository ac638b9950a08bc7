package com.obbetra.toolbox.pdf.content;

import com.obbetra.toolbox.internal.NativeObject;

/**
 * Represents stroke attributes applied when stroking path segments.
 */
public class Stroke extends NativeObject {
  /**
   * Initializes a new instance associated with the specified native handle.
   * 
   * @param handle A handle identifying the native object.
   */
  protected Stroke(long handle) {
    super(handle);
  }

  /**
   * Wraps an existing native handle without creating a new native object; the handle is passed
   * through unchanged, so zero is not rejected here.
   */
  public static Stroke createDynamicObject(long handle) {
    return new Stroke(handle);
  }

  /**
   * Initializes a new instance with the specified parameters.
   * 
   * @param paint     The paint used when stroking path segments.
   * @param lineWidth The width of the line in user space units.
   */
  public Stroke(Paint paint, double lineWidth) {
    // The handle is created and validated before the superclass constructor runs, so a failed
    // native call throws and no half-built instance exists.
    this(newHelper(paint, lineWidth));
  }

  private static native long newNative(long paintHandle, Paint paint, double lineWidth);

  private static long newHelper(Paint paint, double lineWidth) {
    // Checked in Java because getHandle(paint) below needs a non-null argument.
    if (paint == null)
      throw new IllegalArgumentException("Argument 'paint' must not be null.", new NullPointerException("'paint'"));

    // Both the handle and the Java object are passed; a zero result means creation failed and the
    // last error code tells why.
    long result = newNative(getHandle(paint), paint, lineWidth);
    if (result == 0) {
      // Error code 3 maps to an illegal argument such as a paint the native side rejects; code 0
      // means failure was reported without a recorded error.
      switch (getLastErrorCode()) {
      case 0:
        throw new RuntimeException("An unexpected error occurred");
      case 3:
        throw new IllegalArgumentException(getLastErrorMessage());
      default:
        throwLastRuntimeException();
      }
    }
    return result;
  }

  /**
   * Gets the paint used when stroking path segments.
   * 
   * @return The value of the 'paint' property.
   */
  public Paint getPaint() {
    long result = getPaintNative(getHandle());
    // A zero handle signals failure; error code 2 maps to an invalid object state.
    if (result == 0) {
      switch (getLastErrorCode()) {
      case 0:
        throw new RuntimeException("An unexpected error occurred");
      case 2:
        throw new IllegalStateException(getLastErrorMessage());
      default:
        throwLastRuntimeException();
      }
    }
    // Each call wraps the handle in a new Paint instance, so two calls may return distinct Java
    // objects.
    return Paint.createDynamicObject(result);
  }

  private native long getPaintNative(long handle);

  /**
   * Sets the paint used when stroking path segments.
   * 
   * @param value The value of the 'paint' property.
   */
  public void setPaint(Paint value) {
    if (value == null) {
      throw new IllegalArgumentException("Argument 'value' must not be null.", new NullPointerException("'value'"));
    }

    if (!setPaintNative(getHandle(), getHandle(value), value)) {
      // The setters share one mapping: 1 is unsupported, 2 is invalid state, 3 is illegal
      // argument, and any other code is rethrown through the base class.
      switch (getLastErrorCode()) {
      case 0:
        throw new RuntimeException("An unexpected error occurred");
      case 1:
        throw new UnsupportedOperationException(getLastErrorMessage());
      case 2:
        throw new IllegalStateException(getLastErrorMessage());
      case 3:
        throw new IllegalArgumentException(getLastErrorMessage());
      default:
        throwLastRuntimeException();
      }
    }
  }

  private native boolean setPaintNative(long handle, long objectHandle, Paint value);

  /**
   * Gets the width of the line in user space units.
   * 
   * @return The value of the 'lineWidth' property.
   */
  public double getLineWidth() {
    double result = getLineWidthNative(getHandle());
    // -1 is only a failure sentinel when an error code is set; with code 0 it is taken as a real
    // width and returned.
    if (result == -1) {
      switch (getLastErrorCode()) {
      case 0:
        break;
      case 2:
        throw new IllegalStateException(getLastErrorMessage());
      default:
        throwLastRuntimeException();
      }
    }
    return result;
  }

  private native double getLineWidthNative(long handle);

  /**
   * Sets the width of the line in user space units.
   * 
   * @param value The value of the 'lineWidth' property.
   */
  public void setLineWidth(double value) {
    if (!setLineWidthNative(getHandle(), value)) {
      switch (getLastErrorCode()) {
      case 0:
        throw new RuntimeException("An unexpected error occurred");
      case 1:
        throw new UnsupportedOperationException(getLastErrorMessage());
      case 2:
        throw new IllegalStateException(getLastErrorMessage());
      default:
        throwLastRuntimeException();
      }
    }
  }

  private native boolean setLineWidthNative(long handle, double value);

  /**
   * Gets the style used when drawing the line ends for stroked path segments.
   * 
   * @return The value of the 'lineCapStyle' property.
   */
  public LineCapStyle getLineCapStyle() {
    int result = getLineCapStyleNative(getHandle());
    // Zero is a possible enum value, so it counts as failure only when an error code is set;
    // otherwise fromValue(0) is returned.
    if (result == 0) {
      switch (getLastErrorCode()) {
      case 0:
        break;
      case 2:
        throw new IllegalStateException(getLastErrorMessage());
      default:
        throwLastRuntimeException();
      }
    }
    return LineCapStyle.fromValue(result);
  }

  private native int getLineCapStyleNative(long handle);

  /**
   * Sets the style used when drawing the line ends for stroked path segments.
   * 
   * @param value The value of the 'lineCapStyle' property.
   */
  public void setLineCapStyle(LineCapStyle value) {
    if (value == null) {
      throw new IllegalArgumentException("Argument 'value' must not be null.", new NullPointerException("'value'"));
    }

    // The enum travels to native code as its integer value.
    if (!setLineCapStyleNative(getHandle(), value.getValue())) {
      switch (getLastErrorCode()) {
      case 0:
        throw new RuntimeException("An unexpected error occurred");
      case 1:
        throw new UnsupportedOperationException(getLastErrorMessage());
      case 2:
        throw new IllegalStateException(getLastErrorMessage());
      default:
        throwLastRuntimeException();
      }
    }
  }

  private native boolean setLineCapStyleNative(long handle, int value);

  /**
   * Gets a value indicating the style used when joining the line segments of
   * stroked path segments.
   * 
   * @return The value of the 'lineJoinStyle' property.
   */
  public LineJoinStyle getLineJoinStyle() {
    int result = getLineJoinStyleNative(getHandle());
    // Same rule as the cap style: zero with error code 0 is a valid value.
    if (result == 0) {
      switch (getLastErrorCode()) {
      case 0:
        break;
      case 2:
        throw new IllegalStateException(getLastErrorMessage());
      default:
        throwLastRuntimeException();
      }
    }
    return LineJoinStyle.fromValue(result);
  }

  private native int getLineJoinStyleNative(long handle);

  /**
   * Sets a value indicating the style used when joining the line segments of
   * stroked path segments.
   * 
   * @param value The value of the 'lineJoinStyle' property.
   */
  public void setLineJoinStyle(LineJoinStyle value) {
    if (value == null) {
      throw new IllegalArgumentException("Argument 'value' must not be null.", new NullPointerException("'value'"));
    }

    if (!setLineJoinStyleNative(getHandle(), value.getValue())) {
      switch (getLastErrorCode()) {
      case 0:
        throw new RuntimeException("An unexpected error occurred");
      case 1:
        throw new UnsupportedOperationException(getLastErrorMessage());
      case 2:
        throw new IllegalStateException(getLastErrorMessage());
      default:
        throwLastRuntimeException();
      }
    }
  }

  private native boolean setLineJoinStyleNative(long handle, int value);

  /**
   * Gets the line dash pattern describing the alternating lengths of dashes and
   * gaps in stroked path segments.
   * 
   * @return The value of the 'dashArray' property.
   */
  public double[] getDashArray() {
    double[] result = getDashArrayNative(getHandle());
    // A null array signals failure; a valid but empty pattern comes back as a non-null empty
    // array.
    if (result == null) {
      switch (getLastErrorCode()) {
      case 0:
        throw new RuntimeException("An unexpected error occurred");
      case 2:
        throw new IllegalStateException(getLastErrorMessage());
      default:
        throwLastRuntimeException();
      }
    }
    return result;
  }

  private native double[] getDashArrayNative(long handle);

  /**
   * Sets the line dash pattern describing the alternating lengths of dashes and
   * gaps in stroked path segments.
   * 
   * @param value The value of the 'dashArray' property.
   */
  public void setDashArray(double... value) {
    // The varargs form allows an empty call, giving an empty array rather than null, which is
    // passed on to native code.
    if (value == null) {
      throw new IllegalArgumentException("Argument 'value' must not be null.", new NullPointerException("'value'"));
    }

    if (!setDashArrayNative(getHandle(), value)) {
      switch (getLastErrorCode()) {
      case 0:
        throw new RuntimeException("An unexpected error occurred");
      case 1:
        throw new UnsupportedOperationException(getLastErrorMessage());
      case 2:
        throw new IllegalStateException(getLastErrorMessage());
      default:
        throwLastRuntimeException();
      }
    }
  }

  private native boolean setDashArrayNative(long handle, double[] value);

  /**
   * Gets the offset into the dash array at which the cycle of dashes and gaps
   * begins for stroked path segments.
   * 
   * @return The value of the 'dashPhase' property.
   */
  public double getDashPhase() {
    double result = getDashPhaseNative(getHandle());
    // As with the line width, -1 is returned as a real value when no error code is set.
    if (result == -1) {
      switch (getLastErrorCode()) {
      case 0:
        break;
      case 2:
        throw new IllegalStateException(getLastErrorMessage());
      default:
        throwLastRuntimeException();
      }
    }
    return result;
  }

  private native double getDashPhaseNative(long handle);

  /**
   * Sets the offset into the dash array at which the cycle of dashes and gaps
   * begins for stroked path segments.
   * 
   * @param value The value of the 'dashPhase' property.
   */
  public void setDashPhase(double value) {
    if (!setDashPhaseNative(getHandle(), value)) {
      switch (getLastErrorCode()) {
      case 0:
        throw new RuntimeException("An unexpected error occurred");
      case 1:
        throw new UnsupportedOperationException(getLastErrorMessage());
      case 2:
        throw new IllegalStateException(getLastErrorMessage());
      default:
        throwLastRuntimeException();
      }
    }
  }

  private native boolean setDashPhaseNative(long handle, double value);

  /**
   * Gets the maximum miter length in user space units for stroked path segments.
   * 
   * @return The value of the 'miterLimit' property.
   */
  public double getMiterLimit() {
    double result = getMiterLimitNative(getHandle());
    // -1 with error code 0 is returned as the actual limit.
    if (result == -1) {
      switch (getLastErrorCode()) {
      case 0:
        break;
      case 2:
        throw new IllegalStateException(getLastErrorMessage());
      default:
        throwLastRuntimeException();
      }
    }
    return result;
  }

  private native double getMiterLimitNative(long handle);

  /**
   * Sets the maximum miter length in user space units for stroked path segments.
   * 
   * @param value The value of the 'miterLimit' property.
   */
  public void setMiterLimit(double value) {
    if (!setMiterLimitNative(getHandle(), value)) {
      switch (getLastErrorCode()) {
      case 0:
        throw new RuntimeException("An unexpected error occurred");
      case 1:
        throw new UnsupportedOperationException(getLastErrorMessage());
      case 2:
        throw new IllegalStateException(getLastErrorMessage());
      default:
        throwLastRuntimeException();
      }
    }
  }

  private native boolean setMiterLimitNative(long handle, double value);

}
