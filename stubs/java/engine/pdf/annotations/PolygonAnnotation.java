// Part of the stand-in for the native PDF engine: polygon annotations (PDAnnotationPolygon): created from a path of one run of lines, a stroke and a fill.
package engine.pdf.annotations;

import org.apache.pdfbox.pdmodel.interactive.annotation.*;

public final class PolygonAnnotation {
  static long createNative(long targetDocumentHandle, com.obbetra.toolbox.pdf.Document targetDocument, long pathHandle,
      com.obbetra.toolbox.pdf.content.Path path, long strokeHandle, com.obbetra.toolbox.pdf.content.Stroke stroke, long fillHandle,
      com.obbetra.toolbox.pdf.content.Paint fill) {
    PDAnnotationPolygon a = new PDAnnotationPolygon();
    return Annotation.polygon(targetDocumentHandle, a, a::setVertices, pathHandle, strokeHandle, fillHandle);
  }

  static long getFillNative(long handle) {
    return Annotation.paintOf(handle, PDAnnotationPolygon.class, PDAnnotationPolygon::getInteriorColor);
  }
}
