// Part of the stand-in for the native PDF engine: text inserts (caret annotations, PDAnnotationCaret).
package engine.pdf.annotations;

import org.apache.pdfbox.pdmodel.interactive.annotation.*;

public final class TextInsert {
  static long getPaintNative(long handle) {
    return Annotation.paintOf(handle, PDAnnotationCaret.class, PDAnnotation::getColor);
  }

  static long getPopupNative(long handle) {
    return Annotation.popup(handle);
  }
}
