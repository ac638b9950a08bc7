/*
 * Checks how a PDF page's content is read back as typed elements and how those elements are copied
 * into other documents. Each test builds a one-page source PDF with PDFBox through pdf() and opens
 * it as a Document. It then walks the first page's content with a ContentExtractor through
 * extract(), which collects the elements in stream order. Assertions check element kinds, bounding
 * boxes, transforms, fonts, image samples and group nesting. Some copies are painted with a
 * ContentGenerator, then read back or rendered. ContentGenerationTest reuses the static helpers.
 */
package com.obbetra.toolbox.pdf.content;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.obbetra.toolbox.ConformanceException;
import com.obbetra.toolbox.GenericException;
import com.obbetra.toolbox.geometry.real.AffineTransform;
import com.obbetra.toolbox.geometry.real.Rectangle;
import com.obbetra.toolbox.geometry.real.Size;
import com.obbetra.toolbox.pdf.Conformance;
import com.obbetra.toolbox.pdf.Document;
import com.obbetra.toolbox.pdf.Page;
import com.obbetra.toolbox.sys.MemoryStream;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.common.function.PDFunction;
import org.apache.pdfbox.pdmodel.font.PDFontDescriptor;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.PDFormContentStream;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceGray;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDInlineImage;
import org.apache.pdfbox.pdmodel.graphics.shading.PDShadingType2;
import org.apache.pdfbox.pdmodel.graphics.state.PDExtendedGraphicsState;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.jupiter.api.Test;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

class ContentExtractionTest {
    /**
     * Callback that writes PDFBox operators into the page's content stream; it also gets the
     * PDDocument so it can create fonts, forms and images that belong to it.
     */
    interface Painter {
        void paint(PDDocument pdf, PDPageContentStream content) throws Exception;
    }

    /** A one-page PDF made with PDFBox, painted by the painter. */
    static MemoryStream pdf(Painter painter) throws Exception {
        try (PDDocument pdf = new PDDocument()) {
            PDPage page = new PDPage(PDRectangle.A4);
            pdf.addPage(page);
            // The try block closes the content stream before save, so the painter's operators are
            // in the page when the document is written.
            try (PDPageContentStream content = new PDPageContentStream(pdf, page)) {
                painter.paint(pdf, content);
            }
            // The whole document is serialised into memory, so the returned MemoryStream holds a
            // complete file that outlives the closed PDDocument.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            pdf.save(bytes);
            return new MemoryStream(bytes.toByteArray());
        }
    }

    /**
     * Reads the whole stream from position 0 and leaves the position at its end; the length must
     * fit in an int because of the cast.
     */
    static byte[] bytes(MemoryStream stream) {
        byte[] bytes = new byte[(int) stream.getLength()];
        stream.seek(0);
        stream.read(bytes, 0, bytes.length);
        return bytes;
    }

    /**
     * Collects every element the extractor yields, in order; the ungrouping selection decides
     * which nested forms come out as one GroupElement and which are flattened into their own
     * elements.
     */
    static List<ContentElement> extract(Content content, UngroupingSelection ungrouping) throws Exception {
        ContentExtractor extractor = new ContentExtractor(content);
        extractor.setUngrouping(ungrouping);
        List<ContentElement> elements = new ArrayList<>();
        extractor.forEach(elements::add);
        return elements;
    }

    /**
     * Shorthand for the first page with no ungrouping, so nested forms stay GroupElement entries.
     */
    static List<ContentElement> extract(Document document) throws Exception {
        return extract(document.getPages().get(0).getContent(), UngroupingSelection.NONE);
    }

    /**
     * Compares left, bottom, right and top with a tolerance of 0.01, which absorbs float rounding
     * of PDF numbers.
     */
    static void assertBox(double left, double bottom, double right, double top, Rectangle box) {
        assertArrayEquals(new double[] { left, bottom, right, top },
                new double[] { box.getLeft(), box.getBottom(), box.getRight(), box.getTop() }, 0.01);
    }

    /**
     * Builds a 50 x 50 form holding one filled 20 x 20 square at (10, 10); with transparencyGroup
     * it also gets a /Group dictionary with /S /Transparency, which is what separates the two
     * forms in the ungrouping test.
     */
    static PDFormXObject form(PDDocument pdf, boolean transparencyGroup) throws Exception {
        PDFormXObject form = new PDFormXObject(pdf);
        form.setBBox(new PDRectangle(0, 0, 50, 50));
        form.setResources(new PDResources());
        if (transparencyGroup) {
            COSDictionary group = new COSDictionary();
            group.setItem(COSName.S, COSName.TRANSPARENCY);
            form.getCOSObject().setItem(COSName.GROUP, group);
        }
        try (PDFormContentStream content = new PDFormContentStream(form)) {
            content.addRect(10, 10, 20, 20);
            content.fill();
        }
        return form;
    }

