// Part of the stand-in for the native PDF engine: an image element and its image.
package engine.pdf.content;

import engine.internal.Call;
import engine.internal.Handles;

public final class ImageElement {
  static long getImageNative(long handle) {
    return Call.run(0L, () -> Handles.put(Handles.doc(handle), ContentElement.of(handle).object));
  }
}
