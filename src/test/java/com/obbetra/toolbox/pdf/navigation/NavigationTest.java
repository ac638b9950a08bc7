/*
 * Round-trips navigation features through the toolbox Document API: outline items and their
 * destinations, links, viewer settings, and copying each of these between documents. Most tests
 * build a document with create(), change it while it is open for writing, close it with
 * try-with-resources, and then reopen the same MemoryStream to check what was stored. Some tests
 * also load the bytes with PDFBox to inspect raw dictionaries. The reopened documents reject the
 * changes these tests try: setters throw UnsupportedOperationException and list changes throw
 * IllegalStateException. source() supplies a shared three-page input for the copy tests.
 */
package com.obbetra.toolbox.pdf.navigation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbetra.toolbox.geometry.real.Point;
import com.obbetra.toolbox.geometry.real.Quadrilateral;
import com.obbetra.toolbox.geometry.real.QuadrilateralList;
import com.obbetra.toolbox.geometry.real.Rectangle;
import com.obbetra.toolbox.geometry.real.Size;
import com.obbetra.toolbox.pdf.CopyStrategy;
import com.obbetra.toolbox.pdf.Document;
import com.obbetra.toolbox.pdf.FileReference;
import com.obbetra.toolbox.pdf.Page;
import com.obbetra.toolbox.pdf.PageCopyOptions;
import com.obbetra.toolbox.pdf.PageList;
import com.obbetra.toolbox.pdf.content.ColorSpace;
import com.obbetra.toolbox.pdf.content.Paint;
import com.obbetra.toolbox.pdf.content.ProcessColorSpaceType;
import com.obbetra.toolbox.pdf.content.Stroke;
import com.obbetra.toolbox.sys.MemoryStream;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.documentinterchange.logicalstructure.PDStructureElement;
import org.apache.pdfbox.pdmodel.documentinterchange.logicalstructure.PDStructureTreeRoot;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDBorderStyleDictionary;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

class NavigationTest {
  /** A created document with pages of the given heights, open for changes. */
  static Document create(MemoryStream stream, int... heights) throws Exception {
    Document document = Document.create(stream, null, null);
    for (int height : heights)
      document.getPages().add(Page.create(document, new Size(100, height)));
    return document;
  }

  static List<String> titles(OutlineItemList items) {
    // Titles in list order, so a whole outline level can be compared with one assertEquals.
    return items.stream().map(OutlineItem::getTitle).toList();
  }

