/*
 * Tests documents through memory streams: pages are created or copied, the document is closed so
 * its stream holds the written file, and the stream is opened again to check page count, order,
 * sizes and conformance. It also checks the refusal paths: the licence key, a wrong password,
 * non-PDF data, an I/O failure, pages of a closed document, and pages added to the wrong document
 * or twice.
 */
package com.obbetra.toolbox.pdf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.obbetra.toolbox.CorruptException;
import com.obbetra.toolbox.LicenseException;
import com.obbetra.toolbox.PasswordException;
import com.obbetra.toolbox.Sdk;
import com.obbetra.toolbox.geometry.real.Size;
import com.obbetra.toolbox.sys.MemoryStream;
import com.obbetra.toolbox.sys.Stream;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;

class DocumentTest {
    /** A stream whose every call fails with an I/O error. */
    static final Stream UNREADABLE = (Stream) Proxy.newProxyInstance(Stream.class.getClassLoader(), new Class<?>[] { Stream.class },
            (proxy, method, args) -> { throw new IOException("unreadable"); });

    /** A document made with the library, with one page of each size, written to a stream. */
    static MemoryStream create(Size... sizes) throws Exception {
        MemoryStream stream = new MemoryStream();
        // The document is closed before the stream is returned, so callers open a finished file;
        // conformance is fixed at PDF 1.7.
        try (Document document = Document.create(stream, Conformance.PDF17, null)) {
            for (Size size : sizes)
                document.getPages().add(Page.create(document, size));
        }
        return stream;
    }

    static void assertSizes(Document document, Size... sizes) {
        PageList pages = document.getPages();
        // The count is checked first, so a missing page fails here rather than as an index error
        // in the loop below.
        assertEquals(sizes.length, pages.size());
        for (int i = 0; i < sizes.length; i++)
            assertEquals(sizes[i], pages.get(i).getSize());
    }

    @Test
    void licenceCheckRefusesEveryKey() {
        // Initialization with this key must throw LicenseException.
        assertThrows(LicenseException.class, () -> Sdk.initialize("any key", null));
    }

    @Test
    void createdPagesAreReadBack() throws Exception {
        Size a4 = new Size(595, 842), letter = new Size(612, 792);
        try (Document document = Document.open(create(a4, letter, a4), null)) {
            assertSizes(document, a4, letter, a4);
            // A page created without a bleed box returns null for it.
            assertNull(document.getPages().get(0).getBleedBox());
            assertEquals(Conformance.PDF17, document.getConformance());
        }
    }

    @Test
    void mergeKeepsPageOrderAndSizes() throws Exception {
        Size a = new Size(100, 200), b = new Size(300, 400), c = new Size(500, 600);
        MemoryStream merged = new MemoryStream();
        try (Document target = Document.create(merged, null, null)) {
            // Two sources holding pages a, b and c are appended in turn, and the merged file must
            // list them as a, b, c.
            for (MemoryStream input : new MemoryStream[] { create(a, b), create(c) }) {
                try (Document source = Document.open(input, null)) {
                    // Copies are made while the source is still open, before its try block closes
                    // it.
                    target.getPages().addAll(PageList.copy(target, source.getPages(), new PageCopyOptions()));
                }
            }
        }
        try (Document document = Document.open(merged, null)) {
            assertSizes(document, a, b, c);
        }
    }

    @Test
    void openRejectsWrongPasswordAndDataThatIsNoPdf() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (PDDocument pdf = new PDDocument()) {
            pdf.addPage(new PDPage());
            pdf.protect(new StandardProtectionPolicy("owner", "user", new AccessPermission()));
            pdf.save(bytes);
        }
        // PDFBox encrypts this file with an owner password and a user password, so a third
        // password must raise PasswordException.
        assertThrows(PasswordException.class, () -> Document.open(new MemoryStream(bytes.toByteArray()), "wrong"));
        byte[] text = "no PDF here".getBytes(StandardCharsets.US_ASCII);
        assertThrows(CorruptException.class, () -> Document.open(new MemoryStream(text), null));
        // An I/O error from the stream reaches the caller as IOException, not as a corrupt-file
        // error.
        assertThrows(IOException.class, () -> Document.open(UNREADABLE, null));
    }

    @Test
    void pageOfClosedDocumentIsInvalid() throws Exception {
        Page page;
        try (Document document = Document.open(create(new Size(100, 100)), null)) {
            page = document.getPages().get(0);
        }
        // A page kept after its document is closed must throw IllegalStateException when it is
        // used.
        assertThrows(IllegalStateException.class, page::getSize);
    }

    @Test
    void pagesAreAddedOnlyToTheirOwnDocument() throws Exception {
        try (Document one = Document.create(new MemoryStream(), null, null);
                Document other = Document.create(new MemoryStream(), null, null)) {
            Page page = Page.create(one, new Size(10, 10));
            // A page made for one document is refused by another, and once it has been added its
            // own document refuses it a second time.
            assertThrows(IllegalArgumentException.class, () -> other.getPages().add(page));
            one.getPages().add(page);
            assertThrows(IllegalArgumentException.class, () -> one.getPages().add(page));
        }
    }
}
