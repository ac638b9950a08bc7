// Part of the stand-in for the native PDF engine: drawing annotations (lines, ink, polylines, polygons, squares, circles): kind, colour, popup.
package engine.pdf.annotations;

import org.apache.pdfbox.pdmodel.interactive.annotation.*;

public final class DrawingAnnotation {
  static int getType(long handle) {
    return Annotation.subtype(handle, PDAnnotationMarkup.class, 8);
  }

  static long getPaintNative(long handle) {
    return Annotation.paintOf(handle, PDAnnotationMarkup.class, PDAnnotation::getColor);
  }

  static long getPopupNative(long handle) {
    return Annotation.popup(handle);
  }
}