  @Test
  void outlineWithEachDestinationKindIsReadBack() throws Exception {
    MemoryStream stream = new MemoryStream();
    try (Document document = create(stream, 200, 300)) {
      Page first = document.getPages().get(0), second = document.getPages().get(1);
      OutlineItemList outline = document.getOutline();
      // Left 10 and top 20 with a null zoom; the null has to come back as null rather than as a
      // number.
      outline.add(OutlineItem.create(document, "xyz", LocationZoomDestination.create(document, second, 10.0, 20.0, null)));
      // The boolean is the fitActualContent flag; these three items read it back as true, false
      // and true.
      outline.add(OutlineItem.create(document, "page", FitPageDestination.create(document, first, true)));
      outline.add(OutlineItem.create(document, "width", FitWidthDestination.create(document, second, false)));
      outline.add(OutlineItem.create(document, "height", FitHeightDestination.create(document, second, true)));
      OutlineItem parent = OutlineItem.create(document, "rect", FitRectangleDestination.create(document, first, new Rectangle(1, 2, 3, 4)));
      outline.add(parent);
      parent.setIsOpen(true);
      parent.getChildren().add(OutlineItem.create(document, "named",
          NamedDestination.create(document, "end", FitPageDestination.create(document, second, false))));
      OutlineItem none = OutlineItem.create(document, "none", null);
      none.setIsOpen(true);
      // Inserting at 0 puts "none" ahead of "named", which gives the child order checked after
      // reopening.
      parent.getChildren().add(0, none);
      parent.setBold(true);
      // The open destination is given by name; the PDFBox check at the end finds the catalog's
      // open action stored as a GoTo action.
      document.setOpenDestination(NamedDestination.create(document, "start", FitPageDestination.create(document, first, false)));
    }
    try (Document document = Document.open(stream, null)) {
      PageList pages = document.getPages();
      OutlineItemList outline = document.getOutline();
      assertEquals(List.of("xyz", "page", "width", "height", "rect"), titles(outline));
      // Reading back restores the concrete destination class, so each item can be cast to the kind
      // it was created with.
      LocationZoomDestination xyz = (LocationZoomDestination) outline.get(0).getDestination();
      assertEquals(List.of(10.0, 20.0), List.of(xyz.getLeft(), xyz.getTop()));
      assertNull(xyz.getZoom());
      // Pages from the page list and from a destination compare equal, so page identity is checked
      // with assertEquals.
      assertEquals(pages.get(1), xyz.getPage());
      assertTrue(((FitPageDestination) outline.get(1).getDestination()).getFitActualContent());
      assertEquals(pages.get(0), ((FitPageDestination) outline.get(1).getDestination()).getPage());
      assertFalse(((FitWidthDestination) outline.get(2).getDestination()).getFitActualContent());
      assertTrue(((FitHeightDestination) outline.get(3).getDestination()).getFitActualContent());
      OutlineItem parent = outline.get(4);
      assertEquals(new Rectangle(1, 2, 3, 4), ((FitRectangleDestination) parent.getDestination()).getRectangle());
      // Italic was never set, so it reads false next to the bold and open flags that were set.
      assertTrue(parent.getIsOpen() && parent.getBold() && !parent.getItalic());
      assertEquals(List.of("none", "named"), titles(parent.getChildren()));
      assertNull(parent.getChildren().get(0).getDestination());
      // Only items whose open state was set read as open; the first top item was never opened.
      assertTrue(parent.getChildren().get(0).getIsOpen() && !outline.get(0).getIsOpen());
      NamedDestination named = (NamedDestination) parent.getChildren().get(1).getDestination();
      assertEquals("end", named.getName());
      assertEquals(pages.get(1), named.getTarget().getPage());
      assertInstanceOf(FitPageDestination.class, named.getTarget());
      assertEquals(pages.get(0), document.getOpenDestination().getTarget().getPage());
      // The reopened document is read-only: a property setter throws
      // UnsupportedOperationException, while a list change throws IllegalStateException.
      assertThrows(UnsupportedOperationException.class, () -> parent.setTitle("changed"));
      assertThrows(IllegalStateException.class, () -> parent.getChildren().remove(0));
    }
    try (PDDocument pdf = Loader.loadPDF(stream.toByteArray())) {
      assertInstanceOf(PDActionGoTo.class, pdf.getDocumentCatalog().getOpenAction());
    }
  }

  @Test
  void outlineListChangesKeepItemsInOneList() throws Exception {
    try (Document document = create(new MemoryStream(), 100); Document other = create(new MemoryStream(), 100)) {
      OutlineItemList outline = document.getOutline();
      OutlineItem a = OutlineItem.create(document, "a", null), b = OutlineItem.create(document, "b", null),
          c = OutlineItem.create(document, "c", null);
      outline.addAll(List.of(a, b));
      // Index 1 puts c between a and b.
      outline.add(1, c);
      assertEquals(List.of("a", "c", "b"), titles(outline));
      // a is already in this list, so adding it again is rejected rather than duplicating it.
      assertThrows(IllegalArgumentException.class, () -> outline.add(a));
      // set returns the replaced item. a leaves the outline here, which is why it can be placed
      // under b a few lines later.
      assertEquals(a, outline.set(0, OutlineItem.create(document, "d", null)));
      assertEquals(c, outline.remove(1));
      assertEquals(List.of("d", "b"), titles(outline));
      b.getChildren().add(a);
      // b is in the outline and already holds a as a child, so putting b under a is rejected.
      assertThrows(IllegalArgumentException.class, () -> a.getChildren().add(b));
      // An item created for another document cannot join this outline.
      assertThrows(IllegalArgumentException.class, () -> outline.add(OutlineItem.create(other, "other", null)));
      Page page = other.getPages().get(0);
      // A destination cannot lead to a page of another document.
      assertThrows(IllegalArgumentException.class, () -> FitPageDestination.create(document, page, false));
      // Clearing detaches the top items without discarding their children: b goes back in later
      // with a still under it.
      outline.clear();
      assertTrue(outline.isEmpty());
      outline.add(b);
      assertEquals(List.of("b"), titles(document.getOutline()));
      assertEquals(List.of("a"), titles(b.getChildren()));
    }
  }

