// Part of the stand-in for the native PDF engine: list boxes, with one or more chosen items.
package engine.pdf.forms;

import engine.internal.Call;
import engine.internal.Handles;
import org.apache.pdfbox.pdmodel.interactive.form.PDListBox;

import java.util.List;
import java.util.regex.Matcher;

public final class ListBox {
  /** A new list box; where the form's default appearance has auto size (0), which would fill its height, its items are drawn at 12 pt. */
  static long createNative(long targetDocumentHandle, com.obbetra.toolbox.pdf.Document targetDocument) {
    return FieldNode.create(targetDocumentHandle, form -> {
      PDListBox box = new PDListBox(form);
      Matcher size = TextField.SIZE.matcher(form.getDefaultAppearance());
      if (size.find() && Float.parseFloat(size.group(3)) == 0)
        box.setDefaultAppearance(size.replaceFirst("$1$2" + 12 + "$4"));
      return box;
    });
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
