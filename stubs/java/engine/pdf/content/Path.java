// Part of the stand-in for the native PDF engine: a path, the list of its subpaths, and the
// iteration over them.
package engine.pdf.content;

import engine.internal.Call;
import engine.internal.Handles;
import org.apache.pdfbox.pdmodel.PDPageContentStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class Path {
  final List<Subpath> subpaths = new ArrayList<>();

  /** An iteration over the subpaths of a path. */
  private static final class Iteration {
    final Path path;
    int index = -1;

    Iteration(Path path) {
      this.path = path;
    }
  }

  /** Writes the path's construction operators (m, l, c, h). */
  void write(PDPageContentStream out) throws IOException {
    for (Subpath subpath : subpaths) {
      out.moveTo((float) subpath.start[0], (float) subpath.start[1]);
      for (Subpath.Segment segment : subpath.segments) {
        if (segment.curve())
          out.curveTo((float) segment.control1()[0], (float) segment.control1()[1], (float) segment.control2()[0],
              (float) segment.control2()[1], (float) segment.end()[0], (float) segment.end()[1]);
        else
          out.lineTo((float) segment.end()[0], (float) segment.end()[1]);
      }
      if (subpath.closed)
        out.closePath();
    }
  }

  static Path of(long handle) {
    return Handles.get(handle, Path.class);
  }

  static long newNative() {
    return Call.handle(null, Path::new);
  }

  static long getIterator(long handle) {
    return Call.run(0L, () -> Handles.put(null, new Iteration(of(handle))));
  }

  static boolean moveNext(long handle) {
    return Call.run(false, () -> {
      Iteration iteration = Handles.get(handle, Iteration.class);
      if (iteration.index < iteration.path.subpaths.size())
        iteration.index++;
      return iteration.index < iteration.path.subpaths.size();
    });
  }

  static long getValue(long handle) {
    return Call.run(0L, () -> {
      Iteration iteration = Handles.get(handle, Iteration.class);
      return Handles.put(null, iteration.path.subpaths.get(iteration.index));
    });
  }
}
