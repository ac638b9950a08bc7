// Part of the stand-in for the native PDF engine: polyline annotations (PDAnnotationPolyline): created from a path of one open run of lines and a stroke.
package engine.pdf.annotations;

import engine.internal.Call;
import org.apache.pdfbox.pdmodel.interactive.annotation.*;

public final class PolyLineAnnotation {
  static long createNative(long targetDocumentHandle, com.obbetra.toolbox.pdf.Document targetDocument, long pathHandle,
      com.obbetra.toolbox.pdf.content.Path path, long strokeHandle, com.obbetra.toolbox.pdf.content.Stroke stroke) {
    PDAnnotationPolyline a = new PDAnnotationPolyline();
    return Annotation.polygon(targetDocumentHandle, a, a::setVertices, pathHandle, strokeHandle, 0);
  }

  static int getStartStyleNative(long handle) {
    return Call.run(0, () -> LineAnnotation.ending(Annotation.of(handle, PDAnnotationPolyline.class).getStartPointEndingStyle()));
  }

  static int getEndStyleNative(long handle) {
    return Call.run(0, () -> LineAnnotation.ending(Annotation.of(handle, PDAnnotationPolyline.class).getEndPointEndingStyle()));
  }

  static long getLineEndingFillNative(long handle) {
    return Annotation.paintOf(handle, PDAnnotationPolyline.class, PDAnnotationPolyline::getInteriorColor);
  }
}
