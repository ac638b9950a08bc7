// Part of the stand-in for the native PDF engine: check box fields; the on state of their widgets'
// appearances is the checked export name.
package engine.pdf.forms;

import engine.internal.Call;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDTerminalField;

public final class CheckBox {
  /** The on state of a button's widgets, null when it has none. */
  static String onValue(PDTerminalField field) {
    for (PDAnnotationWidget widget : field.getWidgets()) {
      if (!WidgetList.states(widget).isEmpty())
        return WidgetList.states(widget).get(0);
    }
    return null;
  }

  static long createNative(long targetDocument, com.obbetra.toolbox.pdf.Document document) {
    return FieldNode.create(targetDocument, PDCheckBox::new);
  }

  static String getCheckedExportNameNative(long handle) {
    return Call.run(null, () -> onValue(FieldNode.node(handle, PDCheckBox.class)));
  }

  static boolean getCheckedNative(long handle) {
    return Call.run(false, () -> {
      COSName value = FieldNode.node(handle, PDCheckBox.class).getCOSObject().getCOSName(COSName.V);
      return value != null && !COSName.Off.equals(value);
    });
  }

  static boolean setCheckedNative(long handle, boolean value) {
    return Call.ok(() -> {
      PDCheckBox box = FieldNode.change(handle, PDCheckBox.class);
      String on = onValue(box);
      box.getCOSObject().setName(COSName.V, value ? on == null ? "Yes" : on : COSName.Off.getName());
      Field.refresh(box);
    });
  }
}
