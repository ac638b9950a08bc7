// Part of the stand-in for the native PDF engine: custom stamps, stamps whose appearance the caller paints as a group.
package engine.pdf.annotations;

import engine.internal.Call;
import engine.internal.Doc;
import engine.internal.Fail;
import engine.internal.Handles;
import org.apache.pdfbox.pdmodel.interactive.annotation.*;

public final class CustomStamp {
  static long createNative(long targetDocumentHandle, com.obbetra.toolbox.pdf.Document targetDocument, double left, double bottom, double right, double top) {
    return Call.run(0L, () -> {
      Doc doc = Annotation.target(targetDocumentHandle);
      PDAnnotationRubberStamp a = new PDAnnotationRubberStamp();
      a.setRectangle(Annotation.box(left, bottom, right, top));
      Annotation.appearance(doc, a);
      return Annotation.created(doc, a);
    });
  }

  static long getAppearanceNative(long handle) {
    return Call.run(0L, () -> {
      PDAppearanceStream appearance = Annotation.of(handle, PDAnnotationRubberStamp.class).getNormalAppearanceStream();
      if (appearance == null)
        throw new Fail(Fail.NOT_FOUND, "The stamp has no appearance.");
      return Handles.put(Handles.doc(handle), new org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject(appearance.getCOSObject()));
    });
  }
}
