/*
 * Builds one-page documents whose annotations come from the wrapper's factories, saves them by
 * closing the Document, and reads them back through Document.open to check kinds, geometry,
 * colours and markup info. Some inputs are written with PDFBox instead, to check how annotations
 * from other producers are read. Raw PDFBox loading verifies what the wrapper list does not show,
 * such as normal appearance streams, link annotations and XObjects left behind by page copies. The
 * helpers rgb, area, path and page make paints, markup areas, line paths and the one-page files.
 * Reopened documents reject the edits tried on them, and objects from another Document are
 * refused.
 */
package com.obbetra.toolbox.pdf.annotations;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbetra.toolbox.ExistsException;
import com.obbetra.toolbox.UnsupportedFeatureException;
import com.obbetra.toolbox.geometry.HorizontalAlignment;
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
import com.obbetra.toolbox.pdf.content.Path;
import com.obbetra.toolbox.pdf.content.PathGenerator;
import com.obbetra.toolbox.pdf.content.ProcessColorSpaceType;
import com.obbetra.toolbox.pdf.content.Stroke;
import com.obbetra.toolbox.sys.MemoryStream;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.color.PDColor;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationCaret;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLine;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationPopup;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.List;

class AnnotationTest {
    /**
     * Paint in a fresh RGB process colour space of the given document; the list test shows that a
     * paint must belong to the document it is used in.
     */
    static Paint rgb(Document document, double r, double g, double b) throws Exception {
        return Paint.create(document, ColorSpace.createProcessColorSpace(document, ProcessColorSpaceType.RGB), new double[] { r, g, b }, null);
    }

    /**
     * One 50 by 10 quadrilateral with its corners running counter-clockwise from (left, bottom);
     * for example area(10, 100) spans x from 10 to 60 and y from 100 to 110.
     */
    static QuadrilateralList area(double left, double bottom) {
        QuadrilateralList list = new QuadrilateralList();
        list.add(new Quadrilateral(new Point(left, bottom), new Point(left + 50, bottom), new Point(left + 50, bottom + 10), new Point(left, bottom + 10)));
        return list;
    }

    /** A path of runs of lines through the given points (x, y pairs), each run closed if asked. */
    static Path path(boolean closed, double[]... runs) throws Exception {
        // For example the run {10, 10, 50, 60, 90, 10} gives a move to (10, 10) and lines to (50,
        // 60) and (90, 10); the try block closes the generator before the path is returned.
        Path path = new Path();
        try (PathGenerator generator = new PathGenerator(path)) {
            for (double[] run : runs) {
                generator.moveTo(new Point(run[0], run[1]));
                for (int i = 2; i < run.length; i += 2)
                    generator.lineTo(new Point(run[i], run[i + 1]));
                if (closed)
                    generator.closeSubpath();
            }
        }
        return path;
    }

    /** A created document with one page that holds the given annotations, written to a stream. */
    interface Maker {
        /**
         * A custom functional interface, so the lambdas can throw the factories' checked
         * exceptions, which the java.util.function types do not allow.
         */
        List<Annotation> make(Document document) throws Exception;
    }

    /**
     * The 300 by 300 page is added to the document before the maker runs; closing the Document
     * writes the file, so the returned stream holds a complete PDF.
     */
    static MemoryStream page(Maker maker) throws Exception {
        MemoryStream stream = new MemoryStream();
        try (Document document = Document.create(stream, null, null)) {
            Page page = Page.create(document, new Size(300, 300));
            document.getPages().add(page);
            // addAll keeps the maker's order, and the tests rely on it when they read annotations
            // by index.
            page.getAnnotations().addAll(maker.make(document));
        }
        return stream;
    }

