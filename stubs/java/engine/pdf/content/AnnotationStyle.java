// Part of the stand-in for the native PDF engine: the colours, opacity and line styles that
// annotations take from and hand back as content values (Paint, Stroke).
package engine.pdf.content;

import org.apache.pdfbox.pdmodel.graphics.color.PDColor;
import org.apache.pdfbox.pdmodel.graphics.color.PDColorSpace;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceCMYK;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceGray;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;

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

  /** The runs of straight lines of a path value (x, y pairs, one array per subpath); null for a value that is no path. */
  public static java.util.List<float[]> runs(Object path) {
    if (!(path instanceof java.awt.Shape))
      return null;
    java.util.List<float[]> runs = new java.util.ArrayList<>();
    float[] run = null;
    float[] point = new float[6];
    for (java.awt.geom.PathIterator i = ((java.awt.Shape) path).getPathIterator(null); !i.isDone(); i.next()) {
      int type = i.currentSegment(point);
      if (type == java.awt.geom.PathIterator.SEG_MOVETO)
        runs.add(run = new float[0]);
      if (type == java.awt.geom.PathIterator.SEG_QUADTO || type == java.awt.geom.PathIterator.SEG_CUBICTO || run == null)
        throw new engine.internal.Fail(engine.internal.Fail.UNSUPPORTED_FEATURE, "Annotations take straight lines only.");
      if (type == java.awt.geom.PathIterator.SEG_MOVETO || type == java.awt.geom.PathIterator.SEG_LINETO) {
        run = java.util.Arrays.copyOf(run, run.length + 2);
        run[run.length - 2] = point[0];
        run[run.length - 1] = point[1];
        runs.set(runs.size() - 1, run);
      }
    }
    return runs;
  }
}
