// Part of the stand-in for the native PDF engine: line annotations (PDAnnotationLine): created from two points and a stroke; their ends, line endings and ending fill.
package engine.pdf.annotations;

import engine.internal.Call;
import engine.internal.Doc;
import engine.internal.Fail;
import org.apache.pdfbox.pdmodel.interactive.annotation.*;

public final class LineAnnotation {
  /** The /LE names of the LineEnding values, by value. */
  static final String[] ENDINGS = { PDAnnotationLine.LE_NONE, PDAnnotationLine.LE_OPEN_ARROW, PDAnnotationLine.LE_CLOSED_ARROW,
      PDAnnotationLine.LE_SQUARE, PDAnnotationLine.LE_CIRCLE, PDAnnotationLine.LE_DIAMOND, PDAnnotationLine.LE_BUTT,
      PDAnnotationLine.LE_R_OPEN_ARROW, PDAnnotationLine.LE_R_CLOSED_ARROW, PDAnnotationLine.LE_SLASH };

  /** The LineEnding value of an /LE name (code 16 for an unknown one). */
  static int ending(String name) {
    int value = java.util.Arrays.asList(ENDINGS).indexOf(name);
    if (value < 0)
      throw new Fail(Fail.CORRUPT, "Unknown line ending " + name + ".");
    return value;
  }

  static long createNative(long targetDocumentHandle, com.obbetra.toolbox.pdf.Document targetDocument, double startX, double startY, double endX,
      double endY, long strokeHandle, com.obbetra.toolbox.pdf.content.Stroke stroke) {
    return Call.run(0L, () -> {
      Doc doc = Annotation.target(targetDocumentHandle);
      PDAnnotationLine a = new PDAnnotationLine();
      float[] line = { (float) startX, (float) startY, (float) endX, (float) endY };
      a.setLine(line);
      a.setRectangle(Annotation.around(line, 1));
      Annotation.draw(a, doc, strokeHandle, 0, true);
      return Annotation.created(doc, a);
    });
  }

  static com.obbetra.toolbox.geometry.real.Point point(long handle, int at) {
    float[] line = Annotation.of(handle, PDAnnotationLine.class).getLine();
    if (line == null || line.length < 4)
      throw new Fail(Fail.CORRUPT, "The line has no points.");
    return new com.obbetra.toolbox.geometry.real.Point(line[at], line[at + 1]);
  }

  static com.obbetra.toolbox.geometry.real.Point getStartNative(long handle) {
    return Call.run(null, () -> point(handle, 0));
  }

  static com.obbetra.toolbox.geometry.real.Point getEndNative(long handle) {
    return Call.run(null, () -> point(handle, 2));
  }

  static int getStartStyleNative(long handle) {
    return Call.run(0, () -> ending(Annotation.of(handle, PDAnnotationLine.class).getStartPointEndingStyle()));
  }

  static int getEndStyleNative(long handle) {
    return Call.run(0, () -> ending(Annotation.of(handle, PDAnnotationLine.class).getEndPointEndingStyle()));
  }

  static long getLineEndingFillNative(long handle) {
    return Annotation.paintOf(handle, PDAnnotationLine.class, PDAnnotationLine::getInteriorColor);
  }
}
