// Part of the stand-in for the native PDF engine: named destinations, names in the document's
// destination name tree.
package engine.pdf.navigation;

import engine.internal.Call;
import engine.internal.Doc;
import engine.internal.Fail;
import engine.internal.Handles;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDNamedDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;

public final class NamedDestination {
  static long createNative(long targetDocumentHandle, com.obbetra.toolbox.pdf.Document targetDocument, String name,
      long targetHandle, com.obbetra.toolbox.pdf.navigation.DirectDestination target) {
    return Call.run(0L, () -> {
      Doc doc = Doc.of(targetDocumentHandle).writable(Fail.STATE);
      PDPageDestination direct = Handles.get(targetHandle, PDPageDestination.class, doc);
      Destination.putName(doc.pdf, name, direct.getCOSObject());
      return Handles.put(doc, new PDNamedDestination(name));
    });
  }

  static String getNameNative(long handle) {
    return Call.run(null, () -> Handles.get(handle, PDNamedDestination.class).getNamedDestination());
  }
}
