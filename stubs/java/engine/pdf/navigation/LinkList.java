// Part of the stand-in for the native PDF engine: the links of a page (its link annotations of the
// kinds the library knows), and the links of copied pages.
package engine.pdf.navigation;

import engine.internal.Call;
import engine.pdf.annotations.AnnotationList;
import engine.internal.Doc;
import engine.internal.Fail;
import engine.internal.Handles;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.COSObjectable;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class LinkList {
  /** The value of a list handle: the links of a page. */
  record Links(PDPage page) implements COSObjectable {
    @Override
    public COSBase getCOSObject() {
      return page.getCOSObject();
    }
  }

  /** The handle of the links of a page handle. */
  public static long of(long pageHandle) {
    return Handles.put(Handles.doc(pageHandle), new Links(Handles.get(pageHandle, PDPage.class)));
  }

  static List<PDAnnotationLink> links(PDPage page) throws IOException {
    List<PDAnnotationLink> links = new ArrayList<>();
    for (PDAnnotation annotation : page.getAnnotations()) {
      if (annotation instanceof PDAnnotationLink && Link.type(annotation.getCOSObject()) > 0)
        links.add((PDAnnotationLink) annotation);
    }
    return links;
  }

  static int sizeNative(long handle) {
    return Call.run(-1, () -> links(Handles.get(handle, Links.class).page()).size());
  }

  static long getNative(long handle, int index) {
    return Call.run(0L, () -> Handles.put(Handles.doc(handle), links(Handles.get(handle, Links.class).page()).get(index)));
  }

  static boolean addNative(long handle, long linkHandle, com.obbetra.toolbox.pdf.navigation.Link link) {
    return Call.ok(() -> insert(handle, -1, linkHandle));
  }

  static boolean insertNative(long handle, int index, long linkHandle, com.obbetra.toolbox.pdf.navigation.Link link) {
    return Call.ok(() -> insert(handle, index, linkHandle));
  }

  /** Puts a link of the page's document on the page before the link at an index (-1: after the last). */
  private static void insert(long handle, int index, long linkHandle) throws IOException {
    Doc doc = Handles.doc(handle).writable(Fail.STATE);
    PDPage page = Handles.get(handle, Links.class).page();
    PDAnnotationLink link = Handles.get(linkHandle, PDAnnotationLink.class, doc);
    if (link.getCOSObject().containsKey(COSName.P))
      throw new Fail(Fail.ARGUMENT, "The link is on a page already.");
    List<PDAnnotationLink> links = links(page);
    if (index < -1 || index > links.size())
      throw new IndexOutOfBoundsException("Index " + index + " is out of the list of " + links.size() + " links.");
    COSArray annotations = page.getCOSObject().getCOSArray(COSName.ANNOTS);
    if (annotations == null) {
      annotations = new COSArray();
      page.getCOSObject().setItem(COSName.ANNOTS, annotations);
    }
    int at = index < 0 || index == links.size() ? annotations.size() : annotations.indexOfObject(links.get(index).getCOSObject());
    annotations.add(at, link.getCOSObject());
    link.setPage(page);
  }

  /**
   * The links option of a page copy: COPY keeps the copied links and points them at the copies of
   * their destinations, REMOVE drops them, FLATTEN draws their appearance into the page and drops them.
   */
  public static void copyLinks(Doc target, Doc source, PDPage page, COSDictionary copy, int strategy, int namedDestinations) throws IOException {
    COSArray shared = copy.getCOSArray(COSName.ANNOTS), annotations = new COSArray(shared == null ? List.of() : shared.toList());
    copy.setItem(COSName.ANNOTS, annotations);
    for (PDAnnotationLink link : shared == null ? List.<PDAnnotationLink>of() : links(page)) {
      COSDictionary linkCopy = (COSDictionary) target.copies.get(link.getCOSObject());
      if (linkCopy != null && strategy == 1)
        keep(target, source, copy, annotations, link.getCOSObject(), linkCopy, namedDestinations);
      else if (linkCopy != null) {
        if (strategy == 2) {
          AnnotationList.ownContent(copy);
          AnnotationList.flatten(target, new PDPage(copy), new PDAnnotationLink(linkCopy));
        }
        annotations.remove(linkCopy);
      }
    }
    if (annotations.size() == 0)
      copy.removeItem(COSName.ANNOTS);
    Destination.resolvePending(target);
  }

  /**
   * Keeps the copy of a link on a page copy (a copy of its own when it was made for another copy of
   * the page) and points it at the copy of its destination.
   */
  private static void keep(Doc target, Doc source, COSDictionary copy, COSArray annotations, COSDictionary link, COSDictionary linkCopy,
      int namedDestinations) throws IOException {
    if (linkCopy.getDictionaryObject(COSName.P) != copy) {
      COSDictionary fresh = Link.fresh(target, link, false);
      fresh.setItem(COSName.P, copy);
      annotations.set(annotations.indexOfObject(linkCopy), fresh);
      linkCopy = fresh;
    }
    if (source != target)
      Link.retarget(target, source == null ? null : source.pdf, link, linkCopy, namedDestinations);
  }
}
