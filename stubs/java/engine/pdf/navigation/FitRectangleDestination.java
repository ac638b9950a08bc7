// Part of the stand-in for the native PDF engine: /FitR destinations, a rectangle of a page in the window.
package engine.pdf.navigation;

import com.obbetra.toolbox.geometry.real.Rectangle;
import engine.internal.Call;
import engine.internal.Handles;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitRectangleDestination;

public final class FitRectangleDestination {
  static long createNative(long targetDocumentHandle, com.obbetra.toolbox.pdf.Document targetDocument, long pageHandle,
      com.obbetra.toolbox.pdf.Page page, double rectangleLeft, double rectangleBottom, double rectangleRight, double rectangleTop) {
    PDPageFitRectangleDestination d = new PDPageFitRectangleDestination();
    double[] edges = { rectangleLeft, rectangleBottom, rectangleRight, rectangleTop };
    for (int i = 0; i < 4; i++)
      Destination.set(d.getCOSObject(), i + 2, edges[i]);
    return Destination.create(targetDocumentHandle, pageHandle, d);
  }

  static Rectangle getRectangleNative(long handle) {
    return Call.run(null, () -> {
      PDPageFitRectangleDestination d = Handles.get(handle, PDPageFitRectangleDestination.class);
      double[] edges = new double[4];
      for (int i = 0; i < 4; i++) {
        Double edge = Destination.number(d, i + 2);
        edges[i] = edge == null ? 0 : edge;
      }
      return new Rectangle(edges[0], edges[1], edges[2], edges[3]);
    });
  }
}
