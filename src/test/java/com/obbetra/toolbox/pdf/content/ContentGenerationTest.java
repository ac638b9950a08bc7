/*
 * Checks how content is written through a ContentGenerator: paints, colour spaces, paths, images,
 * image masks, groups, fonts and text on pages of a new Document. Each test writes into a
 * MemoryStream and closes the Document so the file is complete. It then reopens the bytes with
 * PDFBox through reopen() and compares the emitted operators, resources and rendered pixels.
 * operators() and token() turn a content stream into one string for comparison, and page()
 * creates, paints and adds a page in that order. Several tests check that objects from another
 * document, or transparency under PDF/A-1, are rejected.
 */
package com.obbetra.toolbox.pdf.content;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbetra.toolbox.ConformanceException;
import com.obbetra.toolbox.CorruptException;
import com.obbetra.toolbox.NotFoundException;
import com.obbetra.toolbox.UnknownFormatException;
import com.obbetra.toolbox.geometry.real.AffineTransform;
import com.obbetra.toolbox.geometry.real.Point;
import com.obbetra.toolbox.geometry.real.Rectangle;
import com.obbetra.toolbox.geometry.real.Size;
import com.obbetra.toolbox.pdf.Conformance;
import com.obbetra.toolbox.pdf.Document;
import com.obbetra.toolbox.pdf.Page;
import com.obbetra.toolbox.pdf.forms.CheckBox;
import com.obbetra.toolbox.pdf.navigation.FitPageDestination;
import com.obbetra.toolbox.pdf.navigation.OutlineItem;
import com.obbetra.toolbox.sys.MemoryStream;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.contentstream.PDContentStream;
import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSInteger;
import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSNumber;
import org.apache.pdfbox.pdfparser.PDFStreamParser;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.common.function.PDFunction;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.color.PDCalGray;
import org.apache.pdfbox.pdmodel.graphics.color.PDCalRGB;
import org.apache.pdfbox.pdmodel.graphics.color.PDColorSpace;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceCMYK;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceGray;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import org.apache.pdfbox.pdmodel.graphics.color.PDLab;
import org.apache.pdfbox.pdmodel.graphics.color.PDSeparation;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

class ContentGenerationTest {
    /** The PDF written to a stream, read with PDFBox. */
    static PDDocument reopen(MemoryStream stream) throws Exception {
        // Loads the stream's full bytes as a new PDFBox document; the caller closes it.
        return Loader.loadPDF(ContentExtractionTest.bytes(stream));
    }

    /** The tokens of a content stream, space-separated: operators by name, numbers as written, names with a slash. */
    static String operators(PDContentStream content) throws Exception {
        StringBuilder text = new StringBuilder();
        // Parses the whole stream and joins the tokens with single spaces so tests can compare
        // exact operator sequences.
        for (Object token : new PDFStreamParser(content).parse())
            text.append(' ').append(token(token));
        return text.toString().trim();
    }

    static String token(Object token) {
        if (token instanceof Operator operator)
            return operator.getName();
        if (token instanceof COSNumber number)
            return number.floatValue() == (int) number.floatValue() ? String.valueOf((int) number.floatValue()) : String.valueOf(number.floatValue());
        if (token instanceof COSName name)
            return "/" + name.getName();
        // Arrays recurse, so a dash array prints as "[4 2]".
        if (token instanceof COSArray array) {
            List<String> items = new ArrayList<>();
            array.forEach(item -> items.add(token(item)));
            return "[" + String.join(" ", items) + "]";
        }
        // Any other token, such as a string, falls back to its toString form, which is why the
        // last test expects "COSString{Hello there}".
        return String.valueOf(token);
    }

