// Part of the stand-in for the native PDF engine: image masks (stencil PDImageXObject) of a document.
package engine.pdf.content;

import com.obbetra.toolbox.geometry.integer.Size;
import com.obbetra.toolbox.sys.Stream;

public final class ImageMask {
  static long createNative(long handle, com.obbetra.toolbox.pdf.Document targetDocument, Stream stream) {
    return ImageFiles.create(handle, stream, true);
  }

  // Extraction: size and extract, as for images.

  static boolean extractNative(long handle, com.obbetra.toolbox.sys.Stream stream, int imageTypeValue, boolean imageTypeIsNull) {
    return Image.extract(handle, stream, imageTypeValue, imageTypeIsNull);
  }

  static Size getSizeNative(long handle) {
    return Image.size(handle);
  }
}
