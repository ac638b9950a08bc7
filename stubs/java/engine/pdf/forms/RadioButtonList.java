// Part of the stand-in for the native PDF engine: the list of the buttons of a radio button group.
package engine.pdf.forms;

import engine.internal.Call;
import engine.internal.Fail;
import engine.internal.Handles;
import org.apache.pdfbox.pdmodel.interactive.form.PDRadioButton;

public final class RadioButtonList {
  /** The buttons of a group, as a list object of its own. */
  record Of(PDRadioButton group) { }

  private static Of of(long handle) {
    return Handles.get(handle, Of.class);
  }

  static int sizeNative(long handle) {
    return Call.run(-1, () -> RadioButton.buttons(Handles.doc(handle), of(handle).group()).size());
  }

  static boolean insertNative(long handle, int index, long elementHandle, com.obbetra.toolbox.pdf.forms.RadioButton element) {
    return Call.ok(() -> {
      throw new Fail(Fail.UNSUPPORTED, "Buttons are added to a group with addNewButton.");
    });
  }

  static long getNative(long handle, int index) {
    return Call.run(0L, () -> Handles.put(Handles.doc(handle), RadioButton.buttons(Handles.doc(handle), of(handle).group()).get(index)));
  }
}
