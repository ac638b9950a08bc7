/*
 * Tests embedded files through three document lists: the plain list, the associated-file list, and
 * the read-only list of all embedded files, which also gathers files from pages and annotations.
 * Files made from a fixed CSV are added, then read back after the stream is closed and reopened,
 * so name, description, media type, date and bytes must survive writing. Other tests cover copying
 * between documents and pages, stream copying and reads past the end, wrong use, and PDF/A limits.
 */
package com.obbetra.toolbox.pdf;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.obbetra.toolbox.ConformanceException;
import com.obbetra.toolbox.internal.NativeStream;
import com.obbetra.toolbox.sys.MemoryStream;
import com.obbetra.toolbox.sys.Stream;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import org.apache.pdfbox.pdmodel.common.filespecification.PDEmbeddedFile;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationFileAttachment;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.List;
import java.util.stream.Collectors;

class FileReferenceTest {
    /**
     * Twelve ASCII bytes forming two lines of CSV; the copy test below expects twice this length,
     * 24.
     */
    static final byte[] DATA = "one,two\n1,2\n".getBytes(StandardCharsets.US_ASCII);
    /**
     * A fixed time with a +02:00 offset; OffsetDateTime.equals compares the offset too, so a date
     * read back in another offset fails assertCsv.
     */
    static final OffsetDateTime DATE = OffsetDateTime.of(2024, 5, 6, 7, 8, 9, 0, ZoneOffset.ofHours(2));

    static FileReference csv(Document document) throws Exception {
        // Creates a reference owned by the document but not yet in any list; each caller decides
        // which list gets it.
        return FileReference.create(document, new MemoryStream(DATA), "data.csv", "The data", "text/csv", DATE);
    }

    static void assertCsv(FileReference file) throws Exception {
        assertEquals("data.csv", file.getName());
        assertEquals("The data", file.getDescription());
        assertEquals("text/csv", file.getMediaType());
        assertEquals(DATE, file.getModificationDate());
        Stream data = file.getData();
        // The buffer is sized from the stream length and filled by a single read from the current
        // position, so the data stream must be at its start.
        byte[] bytes = new byte[(int) data.getLength()];
        data.read(bytes, 0, bytes.length);
        assertArrayEquals(DATA, bytes);
    }

    static List<String> names(FileReferenceList files) {
        // Names are collected in list order, so the comparisons below check order as well as
        // content.
        return files.stream().map(FileReference::getName).collect(Collectors.toList());
    }

    @Test
    void embeddedFileIsReadBack() throws Exception {
        MemoryStream stream = new MemoryStream();
        try (Document document = Document.create(stream, null, null)) {
            FileReference file = csv(document);
            document.getPlainEmbeddedFiles().add(file);
            // Inserting at index 0 moves the earlier file to index 1, which the next line checks.
            document.getPlainEmbeddedFiles().add(0, FileReference.create(document, new MemoryStream(DATA), "a.txt", null, null, null));
            assertEquals(file, document.getPlainEmbeddedFiles().get(1));
            // The all-files list includes the plain files in the same order.
            assertEquals(List.of("a.txt", "data.csv"), names(document.getAllEmbeddedFiles()));
        }
        try (Document document = Document.open(stream, null)) {
            assertEquals(List.of("a.txt", "data.csv"), names(document.getPlainEmbeddedFiles()));
            assertCsv(document.getPlainEmbeddedFiles().get(1));
            // A file that is only in the plain list does not appear among the associated files.
            assertEquals(0, document.getAssociatedFiles().size());
        }
    }

    @Test
    void dataStreamsCopyAndReadPastTheirEnd() throws Exception {
        try (Document document = Document.create(new MemoryStream(), null, null)) {
            NativeStream data = (NativeStream) csv(document).getData();
            // Seeking to the end makes copy append, so 12 bytes plus another 12 give the 24
            // checked below.
            data.seek(data.getLength());
            // The timeout fails the test instead of letting it hang if copy never returns.
            assertTimeoutPreemptively(Duration.ofSeconds(10), () -> data.copy(csv(document).getData()));
            assertEquals(2 * DATA.length, data.getLength());
        }
        MemoryStream memory = new MemoryStream(DATA);
        // 3 * 8192 = 24576 is far past the 12 bytes held, and a read there must return 0.
        memory.seek(3 * 8192);
        assertEquals(0, memory.read(new byte[4], 0, 4));
    }

    @Test
    void associatedFileIsReadBack() throws Exception {
        MemoryStream stream = new MemoryStream();
        try (Document document = Document.create(stream, null, null)) {
            FileReference file = csv(document);
            // The relationship is set before the file is added and must be read back as Data.
            file.setAssociationRelationship("Data");
            document.getAssociatedFiles().add(file);
        }
        try (Document document = Document.open(stream, null)) {
            FileReference file = document.getAssociatedFiles().get(0);
            assertCsv(file);
            assertEquals("Data", file.getAssociationRelationship());
            // An associated file also appears in the all-files list, equal to the one taken from
            // the associated list.
            assertEquals(List.of(file), document.getAllEmbeddedFiles());
            assertEquals(0, document.getPlainEmbeddedFiles().size());
        }
    }

