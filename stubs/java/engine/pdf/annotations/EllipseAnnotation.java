// Part of the stand-in for the native PDF engine: ellipse annotations (PDAnnotationCircle).
package engine.pdf.annotations;

import org.apache.pdfbox.pdmodel.interactive.annotation.*;

public final class EllipseAnnotation {
  static long createNative(long targetDocumentHandle, com.obbetra.toolbox.pdf.Document targetDocument, double left, double bottom, double right,
      double top, long strokeHandle, com.obbetra.toolbox.pdf.content.Stroke stroke, long paintHandle, com.obbetra.toolbox.pdf.content.Paint paint) {
    return Annotation.shape(targetDocumentHandle, new PDAnnotationCircle(), left, bottom, right, top, strokeHandle, paintHandle);
  }

  static long getFillNative(long handle) {
    return Annotation.paintOf(handle, PDAnnotationCircle.class, PDAnnotationCircle::getInteriorColor, 0);
  }
}