    /**
     * Shows "Hello" in 12 pt Helvetica at (100, 700) with character spacing 1; the descriptor sets
     * ascent 718, descent -207, cap height 718, italic angle -12 and weight 600, so the test can
     * check that extraction reports these values.
     */
    static final Painter HELLO = (pdf, content) -> {
        PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
        PDFontDescriptor descriptor = new PDFontDescriptor(new COSDictionary());
        descriptor.setAscent(718);
        descriptor.setDescent(-207);
        descriptor.setCapHeight(718);
        descriptor.setItalicAngle(-12);
        descriptor.setFontWeight(600);
        font.getCOSObject().setItem(COSName.FONT_DESC, descriptor);
        content.beginText();
        content.setFont(font, 12);
        content.setCharacterSpacing(1);
        content.newLineAtOffset(100, 700);
        content.showText("Hello");
        content.endText();
    };

    @Test
    void textIsExtractedWithItsFontAndPosition() throws Exception {
        try (Document document = Document.open(pdf(HELLO), null)) {
            List<ContentElement> elements = extract(document);
            assertEquals(1, elements.size());
            Text text = ((TextElement) elements.get(0)).getText();
            assertEquals(1, text.size());
            TextFragment fragment = text.get(0);
            assertEquals("Hello", fragment.getText());
            assertEquals(5, fragment.size());
            assertEquals(12, fragment.getFontSize());
            assertEquals(1, fragment.getCharacterSpacing());
            // The fragment's transform is the text matrix after the Td offset, a pure translation
            // to (100, 700).
            assertEquals(new AffineTransform(1, 0, 0, 1, 100, 700), fragment.getTransform());
            // Helvetica "Hello": 722+556+222+222+556 units at 12 pt, with 1 pt after each but the last.
            assertBox(100, 700 - 207 * 0.012, 100 + 2278 * 0.012 + 4, 700 + 718 * 0.012, fragment.getBoundingBox());
            // The element's box equals the fragment's box because the text holds a single
            // fragment.
            assertBox(100, 700 - 207 * 0.012, 100 + 2278 * 0.012 + 4, 700 + 718 * 0.012, elements.get(0).getBoundingBox());
            assertNull(fragment.getStroke());
            Font font = fragment.getFont();
            assertEquals("Helvetica", font.getBaseFont());
            // Weight 600 from the descriptor is reported as SEMI_BOLD.
            assertEquals(FontWeight.SEMI_BOLD, font.getWeight());
            assertArrayEquals(new double[] { -12, 718, -207, 718, 722 }, new double[] { font.getItalicAngle(), font.getAscent(),
                    font.getDescent(), font.getCapHeight(), font.getCharacterWidth('H') }, 0.001);
            // The descriptor sets no leading, so none is reported.
            assertNull(font.getLeading());
            // Fragments stay editable after extraction; removing index 0 drops the "H".
            fragment.remove(0);
            assertEquals("ello", fragment.getText());
        }
    }

    @Test
    void pathKeepsItsBoundingBoxAndTransform() throws Exception {
        try (Document document = Document.open(pdf((pdf, content) -> {
            // The cm scales by 2 and moves by (10, 20), so the rectangle from (5, 5) to (45, 35)
            // lands on (20, 30) to (100, 90).
            content.transform(new org.apache.pdfbox.util.Matrix(2, 0, 0, 2, 10, 20));
            content.addRect(5, 5, 40, 30);
            content.fill();
        }), null)) {
            ContentElement path = extract(document).get(0);
            assertInstanceOf(PathElement.class, path);
            assertBox(20, 30, 100, 90, path.getBoundingBox());
            assertEquals(new AffineTransform(2, 0, 0, 2, 10, 20), path.getTransform());
            // Setting the identity transform leaves the path data as it was, so the box falls back
            // to the untransformed rectangle.
            path.setTransform(new AffineTransform(1, 0, 0, 1, 0, 0));
            assertBox(5, 5, 45, 35, path.getBoundingBox());
        }
    }

