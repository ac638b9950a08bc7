// Part of the stand-in for the native PDF engine: the lists of outline items (the children of the
// document outline or of an item), their links and counts, and the outline items of copied pages.
package engine.pdf.navigation;

import engine.internal.Call;
import engine.internal.Doc;
import engine.internal.Fail;
import engine.internal.Handles;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSNumber;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentCatalog;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.COSObjectable;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

public final class OutlineItemList {
  /** The value of a list handle: the children of an outline node. */
  record Children(PDOutlineNode node) implements COSObjectable {
    @Override
    public COSBase getCOSObject() {
      return node.getCOSObject();
    }
  }

  /** The handle of the document outline's top-level list; the outline is made in a created document. */
  public static long outline(Doc doc) {
    return Handles.put(doc, new Children(root(doc)));
  }

  private static PDDocumentOutline root(Doc doc) {
    PDDocumentCatalog catalog = doc.pdf.getDocumentCatalog();
    PDDocumentOutline root = catalog.getDocumentOutline();
    if (root == null) {
      root = new PDDocumentOutline();
      if (doc.output != null)
        catalog.setDocumentOutline(root);
    }
    return root;
  }

  /** The children of a node, in order. */
  static List<PDOutlineItem> children(PDOutlineNode node) {
    List<PDOutlineItem> items = new ArrayList<>();
    Set<COSDictionary> seen = Collections.newSetFromMap(new IdentityHashMap<>());
    for (COSDictionary item = node.getCOSObject().getCOSDictionary(COSName.FIRST); item != null && seen.add(item);
        item = item.getCOSDictionary(COSName.NEXT))
      items.add(new PDOutlineItem(item));
    return items;
  }

  /** The parent node of an item, null for one in no list. */
  static PDOutlineNode parent(PDOutlineNode node) {
    COSDictionary parent = node.getCOSObject().getCOSDictionary(COSName.PARENT);
    if (parent == null)
      return null;
    return COSName.OUTLINES.equals(parent.getCOSName(COSName.TYPE)) || !parent.containsKey(COSName.PARENT)
        && !parent.containsKey(COSName.TITLE) ? new PDDocumentOutline(parent) : new PDOutlineItem(parent);
  }

  /** Links a node to a new list of children; the items it no longer has are set free. */
  static void relink(PDOutlineNode node, List<PDOutlineItem> items) {
    for (PDOutlineItem old : children(node)) {
      for (COSName key : new COSName[] { COSName.PARENT, COSName.PREV, COSName.NEXT })
        old.getCOSObject().removeItem(key);
    }
    COSDictionary dict = node.getCOSObject();
    dict.setItem(COSName.FIRST, items.isEmpty() ? null : items.get(0));
    dict.setItem(COSName.LAST, items.isEmpty() ? null : items.get(items.size() - 1));
    for (int i = 0; i < items.size(); i++) {
      COSDictionary item = items.get(i).getCOSObject();
      item.setItem(COSName.PARENT, dict);
      item.setItem(COSName.PREV, i > 0 ? items.get(i - 1) : null);
      item.setItem(COSName.NEXT, i + 1 < items.size() ? items.get(i + 1) : null);
    }
    PDOutlineNode top = node;
    for (int depth = 0; parent(top) != null && depth < 1000; depth++)
      top = parent(top);
    recount(top);
  }

  /** Whether an item is open: a count of no less than 0 (0 for an open item without children). */
  static boolean open(PDOutlineNode node) {
    return node.getCOSObject().getDictionaryObject(COSName.COUNT) instanceof COSNumber && node.getOpenCount() >= 0;
  }

  /**
   * Sets the /Count of a node and its descendants, keeping whether each item is open, and returns
   * the number of its visible descendants when open.
   */
  static int recount(PDOutlineNode node) {
    int visible = 0;
    for (PDOutlineItem child : children(node)) {
      int below = recount(child);
      visible += 1 + (child.getOpenCount() > 0 ? below : 0);
    }
    boolean item = node instanceof PDOutlineItem;
    if (visible == 0 && !(item && open(node)))
      node.getCOSObject().removeItem(COSName.COUNT);
    else
      node.getCOSObject().setInt(COSName.COUNT, item && !open(node) ? -visible : visible);
    return visible;
  }

  private static PDOutlineNode node(long handle) {
    return Handles.get(handle, Children.class).node();
  }

