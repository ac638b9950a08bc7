// Part of the stand-in for the native PDF engine: direct destinations, which lead to a page.
package engine.pdf.navigation;

import engine.internal.Call;
import engine.internal.Doc;
import engine.internal.Fail;
import engine.internal.Handles;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;

public final class DirectDestination {
  static int getType(long handle) {
    return Call.run(0, () -> Math.max(0, Destination.kind(Handles.get(handle, PDDestination.class))));
  }

  static long getPageNative(long handle) {
    return Call.run(0L, () -> {
      Doc doc = Handles.doc(handle);
      PDPage page = Handles.get(handle, PDPageDestination.class).getPage();
      if (page == null)
        throw new Fail(Fail.STATE, "The destination leads to no page of the document.");
      return Handles.put(doc, page);
    });
  }
}
