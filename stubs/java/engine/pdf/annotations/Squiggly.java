// Part of the stand-in for the native PDF engine: squiggly annotations (PDAnnotationSquiggly).
package engine.pdf.annotations;

import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationSquiggly;

public final class Squiggly {
  static long createFromQuadrilateralsNative(long targetDocumentHandle, com.obbetra.toolbox.pdf.Document targetDocument, long markupAreaHandle,
      com.obbetra.toolbox.geometry.real.QuadrilateralList markupArea, long paintHandle, com.obbetra.toolbox.pdf.content.Paint paint) {
    return TextMarkup.create(targetDocumentHandle, markupAreaHandle, paintHandle, PDAnnotationSquiggly::new);
  }
}
