// Part of the stand-in for the native PDF engine: the items of choice fields, entries of their /Opt
// array (a display name, or a pair of export and display name).
package engine.pdf.forms;

import engine.internal.Call;
import engine.internal.Fail;
import engine.internal.Handles;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdmodel.common.COSObjectable;
import org.apache.pdfbox.pdmodel.interactive.form.PDChoice;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ChoiceItem {
  /** An item of a field: its entry in the field's options. */
  static final class Item implements COSObjectable {
    final PDChoice field;
    final COSBase entry;

    Item(PDChoice field, COSBase entry) {
      this.field = field;
      this.entry = entry;
    }

    @Override
    public COSBase getCOSObject() {
      return entry;
    }

    String name(int index) {
      return entry instanceof COSArray pair ? pair.getString(index) : ((COSString) entry).getString();
    }
  }

  /** The options of a field, made when missing. */
  static COSArray options(PDChoice field) {
    COSArray options = field.getCOSObject().getCOSArray(COSName.OPT);
    if (options == null)
      field.getCOSObject().setItem(COSName.OPT, options = new COSArray());
    return options;
  }

  static List<Item> items(PDChoice field) {
    List<Item> items = new ArrayList<>();
    COSArray options = field.getCOSObject().getCOSArray(COSName.OPT);
    for (int i = 0; options != null && i < options.size(); i++)
      items.add(new Item(field, options.getObject(i)));
    return items;
  }

  /** The export names of a field's chosen items. */
  static List<String> chosen(PDChoice field) {
    return new ArrayList<>(field.getValue());
  }

  /** Chooses the items of the given export names and redraws the field. */
  static void choose(PDChoice field, List<String> names) throws IOException {
    if (names.size() > 1 && !field.isMultiSelect())
      throw new Fail(Fail.STATE, "The field does not allow multiple selections.");
    field.getCOSObject().removeItem(COSName.I);
    if (names.isEmpty())
      field.getCOSObject().removeItem(COSName.V);
    else if (names.size() == 1)
      field.getCOSObject().setString(COSName.V, names.get(0));
    else
      field.getCOSObject().setItem(COSName.V, COSArray.ofCOSStrings(names));
    if (field.isMultiSelect()) {
      List<Integer> indexes = new ArrayList<>();
      List<String> exports = field.getOptionsExportValues();
      for (int i = 0; i < exports.size(); i++) {
        if (names.contains(exports.get(i)))
          indexes.add(i);
      }
      field.setSelectedOptionsIndex(indexes);
    }
    Field.refresh(field);
  }

  /** The item of a handle, which must be one of the given field's: code 3 otherwise. */
  static Item of(long handle, PDChoice field) {
    Item item = Handles.get(handle, Item.class);
    if (item.field.getCOSObject() != field.getCOSObject())
      throw new Fail(Fail.ARGUMENT, "The item belongs to another field.");
    return item;
  }

  /** Sets the export (0) or display (1) name of a created item, keeping its choice. */
  private static void rename(long handle, int index, String value) throws IOException {
    Handles.doc(handle).writable(Fail.STATE);
    Item item = Handles.get(handle, Item.class);
    if (!(item.entry instanceof COSArray pair))
      throw new Fail(Fail.UNSUPPORTED, "The item has no separate export and display names.");
    List<String> chosen = chosen(item.field);
    int at = chosen.indexOf(pair.getString(0));
    pair.set(index, new COSString(value == null ? "" : value));
    if (index == 0 && at >= 0) {
      chosen.set(at, pair.getString(0));
      choose(item.field, chosen);
    }
    Field.refresh(item.field);
  }

  static String getDisplayNameNative(long handle) {
    return Call.run(null, () -> Handles.get(handle, Item.class).name(1));
  }

  static boolean setDisplayNameNative(long handle, String value) {
    return Call.ok(() -> rename(handle, 1, value));
  }

  static String getExportNameNative(long handle) {
    return Call.run(null, () -> Handles.get(handle, Item.class).name(0));
  }

  static boolean setExportNameNative(long handle, String value) {
    return Call.ok(() -> rename(handle, 0, value));
  }
}
