// Part of the stand-in for the native PDF engine: a text element and its text.
package engine.pdf.content;

import engine.internal.Call;
import engine.internal.Handles;

public final class TextElement {
  static long getTextNative(long handle) {
    return Call.run(0L, () -> Handles.put(Handles.doc(handle), ContentElement.of(handle).object));
  }
}