    @Test
    void fileIsCopiedToAnotherDocument() throws Exception {
        MemoryStream source = new MemoryStream(), target = new MemoryStream();
        try (Document document = Document.create(source, null, null)) {
            document.getPlainEmbeddedFiles().add(csv(document));
        }
        try (Document from = Document.open(source, null); Document to = Document.create(target, null, null)) {
            // Copying the same source file twice into one target gives equal references.
            FileReference copy = FileReference.copy(to, from.getPlainEmbeddedFiles().get(0));
            assertEquals(copy, FileReference.copy(to, from.getPlainEmbeddedFiles().get(0)));
            // The file was in the plain list of the source but is added as an associated file of
            // the target.
            to.getAssociatedFiles().add(copy);
        }
        try (Document document = Document.open(target, null)) {
            assertCsv(document.getAssociatedFiles().get(0));
        }
    }

    /** A PDF made with PDFBox: a page with an associated file and a file attachment annotation. */
    static MemoryStream pageWithFiles() throws IOException {
        try (PDDocument pdf = new PDDocument()) {
            PDPage page = new PDPage();
            pdf.addPage(page);
            // Two file specifications with the same bytes: page.txt for the page's associated
            // files and note.txt for the annotation.
            PDComplexFileSpecification[] specs = new PDComplexFileSpecification[2];
            for (int i = 0; i < 2; i++) {
                specs[i] = new PDComplexFileSpecification();
                specs[i].setFileUnicode(i == 0 ? "page.txt" : "note.txt");
                specs[i].setEmbeddedFile(new PDEmbeddedFile(pdf, new ByteArrayInputStream(DATA)));
            }
            COSArray af = new COSArray();
            af.add(specs[0]);
            // Sets the page's AF entry directly, as a one-element array.
            page.getCOSObject().setItem(COSName.AF, af);
            PDAnnotationFileAttachment note = new PDAnnotationFileAttachment();
            note.setRectangle(new PDRectangle(10, 10, 20, 20));
            note.setFile(specs[1]);
            page.getAnnotations().add(note);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            pdf.save(out);
            return new MemoryStream(out.toByteArray());
        }
    }

    @Test
    void allFilesIncludePagesAndAnnotationsAndCopiesKeepOrDropPageFiles() throws Exception {
        MemoryStream source = pageWithFiles();
        try (Document document = Document.open(source, null)) {
            // Both the page's file and the annotation's file are gathered, the page's first, while
            // the plain list stays empty.
            assertEquals(List.of("page.txt", "note.txt"), names(document.getAllEmbeddedFiles()));
            assertEquals(0, document.getPlainEmbeddedFiles().size());
        }
        for (boolean keep : new boolean[] { true, false }) {
            MemoryStream target = new MemoryStream();
            try (Document from = Document.open(source, null); Document to = Document.create(target, null, null)) {
                PageCopyOptions options = new PageCopyOptions();
                options.setCopyAssociatedFiles(keep);
                // The page is copied with associated-file copying turned on and then off, and
                // page.txt must be present only when it was on.
                to.getPages().add(Page.copy(to, from.getPages().get(0), options));
            }
            try (Document document = Document.open(target, null)) {
                assertEquals(keep, names(document.getAllEmbeddedFiles()).contains("page.txt"));
            }
        }
    }

    @Test
    void listsAndFilesRejectWrongUse() throws Exception {
        MemoryStream stream = new MemoryStream();
        try (Document document = Document.create(stream, null, null);
                Document other = Document.create(new MemoryStream(), null, null)) {
            FileReference file = csv(document);
            // A file belongs to the document it was created for, and another document's list
            // refuses it.
            assertThrows(IllegalArgumentException.class, () -> other.getAssociatedFiles().add(file));
            document.getAssociatedFiles().add(file);
            // Adding the same file twice to one list is refused, and the all-files list below
            // refuses any addition.
            assertThrows(IllegalArgumentException.class, () -> document.getAssociatedFiles().add(file));
            assertThrows(UnsupportedOperationException.class, () -> document.getAllEmbeddedFiles().add(file));
            // An I/O failure while reading the data passes through as IOException.
            assertThrows(IOException.class, () -> FileReference.create(document, DocumentTest.UNREADABLE, "x", null, null, null));
        }
        FileReference kept;
        try (Document document = Document.open(stream, null)) {
            kept = document.getAssociatedFiles().get(0);
            assertEquals(document.getAssociatedFiles(), document.getAssociatedFiles());
            // Lists and files of an opened document cannot be changed.
            assertThrows(UnsupportedOperationException.class, () -> document.getPlainEmbeddedFiles().add(kept));
            assertThrows(UnsupportedOperationException.class, () -> kept.setAssociationRelationship("Source"));
        }
        // A file kept after its document is closed throws IllegalStateException.
        assertThrows(IllegalStateException.class, kept::getName);
    }

    @Test
    void pdfaLevelsLimitEmbeddedFiles() throws Exception {
        try (Document a1 = Document.create(new MemoryStream(), Conformance.PDF_A1_B, null);
                Document a3 = Document.create(new MemoryStream(), Conformance.PDF_A3_B, null)) {
            // PDF/A-1b refuses to create even the full CSV file.
            assertThrows(ConformanceException.class, () -> csv(a1));
            // PDF/A-3b accepts the file with the fields that csv supplies but refuses the same
            // data without description, media type and date.
            assertThrows(ConformanceException.class,
                    () -> FileReference.create(a3, new MemoryStream(DATA), "data.csv", null, null, null));
            FileReference file = csv(a3);
            assertEquals("text/csv", file.getMediaType());
            // Copying a file into a PDF/A-1b document is refused as well.
            assertThrows(ConformanceException.class, () -> FileReference.copy(a1, file));
        }
    }
}
