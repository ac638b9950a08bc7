/*
 * Tests document metadata through a cycle of writing, closing and reopening: standard fields,
 * dates with offsets, custom entries, and the XMP packet, to which the library adds its producer
 * name and a modification date. It also covers metadata built from an XMP stream and copied to
 * another document, the read-only metadata of opened documents, corrupt XMP and dates, and PDF/A
 * conformance with an ICC output intent, checked both by reopening and with PDFBox.
 */
package com.obbetra.toolbox.pdf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbetra.toolbox.CorruptException;
import com.obbetra.toolbox.Sdk;
import com.obbetra.toolbox.UnknownFormatException;
import com.obbetra.toolbox.geometry.real.Size;
import com.obbetra.toolbox.pdf.content.IccBasedColorSpace;
import com.obbetra.toolbox.sys.MemoryStream;
import com.obbetra.toolbox.sys.Stream;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.jupiter.api.Test;

import java.awt.color.ColorSpace;
import java.io.ByteArrayOutputStream;
import java.awt.color.ICC_Profile;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.Map;

class MetadataTest {
    /**
     * An XMP packet with a default-language title, a UTC creation date, a Project property in the
     * pdfx namespace, and a kept property in an extra namespace that has no field of its own.
     */
    static final String XMP = "<x:xmpmeta xmlns:x='adobe:ns:meta/'><rdf:RDF xmlns:rdf='http://www.w3.org/1999/02/22-rdf-syntax-ns#'>"
            + "<rdf:Description rdf:about='' xmlns:dc='http://purl.org/dc/elements/1.1/' xmlns:pdfx='http://ns.adobe.com/pdfx/1.3/'"
            + " xmlns:xmp='http://ns.adobe.com/xap/1.0/' xmlns:my='urn:my' xmp:CreateDate='2020-02-03T04:05:06Z'>"
            + "<dc:title><rdf:Alt><rdf:li xml:lang='x-default'>From XMP</rdf:li></rdf:Alt></dc:title>"
            + "<pdfx:Project>Apollo</pdfx:Project><my:kept>yes</my:kept></rdf:Description></rdf:RDF></x:xmpmeta>";

    static MemoryStream stream(String text) {
        return new MemoryStream(text.getBytes(StandardCharsets.UTF_8));
    }

    static String text(Stream stream) throws Exception {
        // Sizes the buffer from the stream length, fills it with one read from the current
        // position, and decodes it as UTF-8.
        byte[] buffer = new byte[(int) stream.getLength()];
        stream.read(buffer, 0, buffer.length);
        return new String(buffer, StandardCharsets.UTF_8);
    }

    @Test
    void metadataIsWrittenAndReadBack() throws Exception {
        MemoryStream file = new MemoryStream();
        // The +01:30 offset must be read back unchanged and must also appear in the XMP text.
        OffsetDateTime created = OffsetDateTime.of(2021, 6, 7, 8, 9, 10, 0, ZoneOffset.ofHoursMinutes(1, 30));
        try (Document document = Document.create(file, null, null)) {
            document.getPages().add(Page.create(document, new Size(100, 100)));
            Metadata metadata = document.getMetadata();
            metadata.setTitle("Title");
            metadata.setAuthor("Author");
            metadata.setSubject("Subject");
            metadata.setKeywords("a, b");
            metadata.setCreator("Creator");
            metadata.setCreationDate(created);
            metadata.getCustomEntries().put("Project", "Gemini");
            metadata.getCustomEntries().put("Gone", "soon");
            // An entry that is put and then removed must not be written, so only Project remains.
            metadata.getCustomEntries().remove("Gone");
        }
        try (Document document = Document.open(file, null)) {
            Metadata metadata = document.getMetadata();
            assertEquals("Title", metadata.getTitle());
            assertEquals("Author", metadata.getAuthor());
            assertEquals("Subject", metadata.getSubject());
            assertEquals("a, b", metadata.getKeywords());
            assertEquals("Creator", metadata.getCreator());
            // The library sets the producer to Sdk.getProducerFullName(); the test never sets it.
            assertEquals(Sdk.getProducerFullName(), metadata.getProducer());
            assertEquals(created, metadata.getCreationDate());
            // A modification date is present even though the test never set one.
            assertNotNull(metadata.getModificationDate());
            assertEquals(Map.of("Project", "Gemini"), Map.copyOf(metadata.getCustomEntries()));
            String xmp = text(metadata.getXmp());
            // The XMP text must carry the title, the custom value and the creation date with its
            // offset; the packet itself is the failure message.
            assertTrue(xmp.contains(">Title<") && xmp.contains(">Gemini<") && xmp.contains("2021-06-07T08:09:10+01:30"), xmp);
        }
    }

