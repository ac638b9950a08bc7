// Part of the stand-in for the native PDF engine: free text annotations (PDAnnotationFreeText): text, its size and colour in the default appearance (/DA), alignment, border.
package engine.pdf.annotations;

import engine.internal.Call;
import engine.internal.Doc;
import engine.internal.Fail;
import engine.internal.Handles;
import org.apache.pdfbox.pdmodel.interactive.annotation.*;
import engine.pdf.content.AnnotationStyle;
import org.apache.pdfbox.pdmodel.graphics.color.PDColor;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceCMYK;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceGray;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import java.util.ArrayList;
import java.util.List;

public final class FreeText {
  /** The font size of a new free text. */
  static final float SIZE = 12;

  /** A default appearance string that shows text in Helvetica of a size and colour. */
  static String appearance(float size, float[] color) {
    StringBuilder da = new StringBuilder("/Helv ").append(size).append(" Tf");
    for (float component : color)
      da.append(' ').append(component);
    return da.append(color.length == 1 ? " g" : color.length == 3 ? " rg" : " k").toString();
  }

  /** The font size (index 0) and the colour components (the rest) of a default appearance string. */
  static float[] parse(String da) {
    List<Float> numbers = new ArrayList<>();
    float size = 0;
    float[] color = new float[0];
    for (String token : (da == null ? "" : da).trim().split("\\s+")) {
      if (token.matches("[-+]?[0-9.]+")) {
        numbers.add(Float.parseFloat(token));
        continue;
      }
      int n = numbers.size();
      if (token.equals("Tf") && n > 0)
        size = numbers.get(n - 1);
      int count = token.equals("g") ? 1 : token.equals("rg") ? 3 : token.equals("k") ? 4 : 0;
      if (count > 0 && n >= count) {
        color = new float[count];
        for (int i = 0; i < count; i++)
          color[i] = numbers.get(n - count + i);
      }
      numbers.clear();
    }
    float[] result = new float[color.length + 1];
    result[0] = size;
    System.arraycopy(color, 0, result, 1, color.length);
    return result;
  }

  static long createNative(long targetDocumentHandle, com.obbetra.toolbox.pdf.Document targetDocument, double left, double bottom, double right,
      double top, String text, long paintHandle, com.obbetra.toolbox.pdf.content.Paint paint, long strokeHandle,
      com.obbetra.toolbox.pdf.content.Stroke stroke) {
    return Call.run(0L, () -> {
      Doc doc = Annotation.target(targetDocumentHandle);
      PDAnnotationFreeText a = new PDAnnotationFreeText();
      a.setRectangle(Annotation.box(left, bottom, right, top));
      a.setContents(text);
      engine.pdf.content.Paint color = Annotation.paint(doc, paintHandle);
      a.setDefaultAppearance(appearance(SIZE, AnnotationStyle.color(color).getComponents()));
      a.setConstantOpacity(AnnotationStyle.alpha(color));
      Annotation.border(a, Annotation.stroke(doc, strokeHandle));
      return Annotation.created(doc, a);
    });
  }

  static double getFontSizeNative(long handle) {
    return Call.run(0.0, () -> (double) parse(Annotation.of(handle, PDAnnotationFreeText.class).getDefaultAppearance())[0]);
  }

  static boolean setFontSizeNative(long handle, double fontSize) {
    return Call.ok(() -> {
      PDAnnotationFreeText a = Annotation.of(handle, PDAnnotationFreeText.class);
      Doc doc = Handles.doc(handle).writable(Fail.UNSUPPORTED);
      if (!(fontSize > 0) || Double.isInfinite(fontSize))
        throw new Fail(Fail.ARGUMENT, "The font size must be positive.");
      float[] da = parse(a.getDefaultAppearance());
      a.setDefaultAppearance(appearance((float) fontSize, java.util.Arrays.copyOfRange(da, 1, da.length)));
      a.setAppearance(null);
      a.constructAppearances(doc.pdf);
    });
  }

  static int getAlignmentNative(long handle) {
    return Call.run(0, () -> Annotation.of(handle, PDAnnotationFreeText.class).getQ());
  }

  static long getPaintNative(long handle) {
    return Annotation.paintOf(handle, PDAnnotationFreeText.class, a -> {
      float[] da = parse(a.getDefaultAppearance());
      float[] color = java.util.Arrays.copyOfRange(da, 1, da.length);
      return new PDColor(color, color.length == 1 ? PDDeviceGray.INSTANCE : color.length == 3 ? PDDeviceRGB.INSTANCE : PDDeviceCMYK.INSTANCE);
    });
  }
}