  @Test
  void linksOfEachKindAreReadBack() throws Exception {
    MemoryStream stream = new MemoryStream();
    try (Document document = create(stream, 200, 300)) {
      LinkList links = document.getPages().get(0).getLinks();
      links.add(WebLink.create(document, new Rectangle(10, 20, 30, 40), "https://example.org/"));
      // Inserted at 0, so the order becomes internal link, web link, then the embedded-file link
      // added below.
      links.add(0, InternalLink.create(document, new Rectangle(0, 0, 50, 50), FitPageDestination.create(document, document.getPages().get(1), false)));
      // A separate plain embedded file, also named a.pdf and holding the single byte 1, is added
      // first. The link's own file, holding byte 37, follows it in the list after reopening.
      document.getPlainEmbeddedFiles().add(FileReference.create(document, new MemoryStream(new byte[] { 1 }), "a.pdf", null, "application/pdf", null));
      FileReference file = FileReference.create(document, new MemoryStream(new byte[] { 37 }), "a.pdf", null, "application/pdf", null);
      EmbeddedPdfLink embedded = EmbeddedPdfLink.create(document, new Rectangle(0, 0, 5, 5), file);
      embedded.setNewWindow(true);
      links.add(embedded);
      WebLink web = (WebLink) links.get(1);
      // The document is still open for changes, so the URI can change after the link was added,
      // and the new value is the one saved.
      web.setUri("https://example.org/changed");
      // A link already in the list cannot be added a second time.
      assertThrows(IllegalArgumentException.class, () -> links.add(web));
    }
    try (Document document = Document.open(stream, null)) {
      LinkList links = document.getPages().get(0).getLinks();
      assertEquals(3, links.size());
      assertTrue(((EmbeddedPdfLink) links.get(2)).getNewWindow());
      // Index 1 is the embedded-link's file, listed after the plain file added first.
      assertEquals("a.pdf", document.getPlainEmbeddedFiles().get(1).getName());
      InternalLink internal = (InternalLink) links.get(0);
      assertEquals(document.getPages().get(1), ((DirectDestination) internal.getDestination()).getPage());
      assertEquals(new Rectangle(0, 0, 50, 50), internal.getBoundingBox());
      // Hidden and no-print were never set, so both read false.
      assertFalse(internal.getHidden() || internal.getNoPrint());
      WebLink web = (WebLink) links.get(1);
      assertEquals("https://example.org/changed", web.getUri());
      assertThrows(UnsupportedOperationException.class, () -> web.setUri("https://example.org/"));
      WebLink added = WebLink.create(document, new Rectangle(0, 0, 1, 1), "https://example.org/");
      // A link created for the reopened document still cannot be added, because its list is
      // read-only.
      assertThrows(IllegalStateException.class, () -> links.add(added));
      try (Document target = create(new MemoryStream(), 100)) {
        // Link.copy makes a link owned by target. Copying the embedded-file link also brings its
        // file into target's plain embedded files, where it is the only entry.
        Link copy = Link.copy(target, web);
        target.getPages().get(0).getLinks().add(copy);
        assertEquals("https://example.org/changed", ((WebLink) target.getPages().get(0).getLinks().get(0)).getUri());
        target.getPages().get(0).getLinks().add(Link.copy(target, links.get(2)));
        assertEquals("a.pdf", target.getPlainEmbeddedFiles().get(0).getName());
      }
    }
    try (PDDocument pdf = Loader.loadPDF(stream.toByteArray())) {
      // This is a raw check of the third annotation. Its action's target dictionary names the
      // embedded file by the key in N, and that key must lead to the file holding byte 37, not to
      // the other file called a.pdf.
      COSDictionary child = (COSDictionary) pdf.getPage(0).getAnnotations().get(2).getCOSObject().getCOSDictionary(COSName.A).getDictionaryObject(COSName.T);
      assertEquals(37, pdf.getDocumentCatalog().getNames().getEmbeddedFiles().getValue(child.getString(COSName.N)).getEmbeddedFile().toByteArray()[0]);
    }
  }

