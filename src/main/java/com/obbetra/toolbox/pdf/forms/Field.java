/*
 * Wraps a native AcroForm field, addressed by a long handle, with typed Java accessors for its
 * widgets and its read-only, required and do-not-export flags. Each method passes the handle from
 * getHandle() to a private native method. It treats a zero handle or a false result as a possible
 * failure and then maps getLastErrorCode() to a Java exception. createDynamicObject asks the
 * native side for a type code and hands the handle to the matching subclass factory, so callers
 * receive the concrete field type.
 */
package com.obbetra.toolbox.pdf.forms;

import com.obbetra.toolbox.geometry.real.Rectangle;

/**
 * Represents a base Class for the different Fields in AcroForm.
 */
public abstract class Field extends FieldNode { 
  protected Field(long handle) {
    super(handle);
  }

  /**
   * Picks the subclass from the integer returned by the static native getType, which can run
   * before any Java object exists for the handle. For example, a code of 5 yields a CheckBox
   * wrapping the same handle.
   */
  public static Field createDynamicObject(long handle) {
    switch (getType(handle)) {
      case 2: //GeneralTextField
        return GeneralTextField.createDynamicObject(handle);
      case 3: // CombTextField
        return CombTextField.createDynamicObject(handle);
      case 4: // PushButton
        return PushButton.createDynamicObject(handle);
      case 5: // CheckBox
        return CheckBox.createDynamicObject(handle);
      case 6: // RadioButtonGroup
        return RadioButtonGroup.createDynamicObject(handle);
      case 8: // ListBox
        return ListBox.createDynamicObject(handle);
      case 9: // ComboBox
        return ComboBox.createDynamicObject(handle);
      // Codes not listed here, such as 7 or any unknown value, give null rather than an exception,
      // so callers of this factory must check for null.
      default:
        return null;
    }
  }

  /**
   * Creates a new Widget and adds it to this field.
   * @param boundingBox the bounding Box of the Widget
   * @return the newly created Widget
   */
  public Widget addNewWidget(Rectangle boundingBox) {
    // The null check runs before any native call, so a null box leaves the field unchanged; the
    // NullPointerException is attached only as the cause.
    if (boundingBox == null) {
      throw new IllegalArgumentException("Argument 'boundingBox' must not be null.", new NullPointerException("'boundingBox'"));
    }

    // The rectangle is flattened into four doubles in the order left, bottom, right, top, which
    // must match the parameter order of addNewWidgetNative.
    long result = this.addNewWidgetNative(this.getHandle(), boundingBox.getLeft(),
      boundingBox.getBottom(), boundingBox.getRight(), boundingBox.getTop());

    // A zero handle marks failure, and the error code picks the exception: 0 gives a generic
    // RuntimeException, 1 UnsupportedOperationException, 2 IllegalStateException, and any other
    // code is left to throwLastRuntimeException.
    if (result == 0) {
      switch (getLastErrorCode()) {
        case 0:
          throw new RuntimeException("An unexpected error occurred");
        case 1:
          throw new UnsupportedOperationException(this.getLastErrorMessage());
        case 2:
          throw new IllegalStateException(this.getLastErrorMessage());
        default:
          throwLastRuntimeException();
          break;
      }
    }

    return Widget.createDynamicObject(result);
  }

  /**
   * Gets the assigned Widget(s).
   *
   * @return  Widget collection.
   */
  public WidgetList getWidgets() {
    // Only codes 0 and 2 are mapped explicitly here; any other code, including 1, is handled by
    // throwLastRuntimeException.
    long result = this.getWidgetsNative(this.getHandle());

    if (result == 0) {
      switch (getLastErrorCode()) {
        case 0:
          throw new RuntimeException("An unexpected error occurred");
        case 2:
          throw new IllegalStateException(this.getLastErrorMessage());
        default:
          throwLastRuntimeException();
          break;
      }
    }

    return WidgetList.createDynamicObject(result);
  }

  /**
   * Gets the readonly state of the form field.
   */
  public boolean getReadOnly() {
    boolean result = this.getReadOnlyNative(this.getHandle());

    // A false result is ambiguous, because it is either the real flag value or a failure, so the
    // error code decides. If the native call returns false with code 0, the method returns false;
    // with code 2 it throws IllegalStateException.
    if (!result) {
      switch (getLastErrorCode()) {
        case 0:
          return false;
        case 2:
          throw new IllegalStateException(this.getLastErrorMessage());
        default:
          throwLastRuntimeException();
          break;
      }
    }

    return result;
  }

  /**
   * Sets the readonly state of the form field.
   */
  public void setReadOnly(boolean value) {
    // Setters report success as true, so only a false return leads to the error lookup; unlike the
    // getters, code 0 here becomes an exception.
    if (!this.setReadOnlyNative(this.getHandle(), value)) {
      switch (getLastErrorCode()) {
        case 0:
          throw new RuntimeException("An unexpected error occurred");
        case 1:
          throw new UnsupportedOperationException(this.getLastErrorMessage());
        case 2:
          throw new IllegalStateException(this.getLastErrorMessage());
        default:
          throwLastRuntimeException();
          break;
      }
    }
  }

  /**
   * Gets the required flag of the form field.
   */
  public boolean getRequired() {
    boolean result = this.getRequiredNative(this.getHandle());

    if (!result) {
      switch (getLastErrorCode()) {
        case 0:
          return false;
        case 2:
          throw new IllegalStateException(this.getLastErrorMessage());
        default:
          throwLastRuntimeException();
          break;
      }
    }

    return result;
  }

  /**
   * Sets the required flag of the form field.
   */
  public void setRequired(boolean value) {
    if (!this.setRequiredNative(this.getHandle(), value)) {
      switch (getLastErrorCode()) {
        case 0:
          throw new RuntimeException("An unexpected error occurred");
        case 1:
          throw new UnsupportedOperationException(this.getLastErrorMessage());
        case 2:
          throw new IllegalStateException(this.getLastErrorMessage());
        default:
          throwLastRuntimeException();
          break;
      }
    }
  }

  /**
   * Gets whether not to export the value of the form field.
   */
  public boolean getDoNotExport() {
    boolean result = this.getDoNotExportNative(this.getHandle());

    if (!result) {
      switch (getLastErrorCode()) {
        case 0:
          return false;
        case 2:
          throw new IllegalStateException(this.getLastErrorMessage());
        default:
          throwLastRuntimeException();
          break;
      }
    }

    return result;
  }

  /**
   * Sets whether not to export the value of the form field.
   */
  public void setDoNotExport(boolean value) {
    if (!this.setDoNotExportNative(this.getHandle(), value)) {
      switch (getLastErrorCode()) {
        case 0:
          throw new RuntimeException("An unexpected error occurred");
        case 1:
          throw new UnsupportedOperationException(this.getLastErrorMessage());
        case 2:
          throw new IllegalStateException(this.getLastErrorMessage());
        default:
          throwLastRuntimeException();
          break;
      }
    }
  }

  /**
   * getType is static because createDynamicObject must classify a handle before an instance is
   * built; the others are instance methods that still receive the handle explicitly.
   */
  private static native int getType(long handle);
  private native long addNewWidgetNative(long handle, double left, double bottom, double right, double top);
  private native long getWidgetsNative(long handle);
  private native boolean getReadOnlyNative(long handle);
  private native boolean setReadOnlyNative(long handle, boolean value);
  private native boolean getRequiredNative(long handle);
  private native boolean setRequiredNative(long handle, boolean value);
  private native boolean getDoNotExportNative(long handle);
  private native boolean setDoNotExportNative(long handle, boolean value);
}
