// Part of the stand-in for the native PDF engine: destinations (PDFBox's PDDestination subclasses),
// where they lead, the document's named destinations and the copies of destinations in other documents.
package engine.pdf.navigation;

import engine.internal.Call;
import engine.internal.Doc;
import engine.internal.Fail;
import engine.internal.Handles;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSFloat;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSNull;
import org.apache.pdfbox.cos.COSNumber;
import org.apache.pdfbox.cos.COSObject;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentCatalog;
import org.apache.pdfbox.pdmodel.PDDocumentNameDictionary;
import org.apache.pdfbox.pdmodel.PDDestinationNameTreeNode;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDNameTreeNode;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDNamedDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitHeightDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitRectangleDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitWidthDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageXYZDestination;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;

public final class Destination {
  /** Named destination strategy that replaces a name by the destination it stands for. */
  static final int RESOLVE = 2;
  static final COSName GOTO = COSName.getPDFName("GoTo");
  /** Per target document, copied destinations (source, copy) whose page has not been copied yet. */
  private static final Map<Doc, List<COSArray[]>> PENDING = new WeakHashMap<>();

  /** 0 for a named destination; 1 to 5 for location-zoom, fit page, fit width, fit height, fit rectangle. */
  static int kind(PDDestination d) {
    Class<?>[] kinds = { PDNamedDestination.class, PDPageXYZDestination.class, PDPageFitDestination.class,
        PDPageFitWidthDestination.class, PDPageFitHeightDestination.class, PDPageFitRectangleDestination.class };
    for (int i = 0; i < kinds.length; i++) {
      if (kinds[i].isInstance(d))
        return i;
    }
    return -1;
  }

  static int getType(long handle) {
    return Call.run(0, () -> {
      int kind = kind(Handles.get(handle, PDDestination.class));
      return kind == 0 ? 1 : kind + 2;
    });
  }

  static long getTargetNative(long handle) {
    return Call.run(0L, () -> {
      Doc doc = Handles.doc(handle);
      PDPageDestination target = resolve(doc.pdf, Handles.get(handle, PDDestination.class));
      if (target == null)
        throw new Fail(Fail.STATE, "The named destination is undefined.");
      return Handles.put(doc, target);
    });
  }

  /** The document of an object to copy into the target document: code 3 when it is the target itself. */
  static Doc source(Doc target, long handle) {
    Doc source = Handles.doc(handle);
    if (source == target)
      throw new Fail(Fail.ARGUMENT, "The object is of the target document already.");
    return source;
  }

  /** The destination of a handle, of the given document; null for handle 0. */
  static PDDestination of(long handle, Doc doc) {
    return handle == 0 ? null : Handles.get(handle, PDDestination.class, doc);
  }

  /** The direct destination that a destination stands for in its document; null for an undefined name. */
  static PDPageDestination resolve(PDDocument pdf, PDDestination d) throws IOException {
    if (d instanceof PDNamedDestination)
      return pdf == null ? null : pdf.getDocumentCatalog().findNamedDestinationPage((PDNamedDestination) d);
    return (PDPageDestination) d;
  }

  /** Registers a new direct destination that leads to a page of the target document. */
  static long create(long documentHandle, long pageHandle, PDPageDestination d) {
    return Call.run(0L, () -> {
      Doc doc = Doc.of(documentHandle);
      d.setPage(Handles.get(pageHandle, PDPage.class, doc));
      return Handles.put(doc, d);
    });
  }

  /** Sets a number (or null) of a destination array. */
  static void set(COSArray array, int index, Double value) {
    array.set(index, value == null ? COSNull.NULL : new COSFloat(value.floatValue()));
  }

  /** A number of a destination array, or null. */
  static Double number(PDDestination d, int index) {
    COSArray array = (COSArray) d.getCOSObject();
    COSBase value = index < array.size() ? array.getObject(index) : null;
    return value instanceof COSNumber ? Double.valueOf(((COSNumber) value).floatValue()) : null;
  }

  /** The destination object of an outline item or link: its /Dest, or the /D of its GoTo action. */
  static COSBase raw(COSDictionary dict) {
    COSBase dest = dict.getDictionaryObject(COSName.DEST);
    COSDictionary action = dict.getCOSDictionary(COSName.A);
    if (dest == null && action != null && Destination.GOTO.equals(action.getCOSName(COSName.S)))
      dest = action.getDictionaryObject(COSName.D);
    return dest instanceof COSObject ? ((COSObject) dest).getObject() : dest;
  }

