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

import com.obbetra.toolbox.pdf.content.IccBasedColorSpace;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.common.PDMetadata;
import org.apache.pdfbox.pdmodel.graphics.color.PDICCBased;
import org.apache.pdfbox.pdmodel.graphics.color.PDOutputIntent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class Document {
  /** The conformance value of a PDF version, such as 0x1700 for 1.7. */
  static int conformanceOf(float version) {
    int major = (int) version;
    return major << 12 | Math.round((version - major) * 10) << 8;
  }

  static long openNative(Stream stream, String password) {
    return Call.run(0L, () -> {
      PDDocument pdf;
      byte[] data = NativeStream.readAll(stream);
      try {
        pdf = Loader.loadPDF(data, password == null ? "" : password);
      } catch (InvalidPasswordException e) {
        throw e;
      } catch (IOException e) {
        throw new Fail(Fail.CORRUPT, "The document is not a readable PDF: " + e.getMessage());
      }
      Doc doc = new Doc(pdf, null, Metadata.conformanceOf(pdf));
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
      pdf.getDocument().setVersion((value >> 12) + ((value >> 8) & 0xF) / 10f);
      pdf.getDocumentCatalog().getCOSObject().removeItem(COSName.VERSION);
      Doc doc = new Doc(pdf, stream, value);
      if (encryptionHandle != 0)
        Encryption.protect(doc, Encryption.of(encryptionHandle));
      doc.beforeSave.add(() -> Metadata.save(doc));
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

  static long getMetadataNative(long handle) {
    return Call.run(0L, () -> {
      Doc doc = Doc.of(handle);
      return Handles.put(doc, Metadata.of(doc));
    });
  }

  static boolean setMetadataNative(long handle, long valueHandle, com.obbetra.toolbox.pdf.Metadata value) {
    return Call.ok(() -> {
      Doc doc = Doc.of(handle).writable(Fail.UNSUPPORTED);
      Metadata metadata = Handles.get(valueHandle, Metadata.class, doc), own = Metadata.of(doc);
      if (metadata.stream == null)
        return;
      byte[] xmp = metadata.xmp();
      own.info.clear();
      own.info.addAll(metadata.info);
      doc.pdf.getDocumentCatalog().setMetadata(new PDMetadata(Metadata.newStream(doc, xmp)));
      own.changed();
    });
  }

  static long getOutputIntentNative(long handle) {
    return Call.run(0L, () -> {
      Doc doc = Doc.of(handle);
      for (PDOutputIntent intent : doc.pdf.getDocumentCatalog().getOutputIntents()) {
        if (intent.getDestOutputIntent() != null)
          return Handles.put(doc, PDICCBased.create(new COSArray(List.of(COSName.ICCBASED, intent.getDestOutputIntent())), null));
      }
      return 0L;
    });
  }

  static boolean setOutputIntentNative(long handle, long valueHandle, IccBasedColorSpace value) {
    return Call.ok(() -> {
      Doc doc = Doc.of(handle).writable(Fail.UNSUPPORTED);
      List<PDOutputIntent> intents = new ArrayList<>();
      if (valueHandle != 0) {
        PDOutputIntent intent = new PDOutputIntent(new COSDictionary());
        intent.getCOSObject().setItem(COSName.TYPE, COSName.getPDFName("OutputIntent"));
        intent.getCOSObject().setItem(COSName.S, COSName.getPDFName("GTS_PDFA1"));
        intent.getCOSObject().setItem(COSName.DEST_OUTPUT_PROFILE,
            Handles.get(valueHandle, PDICCBased.class, doc).getPDStream().getCOSObject());
        intent.setOutputConditionIdentifier("Custom");
        intents.add(intent);
      }
      doc.pdf.getDocumentCatalog().setOutputIntents(intents);
    });
  }

  static Integer getPermissionsNative(long handle) {
    return Call.run(null, () -> Encryption.permissions(Doc.of(handle)));
  }

  static long getFormFieldsNative(long handle) {
    return Call.run(0L, () -> Handles.put(Doc.of(handle), engine.pdf.forms.FieldNodeMap.of(Doc.of(handle))));
  }

  static long getSignatureFieldsNative(long handle) {
    return Call.run(0L, () -> Handles.put(Doc.of(handle), engine.pdf.forms.SignatureFieldList.of(Doc.of(handle))));
  }

  /** Merges FDF data into a document just opened or created (its handle); ends the document when that fails. */
  private static long withFdf(long handle, Stream fdfStream, Call.Action before) {
    return handle == 0 ? 0 : Call.run(0L, () -> {
      try {
        before.run();
        engine.pdf.forms.FieldNode.importFdf(Doc.of(handle), NativeStream.readAll(fdfStream));
        return handle;
      } catch (Exception e) {
        Doc.of(handle).pdf.close();
        throw e;
      }
    });
  }

  static long openWithFdfNative(Stream pdfStream, Stream fdfStream, String password) {
    return withFdf(openNative(pdfStream, password), fdfStream, () -> { });
  }

  /** Creates a document on the PDF stream from the pages and fields of the PDF it holds, and then the FDF data. */
  static long createWithFdfNative(Stream pdfStream, Stream fdfStream, int conformance, boolean conformanceNull,
      long encryptionHandle, com.obbetra.toolbox.pdf.Encryption encryption) {
    long handle = createNative(rewritten(pdfStream), conformance, conformanceNull, encryptionHandle, encryption);
    return withFdf(handle, fdfStream, () -> {
      Doc doc = Doc.of(handle);
      try (PDDocument basis = Loader.loadPDF(NativeStream.readAll(pdfStream))) {
        Doc source = new Doc(basis, null, 0);
        for (org.apache.pdfbox.pdmodel.PDPage page : basis.getPages())
          doc.pdf.addPage(Page.copy(doc, source, page, new PageCopyOptions()));
      }
    });
  }

  /** A stream whose writing replaces the content of the given one: from its start, with spaces over what is left of the old content. */
  private static Stream rewritten(Stream stream) {
    return new Stream() {
      public long getLength() throws IOException { return stream.getLength(); }
      public boolean seek(long offset) throws IOException { return stream.seek(offset); }
      public long tell() throws IOException { return stream.tell(); }
      public int read(byte[] buffer, int offset, int count) throws IOException { return stream.read(buffer, offset, count); }
      public void close() throws IOException { stream.close(); }

      public void write(byte[] buffer, int offset, int count) throws IOException {
        byte[] rest = new byte[(int) Math.max(0, stream.getLength() - count)];
        java.util.Arrays.fill(rest, (byte) ' ');
        stream.seek(0);
        stream.write(buffer, offset, count);
        stream.write(rest, 0, rest.length);
      }
    };
  }

  // Navigation: the outline, the open destination and the viewer settings.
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