  @Test
  void linkFromQuadrilateralsKeepsItsAreaAndBorder() throws Exception {
    MemoryStream stream = new MemoryStream();
    // The quadrilateral is slightly skewed, so no single pair of its corners gives its bounding
    // box.
    Quadrilateral quad = new Quadrilateral(new Point(10, 10), new Point(40, 12), new Point(38, 30), new Point(8, 28));
    try (Document document = create(stream, 200)) {
      QuadrilateralList area = new QuadrilateralList();
      area.add(quad);
      WebLink link = WebLink.createFromQuadrilaterals(document, area, "https://example.org/");
      // Red is given as RGB components 1, 0, 0; the raw annotation's first color component reads
      // 1.
      Paint red = Paint.create(document, ColorSpace.createProcessColorSpace(document, ProcessColorSpaceType.RGB), new double[] { 1, 0, 0 }, null);
      // The stroke width of 2 is stored as the annotation's border width, as PDFBox confirms
      // below.
      link.setBorderStyle(new Stroke(red, 2));
      document.getPages().get(0).getLinks().add(link);
    }
    try (Document document = Document.open(stream, null)) {
      Link link = document.getPages().get(0).getLinks().get(0);
      // The active area comes back as the same single quadrilateral, not as its box.
      assertEquals(List.of(quad), List.copyOf(link.getActiveArea()));
      // The box spans the extreme corners: x from 8 to 40 and y from 10 to 30, giving corners (8,
      // 10) and (40, 30).
      assertEquals(new Rectangle(8, 10, 40, 30), link.getBoundingBox());
    }
    try (PDDocument pdf = Loader.loadPDF(stream.toByteArray())) {
      PDAnnotationLink link = (PDAnnotationLink) pdf.getPage(0).getAnnotations().get(0);
      assertEquals(2, link.getBorderStyle().getWidth());
      assertEquals(1, link.getColor().getComponents()[0]);
    }
  }

  @Test
  void viewerSettingsAreWrittenAndCopied() throws Exception {
    MemoryStream stream = new MemoryStream(), copied = new MemoryStream();
    try (Document document = create(stream, 100)) {
      ViewerSettings settings = document.getViewerSettings();
      // A new document has no page display set, so the getter returns null rather than a default.
      assertNull(settings.getPageDisplay());
      settings.setPageDisplay(new PageDisplay(PageLayout.TWO_PAGE_FIRST_PAGE_SINGLE, true));
      settings.setActivePane(ViewerNavigationPane.OUTLINES);
      settings.setFullScreen(true);
      settings.setHideToolbar(true);
      settings.setDisplayDocumentTitle(true);
    }
    try (Document document = Document.open(stream, null); Document target = create(copied, 100)) {
      ViewerSettings settings = document.getViewerSettings();
      assertEquals(new PageDisplay(PageLayout.TWO_PAGE_FIRST_PAGE_SINGLE, true), settings.getPageDisplay());
      assertEquals(ViewerNavigationPane.OUTLINES, settings.getActivePane());
      assertTrue(settings.getFullScreen() && settings.getHideToolbar() && settings.getDisplayDocumentTitle());
      assertFalse(settings.getHideMenubar());
      // Settings of a reopened document are read-only; the hide-menubar flag was never set, so it
      // reads false.
      assertThrows(UnsupportedOperationException.class, () -> settings.setHideMenubar(true));
      // ViewerSettings.copy gives target a changeable copy even though the source is read-only,
      // and only the copy's full-screen flag is changed before it is set.
      ViewerSettings copy = ViewerSettings.copy(target, settings);
      copy.setFullScreen(false);
      target.setViewerSettings(copy);
      // The original settings belong to the source document, so target rejects them.
      assertThrows(IllegalArgumentException.class, () -> target.setViewerSettings(settings));
    }
    try (Document document = Document.open(copied, null)) {
      ViewerSettings settings = document.getViewerSettings();
      assertEquals(ViewerNavigationPane.OUTLINES, settings.getActivePane());
      // Only the changed flag differs; the active pane and page display came along with the copy.
      assertFalse(settings.getFullScreen());
      assertEquals(new PageDisplay(PageLayout.TWO_PAGE_FIRST_PAGE_SINGLE, true), settings.getPageDisplay());
    }
  }

  /** A document of three pages with an outline and links that lead to its pages, directly and by name. */
  static MemoryStream source() throws Exception {
    MemoryStream stream = new MemoryStream();
    try (Document document = create(stream, 100, 200, 300)) {
      PageList pages = document.getPages();
      // The outline is "third" with the child "second", followed by "first"; each item leads to
      // the page its title names.
      OutlineItem parent = OutlineItem.create(document, "third", FitPageDestination.create(document, pages.get(2), false));
      document.getOutline().add(parent);
      parent.getChildren().add(OutlineItem.create(document, "second", FitPageDestination.create(document, pages.get(1), false)));
      document.getOutline().add(OutlineItem.create(document, "first", FitPageDestination.create(document, pages.get(0), false)));
      LinkList links = pages.get(0).getLinks();
      // Two links on the first page lead to the third page: one directly and one through the name
      // "last".
      links.add(InternalLink.create(document, new Rectangle(0, 0, 10, 10), FitPageDestination.create(document, pages.get(2), false)));
      links.add(InternalLink.create(document, new Rectangle(0, 0, 10, 10),
          NamedDestination.create(document, "last", FitPageDestination.create(document, pages.get(2), false))));
    }
    return stream;
  }

