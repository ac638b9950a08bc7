package com.obbetra.toolbox.pdf.forms;

import com.obbetra.toolbox.ConformanceException;
import com.obbetra.toolbox.internal.NativeObject;
import com.obbetra.toolbox.pdf.Document;

import java.io.IOException;

/**
 * Represents a Field in AcroForm.
 */
public abstract class FieldNode extends NativeObject {
  protected FieldNode(long handle) {
    super(handle);
  }

  /**
   * Type codes here cover every field node, including subforms, so they are shifted from the Field
   * table, for example CheckBox is 7 here but 5 there. Unknown codes give null.
   */
  public static FieldNode createDynamicObject(long handle) {
    switch (getType(handle)) {
      case 1: // Subform
        return SubForm.createDynamicObject(handle);
      case 4: // GeneralTextField
        return GeneralTextField.createDynamicObject(handle);
      case 5: // CombTextField
        return CombTextField.createDynamicObject(handle);
      case 6: // PushButton
        return PushButton.createDynamicObject(handle);
      case 7: // CheckBox
        return CheckBox.createDynamicObject(handle);
      case 8: // RadioButtonGroup
        return RadioButtonGroup.createDynamicObject(handle);
      case 10: // ListBox
        return ListBox.createDynamicObject(handle);
      case 11: // ComboBox
        return ComboBox.createDynamicObject(handle);
      default:
        return null;
    }
  }

  /**
   * Insert a deep copy of a given Field to the document.
   *
   * @param targetDocument The document to insert the copied Field.
   * @param fieldNode The FieldNode to copy.
   * @return The copied FieldNode inserted into the document.
   * @throws IOException If reading or writing the document fails.
   * @throws ConformanceException If the copy violates the document's conformance.
   */
  public static FieldNode copy(Document targetDocument, FieldNode fieldNode) throws IOException, ConformanceException {
    if (targetDocument == null) {
      throw new IllegalArgumentException("Argument 'targetDocument' must not be null.", new NullPointerException("'targetDocument'"));
    }
    if (fieldNode == null) {
      throw new IllegalArgumentException("Argument 'fieldNode' must not be null.", new NullPointerException("'fieldNode'"));
    }

    // Both the handle and the Java object are passed for each argument, which may keep the objects
    // reachable during the native call.
    long result = copyNative(getHandle(targetDocument), targetDocument, getHandle(fieldNode), fieldNode);

    if (result == 0) {
      switch (getLastErrorCode()) {
        case 0:
          throw new RuntimeException("An unexpected error occurred");
        // Code 3 is an invalid argument, code 4 an I/O failure and code 18 a conformance violation
        // of the target document.
        case 3:
          throw new IllegalArgumentException(getLastErrorMessage());
        case 4:
          throw new IOException(getLastErrorMessage());
        case 18:
          throw new ConformanceException(getLastErrorMessage());
        default:
          throwLastRuntimeException();
          break;
      }
    }

    // The result may be null if the native side reports a type code not listed in
    // createDynamicObject.
    return createDynamicObject(result);
  }
  /**
   * Gets the field name as displayed in the form.
   */
  public String getDisplayName() {
    String result = this.getDisplayNameNative(this.getHandle());

    // A null result with error code 0 means the name is absent rather than that the call failed.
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
   * Sets the field name as displayed in the form.
   */
  public void setDisplayName(String value) {
    if (!this.setDisplayNameNative(this.getHandle(), value)) {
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
   * Gets the name of the field in the export document.
   */
  public String getExportName() {
    String result = this.getExportNameNative(this.getHandle());

    // A null result with error code 0 means no export name is set.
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
   * Sets the name of the field in the export document.
   */
  public void setExportName(String value) {
    if (!this.setExportNameNative(this.getHandle(), value)) {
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

  private native static int getType(long handle);
  private native static long copyNative(long targetDocumentHandle, Document targetDocument, long fieldNodeHandle, FieldNode fieldNode);
  private native String getDisplayNameNative(long handle);
  private native boolean setDisplayNameNative(long handle, String value);
  private native String getExportNameNative(long handle);
  private native boolean setExportNameNative(long handle, String value);
}