  /** Sets (or, for null, removes) the destination of an outline item or link, in place of its action. */
  static void write(COSDictionary dict, PDDestination d) {
    dict.removeItem(COSName.A);
    dict.setItem(COSName.DEST, d);
  }

  /** The document's destination name tree, made when {@code make} is set and there is none. */
  static PDDestinationNameTreeNode names(PDDocument pdf, boolean make) {
    PDDocumentCatalog catalog = pdf.getDocumentCatalog();
    PDDocumentNameDictionary names = catalog.getNames();
    if (names == null && make) {
      names = new PDDocumentNameDictionary(catalog);
      catalog.setNames(names);
    }
    PDDestinationNameTreeNode tree = names == null ? null : names.getDests();
    if (tree == null && make) {
      tree = new PDDestinationNameTreeNode();
      names.setDests(tree);
    }
    return tree;
  }

  private static <T extends org.apache.pdfbox.pdmodel.common.COSObjectable> void collect(PDNameTreeNode<T> node, Map<String, T> all)
      throws IOException {
    if (node.getNames() != null)
      all.putAll(node.getNames());
    if (node.getKids() != null) {
      for (PDNameTreeNode<T> kid : node.getKids())
        collect(kid, all);
    }
  }

  /** Gives a destination array a name in the document (the name tree is rewritten as one node). */
  static void putName(PDDocument pdf, String name, COSArray dest) throws IOException {
    PDDestinationNameTreeNode tree = names(pdf, true);
    Map<String, PDPageDestination> all = new TreeMap<>();
    collect(tree, all);
    all.put(name, (PDPageDestination) PDDestination.create(dest));
    tree.getCOSObject().removeItem(COSName.KIDS);
    tree.setNames(all);
  }

  /**
   * The copy in the target document of a destination object of the source document. A named
   * destination is replaced by a copy of its target with the RESOLVE strategy; otherwise the name is
   * kept and copied with its target into the target document's names, unless it is defined there.
   */
  static COSBase copy(Doc target, PDDocument source, COSBase dest, int strategy) throws IOException {
    if (dest instanceof COSArray)
      return copyArray(target, (COSArray) dest);
    if (!(dest instanceof COSString || dest instanceof COSName))
      return null;
    PDNamedDestination name = (PDNamedDestination) PDDestination.create(dest);
    PDPageDestination resolved = resolve(source, name);
    if (resolved == null)
      return strategy == RESOLVE ? null : dest;
    COSArray array = copyArray(target, resolved.getCOSObject());
    if (strategy == RESOLVE)
      return array;
    if (resolve(target.pdf, name) == null)
      putName(target.pdf, name.getNamedDestination(), array);
    return dest;
  }

  private static synchronized COSArray copyArray(Doc target, COSArray source) throws IOException {
    COSArray copy = (COSArray) target.copy(source);
    if (copy.size() > 0 && copy.getObject(0) == null && source.getObject(0) instanceof COSDictionary)
      PENDING.computeIfAbsent(target, doc -> new ArrayList<>()).add(new COSArray[] { source, copy });
    resolvePending(target); // a copy made while its page was not copied leads to the page's copy made since
    return copy;
  }

  /** Points the copied destinations whose page was not copied yet at the page copies made since. */
  static synchronized void resolvePending(Doc target) {
    List<COSArray[]> pending = PENDING.getOrDefault(target, new ArrayList<>());
    pending.removeIf(pair -> {
      COSBase page = target.copies.get(pair[0].getObject(0));
      if (page != null)
        pair[1].set(0, page);
      return page != null;
    });
  }

  /** The handle of the document's open destination, 0 when it has none. */
  public static long openDestination(Doc doc) throws IOException {
    COSBase open = doc.pdf.getDocumentCatalog().getCOSObject().getDictionaryObject(COSName.OPEN_ACTION);
    if (open instanceof COSDictionary)
      open = Destination.GOTO.equals(((COSDictionary) open).getCOSName(COSName.S)) ? ((COSDictionary) open).getDictionaryObject(COSName.D) : null;
    return Handles.put(doc, PDDestination.create(open));
  }

  /** Sets (or, for handle 0, removes) the document's open destination; a named one through a GoTo action. */
  public static void setOpenDestination(Doc doc, long handle) {
    doc.writable(Fail.UNSUPPORTED);
    PDDestination d = of(handle, doc);
    PDActionGoTo goTo = new PDActionGoTo();
    goTo.getCOSObject().setItem(COSName.D, d);
    doc.pdf.getDocumentCatalog().setOpenAction(d instanceof PDNamedDestination ? goTo : d);
  }
}
