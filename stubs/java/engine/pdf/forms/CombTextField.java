// Part of the stand-in for the native PDF engine: comb text fields, one cell per character up to
// their maximum length.
package engine.pdf.forms;

import engine.internal.Call;
import engine.internal.Fail;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;

public final class CombTextField {
  private static int positive(int maxLength) {
    if (maxLength <= 0)
      throw new Fail(Fail.ARGUMENT, "The maximum length of a comb field must be positive.");
    return maxLength;
  }

  static long createNative(long targetDocument, com.obbetra.toolbox.pdf.Document document, int maxLength) {
    return FieldNode.create(targetDocument, form -> {
      PDTextField field = new PDTextField(form);
      field.setMaxLen(positive(maxLength));
      field.setComb(true);
      return field;
    });
  }

  static int getMaxLengthNative(long handle) {
    return Call.run(0, () -> Math.max(0, FieldNode.node(handle, PDTextField.class).getMaxLen()));
  }

  static boolean setMaxLengthNative(long handle, int value) {
    return Call.ok(() -> {
      PDTextField field = FieldNode.change(handle, PDTextField.class);
      field.setMaxLen(positive(value));
      Field.refresh(field);
    });
  }
}
