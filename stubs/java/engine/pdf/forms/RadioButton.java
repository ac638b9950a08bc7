// Part of the stand-in for the native PDF engine: the buttons of a radio button group, one per on
// state of the group's widgets (its export name), plus those added that have no widget yet.
package engine.pdf.forms;

import engine.internal.Call;
import engine.internal.Doc;
import engine.internal.Handles;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.form.PDRadioButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class RadioButton {
  /** A button: its group and its export name. One object per button, so that it keeps its handle. */
  static final class Button {
    final PDRadioButton group;
    final String name;

    private Button(PDRadioButton group, String name) {
      this.group = group;
      this.name = name;
    }
  }

  /** The buttons by group, by document: a button refers to its group, so the groups cannot be the weak keys. */
  private static final Map<Doc, Map<COSDictionary, Map<String, Button>>> BUTTONS = new WeakHashMap<>();

  private static Map<String, Button> named(Doc doc, PDRadioButton group) {
    return BUTTONS.computeIfAbsent(doc, d -> new HashMap<>()).computeIfAbsent(group.getCOSObject(), g -> new LinkedHashMap<>());
  }

  static synchronized Button button(Doc doc, PDRadioButton group, String name) {
    return named(doc, group).computeIfAbsent(name, n -> new Button(group, n));
  }

  /** The buttons of a group: those of its widgets, in their order, and those added since. */
  static synchronized List<Button> buttons(Doc doc, PDRadioButton group) {
    for (PDAnnotationWidget widget : group.getWidgets()) {
      for (String state : WidgetList.states(widget))
        button(doc, group, state);
    }
    return new ArrayList<>(named(doc, group).values());
  }

  private static Button of(long handle) {
    return Handles.get(handle, Button.class);
  }

  static long addNewWidgetNative(long handle, double left, double bottom, double right, double top) {
    return Call.run(0L, () -> {
      Handles.doc(handle).writable(engine.internal.Fail.STATE);
      Button button = of(handle);
      return Handles.put(Handles.doc(handle), Field.addWidget(handle, button.group, left, bottom, right, top, button.name));
    });
  }

  static String getExportNameNative(long handle) {
    return Call.run(null, () -> of(handle).name);
  }

  static long getWidgetsNative(long handle) {
    return Call.run(0L, () -> Handles.put(Handles.doc(handle), WidgetList.of(of(handle).group, of(handle).name)));
  }
}
