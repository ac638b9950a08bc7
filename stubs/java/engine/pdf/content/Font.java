// Part of the stand-in for the native PDF engine: fonts (PDFBox's PDFont) of a document.
package engine.pdf.content;

import com.obbetra.toolbox.sys.Stream;
import engine.internal.Call;
import engine.internal.Doc;
import engine.internal.Fail;
import engine.internal.Handles;
import engine.internal.NativeStream;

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
}
