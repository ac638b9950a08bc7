// Part of the stand-in for the native PDF engine: stamps (PDAnnotationRubberStamp): their kind, popup and popup colour.
package engine.pdf.annotations;

import org.apache.pdfbox.pdmodel.interactive.annotation.*;

public final class Stamp {
  static int getType(long handle) {
    return Annotation.subtype(handle, PDAnnotationRubberStamp.class, 4);
  }

  static long getPopupNative(long handle) {
    return Annotation.popup(handle);
  }

  static long getPopupPaintNative(long handle) {
    return Annotation.paintOf(handle, PDAnnotationRubberStamp.class, PDAnnotation::getColor);
  }
}
