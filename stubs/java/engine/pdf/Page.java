// Part of the stand-in for the native PDF engine: pages, their boxes and labels, and their copies
// in other documents.
package engine.pdf;

import com.obbetra.toolbox.geometry.real.Rectangle;
import com.obbetra.toolbox.geometry.real.Size;
import engine.internal.Call;
import engine.internal.Doc;
import engine.internal.Fail;
import engine.internal.Handles;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageTree;
import org.apache.pdfbox.pdmodel.common.PDPageLabels;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

import java.io.IOException;
import java.util.Map;

public final class Page {
  static PDPage page(long handle) {
    return Handles.get(handle, PDPage.class);
  }

  static Rectangle rectangle(PDRectangle box) {
    return new Rectangle(box.getLowerLeftX(), box.getLowerLeftY(), box.getUpperRightX(), box.getUpperRightY());
  }

  /** A copy of a page of another document in the target document, not yet in its page list. */
  static PDPage copy(Doc target, PDPage page, PageCopyOptions options) throws IOException {
    COSDictionary source = page.getCOSObject();
    COSDictionary copy = new COSDictionary();
    target.copies.put(source, copy);
    for (Map.Entry<COSName, COSBase> entry : source.entrySet()) {
      if (!COSName.PARENT.equals(entry.getKey()))
        copy.setItem(entry.getKey(), target.copy(entry.getValue()));
    }
    for (COSName inherited : new COSName[] { COSName.RESOURCES, COSName.MEDIA_BOX, COSName.CROP_BOX, COSName.ROTATE }) {
      if (!copy.containsKey(inherited))
        copy.setItem(inherited, target.copy(PDPageTree.getInheritableAttribute(source, inherited)));
    }
    return new PDPage(copy);
  }

  static long createNative(long targetDocumentHandle, com.obbetra.toolbox.pdf.Document targetDocument, double width, double height) {
    return Call.run(0L, () -> {
      Doc doc = Doc.of(targetDocumentHandle).writable(Fail.STATE);
      if (!(width > 0 && height > 0))
        throw new Fail(Fail.ARGUMENT, "The page size must be positive.");
      return Handles.put(doc, new PDPage(new PDRectangle((float) width, (float) height)));
    });
  }

  static long copyNative(long targetDocumentHandle, com.obbetra.toolbox.pdf.Document targetDocument, long pageHandle,
      com.obbetra.toolbox.pdf.Page page, long optionsHandle, com.obbetra.toolbox.pdf.PageCopyOptions options) {
    return Call.run(0L, () -> {
      Doc target = Doc.of(targetDocumentHandle).writable(Fail.STATE);
      return Handles.put(target, copy(target, page(pageHandle), PageCopyOptions.of(optionsHandle)));
    });
  }

  static Size getSizeNative(long handle) {
    return Call.run(null, () -> {
      PDRectangle box = page(handle).getCropBox();
      return new Size(box.getWidth(), box.getHeight());
    });
  }

  static Rectangle getMediaBoxNative(long handle) {
    return Call.run(null, () -> rectangle(page(handle).getMediaBox()));
  }

  static Rectangle getBleedBoxNative(long handle) {
    return Call.run(null, () -> rectangle(page(handle).getBleedBox()));
  }

  static Rectangle getTrimBoxNative(long handle) {
    return Call.run(null, () -> rectangle(page(handle).getTrimBox()));
  }

  static Rectangle getArtBoxNative(long handle) {
    return Call.run(null, () -> rectangle(page(handle).getArtBox()));
  }

  static String getPageLabelNative(long handle) {
    return Call.run(null, () -> {
      PDPage page = page(handle);
      Doc doc = Handles.doc(handle);
      PDPageLabels labels = doc.pdf.getDocumentCatalog().getPageLabels();
      int index = doc.pdf.getPages().indexOf(page);
      return labels == null || index < 0 ? "" : labels.getLabelsByPageIndices()[index];
    });
  }

  // Content generation (issue 6): a page's content, and page copies for groups.

  /** A page's content: the page itself (a PDContentStream). */
  static long getContentNative(long handle) {
    return Call.run(0L, () -> Handles.put(Handles.doc(handle), page(handle)));
  }

  /** A copy of the page of a handle in the target document, with the options of a handle (0 for the defaults). */
  public static PDPage copy(Doc target, long pageHandle, long optionsHandle) throws IOException {
    return copy(target, page(pageHandle), PageCopyOptions.of(optionsHandle));
  }
}
