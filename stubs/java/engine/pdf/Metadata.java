// Part of the stand-in for the native PDF engine: metadata, that of a document (its information
// dictionary and XMP stream) or an XMP stream of its own (made from XMP data, or a page's).
package engine.pdf;

import com.obbetra.toolbox.sys.Stream;
import engine.internal.Call;
import engine.internal.Dates;
import engine.internal.Doc;
import engine.internal.Fail;
import engine.internal.Handles;
import engine.internal.NativeStream;
import engine.internal.Xmp;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.COSObjectable;
import org.apache.pdfbox.pdmodel.common.PDMetadata;

import java.io.InputStream;
import java.io.OutputStream;
import java.time.OffsetDateTime;
import java.util.AbstractMap;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class Metadata implements COSObjectable {
  final Doc doc;
  /** The information entries: the document's information dictionary, or those of the XMP stream. */
  final COSDictionary info;
  /** The XMP stream of metadata of its own; null for a document's, whose stream is its catalog's. */
  final COSStream stream;

  Metadata(Doc doc, COSDictionary info, COSStream stream) {
    this.doc = doc;
    this.info = info;
    this.stream = stream;
  }

  @Override
  public COSBase getCOSObject() {
    return stream == null ? info : stream;
  }

  static Metadata of(long handle) {
    return Handles.get(handle, Metadata.class);
  }

  /** The metadata of a document. */
  static Metadata of(Doc doc) {
    return new Metadata(doc, doc.pdf.getDocumentInformation().getCOSObject(), null);
  }

  /** Metadata of its own over an XMP stream, with the entries read from it. */
  static Metadata over(Doc doc, COSStream stream) throws Exception {
    return new Metadata(doc, Xmp.info(bytes(stream)), stream);
  }

  /** A new XMP stream of a document holding the given data. */
  static COSStream newStream(Doc doc, byte[] xmp) throws Exception {
    COSStream stream = doc.pdf.getDocument().createCOSStream();
    stream.setItem(COSName.TYPE, COSName.METADATA);
    stream.setItem(COSName.SUBTYPE, COSName.getPDFName("XML"));
    try (OutputStream out = stream.createOutputStream()) {
      out.write(xmp);
    }
    return stream;
  }

  static byte[] bytes(COSStream stream) throws Exception {
    try (InputStream in = stream.createInputStream()) {
      return in.readAllBytes();
    }
  }

  private COSStream xmpStream() {
    if (stream != null)
      return stream;
    PDMetadata metadata = doc.pdf.getDocumentCatalog().getMetadata();
    return metadata == null ? null : metadata.getCOSObject();
  }

  /** The XMP data: as stored for an opened document, with the current entries for a created one. */
  byte[] xmp() throws Exception {
    COSStream xmp = xmpStream();
    byte[] base = xmp == null ? null : bytes(xmp);
    return doc.output == null ? base : Xmp.write(base, info, stream == null ? pdfaId(doc.conformance) : null);
  }

  /** Writes the current entries into the XMP stream, made if missing. */
  void changed() throws Exception {
    byte[] xmp = xmp();
    COSStream target = xmpStream();
    if (target != null) {
      try (OutputStream out = target.createOutputStream()) {
        out.write(xmp);
      }
    } else
      doc.pdf.getDocumentCatalog().setMetadata(new PDMetadata(newStream(doc, xmp)));
  }

  /** Writes a created document's metadata, with the engine as its producer and the time of writing as its modification date. */
  static void save(Doc doc) throws Exception {
    Metadata metadata = of(doc);
    metadata.info.setString(COSName.PRODUCER, engine.Sdk.producer());
    metadata.info.setDate(COSName.MOD_DATE, Calendar.getInstance());
    metadata.changed();
  }

  /** The PDF/A identification {part, conformance} of a conformance value, null for none. */
  static String[] pdfaId(int conformance) {
    int level = conformance & 0xF, part = (conformance >> 12) == 1 && ((conformance >> 8) & 0xF) == 4 ? 1 : 2 + (conformance >> 4 & 0xF);
    return level == 0 ? null : new String[] { String.valueOf(part), part == 1 ? (level == 1 ? "B" : "A") : "BUA".substring(level - 1, level) };
  }

  /** The conformance of an opened document: its PDF version and the PDF/A identification of its XMP. */
  static int conformanceOf(PDDocument pdf) {
    float version = pdf.getVersion();
    int value = version >= 2 ? 0x2000 : version > 1.7f ? 0x1700 : Document.conformanceOf(version);
    PDMetadata metadata = pdf.getDocumentCatalog().getMetadata();
    try {
      String[] id = metadata == null ? null : Xmp.pdfaId(bytes(metadata.getCOSObject()));
      int part = id == null ? 0 : Integer.parseInt(id[0]), level = id == null ? 0 : "BUA".indexOf(id[1].toUpperCase()) + 1;
      if (part == 1 && (level == 1 || level == 3))
        return 0x1400 | (level == 3 ? 2 : level);
      if ((part == 2 || part == 3) && level > 0)
        return 0x1700 | (part - 2) << 4 | level;
    } catch (Exception e) {
      // XMP that cannot be read identifies no PDF/A level.
    }
    return value;
  }

  private String text(String key) {
    return info.getString(COSName.getPDFName(key));
  }

  private static boolean setText(long handle, String key, String value) {
    return Call.ok(() -> {
      Metadata metadata = writable(handle);
      metadata.info.setString(COSName.getPDFName(key), value);
      metadata.changed();
    });
  }

  /** The metadata of a handle, which may be changed: code 1 for that of an opened document. */
  static Metadata writable(long handle) {
    Metadata metadata = of(handle);
    metadata.doc.writable(Fail.UNSUPPORTED);
    return metadata;
  }


  static long createNative(long targetDocumentHandle, com.obbetra.toolbox.pdf.Document targetDocument, Stream xmp) {
    return Call.run(0L, () -> {
      Doc doc = Doc.of(targetDocumentHandle);
      byte[] data = NativeStream.readAll(xmp);
      return Handles.put(doc, new Metadata(doc, Xmp.info(data), newStream(doc, data)));
    });
  }

  static long copyNative(long targetDocumentHandle, com.obbetra.toolbox.pdf.Document targetDocument, long metadataHandle,
      com.obbetra.toolbox.pdf.Metadata metadata) {
    return Call.run(0L, () -> {
      Doc doc = Doc.of(targetDocumentHandle);
      Metadata source = of(metadataHandle);
      byte[] xmp = source.xmp();
      COSDictionary info = new COSDictionary();
      for (Map.Entry<COSName, COSBase> entry : source.info.entrySet())
        info.setItem(entry.getKey(), doc.copy(entry.getValue()));
      return Handles.put(doc, new Metadata(doc, info, newStream(doc, xmp != null ? xmp : Xmp.write(null, info, null))));
    });
  }

  static String getTitleNative(long handle) { return Call.run(null, () -> of(handle).text("Title")); }
  static boolean setTitleNative(long handle, String value) { return setText(handle, "Title", value); }
  static String getAuthorNative(long handle) { return Call.run(null, () -> of(handle).text("Author")); }
  static boolean setAuthorNative(long handle, String value) { return setText(handle, "Author", value); }
  static String getSubjectNative(long handle) { return Call.run(null, () -> of(handle).text("Subject")); }
  static boolean setSubjectNative(long handle, String value) { return setText(handle, "Subject", value); }
  static String getKeywordsNative(long handle) { return Call.run(null, () -> of(handle).text("Keywords")); }
  static boolean setKeywordsNative(long handle, String value) { return setText(handle, "Keywords", value); }
  static String getCreatorNative(long handle) { return Call.run(null, () -> of(handle).text("Creator")); }
  static boolean setCreatorNative(long handle, String value) { return setText(handle, "Creator", value); }
  static String getProducerNative(long handle) { return Call.run(null, () -> of(handle).text("Producer")); }

  static OffsetDateTime getCreationDateNative(long handle) {
    return Call.run(null, () -> Dates.dateTime(of(handle).info.getDate(COSName.CREATION_DATE)));
  }

  static boolean setCreationDateNative(long handle, boolean isNull, int year, int month, int day, int hour, int minute,
      int second, int offset) {
    return Call.ok(() -> {
      Metadata metadata = writable(handle);
      metadata.info.setDate(COSName.CREATION_DATE, isNull ? null : Dates.calendar(year, month, day, hour, minute, second, offset));
      metadata.changed();
    });
  }

  static OffsetDateTime getModificationDateNative(long handle) {
    return Call.run(null, () -> {
      COSDictionary info = of(handle).info;
      if (info.getDate(COSName.MOD_DATE) == null && info.getDictionaryObject(COSName.MOD_DATE) != null)
        throw new Fail(Fail.CORRUPT, "The modification date is not valid.");
      return Dates.dateTime(info.getDate(COSName.MOD_DATE));
    });
  }

  static com.obbetra.toolbox.sys.Stream getXmpNative(long handle) {
    return Call.run(null, () -> {
      byte[] xmp = of(handle).xmp();
      return xmp == null ? null : NativeStream.over(xmp);
    });
  }

  static long getCustomEntriesNative(long handle) {
    return Call.run(0L, () -> {
      Metadata metadata = of(handle);
      return Handles.put(metadata.doc, metadata.new CustomEntries());
    });
  }

  /** The custom entries of the information entries, a live map that writes through. */
  final class CustomEntries extends AbstractMap<String, String> implements COSObjectable {
    @Override
    public COSBase getCOSObject() {
      return info;
    }

    @Override
    public Set<Map.Entry<String, String>> entrySet() {
      Map<String, String> entries = new LinkedHashMap<>();
      for (COSName key : info.keySet()) {
        if (Xmp.isCustom(key.getName()) && info.getString(key) != null)
          entries.put(key.getName(), info.getString(key));
      }
      return entries.entrySet();
    }

    @Override
    public String get(Object key) {
      return key instanceof String && Xmp.isCustom((String) key) ? info.getString((String) key) : null;
    }

    @Override
    public String put(String key, String value) {
      return change(key, value == null ? null : new COSString(value));
    }

    @Override
    public String remove(Object key) {
      return key instanceof String ? change((String) key, null) : null;
    }

    @Override
    public void clear() {
      for (String key : entrySet().stream().map(Map.Entry::getKey).toList())
        remove(key);
    }

    private String change(String key, COSString value) {
      doc.writable(Fail.UNSUPPORTED);
      if (!Xmp.isCustom(key))
        throw new Fail(Fail.ARGUMENT, "'" + key + "' is a standard entry, not a custom one.");
      String old = get(key);
      info.setItem(key, value);
      try {
        changed();
      } catch (RuntimeException e) {
        throw e;
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
      return old;
    }
  }
}
