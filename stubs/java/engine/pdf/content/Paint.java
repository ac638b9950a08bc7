// Part of the stand-in for the native PDF engine: a paint, a colour in a colour space of its
// document, with an optional transparency.
package engine.pdf.content;

import engine.internal.Call;
import engine.internal.Doc;
import engine.internal.Fail;
import engine.internal.Handles;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.graphics.color.PDColor;
import org.apache.pdfbox.pdmodel.graphics.color.PDColorSpace;

import java.io.IOException;

public final class Paint {
  PDColorSpace colorSpace;
  float[] color;
  Transparency transparency;

  /** The paint of a handle; null for none (0). */
  public static Paint of(long handle) {
    return handle == 0 ? null : Handles.get(handle, Paint.class);
  }

  /** The paint of a handle, which must belong to the given document. */
  public static Paint of(long handle, Doc doc) {
    return handle == 0 ? null : Handles.get(handle, Paint.class, doc);
  }

  /** The colour of the paint, as PDFBox paints it. */
  public PDColor color() {
    return new PDColor(color, colorSpace);
  }

  /** The paint's transparency, or null. */
  public Transparency transparency() {
    return transparency;
  }

  /** Sets the paint as the colour for stroking or for other painting (its transparency is left to the caller). */
  public void setColor(PDPageContentStream out, boolean stroking) throws IOException {
    if (stroking)
      out.setStrokingColor(color());
    else
      out.setNonStrokingColor(color());
  }

  /** A copy for another document, with its colour space in that document. */
  Paint copy(Doc target) throws IOException {
    Paint copy = new Paint();
    copy.colorSpace = ColorSpace.copy(target, colorSpace);
    copy.color = color.clone();
    copy.transparency = transparency;
    return copy;
  }

  static long createNative(long targetDocumentHandle, com.obbetra.toolbox.pdf.Document targetDocument, long colorSpaceHandle,
      com.obbetra.toolbox.pdf.content.ColorSpace colorSpace, double[] color, long transparencyHandle,
      com.obbetra.toolbox.pdf.content.Transparency transparency) {
    return Call.run(0L, () -> {
      Doc doc = Doc.of(targetDocumentHandle);
      Paint paint = new Paint();
      paint.colorSpace = ColorSpace.of(colorSpaceHandle, doc);
      if (color.length != paint.colorSpace.getNumberOfComponents())
        throw new Fail(Fail.ARGUMENT, "The colour has " + color.length + " components, its colour space "
            + paint.colorSpace.getNumberOfComponents() + ".");
      paint.color = new float[color.length];
      for (int i = 0; i < color.length; i++)
        paint.color[i] = (float) color[i];
      paint.transparency = Transparency.of(transparencyHandle);
      Transparency.check(doc, paint.transparency);
      return Handles.put(doc, paint);
    });
  }

  static long getColorSpaceNative(long handle) {
    return Call.run(0L, () -> Handles.put(Handles.doc(handle), of(handle).colorSpace));
  }

  static double[] getColorNative(long handle) {
    return Call.run(null, () -> {
      float[] color = of(handle).color;
      double[] result = new double[color.length];
      for (int i = 0; i < color.length; i++)
        result[i] = Double.parseDouble(Float.toString(color[i]));
      return result;
    });
  }

  static long getTransparencyNative(long handle) {
    return Call.run(0L, () -> Handles.put(null, of(handle).transparency));
  }
}
