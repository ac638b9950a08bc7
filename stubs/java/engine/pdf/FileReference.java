// Part of the stand-in for the native PDF engine: file references, file specifications with their
// embedded files (PDComplexFileSpecification).
package engine.pdf;

import com.obbetra.toolbox.sys.Stream;
import engine.internal.Call;
import engine.internal.Dates;
import engine.internal.Doc;
import engine.internal.Fail;
import engine.internal.Handles;
import engine.internal.NativeStream;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import org.apache.pdfbox.pdmodel.common.filespecification.PDEmbeddedFile;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.OffsetDateTime;
import java.util.Calendar;

public final class FileReference {
  /** The file reference of a handle. */
  public static PDComplexFileSpecification of(long handle) {
    return Handles.get(handle, PDComplexFileSpecification.class);
  }

  /** The embedded file of a file specification: the Unicode one first; null for none. */
  public static PDEmbeddedFile embedded(PDComplexFileSpecification spec) {
    PDEmbeddedFile file = spec.getEmbeddedFileUnicode();
    for (PDEmbeddedFile other : new PDEmbeddedFile[] { spec.getEmbeddedFile(), spec.getEmbeddedFileDos(),
        spec.getEmbeddedFileMac(), spec.getEmbeddedFileUnix() })
      file = file != null ? file : other;
    return file;
  }

  /** Fails with code 18 where the document's PDF/A level forbids such a file. */
  private static void checkConformance(Doc doc, byte[] data, String mediaType) throws IOException {
    int level = doc.conformance & 0xFF;
    if (level == 0)
      return;
    if (level < 0x10 && doc.conformance >> 8 == 0x14)
      throw new Fail(Fail.CONFORMANCE, "PDF/A-1 does not allow embedded files.");
    if (mediaType == null || !mediaType.matches("[\\w.+-]+/[\\w.+-]+"))
      throw new Fail(Fail.CONFORMANCE, "PDF/A needs the media type of an embedded file.");
    if (level < 0x10 && !isPdfA(data))
      throw new Fail(Fail.CONFORMANCE, "PDF/A-2 allows only PDF/A files to be embedded.");
  }

  /** Whether data is a PDF that claims PDF/A conformance in its metadata. */
  private static boolean isPdfA(byte[] data) throws IOException {
    try (PDDocument pdf = Loader.loadPDF(data)) {
      return (Metadata.conformanceOf(pdf) & 0xFF) != 0;
    } catch (IOException e) {
      return false;
    }
  }

  static long createNative(long targetDocumentHandle, com.obbetra.toolbox.pdf.Document targetDocument, Stream data,
      String name, String description, String mediaType, boolean modificationDateIsNull, int year, int month, int day,
      int hour, int minute, int second, int offset) {
    return Call.run(0L, () -> {
      Doc doc = Doc.of(targetDocumentHandle).writable(Fail.STATE);
      Calendar date = modificationDateIsNull ? null : Dates.calendar(year, month, day, hour, minute, second, offset);
      byte[] bytes = NativeStream.readAll(data);
      checkConformance(doc, bytes, mediaType);
      PDEmbeddedFile file = new PDEmbeddedFile(doc.pdf, new ByteArrayInputStream(bytes), COSName.FLATE_DECODE);
      file.setSubtype(mediaType);
      file.setSize(bytes.length);
      file.setModDate(date);
      PDComplexFileSpecification spec = new PDComplexFileSpecification();
      spec.setFile(name);
      spec.setFileUnicode(name);
      spec.setFileDescription(description);
      spec.setEmbeddedFile(file);
      spec.setEmbeddedFileUnicode(file);
      return Handles.put(doc, spec);
    });
  }

  static long copyNative(long targetDocumentHandle, com.obbetra.toolbox.pdf.Document targetDocument,
      long fileReferenceHandle, com.obbetra.toolbox.pdf.FileReference fileReference) {
    return Call.run(0L, () -> {
      Doc target = Doc.of(targetDocumentHandle).writable(Fail.STATE);
      PDComplexFileSpecification spec = of(fileReferenceHandle);
      if (Handles.doc(fileReferenceHandle) == target)
        return Handles.put(target, spec);
      PDEmbeddedFile file = embedded(spec);
      if (file != null)
        checkConformance(target, file.toByteArray(), file.getSubtype());
      return Handles.put(target, new PDComplexFileSpecification((COSDictionary) target.copy(spec.getCOSObject())));
    });
  }

  static String getAssociationRelationshipNative(long handle) {
    return Call.run(null, () -> of(handle).getCOSObject().getNameAsString(COSName.AF_RELATIONSHIP));
  }

  static boolean setAssociationRelationshipNative(long handle, String relationship) {
    return Call.ok(() -> {
      PDComplexFileSpecification spec = of(handle);
      Handles.doc(handle).writable(Fail.UNSUPPORTED);
      spec.getCOSObject().setName(COSName.AF_RELATIONSHIP, relationship);
    });
  }

  static String getDescriptionNative(long handle) {
    return Call.run(null, () -> of(handle).getFileDescription());
  }

  static String getMediaTypeNative(long handle) {
    return Call.run(null, () -> {
      PDEmbeddedFile file = embedded(of(handle));
      return file == null ? null : file.getSubtype();
    });
  }

  static OffsetDateTime getModificationDateNative(long handle) {
    return Call.run(null, () -> {
      PDEmbeddedFile file = embedded(of(handle));
      return file == null ? null : Dates.dateTime(file.getModDate());
    });
  }

  static String getNameNative(long handle) {
    return Call.run(null, () -> {
      String name = of(handle).getFilename();
      return name == null ? "" : name;
    });
  }

  static Stream getDataNative(long handle) {
    return Call.run(null, () -> {
      PDEmbeddedFile file = embedded(of(handle));
      if (file == null)
        return null;
      try (InputStream in = file.createInputStream()) {
        return NativeStream.over(in.readAllBytes());
      }
    });
  }

  /** Drops the associated files (/AF) of a copied page unless the options keep them. */
  static void copyAssociatedFiles(Doc target, PDPage page, COSDictionary copy, PageCopyOptions options) {
    if (!options.copyAssociatedFiles)
      copy.removeItem(COSName.AF);
  }
}
