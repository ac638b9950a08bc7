// Part of the stand-in for the native PDF engine: ink annotations (PDAnnotationInk): created from a path of runs of lines and a stroke.
package engine.pdf.annotations;

import engine.internal.Call;
import engine.internal.Doc;
import org.apache.pdfbox.pdmodel.interactive.annotation.*;

public final class InkAnnotation {
  static long createNative(long targetDocumentHandle, com.obbetra.toolbox.pdf.Document targetDocument, long pathHandle,
      com.obbetra.toolbox.pdf.content.Path path, long strokeHandle, com.obbetra.toolbox.pdf.content.Stroke stroke) {
    return Call.run(0L, () -> {
      Doc doc = Annotation.target(targetDocumentHandle);
      float[][] ink = Annotation.runs(pathHandle).toArray(new float[0][]);
      PDAnnotationInk a = new PDAnnotationInk();
      a.setInkList(ink);
      float[] all = new float[0];
      for (float[] run : ink) {
        all = java.util.Arrays.copyOf(all, all.length + run.length);
        System.arraycopy(run, 0, all, all.length - run.length, run.length);
      }
      a.setRectangle(Annotation.around(all, 1));
      Annotation.draw(a, doc, strokeHandle, 0, true);
      return Annotation.created(doc, a);
    });
  }
}
