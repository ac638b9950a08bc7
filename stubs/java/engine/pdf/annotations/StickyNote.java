// Part of the stand-in for the native PDF engine: sticky notes (PDAnnotationText): created at a top-left point with a text and a colour.
package engine.pdf.annotations;

import engine.internal.Call;
import engine.internal.Doc;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.*;

public final class StickyNote {
  static long createNative(long targetDocumentHandle, com.obbetra.toolbox.pdf.Document targetDocument, double x, double y, String text,
      long paintHandle, com.obbetra.toolbox.pdf.content.Paint paint) {
    return Call.run(0L, () -> {
      Doc doc = Annotation.target(targetDocumentHandle);
      PDAnnotationText a = new PDAnnotationText();
      a.setRectangle(new PDRectangle((float) x, (float) y - 20, 18, 20));
      a.setContents(text);
      Annotation.color(a, doc, paintHandle);
      return Annotation.created(doc, a);
    });
  }

  static long getPaintNative(long handle) {
    return Annotation.paintOf(handle, PDAnnotationText.class, PDAnnotation::getColor);
  }

  static long getPopupNative(long handle) {
    return Annotation.popup(handle);
  }
}
