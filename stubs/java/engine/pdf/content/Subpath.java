// Part of the stand-in for the native PDF engine: a subpath, a start point and the segments that
// follow it (lines, or cubic Bézier curves with two control points).
package engine.pdf.content;

import com.obbetra.toolbox.geometry.real.Point;
import com.obbetra.toolbox.pdf.content.PathSegment;
import com.obbetra.toolbox.pdf.content.PathSegmentType;
import engine.internal.Call;
import engine.internal.Handles;

import java.util.ArrayList;
import java.util.List;

public final class Subpath {
  /** A segment: its end point and, for a curve, its control points (x, y pairs). */
  record Segment(double[] end, double[] control1, double[] control2) {
    boolean curve() {
      return control1 != null;
    }
  }

  final double[] start;
  final List<Segment> segments = new ArrayList<>();
  boolean closed;

  Subpath(double x, double y) {
    start = new double[] { x, y };
  }

  /** The point a segment starts at. */
  double[] startOf(int index) {
    return index == 0 ? start : segments.get(index - 1).end();
  }

  private static Point point(double[] xy) {
    return new Point(xy[0], xy[1]);
  }

  static Subpath of(long handle) {
    return Handles.get(handle, Subpath.class);
  }

  static Point getStartPointNative(long handle) {
    return Call.run(null, () -> point(of(handle).start));
  }

  static boolean getIsClosedNative(long handle) {
    return Call.run(false, () -> of(handle).closed);
  }

  static int sizeNative(long handle) {
    return Call.run(-1, () -> of(handle).segments.size());
  }

  static boolean insertNative(long handle, int index, double endPointX, double endPointY, int segmentType,
      double controlPoint1X, double controlPoint1Y, double controlPoint2X, double controlPoint2Y) {
    return Call.ok(() -> {
      boolean curve = PathSegmentType.fromValue(segmentType) == PathSegmentType.CUBIC;
      of(handle).segments.add(index, new Segment(new double[] { endPointX, endPointY },
          curve ? new double[] { controlPoint1X, controlPoint1Y } : null, curve ? new double[] { controlPoint2X, controlPoint2Y } : null));
    });
  }

  /** A line's control points are its start and end points, as those of the equal cubic curve. */
  static PathSegment getNative(long handle, int index) {
    return Call.run(null, () -> {
      Subpath subpath = of(handle);
      Segment segment = subpath.segments.get(index);
      return segment.curve()
          ? new PathSegment(point(segment.end()), PathSegmentType.CUBIC, point(segment.control1()), point(segment.control2()))
          : new PathSegment(point(segment.end()), PathSegmentType.LINEAR, point(subpath.startOf(index)), point(segment.end()));
    });
  }
}
