// Part of the stand-in for the native PDF engine: list boxes, with one or more chosen items.
package engine.pdf.forms;

import engine.internal.Call;
import engine.internal.Handles;
import org.apache.pdfbox.pdmodel.interactive.form.PDListBox;

import java.util.List;

public final class ListBox {
  static long createNative(long targetDocumentHandle, com.obbetra.toolbox.pdf.Document targetDocument) {
    return FieldNode.create(targetDocumentHandle, PDListBox::new);
  }

  static boolean getAllowMultiSelectNative(long handle) {
    return Call.run(false, () -> FieldNode.node(handle, PDListBox.class).isMultiSelect());
  }

  static boolean setAllowMultiSelectNative(long handle, boolean value) {
    return Call.ok(() -> {
      PDListBox box = FieldNode.change(handle, PDListBox.class);
      List<String> chosen = ChoiceItem.chosen(box);
      box.setMultiSelect(value);
      ChoiceItem.choose(box, value || chosen.isEmpty() ? chosen : chosen.subList(0, 1));
    });
  }

  static long getChosenItemsNative(long handle) {
    return Call.run(0L, () -> Handles.put(Handles.doc(handle), new ChoiceItemList.Of(FieldNode.node(handle, PDListBox.class), true)));
  }
}
