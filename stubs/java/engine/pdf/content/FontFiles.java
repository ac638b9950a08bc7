// Part of the stand-in for the native PDF engine: fonts made from TrueType/OpenType files, from the
// caller's stream or found among the system's fonts by family and style, and fonts copied into
// other documents.
package engine.pdf.content;

import engine.internal.Doc;
import engine.internal.Fail;
import org.apache.fontbox.ttf.NameRecord;
import org.apache.fontbox.ttf.OTFParser;
import org.apache.fontbox.ttf.TTFParser;
import org.apache.fontbox.ttf.TrueTypeCollection;
import org.apache.fontbox.ttf.TrueTypeFont;
import org.apache.fontbox.util.autodetect.FontFileFinder;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.io.RandomAccessReadBuffer;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDFontFactory;
import org.apache.pdfbox.pdmodel.font.PDType0Font;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class FontFiles {
  /** A font of a system font file: the file, its index in a collection, its family and style name pairs (see key). */
  private record SystemFont(Path file, int index, Set<String> names) { }

  private static final Set<String> REGULAR = Set.of("", "regular", "book", "normal", "roman");
  private static List<SystemFont> systemFonts;

  /** The fonts of a TrueType/OpenType file or collection; code 15 when it is none, 16 when it is damaged. */
  private static List<TrueTypeFont> parse(byte[] bytes) {
    String tag = bytes.length < 4 ? "" : new String(bytes, 0, 4, StandardCharsets.ISO_8859_1);
    if (!List.of("\0\1\0\0", "true", "OTTO", "ttcf").contains(tag))
      throw new Fail(Fail.UNKNOWN_FORMAT, "The data is no TrueType or OpenType font.");
    try {
      if (!tag.equals("ttcf"))
        return List.of((tag.equals("OTTO") ? new OTFParser() : new TTFParser()).parse(new RandomAccessReadBuffer(bytes)));
      List<TrueTypeFont> fonts = new ArrayList<>();
      new TrueTypeCollection(new ByteArrayInputStream(bytes)).processAllFonts(fonts::add);
      return fonts;
    } catch (IOException | RuntimeException e) {
      throw new Fail(Fail.CORRUPT, "The font data is damaged: " + e.getMessage());
    }
  }

  /** Whether the OS/2 embedding flags (fsType) forbid embedding: restricted licence, or bitmap only. */
  private static boolean restricted(TrueTypeFont font) throws IOException {
    int fsType = font.getOS2Windows() == null ? 0 : font.getOS2Windows().getFsType();
    return (fsType & 0xF) == 2 || (fsType & 0x200) != 0;
  }

  /** Clears the embedding flags in the OS/2 table of each font of the data. */
  private static void permitEmbedding(byte[] bytes) {
    java.nio.ByteBuffer data = java.nio.ByteBuffer.wrap(bytes);
    boolean collection = data.getInt(0) == 0x74746366;
    int count = collection ? data.getInt(8) : 1;
    for (int font = 0; font < count; font++) {
      int offset = collection ? data.getInt(12 + 4 * font) : 0;
      for (int table = 0; table < (data.getShort(offset + 4) & 0xFFFF); table++) {
        int entry = offset + 12 + 16 * table;
        if (data.getInt(entry) == 0x4F532F32)
          data.putShort(data.getInt(entry + 8) + 8, (short) 0);
      }
    }
  }

  /** A font of the document from font file data (the font at the index of a collection), embedded as a subset. */
  static PDFont load(Doc doc, byte[] bytes, int index, boolean ignoreEmbeddingPolicy) throws IOException {
    TrueTypeFont font = parse(bytes).get(index);
    if (restricted(font)) {
      if (!ignoreEmbeddingPolicy)
        throw new Fail(Fail.CONFORMANCE, "The font's embedding policy does not permit embedding.");
      bytes = bytes.clone();
      permitEmbedding(bytes);
      font = parse(bytes).get(index);
    }
    return PDType0Font.load(doc.pdf, font, true);
  }

  /** A family and style name pair, as compared. */
  private static String key(String family, String style) {
    return family.toLowerCase() + "\n" + style.toLowerCase();
  }

  /** The family and style name pairs of a font (see key), by platform and language: names 1 and 2, and 16 and 17. */
  private static Set<String> names(TrueTypeFont font) throws IOException {
    Map<String, Map<Integer, String>> tables = new HashMap<>();
    for (NameRecord name : font.getNaming().getNameRecords()) {
      if (name.getString() != null)
        tables.computeIfAbsent(name.getPlatformId() + " " + name.getLanguageId(), k -> new HashMap<>()).put(name.getNameId(), name.getString());
    }
    Set<String> names = new HashSet<>();
    for (Map<Integer, String> table : tables.values()) {
      if (table.containsKey(1))
        names.add(key(table.get(1), table.getOrDefault(2, "")));
      if (table.containsKey(16))
        names.add(key(table.get(16), table.getOrDefault(17, table.getOrDefault(2, ""))));
    }
    return names;
  }

  /** The system's fonts, read once. */
  private static synchronized List<SystemFont> systemFonts() {
    if (systemFonts == null) {
      systemFonts = new ArrayList<>();
      for (URI uri : new FontFileFinder().find()) {
        try {
          Path file = Path.of(uri);
          List<TrueTypeFont> fonts = parse(Files.readAllBytes(file));
          for (int i = 0; i < fonts.size(); i++) {
            systemFonts.add(new SystemFont(file, i, names(fonts.get(i))));
          }
        } catch (IOException | RuntimeException unreadable) {
          // a file that is no readable TrueType/OpenType font offers no font
        }
      }
    }
    return systemFonts;
  }

  /** A font of the document from the system font of a family and style (null or "" for regular); code 5 when none is installed. */
  static PDFont loadSystem(Doc doc, String family, String style, boolean ignoreEmbeddingPolicy) throws IOException {
    if (family == null || family.isEmpty())
      throw new Fail(Fail.ARGUMENT, "The font family name must not be empty.");
    String wanted = style == null ? "" : style.toLowerCase();
    for (SystemFont font : systemFonts()) {
      for (String name : REGULAR.contains(wanted) ? REGULAR : Set.of(wanted)) {
        if (font.names().contains(key(family, name)))
          return load(doc, Files.readAllBytes(font.file()), font.index(), ignoreEmbeddingPolicy);
      }
    }
    throw new Fail(Fail.NOT_FOUND, "No font of family '" + family + "' and style '" + style + "' is installed.");
  }

  /** A font of another document copied into the document. */
  static PDFont copy(Doc target, PDFont font) throws IOException {
    return PDFontFactory.createFont((COSDictionary) target.copy(font.getCOSObject()));
  }
}
