// Part of the stand-in for the native PDF engine: how an area is filled (paint and inside rule value).
package engine.pdf.content;

import com.obbetra.toolbox.pdf.content.InsideRule;
import engine.internal.Call;
import engine.internal.Doc;
import engine.internal.Handles;

import java.io.IOException;

public final class Fill {
  Paint paint;
  int insideRule;

  /** The fill of a handle; null for none (0). */
  public static Fill of(long handle) {
    return handle == 0 ? null : Handles.get(handle, Fill.class);
  }

  /** The paint of a handle, of the document of the object it is set on. */
  static Paint paintFor(long objectHandle, long paintHandle) {
    return Paint.of(paintHandle, Handles.doc(objectHandle));
  }

  /** Whether the even-odd rule decides what is inside. */
  boolean evenOdd() {
    return insideRule == InsideRule.EVEN_ODD.getValue();
  }

  /** A copy for another document, with its paint's colour space in that document. */
  Fill copy(Doc target) throws IOException {
    Fill copy = new Fill();
    copy.paint = paint.copy(target);
    copy.insideRule = insideRule;
    return copy;
  }

  static long newNative(long paintHandle, com.obbetra.toolbox.pdf.content.Paint paint) {
    return Call.run(0L, () -> {
      Fill fill = new Fill();
      fill.paint = Paint.of(paintHandle);
      return Handles.put(Handles.doc(paintHandle), fill);
    });
  }

  static long getPaintNative(long handle) {
    return Call.run(0L, () -> Handles.put(Handles.doc(handle), of(handle).paint));
  }

  static boolean setPaintNative(long handle, long valueHandle, com.obbetra.toolbox.pdf.content.Paint value) {
    return Call.ok(() -> of(handle).paint = paintFor(handle, valueHandle));
  }

  static int getInsideRuleNative(long handle) {
    return Call.run(0, () -> of(handle).insideRule);
  }

  static boolean setInsideRuleNative(long handle, int value) {
    return Call.ok(() -> of(handle).insideRule = InsideRule.fromValue(value).getValue());
  }
}
