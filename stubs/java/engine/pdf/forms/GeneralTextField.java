// Part of the stand-in for the native PDF engine: text fields other than comb fields.
package engine.pdf.forms;

import engine.internal.Call;
import engine.internal.Fail;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;

public final class GeneralTextField {
  private static PDTextField get(long handle) {
    return FieldNode.node(handle, PDTextField.class);
  }

  private static PDTextField change(long handle) {
    return FieldNode.change(handle, PDTextField.class);
  }

  static long createNative(long targetDocumentHandle, com.obbetra.toolbox.pdf.Document targetDocument) {
    return FieldNode.create(targetDocumentHandle, PDTextField::new);
  }

  static Integer getMaxLengthNative(long handle) {
    return Call.run(null, () -> get(handle).getMaxLen() < 0 ? null : get(handle).getMaxLen());
  }

  static boolean setMaxLengthNative(long handle, Integer value) {
    return Call.ok(() -> {
      if (value != null && value <= 0)
        throw new Fail(Fail.ARGUMENT, "The maximum length must be positive.");
      if (value == null)
        change(handle).getCOSObject().removeItem(COSName.MAX_LEN);
      else
        change(handle).setMaxLen(value);
    });
  }

  static boolean getMultilineNative(long handle) {
    return Call.run(false, () -> get(handle).isMultiline());
  }

  static boolean setMultilineNative(long handle, boolean value) {
    return Call.ok(() -> change(handle).setMultiline(value));
  }

  static boolean getPasswordNative(long handle) {
    return Call.run(false, () -> get(handle).isPassword());
  }

  static boolean setPasswordNative(long handle, boolean value) {
    return Call.ok(() -> change(handle).setPassword(value));
  }

  static boolean getDoNotSpellCheckNative(long handle) {
    return Call.run(false, () -> get(handle).doNotSpellCheck());
  }

  static boolean setDoNotSpellCheckNative(long handle, boolean value) {
    return Call.ok(() -> change(handle).setDoNotSpellCheck(value));
  }

  static boolean getDoNotScrollNative(long handle) {
    return Call.run(false, () -> get(handle).doNotScroll());
  }

  static boolean setDoNotScrollNative(long handle, boolean value) {
    return Call.ok(() -> change(handle).setDoNotScroll(value));
  }
}
