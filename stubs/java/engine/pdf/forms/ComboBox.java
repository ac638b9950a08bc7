// Part of the stand-in for the native PDF engine: combo boxes, with their chosen item or, when
// editable, a value of the user's own.
package engine.pdf.forms;

import engine.internal.Call;
import engine.internal.Fail;
import engine.internal.Handles;
import org.apache.pdfbox.pdmodel.interactive.form.PDComboBox;

import java.util.List;

public final class ComboBox {
  private static String value(PDComboBox box) {
    List<String> value = box.getValue();
    return value.isEmpty() ? null : value.get(0);
  }

  static long createNative(long targetDocument, com.obbetra.toolbox.pdf.Document object) {
    return FieldNode.create(targetDocument, PDComboBox::new);
  }

  static boolean getCanEditNative(long handle) {
    return Call.run(false, () -> FieldNode.node(handle, PDComboBox.class).isEdit());
  }

  static boolean setCanEditNative(long handle, boolean value) {
    return Call.ok(() -> FieldNode.change(handle, PDComboBox.class).setEdit(value));
  }

  static long getChosenItemNative(long handle) {
    return Call.run(0L, () -> {
      PDComboBox box = FieldNode.node(handle, PDComboBox.class);
      for (ChoiceItem.Item item : ChoiceItem.items(box)) {
        if (item.name(0).equals(value(box)))
          return Handles.put(Handles.doc(handle), item);
      }
      return 0L;
    });
  }

  static boolean setChosenItemNative(long handle, long value, com.obbetra.toolbox.pdf.forms.ChoiceItem item) {
    return Call.ok(() -> {
      PDComboBox box = FieldNode.change(handle, PDComboBox.class);
      ChoiceItem.choose(box, value == 0 ? List.of() : List.of(ChoiceItem.of(value, box).name(0)));
    });
  }

  static String getEditableItemNameNative(long handle) {
    return Call.run(null, () -> {
      PDComboBox box = FieldNode.node(handle, PDComboBox.class);
      return box.getOptionsExportValues().contains(value(box)) ? null : value(box);
    });
  }

  static boolean setEditableItemNameNative(long handle, String value) {
    return Call.ok(() -> {
      PDComboBox box = FieldNode.change(handle, PDComboBox.class);
      if (!box.isEdit())
        throw new Fail(Fail.UNSUPPORTED, "The combo box cannot be edited.");
      ChoiceItem.choose(box, value == null ? List.of() : List.of(value));
    });
  }
}
