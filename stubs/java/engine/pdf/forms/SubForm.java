// Part of the stand-in for the native PDF engine: sub forms, the fields that hold other fields.
package engine.pdf.forms;

import engine.internal.Call;
import engine.internal.Doc;
import engine.internal.Handles;
import org.apache.pdfbox.pdmodel.interactive.form.PDNonTerminalField;

public final class SubForm {
  static long createNative(long targetDocument, com.obbetra.toolbox.pdf.Document document) {
    return FieldNode.create(targetDocument, PDNonTerminalField::new);
  }

  static long getChildrenNative(long instance) {
    return Call.run(0L, () -> {
      Doc doc = Handles.doc(instance);
      return Handles.put(doc, new FieldNodeMap.Level(doc, FieldNode.node(instance, PDNonTerminalField.class)));
    });
  }
}
