// Part of the stand-in for the native PDF engine: the fields of one level of a form (its top-level
// fields or a sub form's children) by partial name; a position is the index of a field among the
// level's fields other than signature fields, which the library serves as signature fields only.
package engine.pdf.forms;

import engine.internal.Call;
import engine.internal.Doc;
import engine.internal.Fail;
import engine.internal.Handles;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.common.COSObjectable;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDNonTerminalField;

import java.util.List;

public final class FieldNodeMap {
  /** A level of a document's form: its top-level fields (no parent) or a sub form's children. */
  record Level(Doc doc, PDNonTerminalField parent) implements COSObjectable {
    @Override
    public COSBase getCOSObject() {
      return parent != null ? parent.getCOSObject() : FieldNode.form(doc).getCOSObject();
    }

    List<PDField> all() {
      return parent != null ? parent.getChildren() : FieldNode.form(doc).getFields();
    }

    /** The level's fields but its signature fields. */
    List<PDField> nodes() {
      return all().stream().filter(field -> FieldNode.kind(field) != FieldNode.SIGNATURE).toList();
    }

    /** The array the level's fields are in, made when missing. */
    COSArray array() {
      COSDictionary owner = (COSDictionary) getCOSObject();
      COSName key = parent != null ? COSName.KIDS : COSName.FIELDS;
      COSArray array = owner.getCOSArray(key);
      if (array == null)
        owner.setItem(key, array = new COSArray());
      return array;
    }
  }

  /** The top-level fields of a document's form. */
  public static Object of(Doc doc) {
    return new Level(doc, null);
  }

  private static Level level(long handle) {
    return Handles.get(handle, Level.class);
  }

  private static int position(List<PDField> nodes, String key) {
    for (int i = 0; i < nodes.size(); i++) {
      if (key.equals(nodes.get(i).getPartialName()))
        return i;
    }
    return -1;
  }

  private static PDField at(long handle, int position) {
    List<PDField> nodes = level(handle).nodes();
    if (position < 0 || position >= nodes.size())
      throw new Fail(Fail.ARGUMENT, "No entry at position " + position + ".");
    return nodes.get(position);
  }

  /** Puts a field that is in no form yet into the level under a name, at the given index of its array (-1: at the end). */
  private static void place(long handle, String key, long nodeHandle, int index) {
    Level level = level(handle);
    level.doc().writable(Fail.STATE);
    PDField node = Handles.get(nodeHandle, PDField.class, level.doc());
    if (key.isEmpty() || key.contains("."))
      throw new Fail(Fail.ARGUMENT, "A field name must not be empty nor contain a period: '" + key + "'.");
    if (position(level.all(), key) >= 0)
      throw new Fail(Fail.EXISTS, "A field named '" + key + "' exists already.");
    COSDictionary dictionary = node.getCOSObject();
    if (dictionary.containsKey(COSName.PARENT) || new Level(level.doc(), null).array().indexOfObject(dictionary) >= 0)
      throw new Fail(Fail.ARGUMENT, "The field is in the form already.");
    for (COSDictionary up = level.parent() == null ? null : level.parent().getCOSObject(); up != null; up = up.getCOSDictionary(COSName.PARENT)) {
      if (up == dictionary)
        throw new Fail(Fail.ARGUMENT, "A sub form cannot be put into itself.");
    }
    node.setPartialName(key);
    COSArray array = level.array();
    array.add(index < 0 ? array.size() : index, dictionary);
    if (level.parent() != null)
      dictionary.setItem(COSName.PARENT, level.parent());
  }

  static long lookupNative(long handle, String key) {
    return Call.run(0L, () -> {
      Level level = level(handle);
      PDField found = null;
      for (String name : key.split("\\.", -1)) {
        List<PDField> nodes = level == null ? List.of() : level.nodes();
        int position = position(nodes, name);
        if (position < 0)
          throw new Fail(Fail.NOT_FOUND, "No field '" + key + "'.");
        found = nodes.get(position);
        level = found instanceof PDNonTerminalField sub ? new Level(level.doc(), sub) : null;
      }
      return Handles.put(Handles.doc(handle), found);
    });
  }

  static int size(long handle) {
    return Call.run(-1, () -> level(handle).nodes().size());
  }

  static int getIt(long handle, String key) {
    return Call.run(-1, () -> {
      int position = position(level(handle).nodes(), key);
      if (position < 0)
        throw new Fail(Fail.NOT_FOUND, "No entry '" + key + "'.");
      return position;
    });
  }

  static int getBegin(long handle) {
    return Call.run(-1, () -> level(handle) == null ? -1 : 0);
  }

  static int getEnd(long handle) {
    return size(handle);
  }

  static String getKey(long handle, int iterator) {
    return Call.run(null, () -> at(handle, iterator).getPartialName());
  }

  static int getNext(long handle, int iterator) {
    return Call.run(-1, () -> at(handle, iterator) == null ? -1 : iterator + 1);
  }

  static boolean remove(long handle, int iterator) {
    return Call.ok(() -> {
      throw new Fail(Fail.UNSUPPORTED, "Fields are not removed through the form field map.");
    });
  }

  static boolean put(long handle, String key, long nodeHandle, com.obbetra.toolbox.pdf.forms.FieldNode node) {
    return Call.ok(() -> place(handle, key, nodeHandle, -1));
  }

  static long getValue(long handle, int iterator) {
    return Call.run(0L, () -> Handles.put(level(handle).doc(), at(handle, iterator)));
  }

  static boolean setValue(long handle, int iterator, long nodeHandle, com.obbetra.toolbox.pdf.forms.FieldNode node) {
    return Call.ok(() -> {
      level(handle).doc().writable(Fail.STATE);
      PDField old = at(handle, iterator);
      Handles.get(nodeHandle, PDField.class, level(handle).doc());
      int slot = level(handle).array().indexOfObject(old.getCOSObject());
      level(handle).array().remove(slot);
      old.getCOSObject().removeItem(COSName.PARENT);
      try {
        place(handle, old.getPartialName(), nodeHandle, slot);
      } catch (RuntimeException e) {
        level(handle).array().add(slot, old.getCOSObject());
        old.getCOSObject().setItem(COSName.PARENT, level(handle).parent());
        throw e;
      }
    });
  }
}
