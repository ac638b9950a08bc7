// Part of the stand-in for the native PDF engine: choice fields (list and combo boxes) and their items.
package engine.pdf.forms;

import engine.internal.Call;
import engine.internal.Fail;
import engine.internal.Handles;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdmodel.interactive.form.PDChoice;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;

public final class ChoiceField {
  static int getType(long handle) {
    return Call.run(0, () -> {
      int kind = FieldNode.kind(FieldNode.node(handle, PDField.class));
      return kind == FieldNode.LIST_BOX ? 1 : kind == FieldNode.COMBO_BOX ? 2 : 0;
    });
  }

  static long addNewItemNative(long handle, String displayName) {
    return Call.run(0L, () -> {
      PDChoice field = FieldNode.change(handle, PDChoice.class);
      if (displayName == null)
        throw new Fail(Fail.ARGUMENT, "An item needs a name.");
      COSArray pair = new COSArray();
      pair.add(new COSString(displayName));
      pair.add(new COSString(displayName));
      ChoiceItem.options(field).add(pair);
      Field.refresh(field);
      return Handles.put(Handles.doc(handle), new ChoiceItem.Item(field, pair));
    });
  }

  static long getItemsNative(long handle) {
    return Call.run(0L, () -> Handles.put(Handles.doc(handle), new ChoiceItemList.Of(FieldNode.node(handle, PDChoice.class), false)));
  }
}