    @Test
    void imageIsExtractedWithItsSamples() throws Exception {
        BufferedImage picture = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
        // Two pixels are set, red at (0, 0) and blue at (2, 1); the others keep the zero value of
        // a new TYPE_INT_RGB image, black.
        picture.setRGB(0, 0, 0xff0000);
        picture.setRGB(2, 1, 0x0000ff);
        COSDictionary mask = new COSDictionary(); // an inline image mask of 8 x 1 bits
        mask.setInt(COSName.W, 8);
        mask.setInt(COSName.H, 1);
        mask.setInt(COSName.BPC, 1);
        mask.setBoolean(COSName.IM, true);
        try (Document document = Document.open(pdf((pdf, content) -> {
            content.drawImage(LosslessFactory.createFromImage(pdf, picture), 10, 10, 30, 20);
            // An inline image with /IM true is a stencil mask and is extracted as
            // ImageMaskElement; drawn at (50, 10) with size 80 x 10, its box runs to (130, 20).
            content.drawImage(new PDInlineImage(mask, new byte[] { 0x0F }, null), 50, 10, 80, 10);
        }), null)) {
            List<ContentElement> elements = extract(document);
            assertInstanceOf(ImageMaskElement.class, elements.get(1));
            assertBox(50, 10, 130, 20, elements.get(1).getBoundingBox());
            ImageElement element = (ImageElement) elements.get(0);
            assertBox(10, 10, 40, 30, element.getBoundingBox());
            Image image = element.getImage();
            assertEquals(new com.obbetra.toolbox.geometry.integer.Size(3, 2), image.getSize());
            assertEquals(8, image.getBitsPerComponent());
            byte[] samples = image.getSamples();
            // 3 x 2 pixels with three 8-bit components give 18 bytes; pixel (2, 1) starts at (1 *
            // 3 + 2) * 3 = 15.
            assertEquals(18, samples.length);
            assertArrayEquals(new byte[] { (byte) 255, 0, 0 }, java.util.Arrays.copyOfRange(samples, 0, 3));
            assertArrayEquals(new byte[] { 0, 0, (byte) 255 }, java.util.Arrays.copyOfRange(samples, 15, 18));
            assertEquals(ImageType.PNG, image.getDefaultImageType());
            MemoryStream png = new MemoryStream();
            // extract without a type writes the default type, PNG here, which ImageIO can decode
            // to check the blue pixel.
            image.extract(png);
            BufferedImage read = ImageIO.read(new ByteArrayInputStream(bytes(png)));
            assertEquals(0x0000ff, read.getRGB(2, 1) & 0xffffff);
            // Asking for an output type the image can't be written as fails with GenericException.
            assertThrows(GenericException.class, () -> image.extract(new MemoryStream(), ImageType.JBIG2));
        }
    }

    @Test
    void groupsAreUngroupedAsSelected() throws Exception {
        try (Document document = Document.open(pdf((pdf, content) -> {
            content.drawForm(form(pdf, false));
            content.drawForm(form(pdf, true));
        }), null)) {
            Content content = document.getPages().get(0).getContent();
            List<String> kinds = new ArrayList<>();
            // One pass per selection value in declaration order; the expected list shows the first
            // keeps both forms as groups, the second flattens only the form without a transparency
            // group, and the third flattens both.
            for (UngroupingSelection ungrouping : UngroupingSelection.values())
                kinds.add(extract(content, ungrouping).stream().map(e -> e.getClass().getSimpleName()).toList().toString());
            assertEquals(List.of("[GroupElement, GroupElement]", "[PathElement, GroupElement]", "[PathElement, PathElement]"), kinds);
            GroupElement group = (GroupElement) extract(content, UngroupingSelection.NONE).get(0);
            // A group's box is its form's 50 x 50 BBox, while the path inside keeps the square's
            // box.
            assertBox(0, 0, 50, 50, group.getBoundingBox());
            assertBox(10, 10, 30, 30, extract(group.getGroup().getContent(), UngroupingSelection.NONE).get(0).getBoundingBox());
            try (Document target = Document.create(new MemoryStream(), null, null)) {
                // The copy keeps the group's geometry but holds no elements.
                GroupElement empty = GroupElement.copyWithoutContent(target, group);
                assertBox(0, 0, 50, 50, empty.getBoundingBox());
                assertEquals(0, extract(empty.getGroup().getContent(), UngroupingSelection.NONE).size());
            }
        }
    }

