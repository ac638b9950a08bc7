// Part of the stand-in for the native PDF engine: images (PDFBox's PDImageXObject) of a document.
package engine.pdf.content;

import com.obbetra.toolbox.sys.Stream;

public final class Image {
  static long createNative(long handle, com.obbetra.toolbox.pdf.Document targetDocument, Stream stream) {
    return ImageFiles.create(handle, stream, false);
  }
}
