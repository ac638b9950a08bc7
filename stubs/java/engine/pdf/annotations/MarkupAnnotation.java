// Part of the stand-in for the native PDF engine: markup annotations (PDAnnotationMarkup), their
// lock, their own markup information and their replies.
package engine.pdf.annotations;

import engine.internal.Call;
import engine.internal.Handles;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationMarkup;

public final class MarkupAnnotation {
  static int getType(long nativeHandle) {
    return Annotation.subtype(nativeHandle, PDAnnotationMarkup.class, 1);
  }

  static boolean getLockedNative(long nativeHandle) {
    return Call.run(false, () -> Annotation.of(nativeHandle, PDAnnotationMarkup.class).isLocked());
  }

  static long getInfoNative(long nativeHandle) {
    return Call.run(0L, () -> Handles.put(Handles.doc(nativeHandle), new MarkupInfo(Annotation.of(nativeHandle, PDAnnotationMarkup.class))));
  }

  static long getRepliesNative(long nativeHandle) {
    return Call.run(0L, () -> Handles.put(Handles.doc(nativeHandle), new MarkupInfoList(Annotation.of(nativeHandle, PDAnnotationMarkup.class))));
  }
}