    /** An image file of the format, with a black left half and a white right half. */
    static byte[] imageFile(String format, int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, width, height);
        graphics.setColor(Color.BLACK);
        // The left width / 2 columns are black, so with an odd width the extra column is white.
        graphics.fillRect(0, 0, width / 2, height);
        graphics.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // ImageIO.write returns false when no writer handles the format, and the assertion turns
        // that into a test failure.
        assertTrue(ImageIO.write(image, format, bytes));
        return bytes.toByteArray();
    }

    static Paint rgb(Document document, double r, double g, double b, Transparency transparency) throws Exception {
        // A paint in a new process RGB space of the given document; transparency may be null.
        return Paint.create(document, ColorSpace.createProcessColorSpace(document, ProcessColorSpaceType.RGB), new double[] { r, g, b }, transparency);
    }

    /** A page of the size, added to the document, with content made by the generator's user. */
    interface Painter {
        void paint(ContentGenerator generator) throws Exception;
    }

    static Page page(Document document, double width, double height, Painter painter) throws Exception {
        Page page = Page.create(document, new Size(width, height));
        // The generator is opened with false and closed before the page is added; a fresh page
        // painted here has no surrounding q ... Q, as the expected operator strings show.
        try (ContentGenerator generator = new ContentGenerator(page.getContent(), false)) {
            painter.paint(generator);
        }
        document.getPages().add(page);
        return page;
    }

    @Test
    void paintsHoldColourSpaceColourAndTransparency() throws Exception {
        try (Document document = Document.create(new MemoryStream(), null, null);
                Document other = Document.create(new MemoryStream(), Conformance.PDF_A1_B, null)) {
            assertInstanceOf(DeviceGrayColorSpace.class, ColorSpace.createProcessColorSpace(document, ProcessColorSpaceType.GRAY));
            assertEquals(4, ColorSpace.createProcessColorSpace(document, ProcessColorSpaceType.CMYK).getComponentCount());
            ColorSpace rgb = ColorSpace.createProcessColorSpace(document, ProcessColorSpaceType.RGB);
            assertInstanceOf(DeviceRgbColorSpace.class, rgb);
            // Alpha 0.5 with blend mode COLOR_DODGE; the paint returns the same colour space,
            // components and transparency it was made with.
            Transparency transparency = new Transparency(0.5);
            transparency.setBlendMode(BlendMode.COLOR_DODGE);
            Paint paint = Paint.create(document, rgb, new double[] { 0.2, 0.4, 1 }, transparency);
            assertEquals(rgb, paint.getColorSpace());
            assertArrayEquals(new double[] { 0.2, 0.4, 1 }, paint.getColor());
            assertEquals(0.5, paint.getTransparency().getAlpha());
            assertEquals(BlendMode.COLOR_DODGE, paint.getTransparency().getBlendMode());
            assertNull(Paint.create(document, rgb, new double[] { 0, 0, 0 }, null).getTransparency());

            // Alpha must lie between 0 and 1, the component count must match the space (one value
            // for RGB fails), and a space made in one document is refused by another.
            assertThrows(IllegalArgumentException.class, () -> new Transparency(1.5));
            assertThrows(IllegalArgumentException.class, () -> Paint.create(document, rgb, new double[] { 1 }, null));
            assertThrows(IllegalArgumentException.class, () -> Paint.create(other, rgb, new double[] { 0, 0, 0 }, null));
            ColorSpace otherRgb = ColorSpace.createProcessColorSpace(other, ProcessColorSpaceType.RGB);
            // In the PDF/A-1b document an alpha below 1 is a conformance error, while alpha 1.0
            // passes.
            assertThrows(ConformanceException.class, () -> Paint.create(other, otherRgb, new double[] { 0, 0, 0 }, transparency));
            Paint.create(other, otherRgb, new double[] { 0, 0, 0 }, new Transparency(1.0));
        }
    }

    static COSArray array(float... values) {
        // Wraps floats as COSFloat entries; ContentExtractionTest also uses this for a shading's
        // domain and coordinates.
        COSArray array = new COSArray();
        for (float value : values)
            array.add(new org.apache.pdfbox.cos.COSFloat(value));
        return array;
    }

    @Test
    void colourSpacesReadFromADocumentComeBackAsTheirClassesAndAreCopied() throws Exception {
        // A page made with PDFBox with a 1x1 image in each kind of colour space.
        COSDictionary tint = new COSDictionary();
        // A type 2 function whose C1 gives four values, one per CMYK component; it serves as the
        // tint transform of both the Separation and the DeviceN space.
        tint.setInt(COSName.FUNCTION_TYPE, 2);
        tint.setItem(COSName.DOMAIN, array(0, 1));
        tint.setItem(COSName.C1, array(0, 1, 1, 0));
        tint.setInt(COSName.N, 1);
        PDSeparation separation = new PDSeparation();
        separation.setColorantName("Spot");
        separation.setAlternateColorSpace(PDDeviceCMYK.INSTANCE);
        separation.setTintTransform(PDFunction.create(tint));
        // DeviceN with one colourant over DeviceCMYK, and Indexed over DeviceRGB with hival 0 and
        // a three-byte lookup, so the palette has exactly one entry.
        COSArray deviceN = new COSArray(List.of(COSName.DEVICEN, new COSArray(List.of(COSName.getPDFName("Spot"))), COSName.DEVICECMYK, tint));
        COSArray indexed = new COSArray(List.of(COSName.INDEXED, COSName.DEVICERGB, COSInteger.ZERO, new COSString(new byte[3])));
        MemoryStream source0 = ContentExtractionTest.pdf((pdf, out) -> {
            COSStream profile = pdf.getDocument().createCOSStream();
            try (java.io.OutputStream data = profile.createOutputStream()) {
                // The ICC stream holds Java's built-in sRGB profile and /N 3, the component count
                // an ICCBased space needs.
                data.write(java.awt.color.ICC_Profile.getInstance(java.awt.color.ColorSpace.CS_sRGB).getData());
            }
            profile.setInt(COSName.N, 3);
            PDColorSpace[] spaces = { PDDeviceGray.INSTANCE, PDDeviceRGB.INSTANCE, PDDeviceCMYK.INSTANCE, new PDCalGray(), new PDCalRGB(), new PDLab(),
                    PDColorSpace.create(new COSArray(List.of(COSName.ICCBASED, profile))), PDColorSpace.create(indexed), separation,
                    PDColorSpace.create(deviceN) };
            // Each image is 1 x 1 at 8 bits with four zero bytes, enough for CMYK's four
            // components; one image per space is drawn, so element order follows the array.
            for (PDColorSpace space : spaces)
                out.drawImage(new PDImageXObject(pdf, new java.io.ByteArrayInputStream(new byte[4]), null, 1, 1, 8, space), 0, 0);
        });
        MemoryStream copied = new MemoryStream();
        try (Document source = Document.open(source0, null); Document target = Document.create(copied, null, null)) {
            List<ContentElement> elements = ContentExtractionTest.extract(source);
            List<Class<?>> classes = new ArrayList<>();
            for (ContentElement element : elements)
                classes.add(((ImageElement) element).getImage().getColorSpace().getClass());
            // The expected classes follow the array order, so element 7 is the indexed image.
            assertEquals(List.of(DeviceGrayColorSpace.class, DeviceRgbColorSpace.class, DeviceCmykColorSpace.class, CalibratedGrayColorSpace.class,
                    CalibratedRgbColorSpace.class, LabColorSpace.class, IccBasedColorSpace.class, IndexedColorSpace.class,
                    SeparationColorSpace.class, NChannelColorSpace.class), classes);
            ColorSpace copy = ColorSpace.copy(target, ((ImageElement) elements.get(7)).getImage().getColorSpace());
            assertInstanceOf(IndexedColorSpace.class, copy);
            // An indexed colour has a single component, the palette index, which is why the fill
            // below passes one value, 0.
            assertEquals(1, copy.getComponentCount());
            page(target, 10, 10, generator -> generator.paintPath(square(), new Fill(Paint.create(target, copy, new double[] { 0 }, null)), null));
        }
        try (PDDocument pdf = reopen(copied)) {
            PDResources resources = pdf.getPage(0).getResources();
            // The first colour space name in the page resources must resolve to an Indexed space,
            // so the copy is written as indexed.
            assertEquals("Indexed", resources.getColorSpace(resources.getColorSpaceNames().iterator().next()).getName());
        }
    }

    static Path square() throws Exception {
        // A closed 10 x 10 square at the origin, shared by several tests; closing the path
        // generator ends the path.
        Path path = new Path();
        try (PathGenerator generator = new PathGenerator(path)) {
            generator.addRectangle(new Rectangle(0, 0, 10, 10));
        }
        return path;
    }

    @Test
    void pathIsFilledAndStrokedOnAPage() throws Exception {
        Path path = new Path();
        try (PathGenerator generator = new PathGenerator(path)) {
            // Six subpaths come from this sequence: the rectangle, the circle, the open
            // move-line-curve run, the pie, the arc closed by closeSubpath, and the ellipse; the
            // second closeSubpath adds no subpath.
            generator.addRectangle(new Rectangle(10, 20, 90, 80));
            generator.addCircle(new Point(150, 150), 20);
            generator.moveTo(new Point(0, 0));
            generator.lineTo(new Point(5, 5));
            generator.bezierTo(new Point(6, 6), new Point(7, 7), new Point(8, 5));
            generator.addPie(new Rectangle(100, 0, 140, 40), 0, 90);
            generator.addArc(new Rectangle(0, 100, 40, 140), 90, 270);
            generator.closeSubpath();
            generator.closeSubpath();
            generator.addEllipse(new Rectangle(50, 100, 90, 120));
        }
        List<Subpath> subpaths = new ArrayList<>();
        path.forEach(subpaths::add);
        assertEquals(6, subpaths.size());
        assertTrue(subpaths.get(0).getIsClosed());
        // The rectangle's corners follow the order (10, 20), (90, 20), (90, 80), (10, 80), as the
        // emitted operators also show.
        assertEquals(new PathSegment(new Point(10, 80), PathSegmentType.LINEAR, new Point(90, 80), new Point(10, 80)), subpaths.get(0).get(2));
        assertEquals(4, subpaths.get(1).size());
        // The circle of radius 20 around (150, 150) starts at its rightmost point, (170, 150), and
        // has four segments, the last one cubic.
        assertEquals(new Point(170, 150), subpaths.get(1).getStartPoint());
        assertEquals(PathSegmentType.CUBIC, subpaths.get(1).get(3).getSegmentType());
        assertFalse(subpaths.get(2).getIsClosed());
        assertEquals(new Point(8, 5), subpaths.get(2).get(1).getEndPoint());
        // The pie: centre, a line to the arc's start, one quarter arc ending at the top, closed.
        assertEquals(new Point(120, 20), subpaths.get(3).getStartPoint());
        // The pie's rectangle has centre (120, 20) and radius 20; the arc from 0 to 90 degrees
        // ends at (120, 40), so 90 degrees points up.
        assertEquals(120, subpaths.get(3).get(1).getEndPoint().getX(), 1e-9);
        assertEquals(40, subpaths.get(3).get(1).getEndPoint().getY(), 1e-9);
        // The arc has two segments, and its second ends at x = 20, the centre's x of the rectangle
        // from (0, 100) to (40, 140).
        assertEquals(2, subpaths.get(4).size());
        assertEquals(20, subpaths.get(4).get(1).getEndPoint().getX(), 1e-9);
        assertTrue(subpaths.get(4).getIsClosed());

        MemoryStream stream = new MemoryStream();
        try (Document document = Document.create(stream, null, null)) {
            Fill fill = new Fill(rgb(document, 1, 0, 0, null));
            fill.setInsideRule(InsideRule.EVEN_ODD);
            // A blue stroke 3 wide at alpha 0.5, dashed 4 on and 2 off, with round caps.
            Stroke stroke = new Stroke(rgb(document, 0, 0, 1, new Transparency(0.5)), 3);
            stroke.setDashArray(4, 2);
            stroke.setLineCapStyle(LineCapStyle.ROUND);
            page(document, 200, 200, generator -> generator.paintPath(path, fill, stroke));
        }
        try (PDDocument pdf = reopen(stream)) {
            PDPage page = pdf.getPage(0);
            String operators = operators(page);
            // Expected order: save, the ExtGState holding the stroke alpha, fill and stroke
            // colours, width 3, cap 1 for round, join 0, the dash, miter limit 10, then the path;
            // B* fills and strokes with the even-odd rule set on the fill.
            assertTrue(operators.startsWith("q /gs1 gs /DeviceRGB cs 1 0 0 sc /DeviceRGB CS 0 0 1 SC 3 w 1 J 0 j [4 2] 0 d 10 M 10 20 m 90 20 l 90 80 l 10 80 l h 170 150 m 170 "),
                    operators);
            assertTrue(operators.endsWith(" h B* Q"), operators);
            assertEquals(0.5f, page.getResources().getExtGState(COSName.getPDFName("gs1")).getStrokingAlphaConstant());
        }
    }

    @Test
    void imagesFromImageFilesArePainted() throws Exception {
        MemoryStream stream = new MemoryStream();
        // One file per format, each 4 x 2 with a black left half.
        String[] formats = { "jpeg", "png", "tiff", "gif", "bmp" };
        try (Document document = Document.create(stream, null, null); Document other = Document.create(new MemoryStream(), null, null)) {
            List<Image> images = new ArrayList<>();
            for (String format : formats)
                images.add(Image.create(document, new MemoryStream(imageFile(format, 4, 2))));
            page(document, 100, 20, generator -> {
                for (int i = 0; i < images.size(); i++)
                    generator.paintImage(images.get(i), new Rectangle(20 * i, 0, 20 * i + 8, 4));
            });
            byte[] text = "no image".getBytes(StandardCharsets.US_ASCII);
            assertThrows(UnknownFormatException.class, () -> Image.create(document, new MemoryStream(text)));
            byte[] png = imageFile("png", 4, 2);
            // The first 40 bytes of a PNG are recognised as the format but cannot be decoded, so
            // this is CorruptException rather than UnknownFormatException.
            assertThrows(CorruptException.class, () -> Image.create(document, new MemoryStream(java.util.Arrays.copyOf(png, 40))));
            Image foreign = Image.create(other, new MemoryStream(png));
            page(other, 10, 10, generator -> { });
            try (ContentGenerator generator = new ContentGenerator(document.getPages().get(0).getContent(), true)) {
                // An image created for another document is refused when painted here.
                assertThrows(IllegalArgumentException.class, () -> generator.paintImage(foreign, new Rectangle(0, 0, 1, 1)));
            }
        }
        try (PDDocument pdf = reopen(stream)) {
            PDPage page = pdf.getPage(0);
            List<String> filters = new ArrayList<>();
            for (COSName name : page.getResources().getXObjectNames()) {
                PDImageXObject image = (PDImageXObject) page.getResources().getXObject(name);
                assertEquals(4, image.getWidth());
                assertEquals(2, image.getHeight());
                // Each image's /Filter is recorded through its toString, which is why the check
                // below looks for "COSName{DCTDecode}", the JPEG's DCT compression.
                filters.add(String.valueOf(image.getCOSObject().getDictionaryObject(COSName.FILTER)));
            }
            assertEquals(formats.length, filters.size());
            assertTrue(filters.contains("COSName{DCTDecode}"), filters.toString());
            // The PNG is image i = 1, so its cm is 8 0 0 4 20 0, scaling the unit square to 8 x 4
            // points at x = 20.
            assertTrue(operators(page).contains("q 8 0 0 4 20 0 cm /Im2 Do Q"), operators(page));
            // the black left half of the PNG, painted at (20, 0) and scaled by 2
            BufferedImage rendered = new PDFRenderer(pdf).renderImage(0);
            // Row 18 of the 20-pixel render is PDF y 2, inside the 4-point-high image; x 21 falls
            // in the black half (20 to 24) and x 26 in the white half (24 to 28).
            assertEquals(0xFF000000, rendered.getRGB(21, 18));
            assertEquals(0xFFFFFFFF, rendered.getRGB(26, 18));
        }
    }

    @Test
    void imageMaskIsFilledWithPaint() throws Exception {
        MemoryStream stream = new MemoryStream();
        try (Document document = Document.create(stream, null, null)) {
            // A 20 x 20 PNG with a black left half used as a stencil mask; the reread checks that
            // it is stored as a stencil image.
            ImageMask mask = ImageMask.create(document, new MemoryStream(imageFile("png", 20, 20)));
            page(document, 20, 20, generator -> {
                generator.paintImageMask(mask, new Rectangle(0, 0, 20, 20), rgb(document, 1, 0, 0, null));
            });
        }
        try (PDDocument pdf = reopen(stream)) {
            PDResources resources = pdf.getPage(0).getResources();
            assertTrue(((PDImageXObject) resources.getXObject(resources.getXObjectNames().iterator().next())).isStencil());
            BufferedImage rendered = new PDFRenderer(pdf).renderImage(0);
            // Pixels in the mask's black half take the red paint, and those in the white half
            // leave the page white.
            assertEquals(0xFFFF0000, rendered.getRGB(4, 10));
            assertEquals(0xFFFFFFFF, rendered.getRGB(15, 10));
        }
    }

    @Test
    void groupIsPaintedWithTransparencyAndItsAttributes() throws Exception {
        MemoryStream stream = new MemoryStream();
        try (Document document = Document.create(stream, null, null)) {
            Group group = Group.create(document, new Size(50, 40));
            // The group's content comes from its own generator, closed before the group is
            // painted; the size 50 x 40 becomes the form's BBox.
            try (ContentGenerator generator = new ContentGenerator(group.getContent(), false)) {
                generator.paintPath(square(), new Fill(rgb(document, 0, 1, 0, null)), null);
            }
            group.setIsolated(true);
            assertEquals(new Size(50, 40), group.getSize());
            page(document, 100, 100, generator -> {
                // The translation is written before paintGroup, so it stays outside the q ... Q
                // that wraps the group.
                generator.transform(new AffineTransform(1, 0, 0, 1, 20, 30));
                // The asserted operators show the rectangle emitted as a clip (re W n) before Do,
                // with no scaling cm, and alpha 0.25 stored in gs1 as the non-stroking alpha.
                generator.paintGroup(group, new Rectangle(0, 0, 5, 10), new Transparency(0.25));
                // A group created in another document is refused.
                assertThrows(IllegalArgumentException.class, () -> generator.paintGroup(Group.create(Document.create(new MemoryStream(), null, null),
                        new Size(1, 1)), null, null));
            });
        }
        try (PDDocument pdf = reopen(stream)) {
            PDPage page = pdf.getPage(0);
            assertEquals("1 0 0 1 20 30 cm q /gs1 gs 0 0 5 10 re W n /Form1 Do Q", operators(page));
            assertEquals(0.25f, page.getResources().getExtGState(COSName.getPDFName("gs1")).getNonStrokingAlphaConstant());
            PDFormXObject form = (PDFormXObject) page.getResources().getXObject(COSName.getPDFName("Form1"));
            assertEquals("q /DeviceRGB cs 0 1 0 sc 0 0 m 10 0 l 10 10 l 0 10 l h f Q", operators(form));
            // setIsolated(true) appears as /I true in the form's group dictionary.
            assertTrue(form.getGroup().getCOSObject().getBoolean(COSName.I, false));
            assertEquals(new PDRectangle(50, 40).toString(), form.getBBox().toString());
        }
    }

    @Test
    void pageIsCopiedAsAGroup() throws Exception {
        MemoryStream source = new MemoryStream(), target = new MemoryStream();
        try (Document document = Document.create(source, null, null)) {
            // Besides its content, the source page gets a form field widget and an outline item;
            // the copy checks that these stay behind.
            Page page = page(document, 30, 60, generator -> generator.paintPath(square(), new Fill(rgb(document, 0, 0, 1, null)), null));
            CheckBox box = CheckBox.create(document);
            document.getFormFields().put("box", box);
            page.getWidgets().add(box.addNewWidget(new Rectangle(0, 0, 5, 5)));
            document.getOutline().add(OutlineItem.create(document, "page", FitPageDestination.create(document, page, false)));
        }
        try (Document document = Document.open(source, null); Document copy = Document.create(target, null, null)) {
            Group group = Group.copyFromPage(copy, document.getPages().get(0), null);
            assertEquals(new Size(30, 60), group.getSize());
            // a group holds content only: no field or outline item of the page comes along
            assertTrue(copy.getFormFields().isEmpty() && copy.getOutline().isEmpty());
            page(copy, 100, 100, generator -> generator.paintGroup(group, null, null));
        }
        try (PDDocument pdf = reopen(target)) {
            PDResources resources = pdf.getPage(0).getResources();
            PDFormXObject form = (PDFormXObject) resources.getXObject(resources.getXObjectNames().iterator().next());
            assertEquals("q /DeviceRGB cs 0 0 1 sc 0 0 m 10 0 l 10 10 l 0 10 l h f Q", operators(form));
            // Painted without a rectangle, the group sits at the origin; pixel (5, 95) of the
            // 100-high page is PDF (5, 5), inside the blue square.
            assertEquals(0xFF0000FF, new PDFRenderer(pdf).renderImage(0).getRGB(5, 95));
        }
    }

    @Test
    void generatorKeepsOrResetsTheExistingStateAndRejectsWrongUse() throws Exception {
        MemoryStream stream = new MemoryStream();
        try (Document document = Document.create(stream, null, null)) {
            // Both pages start as "2 0 0 2 0 0 cm" with no q ... Q; the first is reopened with
            // false and the second with true.
            Page reset = page(document, 10, 10, generator -> generator.transform(new AffineTransform(2, 0, 0, 2, 0, 0)));
            Page kept = page(document, 10, 10, generator -> generator.transform(new AffineTransform(2, 0, 0, 2, 0, 0)));
            try (ContentGenerator generator = new ContentGenerator(reset.getContent(), false)) {
                // restore without a matching save fails.
                assertThrows(IllegalStateException.class, generator::restore);
                generator.save();
                // With false, the old content is wrapped in q ... Q first, so the earlier scaling
                // does not reach new content; this save, clip and save-restore leave one save
                // open, and closing adds the final Q, giving "q ... W* n q Q Q".
                generator.clipWithPath(square(), InsideRule.EVEN_ODD);
                generator.save();
                generator.restore();
                Fill foreign = new Fill(rgb(Document.create(new MemoryStream(), null, null), 0, 0, 0, null));
                assertThrows(IllegalArgumentException.class, () -> generator.paintPath(square(), foreign, null));
            }
            // With true, opening and closing without painting leaves the page content unchanged,
            // as the second page's operators show.
            new ContentGenerator(kept.getContent(), true).close();
            ContentGenerator closed = new ContentGenerator(kept.getContent(), true);
            closed.close();
            // A closed generator refuses further calls.
            assertThrows(IllegalStateException.class, closed::save);
            Path path = new Path();
            PathGenerator pathGenerator = new PathGenerator(path);
            // A path generator needs moveTo before lineTo, and after close it accepts no moveTo.
            assertThrows(IllegalStateException.class, () -> pathGenerator.lineTo(new Point(1, 1)));
            pathGenerator.close();
            assertThrows(IllegalStateException.class, () -> pathGenerator.moveTo(new Point(1, 1)));
            try (Document pdfA = Document.create(new MemoryStream(), Conformance.PDF_A1_B, null)) {
                Group group = Group.create(pdfA, new Size(1, 1));
                // Painting a group with alpha 0.5 on a PDF/A-1b page is a conformance error.
                page(pdfA, 1, 1, generator -> assertThrows(ConformanceException.class, () -> generator.paintGroup(group, null, new Transparency(0.5))));
            }
        }
        try (PDDocument pdf = reopen(stream); Document document = Document.open(stream, null)) {
            assertEquals("q 2 0 0 2 0 0 cm Q q 0 0 m 10 0 l 10 10 l 0 10 l h W* n q Q Q", operators(pdf.getPage(0)));
            assertEquals("2 0 0 2 0 0 cm", operators(pdf.getPage(1)));
            // Once the same bytes are opened as a Document, creating a generator with true on its
            // first page fails with IllegalStateException.
            assertThrows(IllegalStateException.class, () -> new ContentGenerator(document.getPages().get(0).getContent(), true));
        }
    }

    @Test
    void fontsAreMadeFromFilesAndFromTheSystem() throws Exception {
        java.nio.file.Path file;
        // The test needs DejaVuSans.ttf somewhere under /usr/share/fonts, and orElseThrow fails it
        // otherwise.
        try (Stream<java.nio.file.Path> files = Files.walk(java.nio.file.Path.of("/usr/share/fonts"))) {
            file = files.filter(f -> f.getFileName().toString().equals("DejaVuSans.ttf")).findFirst().orElseThrow();
        }
        try (Document document = Document.create(new MemoryStream(), null, null)) {
            assertNotNull(Font.create(document, new MemoryStream(Files.readAllBytes(file)), false));
            // System fonts are found by family and style; the base font ends with DejaVuSans-Bold,
            // the family match ignores case, and a null style is accepted.
            Font bold = Font.createFromSystem(document, "DejaVu Sans", "Bold", false);
            assertTrue(bold.getBaseFont().endsWith("DejaVuSans-Bold"), bold.getBaseFont());
            assertNotNull(Font.createFromSystem(document, "dejavu sans", null, false));
            assertThrows(NotFoundException.class, () -> Font.createFromSystem(document, "No Such Family", "Bold", false));
            byte[] text = "no font".getBytes(StandardCharsets.US_ASCII);
            assertThrows(UnknownFormatException.class, () -> Font.create(document, new MemoryStream(text), false));
            // a font whose OS/2 table restricts embedding (fsType 2) is embedded only when the policy is ignored
            java.nio.ByteBuffer restricted = java.nio.ByteBuffer.wrap(Files.readAllBytes(file));
            // The TrueType table directory starts at byte 12 with 16-byte entries, and the table
            // count is at byte 4; for the entry with the matching tag, bytes 8 onward hold the
            // table's offset, and fsType lies 8 bytes into that table.
            for (int entry = 12; entry < 12 + 16 * restricted.getShort(4); entry += 16) {
                if (restricted.getInt(entry) == 0x4F532F32)
                    restricted.putShort(restricted.getInt(entry + 8) + 8, (short) 2);
            }
            assertThrows(ConformanceException.class, () -> Font.create(document, new MemoryStream(restricted.array()), false));
            assertNotNull(Font.create(document, new MemoryStream(restricted.array()), true));
            // Cut to 64 bytes, the file is still taken for a font but cannot be parsed, giving
            // CorruptException.
            byte[] damaged = java.util.Arrays.copyOf(Files.readAllBytes(file), 64);
            assertThrows(CorruptException.class, () -> Font.create(document, new MemoryStream(damaged), false));
        }
    }

    @Test
    void extractedTextAndElementsArePaintedIntoAnotherDocument() throws Exception {
        // The source page has "Hello there" at (10, 20) in 12 pt Helvetica and a green 10 x 10
        // square at (150, 0), so extraction yields a text element and then a path.
        MemoryStream source0 = ContentExtractionTest.pdf((pdf, out) -> {
            out.beginText();
            out.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
            out.newLineAtOffset(10, 20);
            out.showText("Hello there");
            out.endText();
            out.setNonStrokingColor(0f, 1f, 0f);
            out.addRect(150, 0, 10, 10);
            out.fill();
        });
        MemoryStream target = new MemoryStream();
        try (Document copy = Document.create(target, null, null)) {
            Text text = Text.create(copy);
            ContentElement element;
            try (Document source = Document.open(source0, null)) {
                List<ContentElement> elements = ContentExtractionTest.extract(source);
                for (TextFragment fragment : ((TextElement) elements.get(0)).getText())
                    text.add(text.size(), fragment);
                element = ContentElement.copy(copy, elements.get(1));
                ContentElement foreign = elements.get(1);
                // The uncopied element still belongs to the source, so appending it fails; this 1
                // x 1 page becomes the target's first page, which is why text is read from page 2.
                page(copy, 1, 1, generator -> assertThrows(IllegalArgumentException.class, () -> generator.appendContentElement(foreign)));
            }
            assertFalse(text.isEmpty());
            TextFragment first = text.get(0);
            // remove returns the removed fragment, and adding it back at index 0 restores the
            // original order.
            assertEquals(first, text.remove(0));
            text.add(0, first);
            ContentElement path = element;
            page(copy, 200, 50, generator -> {
                generator.paintText(text);
                generator.appendContentElement(path);
                // clipWithText writes the text again with render mode 7, clip only, as the end of
                // the operators shows.
                generator.clipWithText(text);
            });
        }
        try (PDDocument pdf = reopen(target)) {
            PDFTextStripper stripper = new PDFTextStripper();
            stripper.setStartPage(2);
            assertEquals("Hello there", stripper.getText(pdf).trim());
            // Tc 0, Tw 0, Tz 100 and Ts 0 are written explicitly before the Tm that places the
            // text at (10, 20).
            assertTrue(operators(pdf.getPage(1)).endsWith(" Q BT /F1 12 Tf 0 Tc 0 Tw 100 Tz 0 Ts 7 Tr 1 0 0 1 10 20 Tm COSString{Hello there} Tj ET"), operators(pdf.getPage(1)));
            // Pixel (155, 45) of the 50-high page is PDF (155, 5), inside the green square copied
            // from the source.
            assertEquals(0xFF00FF00, new PDFRenderer(pdf).renderImage(1).getRGB(155, 45));
        }
    }
}
