// Part of the stand-in for the native PDF engine: links to a URI.
package engine.pdf.navigation;

import engine.internal.Call;
import engine.internal.Doc;
import engine.internal.Handles;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;

public final class WebLink {
  private static long create(long documentHandle, String uri, Call.Body<PDAnnotationLink> link) {
    return Call.run(0L, () -> {
      Doc doc = Doc.of(documentHandle);
      PDAnnotationLink made = link.run();
      PDActionURI action = new PDActionURI();
      action.setURI(uri);
      made.setAction(action);
      return Handles.put(doc, made);
    });
  }

  static long createNative(long handle, com.obbetra.toolbox.pdf.Document targetDocument, double left, double bottom, double right,
      double top, String uri) {
    return create(handle, uri, () -> Link.create(left, bottom, right, top, null));
  }

  static long createFromQuadrilateralsNative(long handle, com.obbetra.toolbox.pdf.Document targetDocument, long handle2,
      com.obbetra.toolbox.geometry.real.QuadrilateralList activeArea, String uri) {
    return create(handle, uri, () -> Link.create(handle2));
  }

  static String getUriNative(long handle) {
    return Call.run(null, () -> ((PDActionURI) Link.link(handle).getAction()).getURI());
  }

  static boolean setUriNative(long handle, String value) {
    return Call.ok(() -> ((PDActionURI) Link.changed(handle).getAction()).setURI(value));
  }
}