    /**
     * Saves a PDDocument built directly with PDFBox to bytes that Document.open can read.
     */
    static byte[] bytes(PDDocument pdf) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        pdf.save(out);
        return out.toByteArray();
    }

    /** Every annotation of the first page has a normal appearance, so that viewers show it. */
    static void assertAppearances(MemoryStream stream) throws Exception {
        try (PDDocument pdf = Loader.loadPDF(stream.toByteArray())) {
            // The subtype is the failure message, so a missing appearance names the kind of
            // annotation.
            for (PDAnnotation annotation : pdf.getPage(0).getAnnotations())
                assertNotNull(annotation.getNormalAppearanceStream(), annotation.getSubtype());
        }
    }

    /**
     * A sticky note with full markup info, a file attachment, two text stamps and a custom stamp,
     * read back in order along with their infos and defaults.
     */
    @Test
    void notesAttachmentsAndStampsAreReadBack() throws Exception {
        // A -05:30 offset checks that a time zone off the whole hour survives the round trip
        // exactly.
        OffsetDateTime date = OffsetDateTime.of(2024, 5, 6, 7, 8, 9, 0, ZoneOffset.ofHoursMinutes(-5, -30));
        MemoryStream stream = page(document -> {
            StickyNote note = StickyNote.create(document, new Point(10, 290), "Read me", rgb(document, 1, 1, 0));
            MarkupInfo info = note.getInfo();
            info.setAuthor("Ann");
            info.setSubject("Note");
            info.setCreationDate(date);
            // A null modification date stays absent and reads back as null.
            info.setModificationDate(null);
            // Locking through the markup info shows up as getLocked() on the note itself.
            info.setLocked(true);
            // Three ASCII bytes embedded under the name data.csv; the list test shows that one
            // FileReference can back only one attachment.
            FileReference file = FileReference.create(document, new MemoryStream("a;b".getBytes(StandardCharsets.US_ASCII)), "data.csv", null, null, null);
            // The plain TextStamp factory takes a stamp type, while createRaw with
            // CUSTOM_STAMP_TEXT carries its own text, which reads back as the info content.
            return List.of(note, FileAttachment.create(document, new Point(40, 290), file, rgb(document, 0, 0, 1)),
                TextStamp.create(document, new Point(10, 250), null, TextStampType.NOT_APPROVED),
                TextStamp.createRaw(document, new Point(10, 200), 12.0, TextStampType.CUSTOM_STAMP_TEXT, "Checked"),
                CustomStamp.create(document, new Rectangle(100, 100, 150, 130)));
        });
        try (Document document = Document.open(stream, null)) {
            AnnotationList list = document.getPages().get(0).getAnnotations();
            // All five annotations are listed, in the order they were added.
            assertEquals(5, list.size());
            StickyNote note = assertInstanceOf(StickyNote.class, list.get(0));
            assertArrayEquals(new double[] { 1, 1, 0 }, note.getPaint().getColor());
            // No popup was created for the note, so none is read back.
            assertNull(note.getPopup());
            assertTrue(note.getLocked());
            MarkupInfo info = note.getInfo();
            assertEquals("Read me", info.getContent());
            assertEquals("Ann", info.getAuthor());
            assertEquals("Note", info.getSubject());
            assertEquals(date, info.getCreationDate());
            assertNull(info.getModificationDate());
            // The reopened document is read-only, so setters on the info throw.
            assertThrows(UnsupportedOperationException.class, () -> info.setAuthor("Bob"));
            FileAttachment attachment = assertInstanceOf(FileAttachment.class, list.get(1));
            assertEquals("data.csv", attachment.getAttachedFile().getName());
            // No icon was given, and PUSH_PIN is what reads back.
            assertEquals(FileAttachmentIcon.PUSH_PIN, attachment.getIcon());
            assertArrayEquals(new double[] { 0, 0, 1 }, attachment.getPaint().getColor());
            assertEquals(TextStampType.NOT_APPROVED, assertInstanceOf(TextStamp.class, list.get(2)).getTextType());
            TextStamp custom = assertInstanceOf(TextStamp.class, list.get(3));
            assertEquals(TextStampType.CUSTOM_STAMP_TEXT, custom.getTextType());
            assertEquals("Checked", custom.getInfo().getContent());
            // The custom-text stamp has a popup paint even though createRaw was given none.
            assertNotNull(custom.getPopupPaint());
            CustomStamp stamp = assertInstanceOf(CustomStamp.class, list.get(4));
            assertEquals(new Rectangle(100, 100, 150, 130), stamp.getBoundingBox());
            assertNotNull(stamp.getAppearance());
            // Neither flag was set, and both read back false.
            assertFalse(stamp.getHidden() || stamp.getNoPrint());
        }
        assertAppearances(stream);
    }

    /**
     * Free text, the four kinds of text markup, and filled or stroked shapes, read back with their
     * font size, areas and fills.
     */
    @Test
    void textAndShapesAreReadBack() throws Exception {
        MemoryStream stream = page(document -> {
            FreeText text = FreeText.create(document, new Rectangle(10, 10, 110, 60), "Hello", rgb(document, 0, 0.5, 0));
            // The font size is set after creation and must still reach the file.
            text.setFontSize(9);
            return List.of(text, Highlight.createFromQuadrilaterals(document, area(10, 100), rgb(document, 1, 1, 0)),
                Underline.createFromQuadrilaterals(document, area(10, 120), rgb(document, 0, 1, 0)),
                StrikeThrough.createFromQuadrilaterals(document, area(10, 140), rgb(document, 1, 0, 0)),
                Squiggly.createFromQuadrilaterals(document, area(10, 160), rgb(document, 0, 0, 1)),
                RectangleAnnotation.create(document, new Rectangle(150, 10, 200, 40), null, rgb(document, 1, 0, 0)),
                EllipseAnnotation.create(document, new Rectangle(150, 50, 200, 80), null, rgb(document, 0, 0, 1)),
                EllipseAnnotation.create(document, new Rectangle(150, 90, 200, 120), new Stroke(rgb(document, 0, 0, 0), 1), null));
        });
        try (Document document = Document.open(stream, null)) {
            AnnotationList list = document.getPages().get(0).getAnnotations();
            FreeText text = assertInstanceOf(FreeText.class, list.get(0));
            assertEquals(9, text.getFontSize());
            // No alignment was given, and LEFT reads back.
            assertEquals(HorizontalAlignment.LEFT, text.getAlignment());
            assertArrayEquals(new double[] { 0, 0.5, 0 }, text.getPaint().getColor());
            assertThrows(UnsupportedOperationException.class, () -> text.setFontSize(10));
            Class<?>[] kinds = { Highlight.class, Underline.class, StrikeThrough.class, Squiggly.class };
            for (int i = 0; i < kinds.length; i++) {
                // The markups were made at bottoms 100, 120, 140 and 160, so list entry i + 1 must
                // hold area(10, 100 + 20 * i); for example i = 2 is the strike-through at 140.
                TextMarkup markup = (TextMarkup) assertInstanceOf(kinds[i], list.get(i + 1));
                // Both sides are copied into plain lists, so the comparison goes element by
                // element whatever QuadrilateralList uses as equality.
                assertEquals(List.copyOf(area(10, 100 + 20 * i)), List.copyOf(markup.getMarkupArea()));
            }
            RectangleAnnotation rectangle = assertInstanceOf(RectangleAnnotation.class, list.get(5));
            assertEquals(new Rectangle(150, 10, 200, 40), rectangle.getBoundingBox());
            assertArrayEquals(new double[] { 1, 0, 0 }, rectangle.getFill().getColor());
            assertArrayEquals(new double[] { 0, 0, 1 }, assertInstanceOf(EllipseAnnotation.class, list.get(6)).getFill().getColor());
            // Made with a stroke and a null fill, so no fill reads back.
            assertNull(assertInstanceOf(EllipseAnnotation.class, list.get(7)).getFill());
        }
        assertAppearances(stream);
    }

    /**
     * Line, ink, polyline and polygon annotations built from points and paths, plus the path
     * shapes each factory refuses.
     */
    @Test
    void drawingsFromStrokesAndPathsAreReadBack() throws Exception {
        // One peak: from (10, 10) up to (50, 60) and down to (90, 10).
        double[] zigzag = { 10, 10, 50, 60, 90, 10 };
        MemoryStream stream = page(document -> {
            Stroke red = new Stroke(rgb(document, 1, 0, 0), 2);
            Paint blue = rgb(document, 0, 0, 1);
            Path curve = new Path();
            try (PathGenerator generator = new PathGenerator(curve)) {
                generator.moveTo(new Point(0, 0));
                generator.bezierTo(new Point(10, 10), new Point(20, 10), new Point(30, 0));
            }
            // The Bézier curve is refused as an unsupported feature, while straight-line paths are
            // accepted below.
            assertThrows(UnsupportedFeatureException.class, () -> InkAnnotation.create(document, curve, red));
            // A polyline refuses a path with two runs, although the ink annotation below accepts
            // two.
            assertThrows(UnsupportedFeatureException.class, () -> PolyLineAnnotation.create(document, path(false, zigzag, zigzag), red));
            // An empty path is invalid for a polygon.
            assertThrows(IllegalArgumentException.class, () -> PolygonAnnotation.create(document, new Path(), red, blue));
            return List.of(LineAnnotation.create(document, new Point(10, 200), new Point(200, 250), red),
                InkAnnotation.create(document, path(false, zigzag, new double[] { 100, 100, 150, 150 }), red),
                PolyLineAnnotation.create(document, path(false, zigzag), red),
                PolygonAnnotation.create(document, path(true, zigzag), null, blue));
        });
        try (Document document = Document.open(stream, null)) {
            AnnotationList list = document.getPages().get(0).getAnnotations();
            LineAnnotation line = assertInstanceOf(LineAnnotation.class, list.get(0));
            assertEquals(new Point(10, 200), line.getStart());
            assertEquals(new Point(200, 250), line.getEnd());
            // No line endings were given, so the end reads NONE.
            assertEquals(LineEnding.NONE, line.getEndStyle());
            assertArrayEquals(new double[] { 1, 0, 0 }, line.getPaint().getColor());
            assertInstanceOf(InkAnnotation.class, list.get(1));
            PolyLineAnnotation polyline = assertInstanceOf(PolyLineAnnotation.class, list.get(2));
            assertEquals(LineEnding.NONE, polyline.getStartStyle());
            // The box must reach the zigzag's peak at y = 60; >= allows it to extend beyond the
            // points.
            assertTrue(polyline.getBoundingBox().getTop() >= 60);
            assertArrayEquals(new double[] { 0, 0, 1 }, assertInstanceOf(PolygonAnnotation.class, list.get(3)).getFill().getColor());
        }
        assertAppearances(stream);
    }

    /**
     * PDFBox writes a line with a popup, a link, and a caret that replies to the line; only the
     * line and the caret come back in the list, and the popup is reached through its line.
     */
    @Test
    void foreignKindsRepliesAndPopupsAreRead() throws Exception {
        byte[] pdfBytes;
        try (PDDocument pdf = new PDDocument()) {
            PDPage page = new PDPage();
            pdf.addPage(page);
            PDAnnotationLine line = new PDAnnotationLine();
            line.setRectangle(new PDRectangle(0, 0, 100, 100));
            line.setLine(new float[] { 1, 2, 3, 4 });
            // The PDF ending names ROpenArrow and Diamond must read back as OPEN_ARROW_TAIL and
            // DIAMOND.
            line.setStartPointEndingStyle(PDAnnotationLine.LE_R_OPEN_ARROW);
            line.setEndPointEndingStyle(PDAnnotationLine.LE_DIAMOND);
            // The interior colour reads back as the line-ending fill.
            line.setInteriorColor(new PDColor(new float[] { 0, 1, 0 }, PDDeviceRGB.INSTANCE));
            PDAnnotationPopup popup = new PDAnnotationPopup();
            // PDFBox rectangles take x, y, width and height, so this one reads back as left 100,
            // bottom 100, right 150, top 150.
            popup.setRectangle(new PDRectangle(100, 100, 50, 50));
            line.setPopup(popup);
            PDAnnotationCaret caret = new PDAnnotationCaret();
            caret.setRectangle(new PDRectangle(10, 10, 10, 10));
            caret.setColor(new PDColor(new float[] { 1, 0, 0 }, PDDeviceRGB.INSTANCE));
            // The caret's /IRT entry points at the line, which makes the caret's info a reply of
            // the line.
            caret.setInReplyTo(line);
            PDAnnotationLink link = new PDAnnotationLink();
            link.setRectangle(new PDRectangle(0, 0, 5, 5));
            page.setAnnotations(List.of(line, popup, link, caret));
            pdfBytes = bytes(pdf);
        }
        try (Document document = Document.open(new MemoryStream(pdfBytes), null)) {
            AnnotationList list = document.getPages().get(0).getAnnotations();
            // Of the four annotations only the line and the caret are listed.
            assertEquals(2, list.size());
            LineAnnotation line = assertInstanceOf(LineAnnotation.class, list.get(0));
            assertEquals(new Point(1, 2), line.getStart());
            assertEquals(new Point(3, 4), line.getEnd());
            assertEquals(LineEnding.OPEN_ARROW_TAIL, line.getStartStyle());
            assertEquals(LineEnding.DIAMOND, line.getEndStyle());
            assertArrayEquals(new double[] { 0, 1, 0 }, line.getLineEndingFill().getColor());
            assertEquals(new Rectangle(100, 100, 150, 150), line.getPopup().getBoundingBox());
            TextInsert caret = assertInstanceOf(TextInsert.class, list.get(1));
            assertArrayEquals(new double[] { 1, 0, 0 }, caret.getPaint().getColor());
            MarkupInfoList replies = line.getReplies();
            assertEquals(List.of(caret.getInfo()), replies);
            // The line was given no colour, and asking for its paint throws.
            assertThrows(RuntimeException.class, line::getPaint);
        }
    }

    /**
     * Checks insertion order, duplicates, foreign documents, removal, invalid factory input, one
     * attachment per file, replies that survive saving, and finally an annotation used after its
     * document is closed.
     */
    @Test
    void listAddsInOrderAndRejectsWhatItCannotHold() throws Exception {
        MemoryStream stream = new MemoryStream();
        try (Document document = Document.create(stream, null, null); Document other = Document.create(new MemoryStream(), null, null)) {
            Page page = Page.create(document, new Size(200, 200));
            document.getPages().add(page);
            AnnotationList list = page.getAnnotations();
            Paint yellow = rgb(document, 1, 1, 0);
            StickyNote first = StickyNote.create(document, new Point(0, 200), "first", yellow);
            StickyNote second = StickyNote.create(document, new Point(20, 200), "second", yellow);
            list.add(second);
            // Inserting first at index 0 places it before second, giving [first, second].
            list.add(0, first);
            assertEquals(List.of(first, second), list);
            // An annotation already in the list cannot be added a second time.
            assertThrows(IllegalArgumentException.class, () -> list.add(first));
            assertThrows(IllegalArgumentException.class, () -> list.add(StickyNote.create(other, new Point(0, 0), null, rgb(other, 0, 0, 0))));
            // The list does not support removal.
            assertThrows(UnsupportedOperationException.class, () -> list.remove(0));
            // The note would belong to document while its paint belongs to other, and the factory
            // rejects that.
            assertThrows(IllegalArgumentException.class, () -> StickyNote.create(document, new Point(0, 0), "x", rgb(other, 0, 0, 0)));
            // A highlight needs at least one quadrilateral.
            assertThrows(IllegalArgumentException.class, () -> Highlight.createFromQuadrilaterals(document, new QuadrilateralList(), yellow));
            // A box of zero width, with left and right both 10, is rejected.
            assertThrows(IllegalArgumentException.class, () -> CustomStamp.create(document, new Rectangle(10, 10, 10, 20)));
            // Custom stamp text is refused by create; only createRaw, which takes the text,
            // accepts it.
            assertThrows(IllegalArgumentException.class, () -> TextStamp.create(document, new Point(0, 0), null, TextStampType.CUSTOM_STAMP_TEXT));
            FileReference file = FileReference.create(document, new MemoryStream(new byte[1]), "a.bin", null, null, null);
            FileAttachment.create(document, new Point(0, 0), file, yellow);
            // The file reference already backs an attachment, so a second attachment with it fails
            // with ExistsException.
            assertThrows(ExistsException.class, () -> FileAttachment.create(document, new Point(0, 0), file, yellow));
            // Adding first's info to second's replies links first to second as a reply, and the
            // reopened file keeps the link.
            second.getReplies().add(0, first.getInfo());
            assertEquals(List.of(first.getInfo()), second.getReplies());
        }
        try (Document document = Document.open(stream, null)) {
            StickyNote second = (StickyNote) document.getPages().get(0).getAnnotations().get(1);
            assertEquals("first", second.getReplies().get(0).getContent());
        }
        // Opened without try-with-resources, so the annotation can outlive the document.
        Document document = Document.open(stream, null);
        Annotation annotation = document.getPages().get(0).getAnnotations().get(0);
        document.close();
        // Reading from an annotation of a closed document fails with IllegalStateException.
        assertThrows(IllegalStateException.class, annotation::getBoundingBox);
    }

    /**
     * Trace: [first], add(0, second) gives [second, first], add(third) gives [second, first,
     * third], set(1, third) returns first and leaves [second, third, third], remove(0) returns
     * second and leaves [third, third], so lastIndexOf(third) is 1 and subList(1, 2) is [third];
     * add(first) and then retainAll keep only first.
     */
    @Test
    void quadrilateralListOperations() {
        QuadrilateralList list = area(0, 0);
        Quadrilateral first = list.get(0), second = area(5, 5).get(0), third = area(9, 9).get(0);
        list.add(0, second);
        list.add(third);
        assertEquals(List.of(second, first, third), list);
        assertEquals(first, list.set(1, third));
        assertEquals(second, list.remove(0));
        assertEquals(1, list.lastIndexOf(third));
        assertEquals(List.of(third), list.subList(1, 2));
        list.add(first);
        assertTrue(list.retainAll(List.of(first)));
        assertEquals(List.of(first), list);
        // Out-of-range indexes throw IllegalArgumentException here as well.
        assertThrows(IllegalArgumentException.class, () -> list.get(5));
        list.clear();
        assertTrue(list.isEmpty());
    }

    /**
     * A link is added with PDFBox to the page the wrapper wrote, then the page is copied once for
     * each CopyStrategy; the copies and a fourth page holding one copied annotation are checked
     * through the wrapper and with PDFBox.
     */
    @Test
    void copiesKeepFlattenOrDropAnnotations() throws Exception {
        MemoryStream source = page(document -> {
            return List.of(RectangleAnnotation.create(document, new Rectangle(10, 10, 60, 60), null, rgb(document, 1, 0, 0)),
                StickyNote.create(document, new Point(100, 100), "copied", rgb(document, 0, 1, 0)));
        });
        byte[] withLink;
        // The link is appended to the existing annotations, and the whole list is set back on the
        // page.
        try (PDDocument pdf = Loader.loadPDF(source.toByteArray())) {
            PDAnnotationLink link = new PDAnnotationLink();
            link.setRectangle(new PDRectangle(0, 0, 5, 5));
            List<PDAnnotation> annotations = pdf.getPage(0).getAnnotations();
            annotations.add(link);
            pdf.getPage(0).setAnnotations(annotations);
            withLink = bytes(pdf);
        }
        MemoryStream target = new MemoryStream();
        try (Document document = Document.create(target, null, null); Document input = Document.open(new MemoryStream(withLink), null)) {
            // Pages 0 to 2 come from the three strategies in values() order; page 3 is made below.
            for (CopyStrategy strategy : CopyStrategy.values()) {
                PageCopyOptions options = new PageCopyOptions();
                options.setAnnotations(strategy);
                document.getPages().add(Page.copy(document, input.getPages().get(0), options));
            }
            Page page = Page.create(document, new Size(100, 100));
            document.getPages().add(page);
            // Copies only the sticky note, at index 1, onto the new page.
            Annotation copy = Annotation.copy(document, input.getPages().get(0).getAnnotations().get(1));
            page.getAnnotations().add(copy);
        }
        try (Document document = Document.open(target, null)) {
            PageList pages = document.getPages();
            // The first strategy keeps both listed annotations, and the other two leave none in
            // the list.
            assertEquals(2, pages.get(0).getAnnotations().size());
            assertEquals(0, pages.get(1).getAnnotations().size());
            assertEquals(0, pages.get(2).getAnnotations().size());
            assertEquals("copied", ((StickyNote) pages.get(3).getAnnotations().get(0)).getInfo().getContent());
        }
        try (PDDocument pdf = Loader.loadPDF(target.toByteArray())) {
            for (int i = 0; i < 3; i++) {
                List<PDAnnotation> annotations = pdf.getPage(i).getAnnotations();
                // The link stays last on all three copies, whatever the strategy, even though the
                // wrapper's list does not count it.
                assertInstanceOf(PDAnnotationLink.class, annotations.get(annotations.size() - 1));
            }
            // The second strategy leaves two XObjects in the page resources although its
            // annotation list is empty.
            assertEquals(2, pdf.getPage(1).getResources().getCOSObject().getCOSDictionary(COSName.XOBJECT).size());
            PDResources removed = pdf.getPage(2).getResources();
            // The third strategy leaves no XObject behind: either no resources at all or nothing
            // under /XObject.
            assertTrue(removed == null || removed.getCOSObject().getCOSDictionary(COSName.XOBJECT) == null);
        }
    }
}
