// Part of the stand-in for the native PDF engine: /Fit and /FitB destinations, a whole page (or of its content) in the window.
package engine.pdf.navigation;

import engine.internal.Call;
import engine.internal.Handles;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;

public final class FitPageDestination {
  static long createNative(long targetDocumentHandle, com.obbetra.toolbox.pdf.Document targetDocument, long pageHandle,
      com.obbetra.toolbox.pdf.Page page, boolean fitActualContent) {
    PDPageFitDestination d = new PDPageFitDestination();
    d.setFitBoundingBox(fitActualContent);
    return Destination.create(targetDocumentHandle, pageHandle, d);
  }

  static boolean getFitActualContentNative(long handle) {
    return Call.run(false, () -> Handles.get(handle, PDPageFitDestination.class).fitBoundingBox());
  }
}
