// Part of the stand-in for the native PDF engine: the signature fields of a document's form.
package engine.pdf.forms;

import engine.internal.Call;
import engine.internal.Doc;
import engine.internal.Fail;
import engine.internal.Handles;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;

import java.util.ArrayList;
import java.util.List;

public final class SignatureFieldList {
  /** The signature fields of a document, in the order of its form's field tree. */
  record Of(Doc doc) {
    List<PDSignatureField> fields() {
      List<PDSignatureField> fields = new ArrayList<>();
      for (PDField field : FieldNode.form(doc).getFieldTree()) {
        if (field instanceof PDSignatureField signature)
          fields.add(signature);
      }
      return fields;
    }
  }

  public static Object of(Doc doc) {
    return new Of(doc);
  }

  private static Of list(long handle) {
    return Handles.get(handle, Of.class);
  }

  static int sizeNative(long handle) {
    return Call.run(-1, () -> list(handle).fields().size());
  }

  static boolean insertNative(long handle, int index, long elementHandle, com.obbetra.toolbox.pdf.forms.SignatureField element) {
    return Call.ok(() -> {
      throw new Fail(Fail.UNSUPPORTED, "Signature fields cannot be added to a document.");
    });
  }

  static long getNative(long handle, int index) {
    return Call.run(0L, () -> Handles.put(list(handle).doc(), list(handle).fields().get(index)));
  }
}
