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
import org.apache.pdfbox.cos.COSStream;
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

  /** A copy of a page of the source document in the target document, not yet in its page list. */
  static PDPage copy(Doc target, Doc source, PDPage page, PageCopyOptions options) throws IOException {
    COSDictionary copy = new COSDictionary();
    // A page copied before: this copy gets annotations and widgets of its own.
    if (target.copies.put(page.getCOSObject(), copy) != null)
      target.forget(page.getCOSObject().getItem(COSName.ANNOTS));
    for (Map.Entry<COSName, COSBase> entry : page.getCOSObject().entrySet()) {
      if (!COSName.PARENT.equals(entry.getKey()))
        copy.setItem(entry.getKey(), target.copy(entry.getValue()));
    }
    for (COSName inherited : new COSName[] { COSName.RESOURCES, COSName.MEDIA_BOX, COSName.CROP_BOX, COSName.ROTATE }) {
      if (!copy.containsKey(inherited))
        copy.setItem(inherited, target.copy(PDPageTree.getInheritableAttribute(page.getCOSObject(), inherited)));
    }
    engine.pdf.annotations.AnnotationList.copyAnnotations(target, page, copy, options.annotations);
    FileReference.copyAssociatedFiles(target, page, copy, options);
    PageCopyOptions.copyLogicalStructure(target, source, page, copy, options);
    PageCopyOptions.copyOcgs(target, page, copy, options);
    PageCopyOptions.optimizeResources(target, page, copy, options);
    engine.pdf.forms.FieldNode.copyFields(target, source.pdf.getDocumentCatalog().getAcroForm(null), page, copy, options.formFields,
        options.formFieldConflictResolution, options.signedSignatures, options.unsignedSignatures);
    engine.pdf.navigation.LinkList.copyLinks(target, source, page, copy, options.links, options.namedDestinations);
    engine.pdf.navigation.OutlineItemList.copyOutlineItems(target, source, page, options.copyOutlineItems, options.namedDestinations);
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
      return Handles.put(target, copy(target, Handles.doc(pageHandle), page(pageHandle), PageCopyOptions.of(optionsHandle)));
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

  /** A box that a page may have (PDFBox gives the crop box for it when it is missing); null when it has none. */
  private static Rectangle optional(PDPage page, COSName key, java.util.function.Function<PDPage, PDRectangle> box) {
    return page.getCOSObject().getCOSArray(key) == null ? null : rectangle(box.apply(page));
  }

  static Rectangle getBleedBoxNative(long handle) {
    return Call.run(null, () -> optional(page(handle), COSName.BLEED_BOX, PDPage::getBleedBox));
  }

  static Rectangle getTrimBoxNative(long handle) {
    return Call.run(null, () -> optional(page(handle), COSName.TRIM_BOX, PDPage::getTrimBox));
  }

  static Rectangle getArtBoxNative(long handle) {
    return Call.run(null, () -> optional(page(handle), COSName.ART_BOX, PDPage::getArtBox));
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

  /** The page of a handle, which may be changed: code 1 for a page of an opened document. */
  static PDPage writablePage(long handle) {
    PDPage page = page(handle);
    Handles.doc(handle).writable(Fail.UNSUPPORTED);
    return page;
  }

  static boolean updateSizeNative(long handle, double left, double bottom, double right, double top) {
    return Call.ok(() -> {
      PDPage page = writablePage(handle);
      if (!(right > left && top > bottom))
        throw new Fail(Fail.ARGUMENT, "The rectangle is empty.");
      PDRectangle box = new PDRectangle((float) left, (float) bottom, (float) (right - left), (float) (top - bottom));
      page.setMediaBox(box);
      page.setCropBox(box);
      page.setBleedBox(box);
      page.setTrimBox(box);
      page.setArtBox(box);
    });
  }

  static boolean rotateNative(long handle, int rotation) {
    return Call.ok(() -> {
      PDPage page = writablePage(handle);
      if (rotation % 90 != 0)
        throw new Fail(Fail.ARGUMENT, "The rotation is not a multiple of 90 degrees.");
      page.setRotation(Math.floorMod(page.getRotation() + rotation, 360));
    });
  }

  static long getMetadataNative(long handle) {
    return Call.run(0L, () -> {
      COSBase xmp = page(handle).getCOSObject().getDictionaryObject(COSName.METADATA);
      return xmp instanceof COSStream ? Handles.put(Handles.doc(handle), Metadata.over(Handles.doc(handle), (COSStream) xmp)) : 0L;
    });
  }

  static boolean setMetadataNative(long handle, long metadataHandle, com.obbetra.toolbox.pdf.Metadata metadata) {
    return Call.ok(() -> {
      PDPage page = writablePage(handle);
      Doc doc = Handles.doc(handle);
      Metadata value = metadataHandle == 0 ? null : Handles.get(metadataHandle, Metadata.class, doc);
      page.getCOSObject().setItem(COSName.METADATA,
          value == null ? null : value.stream != null ? value.stream : Metadata.newStream(doc, value.xmp()));
    });
  }

  // Content generation: a page's content, and page copies for groups.

  /** A page's content: the page itself (a PDContentStream). */
  static long getContentNative(long handle) {
    return Call.run(0L, () -> Handles.put(Handles.doc(handle), page(handle)));
  }

  /** A copy of the page of a handle in the target document for a group, with the options of a handle (0 for the defaults). */
  public static PDPage copy(Doc target, long pageHandle, long optionsHandle) throws Exception {
    return copy(target, Handles.doc(pageHandle), page(pageHandle), PageCopyOptions.of(optionsHandle).forGroup());
  }

  static long getAnnotationsNative(long handle) {
    return Call.run(0L, () -> engine.pdf.annotations.AnnotationList.of(Handles.doc(handle), page(handle)));
  }

  static long getWidgetsNative(long handle) {
    return Call.run(0L, () -> Handles.put(Handles.doc(handle), engine.pdf.forms.WidgetList.of(page(handle))));
  }

  // Navigation: the links of a page.
  static long getLinksNative(long handle) {
    return Call.run(0L, () -> engine.pdf.navigation.LinkList.of(handle));
  }
}