  @Test
  void copiedPagesKeepOutlineItemsAndLinksThatLeadToThem() throws Exception {
    MemoryStream merged = new MemoryStream();
    try (Document source = Document.open(source(), null); Document target = create(merged)) {
      // Copying all three pages with default options also copies the outline items that lead to
      // them, keeping the nesting, so only the two top titles show.
      target.getPages().addAll(PageList.copy(target, source.getPages(), new PageCopyOptions()));
      assertEquals(List.of("third", "first"), titles(target.getOutline()));
      PageCopyOptions options = new PageCopyOptions();
      // Links removed and outline items not copied: this fourth page ends up with no links and
      // adds nothing to the outline.
      options.setLinks(CopyStrategy.REMOVE);
      options.setCopyOutlineItems(false);
      target.getPages().add(Page.copy(target, source.getPages().get(0), options));
      // A fifth page, copied with default options, gets its own two links.
      target.getPages().add(Page.copy(target, source.getPages().get(0), new PageCopyOptions()));
    }
    try (Document document = Document.open(merged, null)) {
      PageList pages = document.getPages();
      assertEquals(2, pages.get(4).getLinks().size());
      // The fifth page's links are new objects, not the first page's links.
      assertFalse(pages.get(4).getLinks().contains(pages.get(0).getLinks().get(0)));
      OutlineItemList outline = document.getOutline();
      // The outline still holds just the two top items from the first copy.
      assertEquals(List.of("third", "first"), titles(outline));
      // Each copied destination leads to the target's copy of its page, including the nested
      // child's destination.
      assertEquals(pages.get(2), ((DirectDestination) outline.get(0).getDestination()).getPage());
      assertEquals(pages.get(1), ((DirectDestination) outline.get(0).getChildren().get(0).getDestination()).getPage());
      assertEquals(pages.get(0), ((DirectDestination) outline.get(1).getDestination()).getPage());
      LinkList links = pages.get(0).getLinks();
      assertEquals(pages.get(2), ((DirectDestination) ((InternalLink) links.get(0)).getDestination()).getPage());
      NamedDestination named = (NamedDestination) ((InternalLink) links.get(1)).getDestination();
      // The named link keeps its name, and its target still leads to the third page.
      assertEquals(pages.get(2), named.getTarget().getPage());
      assertEquals(0, pages.get(3).getLinks().size());
    }
    try (Document source = Document.open(source(), null); Document target = create(new MemoryStream())) {
      PageCopyOptions options = new PageCopyOptions();
      options.setLinks(CopyStrategy.REMOVE);
      // Pages are copied first without links. A link copied afterwards then finds the target's
      // copy of the third page for its destination.
      target.getPages().addAll(PageList.copy(target, source.getPages(), options));
      InternalLink link = (InternalLink) Link.copy(target, source.getPages().get(0).getLinks().get(0));
      target.getPages().get(0).getLinks().add(link);
      assertEquals(target.getPages().get(2), ((DirectDestination) link.getDestination()).getPage());
    }
  }

  @Test
  void namedDestinationsAreResolvedOnRequest() throws Exception {
    try (Document source = Document.open(source(), null); Document target = create(new MemoryStream())) {
      PageCopyOptions options = new PageCopyOptions();
      // RESOLVE replaces the named destination with its target, so the second link holds a
      // FitPageDestination on the target's third page.
      options.setNamedDestinations(NamedDestinationCopyStrategy.RESOLVE);
      target.getPages().addAll(PageList.copy(target, source.getPages(), options));
      Destination resolved = ((InternalLink) target.getPages().get(0).getLinks().get(1)).getDestination();
      assertEquals(target.getPages().get(2), ((FitPageDestination) resolved).getPage());
      OutlineCopyOptions copyOptions = new OutlineCopyOptions();
      copyOptions.setNamedDestinations(NamedDestinationCopyStrategy.RESOLVE);
      OutlineItem parent = source.getOutline().get(0);
      // Copying an outline item also copies its children. With RESOLVE, the child's destination
      // leads to the target's second page, which exists from the page copy above.
      OutlineItem copy = OutlineItem.copy(target, parent, copyOptions);
      assertEquals(List.of("second"), titles(copy.getChildren()));
      assertEquals(target.getPages().get(1), ((DirectDestination) copy.getChildren().get(0).getDestination()).getPage());
      // copy already belongs to target, so copying it into target again is rejected.
      assertThrows(IllegalArgumentException.class, () -> OutlineItem.copy(target, copy, copyOptions));
    }
  }

