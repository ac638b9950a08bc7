// Part of the stand-in for the native PDF engine: image masks (stencil PDImageXObject) of a document.
package engine.pdf.content;

import com.obbetra.toolbox.geometry.integer.Size;

public final class ImageMask {
  // Extraction (issue 7): size and extract, as for images.

  static boolean extractNative(long handle, com.obbetra.toolbox.sys.Stream stream, int imageTypeValue, boolean imageTypeIsNull) {
    return Image.extract(handle, stream, imageTypeValue, imageTypeIsNull);
  }

  static Size getSizeNative(long handle) {
    return Image.size(handle);
  }
}
