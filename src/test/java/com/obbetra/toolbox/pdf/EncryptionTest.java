/*
 * Writes one-page documents with a given conformance and encryption, then checks them by reopening
 * them with the library or loading them with PDFBox. The checks cover which passwords open the
 * file, which permissions it reports, and the version and key length that each conformance
 * produces.
 */
package com.obbetra.toolbox.pdf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.obbetra.toolbox.ConformanceException;
import com.obbetra.toolbox.PasswordException;
import com.obbetra.toolbox.geometry.real.Size;
import com.obbetra.toolbox.sys.MemoryStream;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.jupiter.api.Test;

import java.util.EnumSet;

class EncryptionTest {
    static MemoryStream create(Conformance conformance, Encryption encryption) throws Exception {
        MemoryStream file = new MemoryStream();
        try (Document document = Document.create(file, conformance, encryption)) {
            document.getPages().add(Page.create(document, new Size(100, 100)));
        }
        return file;
    }

    @Test
    void encryptedDocumentOpensWithEitherPasswordAndReportsItsPermissions() throws Exception {
        // Starts with no passwords or permissions and sets them afterwards, so the values from the
        // setters are what the file must end up with.
        Encryption encryption = new Encryption(null, null, EnumSet.noneOf(Permission.class));
        encryption.setUserPassword("user");
        encryption.setOwnerPassword("owner");
        encryption.setPermissions(EnumSet.of(Permission.PRINT, Permission.COPY));
        MemoryStream file = create(Conformance.PDF17, encryption);
        assertThrows(PasswordException.class, () -> Document.open(file, null));
        assertThrows(PasswordException.class, () -> Document.open(file, "wrong"));
        // Either password opens the file, and both report exactly PRINT and COPY.
        for (String password : new String[] { "user", "owner" }) {
            try (Document document = Document.open(file, password)) {
                assertEquals(EnumSet.of(Permission.PRINT, Permission.COPY), document.getPermissions());
                assertEquals(1, document.getPages().size());
            }
        }
        // An unencrypted document reports null permissions, not an empty set.
        try (Document document = Document.open(create(null, null), null)) {
            assertNull(document.getPermissions());
        }
    }

    @Test
    void encryptionFollowsTheConformance() throws Exception {
        Encryption encryption = new Encryption(null, "owner", EnumSet.of(Permission.FILL_FORMS));
        try (PDDocument pdf = Loader.loadPDF(create(Conformance.PDF13, encryption).toByteArray())) {
            assertEquals(1.3f, pdf.getVersion());
            // The same Encryption object gives a 40-bit key under PDF 1.3 and, below, a 256-bit
            // key under PDF 2.0.
            assertEquals(40, pdf.getEncryption().getLength());
        }
        try (PDDocument pdf = Loader.loadPDF(create(Conformance.PDF20, encryption).toByteArray())) {
            assertEquals(256, pdf.getEncryption().getLength());
        }
        // PDF/A-3a refuses encryption with ConformanceException when the document is created.
        assertThrows(ConformanceException.class, () -> create(Conformance.PDF_A3_A, encryption));
    }
}
