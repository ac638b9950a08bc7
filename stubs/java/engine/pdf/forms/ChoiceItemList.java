// Part of the stand-in for the native PDF engine: the items of a choice field, or the chosen ones of
// a list box.
package engine.pdf.forms;

import engine.internal.Call;
import engine.internal.Fail;
import engine.internal.Handles;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.pdmodel.interactive.form.PDChoice;

import java.util.List;

public final class ChoiceItemList {
  /** The items of a field, or only its chosen ones. */
  record Of(PDChoice field, boolean chosen) {
    List<ChoiceItem.Item> items() {
      List<ChoiceItem.Item> items = ChoiceItem.items(field);
      if (chosen)
        items.removeIf(item -> !ChoiceItem.chosen(field).contains(item.name(0)));
      return items;
    }
  }

  private static Of of(long handle) {
    return Handles.get(handle, Of.class);
  }

  private static Of change(long handle) {
    Handles.doc(handle).writable(Fail.STATE);
    return of(handle);
  }

  /** Puts an item of the field into the list before the given index: it is chosen, or moved there. */
  private static void insert(long handle, int index, long element) throws Exception {
    Of list = change(handle);
    ChoiceItem.Item item = ChoiceItem.of(element, list.field());
    List<ChoiceItem.Item> items = list.items();
    if (index < 0 || index > items.size())
      throw new Fail(Fail.ARGUMENT, "No position " + index + " in the list.");
    if (list.chosen()) {
      List<String> chosen = ChoiceItem.chosen(list.field());
      if (!chosen.contains(item.name(0)))
        chosen.add(item.name(0));
      ChoiceItem.choose(list.field(), chosen);
      return;
    }
    COSArray options = ChoiceItem.options(list.field());
    int before = index == items.size() ? -1 : options.indexOfObject(items.get(index).entry);
    options.removeObject(item.entry);
    options.add(before < 0 ? options.size() : Math.min(before, options.size()), item.entry);
    Field.refresh(list.field());
  }

  static int sizeNative(long handle) {
    return Call.run(-1, () -> of(handle).items().size());
  }

  static boolean clearNative(long handle) {
    return Call.ok(() -> {
      Of list = change(handle);
      if (!list.chosen())
        ChoiceItem.options(list.field()).clear();
      ChoiceItem.choose(list.field(), List.of());
    });
  }

  static boolean addNative(long handle, long element, com.obbetra.toolbox.pdf.forms.ChoiceItem item) {
    return Call.ok(() -> insert(handle, of(handle).items().size(), element));
  }

  static boolean insertNative(long handle, int index, long element, com.obbetra.toolbox.pdf.forms.ChoiceItem item) {
    return Call.ok(() -> insert(handle, index, element));
  }

  static long getNative(long handle, int index) {
    return Call.run(0L, () -> Handles.put(Handles.doc(handle), of(handle).items().get(index)));
  }

  static long removeNative(long handle, int index) {
    return Call.run(0L, () -> {
      Of list = change(handle);
      ChoiceItem.Item item = list.items().get(index);
      List<String> chosen = ChoiceItem.chosen(list.field());
      if (!list.chosen())
        ChoiceItem.options(list.field()).removeObject(item.entry);
      chosen.remove(item.name(0));
      ChoiceItem.choose(list.field(), chosen);
      return Handles.put(Handles.doc(handle), item);
    });
  }
}
