// Part of the stand-in for the native PDF engine: appends subpaths and segments to a path (lines,
// Bézier curves, rectangles, and ellipses, arcs and pies made of Bézier curves).
package engine.pdf.content;

import engine.internal.Call;
import engine.internal.Fail;
import engine.internal.Handles;

public final class PathGenerator {
  final Path path;
  /** The subpath segments are added to; null before the first moveTo and after a closed shape. */
  Subpath current;
  /** Where the next segment starts when there is no current subpath (after closeSubpath). */
  double[] restart;
  boolean closed;

  private PathGenerator(Path path) {
    this.path = path;
  }

  private static PathGenerator of(long handle) {
    PathGenerator generator = Handles.get(handle, PathGenerator.class);
    if (generator.closed)
      throw new Fail(Fail.STATE, "The path generator is closed.");
    return generator;
  }

  private void moveTo(double x, double y) {
    current = new Subpath(x, y);
    path.subpaths.add(current);
  }

  /** The subpath a segment is added to: the current one, or a new one where the closed one began. */
  private Subpath subpath() {
    if (current == null) {
      if (restart == null)
        throw new Fail(Fail.STATE, "The path has no current point: call moveTo first.");
      moveTo(restart[0], restart[1]);
    }
    return current;
  }

  private void lineTo(double x, double y) {
    subpath().segments.add(new Subpath.Segment(new double[] { x, y }, null, null));
  }

  private void bezierTo(double x1, double y1, double x2, double y2, double x3, double y3) {
    subpath().segments.add(new Subpath.Segment(new double[] { x3, y3 }, new double[] { x1, y1 }, new double[] { x2, y2 }));
  }

  /** Closes the current subpath (nothing to do right after a closed one). */
  private void closeSubpath() {
    if (current == null && restart != null)
      return;
    Subpath subpath = subpath();
    subpath.closed = true;
    restart = subpath.start;
    current = null;
  }

  /**
   * Adds the part of the ellipse in the rectangle from one angle to another (degrees,
   * counterclockwise from the positive x axis; a negative sweep runs clockwise), as Bézier curves
   * of at most 90 degrees each, starting with a line from the current point, or a new subpath.
   */
  private void arc(double left, double bottom, double right, double top, double startAngle, double endAngle, boolean connect) {
    double cx = (left + right) / 2, cy = (bottom + top) / 2, rx = (right - left) / 2, ry = (top - bottom) / 2;
    double from = Math.toRadians(startAngle), sweep = Math.toRadians(endAngle - startAngle);
    int parts = Math.max(1, (int) Math.ceil(Math.abs(sweep) / (Math.PI / 2) - 1e-9));
    double step = sweep / parts, k = 4.0 / 3 * Math.tan(step / 4);
    if (connect)
      lineTo(cx + rx * Math.cos(from), cy + ry * Math.sin(from));
    else
      moveTo(cx + rx * Math.cos(from), cy + ry * Math.sin(from));
    for (int i = 0; i < parts; i++) {
      double a = from + i * step, b = a + step;
      bezierTo(cx + rx * (Math.cos(a) - k * Math.sin(a)), cy + ry * (Math.sin(a) + k * Math.cos(a)),
          cx + rx * (Math.cos(b) + k * Math.sin(b)), cy + ry * (Math.sin(b) - k * Math.cos(b)),
          cx + rx * Math.cos(b), cy + ry * Math.sin(b));
    }
  }

  static long newNative(long pathHandle, com.obbetra.toolbox.pdf.content.Path path) {
    return Call.run(0L, () -> Handles.put(null, new PathGenerator(Path.of(pathHandle))));
  }

  static boolean moveToNative(long handle, double x, double y) {
    return Call.ok(() -> of(handle).moveTo(x, y));
  }

  static boolean lineToNative(long handle, double x, double y) {
    return Call.ok(() -> of(handle).lineTo(x, y));
  }

  static boolean bezierToNative(long handle, double x1, double y1, double x2, double y2, double x3, double y3) {
    return Call.ok(() -> of(handle).bezierTo(x1, y1, x2, y2, x3, y3));
  }

  static boolean closeSubpathNative(long handle) {
    return Call.ok(() -> of(handle).closeSubpath());
  }

  static boolean addRectangleNative(long handle, double left, double bottom, double right, double top) {
    return Call.ok(() -> {
      PathGenerator generator = of(handle);
      generator.moveTo(left, bottom);
      generator.lineTo(right, bottom);
      generator.lineTo(right, top);
      generator.lineTo(left, top);
      generator.closeSubpath();
    });
  }

  static boolean addCircleNative(long handle, double centerX, double centerY, double radius) {
    return addEllipseNative(handle, centerX - radius, centerY - radius, centerX + radius, centerY + radius);
  }

  static boolean addEllipseNative(long handle, double left, double bottom, double right, double top) {
    return Call.ok(() -> {
      PathGenerator generator = of(handle);
      generator.arc(left, bottom, right, top, 0, 360, false);
      generator.closeSubpath();
    });
  }

  static boolean addArcNative(long handle, double left, double bottom, double right, double top, double startAngle, double endAngle) {
    return Call.ok(() -> {
      PathGenerator generator = of(handle);
      generator.arc(left, bottom, right, top, startAngle, endAngle, false);
    });
  }

  static boolean addPieNative(long handle, double left, double bottom, double right, double top, double startAngle, double endAngle) {
    return Call.ok(() -> {
      PathGenerator generator = of(handle);
      generator.moveTo((left + right) / 2, (bottom + top) / 2);
      generator.arc(left, bottom, right, top, startAngle, endAngle, true);
      generator.closeSubpath();
    });
  }

  static boolean close(long handle) {
    return Call.ok(() -> of(handle).closed = true);
  }
}
