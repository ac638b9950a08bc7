// Part of the stand-in for the native PDF engine: fonts (PDFBox's PDFont) of a document.
package engine.pdf.content;

import com.obbetra.toolbox.sys.Stream;
import engine.internal.Call;
import engine.internal.Doc;
import engine.internal.Fail;
import engine.internal.Handles;
import engine.internal.NativeStream;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDFontDescriptor;
import org.apache.pdfbox.pdmodel.font.PDVectorFont;

public final class Font {
  static long createNative(long targetDocumentHandle, com.obbetra.toolbox.pdf.Document targetDocument, Stream fontStream,
      boolean ignoreEmbeddingPolicy) {
    return Call.run(0L, () -> {
      Doc doc = Doc.of(targetDocumentHandle).writable(Fail.STATE);
      return Handles.put(doc, FontFiles.load(doc, NativeStream.readAll(fontStream), 0, ignoreEmbeddingPolicy));
    });
  }

  static long createFromSystemNative(long targetDocumentHandle, com.obbetra.toolbox.pdf.Document targetDocument,
      String fontFamilyName, String fontStyleName, boolean ignoreEmbeddingPolicy) {
    return Call.run(0L, () -> {
      Doc doc = Doc.of(targetDocumentHandle).writable(Fail.STATE);
      return Handles.put(doc, FontFiles.loadSystem(doc, fontFamilyName, fontStyleName, ignoreEmbeddingPolicy));
    });
  }

  // Extraction: the getters, from the font dictionary and its descriptor (glyph space units).

  static PDFont font(long handle) {
    return Handles.get(handle, PDFont.class);
  }

  /** The font's descriptor, or an empty one for a font without any. */
  static PDFontDescriptor descriptor(long handle) {
    PDFontDescriptor descriptor = font(handle).getFontDescriptor();
    return descriptor != null ? descriptor : new PDFontDescriptor(new org.apache.pdfbox.cos.COSDictionary());
  }

  static double getCharacterWidthNative(long handle, int characterCode) {
    return Call.run(0.0, () -> {
      PDFont font = font(handle);
      return font instanceof PDVectorFont v && !v.hasGlyph(characterCode) ? 0.0 : (double) font.getWidth(characterCode);
    });
  }

  static String getBaseFontNative(long handle) {
    return Call.run(null, () -> font(handle).getName());
  }

  /** The descriptor's weight rounded to a FontWeight value; 700 for a forced bold font; else none. */
  static Integer getWeightNative(long handle) {
    return Call.run(null, () -> {
      PDFontDescriptor descriptor = descriptor(handle);
      float weight = descriptor.getFontWeight();
      if (weight > 0)
        return (int) Math.max(100, Math.min(900, Math.round(weight / 100) * 100));
      return descriptor.isForceBold() ? 700 : null;
    });
  }

  static double getItalicAngleNative(long handle) {
    return Call.run(0.0, () -> (double) descriptor(handle).getItalicAngle());
  }

  static double getAscentNative(long handle) {
    return Call.run(0.0, () -> (double) descriptor(handle).getAscent());
  }

  static double getDescentNative(long handle) {
    return Call.run(0.0, () -> (double) descriptor(handle).getDescent());
  }

  static double getCapHeightNative(long handle) {
    return Call.run(0.0, () -> (double) descriptor(handle).getCapHeight());
  }

  static Double getLeadingNative(long handle) {
    return Call.run(null, () -> descriptor(handle).getCOSObject().containsKey(COSName.LEADING) ? (double) descriptor(handle).getLeading() : null);
  }
}
