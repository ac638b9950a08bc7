// Part of the stand-in for the native PDF engine: the colours, opacity and line styles that
// annotations take from and hand back as content values (Paint, Stroke).
package engine.pdf.content;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSFloat;
import org.apache.pdfbox.pdmodel.graphics.color.PDColor;
import org.apache.pdfbox.pdmodel.graphics.color.PDColorSpace;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceCMYK;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceGray;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDBorderStyleDictionary;

import java.io.IOException;

public final class AnnotationStyle {
  /** A paint's colour as an annotation colour: DeviceGray, DeviceRGB or DeviceCMYK components. */
  public static PDColor color(Paint paint) throws IOException {
    PDColorSpace space = paint.colorSpace;
    if (space instanceof PDDeviceGray || space instanceof PDDeviceRGB || space instanceof PDDeviceCMYK)
      return new PDColor(paint.color.clone(), space);
    return new PDColor(space.toRGB(paint.color), PDDeviceRGB.INSTANCE);
  }

  /** The opacity of a paint, 1 without transparency. */
  public static float alpha(Paint paint) {
    return paint.transparency == null ? 1 : (float) paint.transparency.alpha;
  }

  /** A paint of an annotation colour with the given opacity; null for none (no components). */
  public static Paint paint(PDColor color, float alpha) {
    float[] components = color == null ? new float[0] : color.getComponents();
    if (components.length != 1 && components.length != 3 && components.length != 4)
      return null;
    Paint paint = new Paint();
    paint.colorSpace = components.length == 1 ? PDDeviceGray.INSTANCE : components.length == 3 ? PDDeviceRGB.INSTANCE : PDDeviceCMYK.INSTANCE;
    paint.color = components;
    if (alpha < 1) {
      paint.transparency = new Transparency();
      paint.transparency.alpha = alpha;
    }
    return paint;
  }

  public static Paint paint(Stroke stroke) {
    return stroke.paint;
  }

  public static float lineWidth(Stroke stroke) {
    return (float) stroke.lineWidth;
  }

  public static double[] dashArray(Stroke stroke) {
    return stroke.dashArray;
  }

  /**
   * The runs of straight lines of a path value (x, y pairs, one array per subpath, a closed one back to its start);
   * null for a value that is no path, code 19 for curves.
   */
  public static java.util.List<float[]> runs(Object value) {
    if (!(value instanceof Path))
      return null;
    java.util.List<float[]> runs = new java.util.ArrayList<>();
    for (Subpath subpath : ((Path) value).subpaths) {
      java.util.List<double[]> points = new java.util.ArrayList<>(java.util.List.of(subpath.start));
      for (Subpath.Segment segment : subpath.segments) {
        if (segment.curve())
          throw new engine.internal.Fail(engine.internal.Fail.UNSUPPORTED_FEATURE, "Annotations take straight lines only.");
        points.add(segment.end());
      }
      if (subpath.closed)
        points.add(subpath.start);
      float[] run = new float[points.size() * 2];
      for (int i = 0; i < points.size(); i++) {
        run[2 * i] = (float) points.get(i)[0];
        run[2 * i + 1] = (float) points.get(i)[1];
      }
      runs.add(run);
    }
    return runs;
  }

  /** A border of the width and dashes of a stroke; none (width 0) for a null stroke. */
  public static PDBorderStyleDictionary border(Stroke stroke) {
    PDBorderStyleDictionary border = new PDBorderStyleDictionary();
    border.setWidth(stroke == null ? 0 : lineWidth(stroke));
    if (stroke != null && stroke.dashArray.length > 0) {
      COSArray dashes = new COSArray();
      for (double dash : stroke.dashArray)
        dashes.add(new COSFloat((float) dash));
      border.setStyle(PDBorderStyleDictionary.STYLE_DASHED);
      border.setDashStyle(dashes);
    }
    return border;
  }
}
