/*
 * Round-trips pages by building them through Document.create, closing it to write a MemoryStream,
 * then reading back with Document.open and, where the wrapper shows too little, with PDFBox
 * directly. The tests cover rotation and page boxes, insertion order in PageList, page labels,
 * per-page XMP metadata, and what PageCopyOptions change when a tagged page is copied twice.
 * Documents reopened with Document.open reject the edits tried on them with
 * UnsupportedOperationException, so each change is made before the creating document is closed.
 * The helpers tagged, copies and form build and inspect the tagged page that the copy test uses.
 */
package com.obbetra.toolbox.pdf;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.obbetra.toolbox.geometry.Rotation;
import com.obbetra.toolbox.geometry.real.Rectangle;
import com.obbetra.toolbox.geometry.real.Size;
import com.obbetra.toolbox.sys.MemoryStream;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSInteger;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDPageLabelRange;
import org.apache.pdfbox.pdmodel.common.PDPageLabels;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.documentinterchange.logicalstructure.PDStructureElement;
import org.apache.pdfbox.pdmodel.documentinterchange.logicalstructure.PDStructureTreeRoot;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.pdmodel.graphics.optionalcontent.PDOptionalContentGroup;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.util.List;

class PageTest {
    /**
     * The page is created at 100 by 100 and then resized, so the sizes read back can only come
     * from updateSize; rotations and resize all happen while the document is still writable.
     */
    @Test
    void rotationAndSizeAreSeenAfterReopening() throws Exception {
        // Given as left, bottom, right, top: the size read back is 310 - 10 = 300 wide and 420 -
        // 20 = 400 high.
        Rectangle box = new Rectangle(10, 20, 310, 420);
        MemoryStream file = new MemoryStream();
        try (Document document = Document.create(file, null, null)) {
            Page page = Page.create(document, new Size(100, 100));
            document.getPages().add(page);
            // A quarter turn counter-clockwise followed by a half turn; the test expects PDFBox to
            // read a rotation of 90 below, so the turns accumulate instead of the last one
            // replacing the first, which would have given 180.
            page.rotate(Rotation.COUNTER_CLOCKWISE);
            page.rotate(Rotation.UPSIDE_DOWN);
            // The assertions after reopening show that updateSize sets both the media box and the
            // trim box.
            page.updateSize(box);
        }
        try (Document document = Document.open(file, null)) {
            Page page = document.getPages().get(0);
            assertEquals(box, page.getMediaBox());
            assertEquals(box, page.getTrimBox());
            assertEquals(new Size(300, 400), page.getSize());
            // A document opened with Document.open is read-only for these edits.
            assertThrows(UnsupportedOperationException.class, () -> page.rotate(Rotation.CLOCKWISE));
            assertThrows(UnsupportedOperationException.class, () -> page.updateSize(box));
        }
        // Reads the stored rotation straight from the saved bytes, without going through the
        // wrapper.
        try (PDDocument pdf = Loader.loadPDF(file.toByteArray())) {
            assertEquals(90, pdf.getPage(0).getRotation());
        }
        // A separate throwaway document: a box of zero width, with left and right both 10, is
        // rejected.
        try (Document document = Document.create(new MemoryStream(), null, null)) {
            Page page = Page.create(document, new Size(100, 100));
            assertThrows(IllegalArgumentException.class, () -> page.updateSize(new Rectangle(10, 10, 10, 50)));
        }
    }

    /**
     * Pages land at the index they are inserted at: a gives [a], b at 0 gives [b, a], and c and d
     * at 1 give [b, c, d, a].
     */
    @Test
    void pagesAreInsertedAtTheirIndexAndRangesAreTaken() throws Exception {
        Size a = new Size(10, 10), b = new Size(20, 20), c = new Size(30, 30), d = new Size(40, 40);
        MemoryStream file = new MemoryStream();
        try (Document document = Document.create(file, null, null)) {
            PageList pages = document.getPages();
            pages.add(Page.create(document, a));
            pages.add(0, Page.create(document, b));
            pages.addAll(1, List.of(Page.create(document, c), Page.create(document, d)));
            // subList takes a half-open range, so 1 to 3 yields c and d.
            assertEquals(List.of(c, d), pages.subList(1, 3).stream().map(Page::getSize).toList());
            // Index 4 lies past the last page at index 3, and the list reports it with
            // IllegalArgumentException rather than IndexOutOfBoundsException.
            assertThrows(IllegalArgumentException.class, () -> pages.get(4));
            assertEquals(b, pages.get(0).getSize());
        }
        try (Document document = Document.open(file, null)) {
            // The order must survive saving and reopening.
            DocumentTest.assertSizes(document, b, c, d, a);
        }
    }