  @Test
  void flattenedLinksAreDrawnIntoThePage() throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (PDDocument pdf = new PDDocument()) {
      PDAnnotationLink link = new PDAnnotationLink();
      // This PDRectangle is x 10, y 10, width 50 and height 20.
      link.setRectangle(new PDRectangle(10, 10, 50, 20));
      PDBorderStyleDictionary border = new PDBorderStyleDictionary();
      border.setWidth(2);
      link.setBorderStyle(border);
      link.setAction(new PDActionURI());
      // PDFBox builds the link's appearance from its border, so flattening has something to draw.
      link.constructAppearances(pdf);
      pdf.addPage(new PDPage());
      pdf.getPage(0).getAnnotations().add(link);
      pdf.save(bytes);
    }
    MemoryStream merged = new MemoryStream();
    try (Document source = Document.open(new MemoryStream(bytes.toByteArray()), null); Document target = create(merged)) {
      PageCopyOptions options = new PageCopyOptions();
      options.setLinks(CopyStrategy.FLATTEN);
      // FLATTEN turns the link into page content instead of copying it as an annotation.
      target.getPages().add(Page.copy(target, source.getPages().get(0), options));
    }
    try (PDDocument pdf = Loader.loadPDF(merged.toByteArray())) {
      assertEquals(0, pdf.getPage(0).getAnnotations().size());
      // The annotation is gone, and the check only asks that the page content now contains a Do
      // operator, which paints an XObject.
      assertTrue(new String(pdf.getPage(0).getContents().readAllBytes(), StandardCharsets.US_ASCII).contains(" Do"));
    }
  }

  @Test
  void copiedOutlineItemsKeepTheirStructureElementOnRequest() throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (PDDocument pdf = new PDDocument()) {
      PDStructureTreeRoot root = new PDStructureTreeRoot();
      // A Sect element with one P child sits under the root, and the outline item refers to the
      // Sect element.
      PDStructureElement element = new PDStructureElement("Sect", root), child = new PDStructureElement("P", element);
      element.appendKid(child);
      root.appendKid(element);
      pdf.getDocumentCatalog().setStructureTreeRoot(root);
      PDOutlineItem item = new PDOutlineItem();
      item.setTitle("section");
      item.setStructureElement(element);
      pdf.getDocumentCatalog().setDocumentOutline(new PDDocumentOutline());
      pdf.getDocumentCatalog().getDocumentOutline().addLast(item);
      pdf.save(bytes);
    }
    MemoryStream merged = new MemoryStream();
    try (Document source = Document.open(new MemoryStream(bytes.toByteArray()), null); Document target = create(merged)) {
      OutlineCopyOptions options = new OutlineCopyOptions();
      // Default options copy the logical structure along with the item.
      target.getOutline().add(OutlineItem.copy(target, source.getOutline().get(0), options));
      // The same options object is changed to skip the structure, so the second copy has no
      // structure element.
      options.setCopyLogicalStructure(false);
      target.getOutline().add(OutlineItem.copy(target, source.getOutline().get(0), options));
    }
    try (PDDocument pdf = Loader.loadPDF(merged.toByteArray())) {
      PDOutlineItem first = pdf.getDocumentCatalog().getDocumentOutline().getFirstChild();
      PDStructureElement element = first.getStructureElement();
      assertEquals("Sect", element.getStructureType());
      // The copied Sect hangs under the target's own structure tree root, and its P child points
      // back to the copied element rather than the source's.
      assertEquals(pdf.getDocumentCatalog().getStructureTreeRoot().getCOSObject(), element.getParent().getCOSObject());
      assertEquals(element.getCOSObject(), ((PDStructureElement) element.getKids().get(0)).getParent().getCOSObject());
      assertNull(first.getNextSibling().getStructureElement());
    }
  }
}
