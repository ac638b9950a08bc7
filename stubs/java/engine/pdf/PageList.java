// Part of the stand-in for the native PDF engine: page lists, either a document's own pages (its
// page tree) or a fixed list of pages, such as a range or the copies of a PageList.copy.
package engine.pdf;

import engine.internal.Call;
import engine.internal.Doc;
import engine.internal.Fail;
import engine.internal.Handles;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageTree;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class PageList {
  /** The pages of a list; for a page tree, a view that reads the tree by index. */
  @SuppressWarnings("unchecked")
  static List<PDPage> pages(long handle) {
    Object value = Handles.get(handle, Object.class);
    if (!(value instanceof PDPageTree tree))
      return Handles.get(handle, List.class);
    return new AbstractList<PDPage>() {
      public PDPage get(int index) {
        // Checked first: PDFBox's tree keeps the nodes it visited after a wrong index and fails every later call.
        return tree.get(Objects.checkIndex(index, size()));
      }

      public int size() {
        return tree.getCount();
      }
    };
  }

  /** Puts a page of the list's document into its page tree before the given index. */
  private static void insert(long handle, int index, PDPage page) {
    Doc doc = Handles.doc(handle).writable(Fail.STATE);
    PDPageTree tree = Handles.get(handle, PDPageTree.class);
    if (tree.indexOf(page) >= 0)
      throw new Fail(Fail.ARGUMENT, "The page is in the list already.");
    if (index == tree.getCount())
      tree.add(page);
    else
      tree.insertBefore(page, pages(handle).get(index));
  }

  static long copyNative(long targetDocumentHandle, com.obbetra.toolbox.pdf.Document targetDocument, long pageListHandle,
      com.obbetra.toolbox.pdf.PageList pageList, long optionsHandle, com.obbetra.toolbox.pdf.PageCopyOptions options) {
    return Call.run(0L, () -> {
      Doc target = Doc.of(targetDocumentHandle).writable(Fail.STATE);
      List<PDPage> copies = new ArrayList<>();
      for (PDPage page : pages(pageListHandle))
        copies.add(Page.copy(target, Handles.doc(pageListHandle), page, PageCopyOptions.of(optionsHandle)));
      return Handles.put(target, copies);
    });
  }

  static int sizeNative(long handle) {
    return Call.run(-1, () -> pages(handle).size());
  }

  static boolean addRangeNative(long handle, long collectionHandle) {
    return Call.ok(() -> {
      if (Handles.doc(collectionHandle) != Handles.doc(handle))
        throw new Fail(Fail.ARGUMENT, "The pages belong to another document.");
      for (PDPage page : pages(collectionHandle))
        insert(handle, Handles.get(handle, PDPageTree.class).getCount(), page);
    });
  }

  static long getRangeNative(long handle, int fromIndex, int toIndex) {
    return Call.run(0L, () -> Handles.put(Handles.doc(handle), new ArrayList<>(pages(handle).subList(fromIndex, toIndex))));
  }

  static boolean addNative(long handle, long objectHandle, com.obbetra.toolbox.pdf.Page object) {
    return Call.ok(() -> insert(handle, pages(handle).size(), Handles.get(objectHandle, PDPage.class, Handles.doc(handle))));
  }

  static boolean insertNative(long handle, int index, long objectHandle, com.obbetra.toolbox.pdf.Page object) {
    return Call.ok(() -> insert(handle, index, Handles.get(objectHandle, PDPage.class, Handles.doc(handle))));
  }

  static long getNative(long handle, int index) {
    return Call.run(0L, () -> Handles.put(Handles.doc(handle), pages(handle).get(index)));
  }
}
