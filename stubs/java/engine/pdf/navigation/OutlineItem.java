// Part of the stand-in for the native PDF engine: outline items (PDFBox's PDOutlineItem) and their
// copies in other documents.
package engine.pdf.navigation;

import engine.internal.Call;
import engine.internal.Doc;
import engine.internal.Fail;
import engine.internal.Handles;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentCatalog;
import org.apache.pdfbox.pdmodel.documentinterchange.logicalstructure.PDStructureElement;
import org.apache.pdfbox.pdmodel.documentinterchange.logicalstructure.PDStructureTreeRoot;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class OutlineItem {
  private static PDOutlineItem item(long handle) {
    return Handles.get(handle, PDOutlineItem.class);
  }

  /** An item whose document may be changed; code 1 for an item of an opened document. */
  private static PDOutlineItem changed(long handle) {
    Handles.doc(handle).writable(Fail.UNSUPPORTED);
    return item(handle);
  }

  /** A copy of a structure element of another document (with those below it), put below the target's structure root. */
  private static COSDictionary structure(Doc target, COSDictionary element) throws IOException {
    PDDocumentCatalog catalog = target.pdf.getDocumentCatalog();
    if (catalog.getStructureTreeRoot() == null)
      catalog.setStructureTreeRoot(new PDStructureTreeRoot());
    COSDictionary copy = Link.fresh(target, element, true);
    catalog.getStructureTreeRoot().appendKid(new PDStructureElement(copy));
    return copy;
  }

  /**
   * A copy in the target document of an item of the source document, without its place in a list;
   * with its children when asked. Its destination leads to the copy of its page (none while the page
   * is not copied), named destinations as the strategy says; with the structure element it refers to
   * (and the elements below it) when asked.
   */
  static PDOutlineItem copy(Doc target, PDDocument source, PDOutlineItem item, boolean logicalStructure, int namedDestinations,
      boolean children) throws IOException {
    COSDictionary from = item.getCOSObject(), copy = new COSDictionary();
    for (COSName key : new COSName[] { COSName.TITLE, COSName.C, COSName.F, COSName.A })
      copy.setItem(key, target.copy(from.getDictionaryObject(key)));
    COSDictionary element = from.getCOSDictionary(COSName.SE);
    if (logicalStructure && element != null)
      copy.setItem(COSName.SE, target.copies.containsKey(element) ? target.copies.get(element) : structure(target, element));
    COSBase dest = Destination.copy(target, source, Destination.raw(from), namedDestinations);
    if (from.containsKey(COSName.DEST))
      copy.setItem(COSName.DEST, dest);
    else if (Destination.raw(from) != null)
      copy.getCOSDictionary(COSName.A).setItem(COSName.D, dest);
    PDOutlineItem result = new PDOutlineItem(copy);
    if (children) {
      List<PDOutlineItem> items = new ArrayList<>();
      for (PDOutlineItem child : OutlineItemList.children(item))
        items.add(copy(target, source, child, logicalStructure, namedDestinations, true));
      copy.setInt(COSName.COUNT, OutlineItemList.open(item) ? 1 : -1);
      OutlineItemList.relink(result, items);
    }
    return result;
  }

  static long createNative(long targetDocumentHandle, com.obbetra.toolbox.pdf.Document targetDocument, String title,
      long targetHandle, com.obbetra.toolbox.pdf.navigation.Destination target) {
    return Call.run(0L, () -> {
      Doc doc = Doc.of(targetDocumentHandle);
      PDOutlineItem item = new PDOutlineItem();
      item.setTitle(title);
      Destination.write(item.getCOSObject(), Destination.of(targetHandle, doc));
      return Handles.put(doc, item);
    });
  }

  static long copyNative(long targetDocumentHandle, com.obbetra.toolbox.pdf.Document targetDocument, long originOutlineItemHandle,
      com.obbetra.toolbox.pdf.navigation.OutlineItem originOutlineItem, long optionsHandle,
      com.obbetra.toolbox.pdf.navigation.OutlineCopyOptions options) {
    return Call.run(0L, () -> {
      Doc target = Doc.of(targetDocumentHandle).writable(Fail.STATE), source = Destination.source(target, originOutlineItemHandle);
      OutlineCopyOptions settings = OutlineCopyOptions.of(optionsHandle);
      PDOutlineItem copy = copy(target, source.pdf, item(originOutlineItemHandle), settings.copyLogicalStructure,
          settings.namedDestinations, true);
      return Handles.put(target, copy);
    });
  }

  static String getTitleNative(long handle) {
    return Call.run(null, () -> {
      String title = item(handle).getTitle();
      return title == null ? "" : title;
    });
  }

  static boolean setTitleNative(long handle, String value) {
    return Call.ok(() -> changed(handle).setTitle(value));
  }

  static boolean getBoldNative(long handle) {
    return Call.run(false, () -> item(handle).isBold());
  }

  static boolean setBoldNative(long handle, boolean value) {
    return Call.ok(() -> changed(handle).setBold(value));
  }

  static boolean getItalicNative(long handle) {
    return Call.run(false, () -> item(handle).isItalic());
  }

  static boolean setItalicNative(long handle, boolean value) {
    return Call.ok(() -> changed(handle).setItalic(value));
  }

  static long getDestinationNative(long handle) {
    return Call.run(0L, () -> Handles.put(Handles.doc(handle), PDDestination.create(Destination.raw(item(handle).getCOSObject()))));
  }

  static boolean setDestinationNative(long handle, long valueHandle, com.obbetra.toolbox.pdf.navigation.Destination value) {
    return Call.ok(() -> Destination.write(changed(handle).getCOSObject(), Destination.of(valueHandle, Handles.doc(handle))));
  }

  static boolean getIsOpenNative(long handle) {
    return Call.run(false, () -> OutlineItemList.open(item(handle)));
  }

  /** Opens or closes an item; the counts of the outline follow (an open item without children keeps 0). */
  static boolean setIsOpenNative(long handle, boolean value) {
    return Call.ok(() -> {
      PDOutlineItem item = changed(handle);
      item.getCOSObject().setInt(COSName.COUNT, value ? 1 : -1);
      OutlineItemList.relink(item, OutlineItemList.children(item));
    });
  }

  static long getChildrenNative(long handle) {
    return Call.run(0L, () -> Handles.put(Handles.doc(handle), new OutlineItemList.Children(item(handle))));
  }
}
