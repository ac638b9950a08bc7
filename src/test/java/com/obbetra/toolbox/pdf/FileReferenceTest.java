package com.obbetra.toolbox.pdf;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.obbetra.toolbox.sys.MemoryStream;
import com.obbetra.toolbox.sys.Stream;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;

class FileReferenceTest {
    static final byte[] DATA = "one,two\n1,2\n".getBytes(StandardCharsets.US_ASCII);
    static final OffsetDateTime DATE = OffsetDateTime.of(2024, 5, 6, 7, 8, 9, 0, ZoneOffset.ofHours(2));

    static byte[] bytes(Stream stream) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[100];
        int count;
        stream.seek(0);
        while ((count = stream.read(buffer, 0, buffer.length)) > 0)
            out.write(buffer, 0, count);
        return out.toByteArray();
    }

    static FileReference csv(Document document) throws Exception {
        return FileReference.create(document, new MemoryStream(DATA), "data.csv", "The data", "text/csv", DATE);
    }

    static void assertCsv(FileReference file) throws Exception {
        assertEquals("data.csv", file.getName());
        assertEquals("The data", file.getDescription());
        assertEquals("text/csv", file.getMediaType());
        assertEquals(DATE, file.getModificationDate());
        assertArrayEquals(DATA, bytes(file.getData()));
    }

    @Test
    void createdFileKeepsItsProperties() throws Exception {
        try (Document document = Document.create(new MemoryStream(), null, null)) {
            FileReference file = csv(document);
            assertCsv(file);
            assertNull(file.getAssociationRelationship());
            file.setAssociationRelationship("Data");
            assertEquals("Data", file.getAssociationRelationship());
        }
    }
}
