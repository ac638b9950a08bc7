// Part of the stand-in for the native PDF engine: documents opened from and created on the
// caller's streams.
package engine.pdf;

import com.obbetra.toolbox.sys.Stream;
import engine.internal.Call;
import engine.internal.Doc;
import engine.internal.Fail;
import engine.internal.Handles;
import engine.internal.NativeStream;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;

import java.io.IOException;

public final class Document {
  /** The conformance value of a PDF version, such as 0x1700 for 1.7. */
  static int conformanceOf(float version) {
    int major = (int) version;
    return major << 12 | Math.round((version - major) * 10) << 8;
  }

  static long openNative(Stream stream, String password) {
    return Call.run(0L, () -> {
      PDDocument pdf;
      try {
        pdf = Loader.loadPDF(NativeStream.readAll(stream), password == null ? "" : password);
      } catch (InvalidPasswordException e) {
        throw e;
      } catch (IOException e) {
        throw new Fail(Fail.CORRUPT, "The document is not a readable PDF: " + e.getMessage());
      }
      Doc doc = new Doc(pdf, null, conformanceOf(pdf.getVersion()));
      return Handles.put(doc, doc);
    });
  }

  static long createNative(Stream stream, int conformance, boolean conformanceNull, long encryptionHandle,
      com.obbetra.toolbox.pdf.Encryption encryption) {
    return Call.run(0L, () -> {
      int value = conformanceNull ? 0x1700 : conformance;
      try {
        com.obbetra.toolbox.pdf.Conformance.fromValue(value);
      } catch (IllegalArgumentException e) {
        throw new Fail(Fail.CONFORMANCE, "Unknown conformance " + value + ".");
      }
      PDDocument pdf = new PDDocument();
      pdf.setVersion((value >> 12) + ((value >> 8) & 0xF) / 10f);
      Doc doc = new Doc(pdf, stream, value);
      return Handles.put(doc, doc);
    });
  }

  static int getConformanceNative(long handle) {
    return Call.run(0, () -> Doc.of(handle).conformance);
  }

  static long getPagesNative(long handle) {
    return Call.run(0L, () -> {
      Doc doc = Doc.of(handle);
      return Handles.put(doc, doc.pdf.getPages());
    });
  }

  static boolean getIsLinearizedNative(long handle) {
    return Call.run(false, () -> Doc.of(handle).pdf.getDocument().getLinearizedDictionary() != null);
  }

  static boolean close(long handle) {
    return Call.ok(() -> Doc.of(handle).close());
  }

  static long getPlainEmbeddedFilesNative(long handle) {
    return FileReferenceList.of(handle, FileReferenceList.Plain::new);
  }

  static long getAssociatedFilesNative(long handle) {
    return FileReferenceList.of(handle, FileReferenceList.Associated::new);
  }

  static long getAllEmbeddedFilesNative(long handle) {
    return FileReferenceList.of(handle, FileReferenceList.All::new);
  }

  // Navigation (issue 9): the outline, the open destination and the viewer settings.
  static long getOutlineNative(long handle) {
    return Call.run(0L, () -> engine.pdf.navigation.OutlineItemList.outline(Doc.of(handle)));
  }

  static long getOpenDestinationNative(long handle) {
    return Call.run(0L, () -> engine.pdf.navigation.Destination.openDestination(Doc.of(handle)));
  }

  static boolean setOpenDestinationNative(long handle, long valueHandle, com.obbetra.toolbox.pdf.navigation.Destination value) {
    return Call.ok(() -> engine.pdf.navigation.Destination.setOpenDestination(Doc.of(handle), valueHandle));
  }

  static long getViewerSettingsNative(long handle) {
    return Call.run(0L, () -> engine.pdf.navigation.ViewerSettings.of(Doc.of(handle)));
  }

  static boolean setViewerSettingsNative(long handle, long valueHandle, com.obbetra.toolbox.pdf.navigation.ViewerSettings value) {
    return Call.ok(() -> engine.pdf.navigation.ViewerSettings.set(Doc.of(handle), valueHandle));
  }
}