    @Test
    void metadataMadeFromXmpKeepsItsPropertiesAndIsCopied() throws Exception {
        MemoryStream file = new MemoryStream();
        try (Document source = Document.create(new MemoryStream(), null, null);
                Document document = Document.create(file, null, null)) {
            // Metadata built from XMP belongs to the source document, and its title and creation
            // date come from the packet, where the Z suffix gives UTC.
            Metadata made = Metadata.create(source, stream(XMP));
            assertEquals("From XMP", made.getTitle());
            assertEquals(OffsetDateTime.of(2020, 2, 3, 4, 5, 6, 0, ZoneOffset.UTC), made.getCreationDate());
            made.setAuthor("Added");
            // One document refuses another document's metadata, while Metadata.copy makes a copy
            // owned by the target.
            assertThrows(IllegalArgumentException.class, () -> document.setMetadata(made));
            document.setMetadata(Metadata.copy(document, made));
        }
        try (Document document = Document.open(file, null)) {
            Metadata metadata = document.getMetadata();
            assertEquals("From XMP", metadata.getTitle());
            assertEquals("Added", metadata.getAuthor());
            // The pdfx Project property reads back as a custom entry, and a missing key gives
            // null.
            assertEquals("Apollo", metadata.getCustomEntries().get("Project"));
            assertNull(metadata.getCustomEntries().get("Missing"));
            // The property with no field of its own survives the copy unchanged in the XMP packet.
            assertTrue(text(metadata.getXmp()).contains("<my:kept>yes</my:kept>"));
        }
    }

    @Test
    void openedMetadataIsReadOnlyAndBadXmpIsCorrupt() throws Exception {
        Metadata metadata;
        // The metadata of an opened document refuses changes to its fields and custom entries, and
        // the document refuses setMetadata.
        try (Document document = Document.open(DocumentTest.create(new Size(10, 10)), null)) {
            metadata = document.getMetadata();
            assertThrows(UnsupportedOperationException.class, () -> metadata.setTitle("No"));
            assertThrows(UnsupportedOperationException.class, () -> metadata.getCustomEntries().put("Key", "No"));
            assertThrows(UnsupportedOperationException.class, () -> document.setMetadata(metadata));
            // XML without RDF and text that is not XML both count as corrupt.
            assertThrows(CorruptException.class, () -> Metadata.create(document, stream("<x>no RDF</x>")));
            assertThrows(CorruptException.class, () -> Metadata.create(document, stream("not XML")));
        }
        assertThrows(IllegalStateException.class, metadata::getTitle);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (PDDocument pdf = new PDDocument()) {
            pdf.addPage(new PDPage());
            // PDFBox writes both dates as text that is not in PDF date form.
            pdf.getDocumentInformation().getCOSObject().setString(COSName.MOD_DATE, "yesterday");
            pdf.getDocumentInformation().getCOSObject().setString(COSName.CREATION_DATE, "yesterday");
            pdf.save(bytes);
        }
        try (Document document = Document.open(new MemoryStream(bytes.toByteArray()), null)) {
            // The same bad text gives CorruptException for the modification date but null for the
            // creation date.
            assertThrows(CorruptException.class, () -> document.getMetadata().getModificationDate());
            assertNull(document.getMetadata().getCreationDate());
        }
    }

    @Test
    void conformanceAndOutputIntentAreReadBack() throws Exception {
        // The sRGB profile bytes come from the JDK, so no profile file is needed.
        byte[] icc = ICC_Profile.getInstance(ColorSpace.CS_sRGB).getData();
        MemoryStream file = new MemoryStream();
        try (Document document = Document.create(file, Conformance.PDF_A2_U, null)) {
            document.getPages().add(Page.create(document, new Size(10, 10)));
            assertNull(document.getOutputIntent());
            document.setOutputIntent(IccBasedColorSpace.create(document, new MemoryStream(icc)));
            // Bytes that are not an ICC profile raise UnknownFormatException.
            assertThrows(UnknownFormatException.class, () -> IccBasedColorSpace.create(document, stream("no profile")));
        }
        try (PDDocument pdf = Loader.loadPDF(file.toByteArray())) {
            // PDFBox reads the version of the PDF/A-2u file as 1.7.
            assertEquals(1.7f, pdf.getVersion());
        }
        MemoryStream copy = new MemoryStream();
        try (Document document = Document.open(file, null); Document target = Document.create(copy, Conformance.PDF_A1_B, null)) {
            assertEquals(Conformance.PDF_A2_U, document.getConformance());
            target.getPages().add(Page.create(target, new Size(10, 10)));
            // The output intent reaches the PDF/A-1b target only through IccBasedColorSpace.copy;
            // the target refuses the source's own object.
            target.setOutputIntent(IccBasedColorSpace.copy(target, document.getOutputIntent()));
            assertThrows(IllegalArgumentException.class, () -> target.setOutputIntent(document.getOutputIntent()));
        }
        try (Document document = Document.open(copy, null)) {
            assertEquals(Conformance.PDF_A1_B, document.getConformance());
            assertNotNull(document.getOutputIntent());
        }
    }
}
