/*
 * Wraps a native single-field text input, addressed by a handle, and exposes its maximum length
 * and its multiline, password, spell-check and scroll flags. create builds a new empty field
 * inside a target Document, and createDynamicObject wraps an existing handle. Every accessor
 * passes the handle to a private native method and, when it sees a failure sentinel (zero, null or
 * false), converts getLastErrorCode() into a Java exception. For getters, code 0 together with the
 * sentinel means the value is genuine and is returned as is.
 */
package com.obbetra.toolbox.pdf.forms;

import com.obbetra.toolbox.pdf.Document;

/**
 * Represents a Text Field.
 */
public class GeneralTextField extends TextField {
  protected GeneralTextField(long handle) {
    super(handle);
  }

  /**
   * The handle is wrapped without a type check; the type dispatch happens in the Field and
   * FieldNode factories that call this.
   */
  public static GeneralTextField createDynamicObject(long handle) {
    return new GeneralTextField(handle);
  }

  /**
   * Creates an empty GeneralTextField.
   *
   * @param targetDocument The document to insert the created GeneralTextField.
   * @return The inserted GeneralTextField.
   */
  public static GeneralTextField create(Document targetDocument) {
    // The document is checked in Java, so a null argument fails before any native work; the
    // NullPointerException is only the cause of the IllegalArgumentException.
    if (targetDocument == null) {
      throw new IllegalArgumentException("Argument 'targetDocument' must not be null.", new NullPointerException("'targetDocument'"));
    }

    // Both the raw handle and the Document object itself are passed to the native side.
    long result = createNative(getHandle(targetDocument), targetDocument);

    // A zero handle means failure: code 3 gives IllegalArgumentException, code 0 a generic
    // RuntimeException, and other codes go to throwLastRuntimeException.
    if (result == 0) {
      switch (getLastErrorCode()) {
        case 0:
          throw new RuntimeException("An unexpected error occurred");
        case 3:
          throw new IllegalArgumentException(getLastErrorMessage());
        default:
          throwLastRuntimeException();
          break;
      }
    }

    return createDynamicObject(result);
  }

  /**
   * Gets the maximum length of the field's content, in characters.
   */
  public Integer getMaxLength() {
    // The boxed Integer lets the native side return null. If it returns null with code 0, the
    // caller receives null with no exception; with code 2 it throws IllegalStateException.
    Integer result = this.getMaxLengthNative(this.getHandle());

    if (result == null) {
      switch (getLastErrorCode()) {
        case 0:
          return null;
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
   * Sets the maximum length of the field's content, in characters.
   */
  public void setMaxLength(Integer value) {
    // null is passed through to the native setter unchanged, and code 3 maps to
    // IllegalArgumentException, which the boolean setters in this class do not map.
    if (!this.setMaxLengthNative(this.getHandle(), value)) {
      switch (getLastErrorCode()) {
        case 0:
          throw new RuntimeException("An unexpected error occurred");
        case 1:
          throw new UnsupportedOperationException(this.getLastErrorMessage());
        case 2:
          throw new IllegalStateException(this.getLastErrorMessage());
        case 3:
          throw new IllegalArgumentException(this.getLastErrorMessage());
        default:
          throwLastRuntimeException();
          break;
      }
    }
  }

  /**
   * Gets whether the field is a multi-line text field.
   */
  public boolean getMultiline() {
    boolean result = this.getMultilineNative(this.getHandle());

    // false may be the real setting or a failure, so the error code decides: 0 returns false, 2
    // throws IllegalStateException.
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
   * Sets whether the field is a multi-line text field.
   */
  public void setMultiline(boolean value) {
    // Only a false return triggers the error lookup; here code 0 still throws, because a setter
    // has no valid false outcome.
    if (!this.setMultilineNative(this.getHandle(), value)) {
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
   * Gets whether the field should be used for password input.
   */
  public boolean getPassword() {
    boolean result = this.getPasswordNative(this.getHandle());

    // The same false-or-failure check as getMultiline applies to the password flag.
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
   * Sets whether the field should be used for password input.
   */
  public void setPassword(boolean value) {
    if (!this.setPasswordNative(this.getHandle(), value)) {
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
   * Gets whether field should not use spell check option.
   */
  public boolean getDoNotSpellCheck() {
    boolean result = this.getDoNotSpellCheckNative(this.getHandle());

    // The same false-or-failure check applies to the spell-check flag.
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
   * Sets whether field should not use spell check option.
   */
  public void setDoNotSpellCheck(boolean value) {
    if (!this.setDoNotSpellCheckNative(this.getHandle(), value)) {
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
   * Gets whether field should not scroll as the user enters text.
   */
  public boolean getDoNotScroll() {
    boolean result = this.getDoNotScrollNative(this.getHandle());

    // The same false-or-failure check applies to the scroll flag.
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
   * Sets whether field should not scroll as the user enters text.
   */
  public void setDoNotScroll(boolean value) {
    if (!this.setDoNotScrollNative(this.getHandle(), value)) {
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
   * createNative is static because no GeneralTextField instance exists yet when create runs; the
   * others take the instance's handle.
   */
  private native static long createNative(long targetDocumentHandle, Document targetDocument);
  private native Integer getMaxLengthNative(long handle);
  private native boolean setMaxLengthNative(long handle, Integer value);
  private native boolean getMultilineNative(long handle);
  private native boolean setMultilineNative(long handle, boolean value);
  private native boolean getPasswordNative(long handle);
  private native boolean setPasswordNative(long handle, boolean value);
  private native boolean getDoNotSpellCheckNative(long handle);
  private native boolean setDoNotSpellCheckNative(long handle, boolean value);
  private native boolean getDoNotScrollNative(long handle);
  private native boolean setDoNotScrollNative(long handle, boolean value);
}
