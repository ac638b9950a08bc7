// Part of the stand-in for the native PDF engine: how a line is stroked.
package engine.pdf.content;

import com.obbetra.toolbox.pdf.content.LineCapStyle;
import com.obbetra.toolbox.pdf.content.LineJoinStyle;
import engine.internal.Call;
import engine.internal.Doc;
import engine.internal.Fail;
import engine.internal.Handles;
import org.apache.pdfbox.pdmodel.PDPageContentStream;

import java.io.IOException;

public final class Stroke {
  Paint paint;
  double lineWidth = 1;
  int lineCapStyle;
  int lineJoinStyle;
  double[] dashArray = new double[0];
  double dashPhase;
  double miterLimit = 10;

  /** The stroke of a handle; null for none (0). */
  public static Stroke of(long handle) {
    return handle == 0 ? null : Handles.get(handle, Stroke.class);
  }

  private static double nonNegative(double value, String what) {
    if (!(value >= 0))
      throw new Fail(Fail.ARGUMENT, "The " + what + " must not be negative.");
    return value;
  }

  /** Sets the stroke's paint and line style (not its transparency) in the graphics state. */
  void apply(PDPageContentStream out) throws IOException {
    paint.setColor(out, true);
    out.setLineWidth((float) lineWidth);
    out.setLineCapStyle(lineCapStyle);
    out.setLineJoinStyle(lineJoinStyle);
    float[] dashes = new float[dashArray.length];
    for (int i = 0; i < dashes.length; i++)
      dashes[i] = (float) dashArray[i];
    out.setLineDashPattern(dashes, (float) dashPhase);
    out.setMiterLimit((float) miterLimit);
  }

  /** A copy for another document, with its paint's colour space in that document. */
  Stroke copy(Doc target) throws IOException {
    Stroke copy = new Stroke();
    copy.paint = paint.copy(target);
    copy.lineWidth = lineWidth;
    copy.lineCapStyle = lineCapStyle;
    copy.lineJoinStyle = lineJoinStyle;
    copy.dashArray = dashArray.clone();
    copy.dashPhase = dashPhase;
    copy.miterLimit = miterLimit;
    return copy;
  }

  static long newNative(long paintHandle, com.obbetra.toolbox.pdf.content.Paint paint, double lineWidth) {
    return Call.run(0L, () -> {
      Stroke stroke = new Stroke();
      stroke.paint = Paint.of(paintHandle);
      stroke.lineWidth = nonNegative(lineWidth, "line width");
      return Handles.put(Handles.doc(paintHandle), stroke);
    });
  }

  static long getPaintNative(long handle) {
    return Call.run(0L, () -> Handles.put(Handles.doc(handle), of(handle).paint));
  }

  static boolean setPaintNative(long handle, long objectHandle, com.obbetra.toolbox.pdf.content.Paint value) {
    return Call.ok(() -> of(handle).paint = Fill.paintFor(handle, objectHandle));
  }

  static double getLineWidthNative(long handle) {
    return Call.run(-1.0, () -> of(handle).lineWidth);
  }

  static boolean setLineWidthNative(long handle, double value) {
    return Call.ok(() -> of(handle).lineWidth = nonNegative(value, "line width"));
  }

  static int getLineCapStyleNative(long handle) {
    return Call.run(0, () -> of(handle).lineCapStyle);
  }

  static boolean setLineCapStyleNative(long handle, int value) {
    return Call.ok(() -> of(handle).lineCapStyle = LineCapStyle.fromValue(value).getValue());
  }

  static int getLineJoinStyleNative(long handle) {
    return Call.run(0, () -> of(handle).lineJoinStyle);
  }

  static boolean setLineJoinStyleNative(long handle, int value) {
    return Call.ok(() -> of(handle).lineJoinStyle = LineJoinStyle.fromValue(value).getValue());
  }

  static double[] getDashArrayNative(long handle) {
    return Call.run(null, () -> of(handle).dashArray.clone());
  }

  static boolean setDashArrayNative(long handle, double[] value) {
    return Call.ok(() -> {
      for (double length : value)
        nonNegative(length, "dash length");
      of(handle).dashArray = value.clone();
    });
  }

  static double getDashPhaseNative(long handle) {
    return Call.run(-1.0, () -> of(handle).dashPhase);
  }

  static boolean setDashPhaseNative(long handle, double value) {
    return Call.ok(() -> of(handle).dashPhase = value);
  }

  static double getMiterLimitNative(long handle) {
    return Call.run(-1.0, () -> of(handle).miterLimit);
  }

  static boolean setMiterLimitNative(long handle, double value) {
    return Call.ok(() -> {
      if (!(value > 0))
        throw new Fail(Fail.ARGUMENT, "The miter limit must be positive.");
      of(handle).miterLimit = value;
    });
  }
}