    @Test
    void copiedElementIsPaintedIntoAnotherDocument() throws Exception {
        MemoryStream output = new MemoryStream();
        try (Document source = Document.open(pdf(HELLO), null); Document target = Document.create(output, null, null)) {
            // The element is copied into the target before its transform and text change, so the
            // edits below act on the copy.
            ContentElement copy = ContentElement.copy(target, extract(source).get(0));
            // Moving down by 100 puts the fragment's origin at (100, 600), which the reread
            // checks.
            copy.setTransform(new AffineTransform(1, 0, 0, 1, 0, -100));
            ((TextElement) copy).getText().get(0).remove(0);
            Page page = Page.create(target, new Size(595, 842));
            // The generator is closed before the page joins the document, so the page's content is
            // complete when added.
            try (ContentGenerator generator = new ContentGenerator(page.getContent(), false)) {
                generator.appendContentElement(copy);
            }
            target.getPages().add(page);
        }
        try (Document document = Document.open(output, null)) {
            TextElement element = (TextElement) extract(document).get(0);
            assertEquals("ello", element.getText().get(0).getText());
            assertEquals(new AffineTransform(1, 0, 0, 1, 100, 600), element.getText().get(0).getTransform());
            assertEquals(FontWeight.SEMI_BOLD, element.getText().get(0).getFont().getWeight());
        }
    }

    @Test
    void shadingIsExtractedAndPaintedWithinItsClip() throws Exception {
        COSDictionary function = new COSDictionary(); // black at x = 0 to white at x = 100
        function.setInt(COSName.FUNCTION_TYPE, 2);
        function.setItem(COSName.DOMAIN, ContentGenerationTest.array(0, 1));
        function.setInt(COSName.N, 1);
        // An axial shading along x from 0 to 100 in DeviceGray; with no C0 or C1, the type 2
        // function uses the standard defaults of 0 and 1.
        PDShadingType2 shading = new PDShadingType2(new COSDictionary());
        shading.setShadingType(2);
        shading.setColorSpace(PDDeviceGray.INSTANCE);
        shading.setCoords(ContentGenerationTest.array(0, 0, 100, 0));
        shading.setFunction(PDFunction.create(function));
        MemoryStream output = new MemoryStream();
        try (Document source = Document.open(pdf((pdf, content) -> {
            // The clip from (10, 10) to (60, 60) applies to both the fill and the shading, so the
            // 100 x 100 fill and the page-wide shading both report the clipped box.
            content.addRect(10, 10, 50, 50);
            content.clip();
            content.addRect(0, 0, 100, 100);
            content.fill();
            content.shadingFill(shading);
        }), null); Document target = Document.create(output, null, null)) {
            // Element 0 is the filled rectangle and element 1 is the shading.
            ContentElement element = extract(source).get(1);
            assertInstanceOf(ShadingElement.class, element);
            assertBox(10, 10, 60, 60, element.getBoundingBox());
            ContentElement copy = ContentElement.copy(target, element), path = ContentElement.copy(target, extract(source).get(0));
            assertBox(10, 10, 60, 60, path.getBoundingBox());
            ContentGenerationTest.page(target, 100, 100, generator -> {
                generator.appendContentElement(path);
                generator.appendContentElement(copy);
            });
        }
        try (PDDocument pdf = ContentGenerationTest.reopen(output)) {
            // At the default scale one pixel is one point and y is flipped, so pixel (12, 70) is
            // PDF (12, 30), inside the clip and painted, while (80, 70) lies right of the clip and
            // stays white.
            BufferedImage rendered = new PDFRenderer(pdf).renderImage(0);
            assertNotEquals(0xFFFFFFFF, rendered.getRGB(12, 70));
            assertEquals(0xFFFFFFFF, rendered.getRGB(80, 70));
        }
    }

    @Test
    void transparentElementIsNoCopyForPdfA1() throws Exception {
        try (Document source = Document.open(pdf((pdf, content) -> {
            PDExtendedGraphicsState state = new PDExtendedGraphicsState();
            state.setNonStrokingAlphaConstant(0.5f);
            content.setGraphicsStateParameters(state);
            content.addRect(0, 0, 10, 10);
            content.fill();
        }), null); Document target = Document.create(new MemoryStream(), Conformance.PDF_A1_B, null)) {
            ContentElement element = extract(source).get(0);
            assertThrows(ConformanceException.class, () -> ContentElement.copy(target, element));
        }
    }

    @Test
    void extractorNeedsAnOpenDocument() throws Exception {
        // The document is closed by hand part way through, so it is not in try-with-resources.
        Document document = Document.open(pdf(HELLO), null);
        Content content = document.getPages().get(0).getContent();
        ContentExtractor extractor = new ContentExtractor(content);
        document.close();
        // Once the document is closed, both a new extractor and iteration on one made earlier fail
        // with IllegalStateException.
        assertThrows(IllegalStateException.class, () -> new ContentExtractor(content));
        assertThrows(IllegalStateException.class, extractor::iterator);
    }
}