  /** An item of the list's document that may be put into the list: in no list and no ancestor of it. */
  private static PDOutlineItem free(long handle, long itemHandle) {
    PDOutlineItem item = Handles.get(itemHandle, PDOutlineItem.class, Handles.doc(handle));
    if (item.getCOSObject().containsKey(COSName.PARENT))
      throw new Fail(Fail.ARGUMENT, "The outline item is in a list already.");
    for (PDOutlineNode node = node(handle); node != null; node = parent(node)) {
      if (node.getCOSObject() == item.getCOSObject())
        throw new Fail(Fail.ARGUMENT, "An outline item cannot be put below itself.");
    }
    return item;
  }

  /** Changes the list of a created document and returns the change's result. */
  private static <T> T change(long handle, Function<List<PDOutlineItem>, T> change) {
    Handles.doc(handle).writable(Fail.STATE);
    List<PDOutlineItem> items = children(node(handle));
    T result = change.apply(items);
    relink(node(handle), items);
    return result;
  }

  static int sizeNative(long handle) {
    return Call.run(-1, () -> children(node(handle)).size());
  }

  static boolean clearNative(long handle) {
    return Call.ok(() -> change(handle, items -> {
      items.clear();
      return null;
    }));
  }

  static boolean addNative(long handle, long itemHandle, com.obbetra.toolbox.pdf.navigation.OutlineItem element) {
    return Call.ok(() -> change(handle, items -> items.add(free(handle, itemHandle))));
  }

  static boolean insertNative(long handle, int index, long itemHandle, com.obbetra.toolbox.pdf.navigation.OutlineItem element) {
    return Call.ok(() -> change(handle, items -> {
      PDOutlineItem item = free(handle, itemHandle);
      items.add(index, item);
      return null;
    }));
  }

  static long getNative(long handle, int index) {
    return Call.run(0L, () -> Handles.put(Handles.doc(handle), children(node(handle)).get(index)));
  }

  static long setNative(long handle, int index, long itemHandle, com.obbetra.toolbox.pdf.navigation.OutlineItem element) {
    return Call.run(0L, () -> Handles.put(Handles.doc(handle), change(handle, items -> items.set(index, free(handle, itemHandle)))));
  }

  static long removeNative(long handle, int index) {
    return Call.run(0L, () -> Handles.put(Handles.doc(handle), change(handle, items -> items.remove(index))));
  }

  /**
   * With copyOutlineItems, copies the source outline items that lead to a copied page into the
   * target document's outline, below the copies of their ancestors, in the source's order.
   */
  public static void copyOutlineItems(Doc target, Doc source, PDPage page, boolean copyOutlineItems, int namedDestinations) throws IOException {
    PDDocumentOutline outline = source == target ? null : source.pdf.getDocumentCatalog().getDocumentOutline();
    if (copyOutlineItems && outline != null) {
      List<PDOutlineItem> all = new ArrayList<>();
      collect(outline, all);
      for (PDOutlineItem item : all) {
        PDPageDestination d = Destination.resolve(source.pdf, org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination
            .create(Destination.raw(item.getCOSObject())));
        if (d != null && d.getCOSObject().getObject(0) == page.getCOSObject())
          place(target, source.pdf, item, namedDestinations);
      }
    }
    Destination.resolvePending(target);
  }

  private static void collect(PDOutlineNode node, List<PDOutlineItem> all) {
    for (PDOutlineItem child : children(node)) {
      if (all.size() < 100000) {
        all.add(child);
        collect(child, all);
      }
    }
  }

  /** The copy of a source item in the target outline, made with the copies of its ancestors when needed. */
  private static PDOutlineItem place(Doc target, PDDocument source, PDOutlineItem item, int namedDestinations) throws IOException {
    COSBase done = target.copies.get(item.getCOSObject());
    if (done != null)
      return new PDOutlineItem((COSDictionary) done);
    PDOutlineItem copy = OutlineItem.copy(target, source, item, false, namedDestinations, false);
    target.copies.put(item.getCOSObject(), copy.getCOSObject());
    PDOutlineNode sourceParent = parent(item);
    PDOutlineNode parent = sourceParent instanceof PDOutlineItem ? place(target, source, (PDOutlineItem) sourceParent, namedDestinations)
        : root(target);
    List<PDOutlineItem> items = children(parent);
    int at = items.size();
    for (PDOutlineItem next = item.getNextSibling(); next != null && at == items.size(); next = next.getNextSibling()) {
      COSBase nextCopy = target.copies.get(next.getCOSObject());
      for (int i = 0; i < items.size(); i++) {
        if (items.get(i).getCOSObject() == nextCopy)
          at = i;
      }
    }
    items.add(at, copy);
    if (parent instanceof PDOutlineItem && sourceParent.getOpenCount() > 0)
      parent.getCOSObject().setInt(COSName.COUNT, 1);
    relink(parent, items);
    return copy;
  }
}
