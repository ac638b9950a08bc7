// Part of the stand-in for the native PDF engine: rectangle annotations (PDAnnotationSquare).
package engine.pdf.annotations;

import org.apache.pdfbox.pdmodel.interactive.annotation.*;

public final class RectangleAnnotation {
  static long createNative(long targetDocumentHandle, com.obbetra.toolbox.pdf.Document targetDocument, double left, double bottom, double right,
      double top, long strokeHandle, com.obbetra.toolbox.pdf.content.Stroke stroke, long fillHandle, com.obbetra.toolbox.pdf.content.Paint fill) {
    return Annotation.shape(targetDocumentHandle, new PDAnnotationSquare(), left, bottom, right, top, strokeHandle, fillHandle);
  }

  static long getFillNative(long handle) {
    return Annotation.paintOf(handle, PDAnnotationSquare.class, PDAnnotationSquare::getInteriorColor);
  }
}
