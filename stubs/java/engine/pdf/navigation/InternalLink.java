// Part of the stand-in for the native PDF engine: links to a destination of their document.
package engine.pdf.navigation;

import engine.internal.Call;
import engine.internal.Doc;
import engine.internal.Handles;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;

public final class InternalLink {
  /** Registers a new link of the document that leads to a destination of the document. */
  private static long create(long documentHandle, long targetHandle, Call.Body<PDAnnotationLink> link) {
    return Call.run(0L, () -> {
      Doc doc = Doc.of(documentHandle);
      org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination target = Destination.of(targetHandle, doc);
      PDAnnotationLink made = link.run();
      made.setDestination(target);
      return Handles.put(doc, made);
    });
  }

  static long createNative(long targetDocumentHandle, com.obbetra.toolbox.pdf.Document targetDocument, double boundingBoxLeft,
      double boundingBoxBottom, double boundingBoxRight, double boundingBoxTop, long targetHandle,
      com.obbetra.toolbox.pdf.navigation.Destination target) {
    return create(targetDocumentHandle, targetHandle, () -> Link.create(boundingBoxLeft, boundingBoxBottom, boundingBoxRight, boundingBoxTop, null));
  }

  static long createFromQuadrilateralsNative(long targetDocumentHandle, com.obbetra.toolbox.pdf.Document targetDocument,
      long activeAreaHandle, com.obbetra.toolbox.geometry.real.QuadrilateralList activeArea, long targetHandle,
      com.obbetra.toolbox.pdf.navigation.Destination target) {
    return create(targetDocumentHandle, targetHandle, () -> Link.create(activeAreaHandle));
  }

  static long getDestinationNative(long handle) {
    return Call.run(0L, () -> Handles.put(Handles.doc(handle), org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination
        .create(Destination.raw(Link.link(handle).getCOSObject()))));
  }
}
