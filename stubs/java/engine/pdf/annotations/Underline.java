// Part of the stand-in for the native PDF engine: underline annotations (PDAnnotationUnderline).
package engine.pdf.annotations;

import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationUnderline;

public final class Underline {
  static long createFromQuadrilateralsNative(long targetDocumentHandle, com.obbetra.toolbox.pdf.Document targetDocument, long markupAreaHandle,
      com.obbetra.toolbox.geometry.real.QuadrilateralList markupArea, long paintHandle, com.obbetra.toolbox.pdf.content.Paint paint) {
    return TextMarkup.create(targetDocumentHandle, markupAreaHandle, paintHandle, PDAnnotationUnderline::new);
  }
}
