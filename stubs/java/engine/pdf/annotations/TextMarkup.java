// Part of the stand-in for the native PDF engine: text markup annotations (PDAnnotationTextMarkup): created over a list of quadrilaterals (/QuadPoints), their kind, colour, popup and area.
package engine.pdf.annotations;

import engine.internal.Call;
import engine.internal.Doc;
import engine.internal.Fail;
import engine.internal.Handles;
import org.apache.pdfbox.pdmodel.interactive.annotation.*;
import com.obbetra.toolbox.geometry.real.Point;
import com.obbetra.toolbox.geometry.real.Quadrilateral;
import engine.geometry.real.QuadrilateralList;

import java.util.List;
import java.util.function.Supplier;

public final class TextMarkup {
  /**
   * Creates a text markup of a kind over the quadrilaterals of a list (code 3 for an empty one). QuadPoints hold each
   * quadrilateral as top-left, top-right, bottom-left, bottom-right, as viewers read them.
   */
  static long create(long documentHandle, long areaHandle, long paintHandle, Supplier<PDAnnotationTextMarkup> kind) {
    return Call.run(0L, () -> {
      Doc doc = Annotation.target(documentHandle);
      List<Quadrilateral> area = QuadrilateralList.of(areaHandle).items;
      if (area.isEmpty())
        throw new Fail(Fail.ARGUMENT, "The markup area has no quadrilaterals.");
      float[] points = new float[area.size() * 8];
      int i = 0;
      for (Quadrilateral q : area) {
        for (Point p : new Point[] { q.getTopLeft(), q.getTopRight(), q.getBottomLeft(), q.getBottomRight() }) {
          points[i++] = (float) p.getX();
          points[i++] = (float) p.getY();
        }
      }
      PDAnnotationTextMarkup a = kind.get();
      a.setQuadPoints(points);
      a.setRectangle(Annotation.around(points, 0));
      Annotation.color(a, doc, paintHandle);
      return Annotation.created(doc, a);
    });
  }

  static int getType(long handle) {
    return Annotation.subtype(handle, PDAnnotationTextMarkup.class, 15);
  }

  static long getPaintNative(long handle) {
    return Annotation.paintOf(handle, PDAnnotationTextMarkup.class, PDAnnotation::getColor);
  }

  static long getPopupNative(long handle) {
    return Annotation.popup(handle);
  }

  static long getMarkupAreaNative(long handle) {
    return Call.run(0L, () -> {
      float[] p = Annotation.of(handle, PDAnnotationTextMarkup.class).getQuadPoints();
      if (p == null || p.length == 0 || p.length % 8 != 0)
        throw new Fail(Fail.CORRUPT, "The annotation has no valid QuadPoints.");
      QuadrilateralList list = new QuadrilateralList();
      for (int i = 0; i < p.length; i += 8)
        list.items.add(new Quadrilateral(new Point(p[i + 4], p[i + 5]), new Point(p[i + 6], p[i + 7]), new Point(p[i + 2], p[i + 3]), new Point(p[i], p[i + 1])));
      return Handles.put(null, list);
    });
  }
}
