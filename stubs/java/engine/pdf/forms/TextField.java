// Part of the stand-in for the native PDF engine: text fields, their text, alignment and font size.
package engine.pdf.forms;

import engine.internal.Call;
import engine.internal.Fail;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TextField {
  static final Pattern SIZE = Pattern.compile("(\\S+)(\\s+)(\\S+)(\\s+Tf)");

  static int getType(long instance) {
    return Call.run(0, () -> FieldNode.kind(FieldNode.node(instance, PDField.class)) - 3);
  }

  static String getTextNative(long instance) {
    return Call.run(null, () -> {
      PDTextField field = FieldNode.node(instance, PDTextField.class);
      return FieldNode.inherited(field.getCOSObject(), COSName.V) == null ? null : field.getValue();
    });
  }

  static boolean setTextNative(long instance, String value) {
    return Call.ok(() -> {
      PDTextField field = FieldNode.change(instance, PDTextField.class);
      if (value != null && field.getMaxLen() >= 0 && value.length() > field.getMaxLen())
        throw new Fail(Fail.ARGUMENT, "The text is longer than the field's maximum length " + field.getMaxLen() + ".");
      if (value == null) {
        field.getCOSObject().removeItem(COSName.V);
        Field.refresh(field);
      } else {
        field.setValue(value);
      }
    });
  }

  static int getAlignmentNative(long instance) {
    return Call.run(0, () -> FieldNode.node(instance, PDTextField.class).getQ());
  }

  static boolean setAlignmentNative(long instance, int value) {
    return Call.ok(() -> {
      PDTextField field = FieldNode.change(instance, PDTextField.class);
      field.setQ(value);
      Field.refresh(field);
    });
  }

  static Double getFontSizeNative(long instance) {
    return Call.run(null, () -> {
      Matcher size = SIZE.matcher(FieldNode.node(instance, PDTextField.class).getDefaultAppearance());
      double value = size.find() ? Double.parseDouble(size.group(3)) : 0;
      return value == 0 ? null : value;
    });
  }

  static boolean setFontSizeNative(long instance, Double value) {
    return Call.ok(() -> {
      PDTextField field = FieldNode.change(instance, PDTextField.class);
      if (value != null && !(value >= 0))
        throw new Fail(Fail.ARGUMENT, "The font size must not be negative.");
      String size = String.format(Locale.ROOT, "%s", value == null ? 0f : value.floatValue());
      Matcher matcher = SIZE.matcher(field.getDefaultAppearance());
      field.setDefaultAppearance(matcher.find() ? matcher.replaceFirst("$1$2" + size + "$4") : "/Helv " + size + " Tf 0 g");
      Field.refresh(field);
    });
  }
}