    /**
     * The labelled file is written with PDFBox directly and only read through the wrapper.
     */
    @Test
    void pageLabelsAreRead() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (PDDocument pdf = new PDDocument()) {
            pdf.addPage(new PDPage());
            pdf.addPage(new PDPage());
            PDPageLabelRange roman = new PDPageLabelRange();
            roman.setStyle(PDPageLabelRange.STYLE_ROMAN_LOWER);
            PDPageLabels labels = new PDPageLabels(pdf);
            // A single range from page index 0 in lower-case roman style labels both pages, which
            // read back as i and ii.
            labels.setLabelItem(0, roman);
            pdf.getDocumentCatalog().setPageLabels(labels);
            pdf.save(bytes);
        }
        try (Document document = Document.open(new MemoryStream(bytes.toByteArray()), null)) {
            assertEquals(List.of("i", "ii"), document.getPages().stream().map(Page::getPageLabel).toList());
        }
        // A document without page labels yields an empty string, not null.
        try (Document document = Document.open(DocumentTest.create(new Size(10, 10)), null)) {
            assertEquals("", document.getPages().get(0).getPageLabel());
        }
    }

    /**
     * Metadata is attached to one page and edited after attaching, then attached to a second page
     * and removed again; the saved file shows the edit on the first page and no metadata on the
     * second.
     */
    @Test
    void pageMetadataIsItsXmp() throws Exception {
        MemoryStream file = new MemoryStream();
        try (Document document = Document.create(file, null, null); Document other = Document.create(new MemoryStream(), null, null)) {
            Page page = Page.create(document, new Size(100, 100)), bare = Page.create(document, new Size(100, 100));
            document.getPages().add(page);
            document.getPages().add(bare);
            // A new page has no metadata until one is set.
            assertNull(page.getMetadata());
            Metadata metadata = Metadata.create(document, MetadataTest.stream(MetadataTest.XMP));
            page.setMetadata(metadata);
            // Changed after attaching and still read back after reopening, so later edits to an
            // attached Metadata reach the file.
            metadata.setSubject("Page subject");
            bare.setMetadata(metadata);
            // Passing null detaches the metadata again.
            bare.setMetadata(null);
            // Metadata created for another document is rejected.
            assertThrows(IllegalArgumentException.class, () -> page.setMetadata(Metadata.create(other, MetadataTest.stream(MetadataTest.XMP))));
        }
        try (Document document = Document.open(file, null)) {
            Metadata metadata = document.getPages().get(0).getMetadata();
            // The title is read from the XMP the metadata was created from, untouched by the
            // subject edit.
            assertEquals("From XMP", metadata.getTitle());
            assertEquals("Page subject", metadata.getSubject());
            assertNull(document.getPages().get(1).getMetadata());
            assertThrows(UnsupportedOperationException.class, () -> document.getPages().get(1).setMetadata(metadata));
        }
    }

    /** A page with an optional content group "Layer", a form and the structure Document/P. */
    static byte[] tagged() throws Exception {
        // The optional content group goes into the page resources as a property and the form as an
        // XObject, so form() later finds the form as the only XObject.
        try (PDDocument pdf = new PDDocument()) {
            PDPage page = new PDPage();
            pdf.addPage(page);
            PDResources resources = new PDResources();
            resources.add(new PDOptionalContentGroup("Layer"));
            PDFormXObject form = new PDFormXObject(pdf);
            form.setBBox(new PDRectangle(10, 10));
            resources.add(form);
            page.setResources(resources);
            PDStructureTreeRoot root = new PDStructureTreeRoot();
            PDStructureElement document = new PDStructureElement("Document", root), paragraph = new PDStructureElement("P", document);
            root.appendKid(document);
            document.appendKid(paragraph);
            // The paragraph points at the page and owns marked-content id 0 on it.
            paragraph.setPage(page);
            paragraph.appendKid(0);
            // Parent tree: number key 0 maps to an array whose entry 0 is the paragraph, meaning
            // marked-content id 0 on the page with StructParents 0; the copy test follows this
            // same path from each copied page back to its paragraph.
            COSDictionary tree = new COSDictionary();
            tree.setItem(COSName.NUMS, new COSArray(List.of(COSInteger.ZERO, new COSArray(List.of(paragraph.getCOSObject())))));
            root.getCOSObject().setItem(COSName.PARENT_TREE, tree);
            // Links the page to key 0 of the parent tree built above.
            page.setStructParents(0);
            pdf.getDocumentCatalog().setStructureTreeRoot(root);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            pdf.save(bytes);
            return bytes.toByteArray();
        }
    }

    /** A document with two copies of the tagged page, each from a document of its own. */
    static PDDocument copies(PageCopyOptions options) throws Exception {
        // Each pass reopens the same bytes, so the two pages come from two distinct source
        // documents; each source is closed right after its page is added, before the target is
        // written.
        MemoryStream file = new MemoryStream();
        byte[] tagged = tagged();
        try (Document target = Document.create(file, null, null)) {
            for (int i = 0; i < 2; i++) {
                try (Document source = Document.open(new MemoryStream(tagged), null)) {
                    target.getPages().add(Page.copy(target, source.getPages().get(0), options));
                }
            }
        }
        // The caller owns the returned PDDocument and must close it.
        return Loader.loadPDF(file.toByteArray());
    }

    /**
     * Returns the first XObject in the page resources; for copies of the tagged page this is the
     * form.
     */
    static COSBase form(PDPage page) {
        COSDictionary forms = page.getResources().getCOSObject().getCOSDictionary(COSName.XOBJECT);
        return forms.getDictionaryObject(forms.keySet().iterator().next());
    }

    /**
     * Default options keep a structure tree for both copies, merge the two same-named layers into
     * one and share one form object; switching them off drops the structure, renames the second
     * layer and gives each page its own form.
     */
    @Test
    void copyOptionsDecideStructureLayersAndSharedResources() throws Exception {
        try (PDDocument pdf = copies(new PageCopyOptions())) {
            for (int i = 0; i < 2; i++) {
                PDPage page = pdf.getPage(i);
                // Follows the page's StructParents key into the parent tree to the array of
                // elements for its marked content.
                COSArray marked = (COSArray) pdf.getDocumentCatalog().getStructureTreeRoot().getParentTree().getNumbers()
                        .get(page.getStructParents()).getCOSObject();
                COSDictionary paragraph = (COSDictionary) marked.getObject(0);
                // Identity check: the paragraph's /Pg is this copied page itself, so the two
                // copies end up with two paragraphs, each pointing at its own page.
                assertSame(page.getCOSObject(), paragraph.getCOSDictionary(COSName.PG));
                assertEquals(COSName.getPDFName("Document"), paragraph.getCOSDictionary(COSName.P).getCOSName(COSName.S));
            }
            // Both copies brought a group named Layer, and by default only one name is listed.
            assertArrayEquals(new String[] { "Layer" }, pdf.getDocumentCatalog().getOCProperties().getGroupNames());
            // assertSame on the resolved objects: with resource optimisation both pages use one
            // form object.
            assertSame(form(pdf.getPage(0)), form(pdf.getPage(1)));
        }
        PageCopyOptions options = new PageCopyOptions();
        options.setCopyLogicalStructure(false);
        options.setOcgConflictResolution(NameConflictResolution.RENAME);
        options.setOptimizeResources(false);
        try (PDDocument pdf = copies(options)) {
            assertNull(pdf.getDocumentCatalog().getStructureTreeRoot());
            // PDFBox reports -1 when a page has no /StructParents entry.
            assertEquals(-1, pdf.getPage(0).getStructParents());
            // With RENAME the second group gets a suffix, here Layer-0.
            assertArrayEquals(new String[] { "Layer", "Layer-0" }, pdf.getDocumentCatalog().getOCProperties().getGroupNames());
            assertNotSame(form(pdf.getPage(0)), form(pdf.getPage(1)));
        }
    }
}
