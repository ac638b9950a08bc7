// Part of the stand-in for the native PDF engine: /XYZ destinations, a location and a zoom on a page.
package engine.pdf.navigation;

import engine.internal.Call;
import engine.internal.Handles;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageXYZDestination;

public final class LocationZoomDestination {
  static long createNative(long targetDocumentHandle, com.obbetra.toolbox.pdf.Document targetDocument, long targetPageHandle,
      com.obbetra.toolbox.pdf.Page targetPage, Double left, Double top, Double zoom) {
    PDPageXYZDestination d = new PDPageXYZDestination();
    Destination.set(d.getCOSObject(), 2, left);
    Destination.set(d.getCOSObject(), 3, top);
    Destination.set(d.getCOSObject(), 4, zoom);
    return Destination.create(targetDocumentHandle, targetPageHandle, d);
  }

  static Double getLeftNative(long handle) {
    return Call.run(null, () -> Destination.number(Handles.get(handle, PDPageXYZDestination.class), 2));
  }

  static Double getTopNative(long handle) {
    return Call.run(null, () -> Destination.number(Handles.get(handle, PDPageXYZDestination.class), 3));
  }

  static Double getZoomNative(long handle) {
    return Call.run(null, () -> Destination.number(Handles.get(handle, PDPageXYZDestination.class), 4));
  }
}
