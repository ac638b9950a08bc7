// Part of the stand-in for the native PDF engine: terminal form fields, their flags, their widgets
// and the widgets' appearances.
package engine.pdf.forms;

import engine.internal.Call;
import engine.internal.Doc;
import engine.internal.Fail;
import engine.internal.Handles;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;
import org.apache.pdfbox.pdmodel.interactive.form.PDButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDRadioButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDTerminalField;
import org.apache.pdfbox.pdmodel.interactive.form.PDVariableText;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Field {
  private static final Pattern FONT = Pattern.compile("/(\\S+)\\s+(\\S+)\\s+Tf");

  /**
   * Rebuilds the appearances of a field's widgets from its value: PDFBox draws text and choice
   * fields (with Helvetica when the font of the default appearance is missing), buttons switch
   * their appearance state.
   */
  static void refresh(PDField field) throws IOException {
    if (field instanceof PDVariableText text) {
      PDResources resources = field.getAcroForm().getDefaultResources();
      Matcher font = FONT.matcher(text.getDefaultAppearance());
      if (resources != null && font.find() && resources.getFont(COSName.getPDFName(font.group(1))) == null)
        text.setDefaultAppearance(font.replaceFirst("/" + FieldNode.FONT.getName() + " $2 Tf"));
    }
    if (field instanceof PDTerminalField)
      field.getAcroForm().refreshAppearances(List.of(field));
  }

  /** Adds a new widget to a field; a button's widget gets an appearance for the given on state and for off. */
  static PDAnnotationWidget addWidget(long handle, PDTerminalField field, double l, double b, double r, double t, String on)
      throws IOException {
    Doc doc = Handles.doc(handle);
    PDAnnotationWidget widget = new PDAnnotationWidget();
    widget.setRectangle(new PDRectangle((float) l, (float) b, (float) (r - l), (float) (t - b)));
    widget.setPrinted(true);
    widget.getCOSObject().setItem(COSName.PARENT, field);
    COSArray kids = field.getCOSObject().getCOSArray(COSName.KIDS);
    if (kids == null)
      field.getCOSObject().setItem(COSName.KIDS, kids = new COSArray());
    kids.add(widget);
    if (field instanceof PDButton) {
      COSDictionary normal = new COSDictionary();
      boolean radio = field instanceof PDRadioButton;
      float w = widget.getRectangle().getWidth(), h = widget.getRectangle().getHeight();
      String border = String.format(Locale.ROOT, "0 G 1 w 0.5 0.5 %.2f %.2f re S\n", w - 1, h - 1);
      String mark = radio ? String.format(Locale.ROOT, "0 g %.2f %.2f %.2f %.2f re f\n", w / 4, h / 4, w / 2, h / 2)
          : String.format(Locale.ROOT, "2 2 m %.2f %.2f l 2 %.2f m %.2f 2 l S\n", w - 2, h - 2, h - 2, w - 2);
      normal.setItem(COSName.getPDFName(on), appearance(doc, w, h, border + mark));
      normal.setItem(COSName.Off, appearance(doc, w, h, border));
      PDAppearanceDictionary appearance = new PDAppearanceDictionary();
      appearance.getCOSObject().setItem(COSName.N, normal);
      widget.setAppearance(appearance);
      widget.setAppearanceState(COSName.Off.getName());
    }
    refresh(field);
    return widget;
  }

  private static PDAppearanceStream appearance(Doc doc, float width, float height, String content) throws IOException {
    PDAppearanceStream appearance = engine.pdf.annotations.Annotation.appearance(doc, width, height);
    try (OutputStream out = appearance.getCOSObject().createOutputStream()) {
      out.write(content.getBytes(StandardCharsets.US_ASCII));
    }
    return appearance;
  }

  static int getType(long handle) {
    return Call.run(0, () -> FieldNode.kind(FieldNode.node(handle, PDField.class)) - 2);
  }

  static long addNewWidgetNative(long handle, double left, double bottom, double right, double top) {
    return Call.run(0L, () -> {
      PDTerminalField field = FieldNode.change(handle, PDTerminalField.class);
      if (field instanceof PDRadioButton)
        throw new Fail(Fail.UNSUPPORTED, "The widgets of a radio button group belong to its buttons.");
      String on = field instanceof PDButton ? CheckBox.onValue(field) : null;
      return Handles.put(Handles.doc(handle), addWidget(handle, field, left, bottom, right, top, on == null ? "Yes" : on));
    });
  }

  static long getWidgetsNative(long handle) {
    return Call.run(0L, () -> Handles.put(Handles.doc(handle), WidgetList.of(FieldNode.node(handle, PDTerminalField.class), null)));
  }

  static boolean getReadOnlyNative(long handle) {
    return Call.run(false, () -> FieldNode.node(handle, PDField.class).isReadOnly());
  }

  static boolean setReadOnlyNative(long handle, boolean value) {
    return Call.ok(() -> FieldNode.change(handle, PDField.class).setReadOnly(value));
  }

  static boolean getRequiredNative(long handle) {
    return Call.run(false, () -> FieldNode.node(handle, PDField.class).isRequired());
  }

  static boolean setRequiredNative(long handle, boolean value) {
    return Call.ok(() -> FieldNode.change(handle, PDField.class).setRequired(value));
  }

  static boolean getDoNotExportNative(long handle) {
    return Call.run(false, () -> FieldNode.node(handle, PDField.class).isNoExport());
  }

  static boolean setDoNotExportNative(long handle, boolean value) {
    return Call.ok(() -> FieldNode.change(handle, PDField.class).setNoExport(value));
  }
}
