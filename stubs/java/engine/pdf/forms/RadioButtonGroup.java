// Part of the stand-in for the native PDF engine: radio button groups; the chosen button is the
// group's value.
package engine.pdf.forms;

import engine.internal.Call;
import engine.internal.Doc;
import engine.internal.Fail;
import engine.internal.Handles;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.interactive.form.PDRadioButton;

import java.util.List;

public final class RadioButtonGroup {
  static long createNative(long targetDocumentHandle, com.obbetra.toolbox.pdf.Document targetDocument) {
    return FieldNode.create(targetDocumentHandle, PDRadioButton::new);
  }

  static long addNewButtonNative(long handle, String caption) {
    return Call.run(0L, () -> {
      PDRadioButton group = FieldNode.change(handle, PDRadioButton.class);
      Doc doc = Handles.doc(handle);
      List<RadioButton.Button> buttons = RadioButton.buttons(doc, group);
      String name = caption != null ? caption : "Button" + (buttons.size() + 1);
      if (buttons.stream().anyMatch(b -> b.name.equals(name)))
        throw new Fail(Fail.ARGUMENT, "The group has a button '" + name + "' already.");
      return Handles.put(doc, RadioButton.button(doc, group, name));
    });
  }

  static long getButtonsNative(long handle) {
    return Call.run(0L, () -> Handles.put(Handles.doc(handle), new RadioButtonList.Of(FieldNode.node(handle, PDRadioButton.class))));
  }

  static long getChosenButtonNative(long handle) {
    return Call.run(0L, () -> {
      PDRadioButton group = FieldNode.node(handle, PDRadioButton.class);
      COSName value = group.getCOSObject().getCOSName(COSName.V);
      return value == null || COSName.Off.equals(value) ? 0 : Handles.put(Handles.doc(handle), RadioButton.button(Handles.doc(handle), group, value.getName()));
    });
  }

  static boolean setChosenButtonNative(long handle, long buttonHandle, com.obbetra.toolbox.pdf.forms.RadioButton button) {
    return Call.ok(() -> {
      PDRadioButton group = FieldNode.change(handle, PDRadioButton.class);
      RadioButton.Button chosen = buttonHandle == 0 ? null : Handles.get(buttonHandle, RadioButton.Button.class);
      if (chosen != null && chosen.group.getCOSObject() != group.getCOSObject())
        throw new Fail(Fail.ARGUMENT, "The button belongs to another group.");
      group.getCOSObject().setName(COSName.V, chosen == null ? COSName.Off.getName() : chosen.name);
      Field.refresh(group);
    });
  }
}
