// Part of the stand-in for the native PDF engine: annotations (PDFBox's PDAnnotation subclasses),
// their type codes, common properties and copies, and the glue the kinds of annotations share.
package engine.pdf.annotations;

import com.obbetra.toolbox.geometry.real.Rectangle;
import engine.internal.Call;
import engine.internal.Dates;
import engine.internal.Doc;
import engine.internal.Fail;
import engine.internal.Handles;
import engine.pdf.content.AnnotationStyle;
import engine.pdf.content.Paint;
import engine.pdf.content.Stroke;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.color.PDColor;
import org.apache.pdfbox.pdmodel.interactive.annotation.*;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.function.Function;

public final class Annotation {
  /** The annotation of a handle, of the given PDFBox class (code 3 for another kind). */
  static <T extends PDAnnotation> T of(long handle, Class<T> type) {
    return Handles.get(handle, type);
  }

  /** The type code of Annotation.createDynamicObject; the codes of the subclasses count from their own base. */
  static int code(PDAnnotation a) {
    if (a instanceof PDAnnotationText) return 2;
    if (a instanceof PDAnnotationFileAttachment) return 3;
    if (a instanceof PDAnnotationRubberStamp)
      return a.getCOSObject().containsKey(COSName.NAME) ? 5 : a.getNormalAppearanceStream() != null ? 6 : 4;
    if (a instanceof PDAnnotationFreeText) return 7;
    if (a instanceof PDAnnotationLine) return 9;
    if (a instanceof PDAnnotationInk) return 10;
    if (a instanceof PDAnnotationPolyline) return 11;
    if (a instanceof PDAnnotationPolygon) return 12;
    if (a instanceof PDAnnotationSquare) return 13;
    if (a instanceof PDAnnotationCircle) return 14;
    if (a instanceof PDAnnotationHighlight) return 16;
    if (a instanceof PDAnnotationUnderline) return 17;
    if (a instanceof PDAnnotationStrikeout) return 18;
    if (a instanceof PDAnnotationSquiggly) return 19;
    if (a instanceof PDAnnotationTextMarkup) return 15;
    if (a instanceof PDAnnotationCaret) return 20;
    return a instanceof PDAnnotationMarkup ? 1 : 0;
  }

  /** The code of a subclass's getType: the annotation's code counted from the subclass's base code. */
  static int subtype(long handle, Class<? extends PDAnnotation> type, int base) {
    return Call.run(-1, () -> code(of(handle, type)) - base);
  }

  /** The PDFBox object of an annotation dictionary, of its own subclass. */
  static PDAnnotation wrap(COSDictionary dict) throws IOException {
    return PDAnnotation.createAnnotation(dict);
  }

  /** True for the annotations of this area: neither links nor widgets, which have their own lists. */
  static boolean listed(COSDictionary dict) {
    COSName subtype = dict.getCOSName(COSName.SUBTYPE);
    return !COSName.LINK.equals(subtype) && !COSName.WIDGET.equals(subtype);
  }

  /** The created document that gets a new annotation (code 2 for an opened one). */
  static Doc target(long documentHandle) {
    return Doc.of(documentHandle).writable(Fail.STATE);
  }

  /** Completes a created markup annotation (dates, print flag, appearance) and registers it. */
  static long created(Doc doc, PDAnnotationMarkup a) {
    Calendar now = Calendar.getInstance();
    a.setCreationDate(now);
    a.setModifiedDate(now);
    a.setPrinted(true);
    if (a.getNormalAppearanceStream() == null)
      a.constructAppearances(doc.pdf);
    return Handles.put(doc, a);
  }

  /** A paint of the document (code 3 for none or another document's). */
  static Paint paint(Doc doc, long paintHandle) {
    Paint paint = Paint.of(paintHandle, doc);
    if (paint == null)
      throw new Fail(Fail.ARGUMENT, "A paint is needed.");
    return paint;
  }

  /** Gives the annotation the colour and opacity of a paint of the document. */
  static void color(PDAnnotationMarkup a, Doc doc, long paintHandle) throws IOException {
    Paint paint = paint(doc, paintHandle);
    a.setColor(AnnotationStyle.color(paint));
    a.setConstantOpacity(AnnotationStyle.alpha(paint));
  }

  /** A stroke of the document, or null for none. */
  static Stroke stroke(Doc doc, long strokeHandle) {
    Stroke stroke = Stroke.of(strokeHandle);
    if (stroke != null && Handles.doc(strokeHandle) != null && Handles.doc(strokeHandle) != doc)
      throw new Fail(Fail.ARGUMENT, "The stroke belongs to another document.");
    return stroke;
  }

  /** Gives the annotation the border (width, dashes) of a stroke; a null stroke draws no border. */
  static void border(PDAnnotationMarkup a, Stroke stroke) {
    a.setBorderStyle(AnnotationStyle.border(stroke));
  }

  /** Draws the annotation with a stroke of the document (border and colour), and fills it with a paint (/IC) if given. */
  static void draw(PDAnnotationMarkup a, Doc doc, long strokeHandle, long fillHandle, boolean needsStroke) throws IOException {
    Stroke stroke = stroke(doc, strokeHandle);
    if (stroke == null && (needsStroke || fillHandle == 0))
      throw new Fail(Fail.ARGUMENT, "A stroke or a fill is needed.");
    border(a, stroke);
    if (stroke != null && AnnotationStyle.paint(stroke) != null) {
      a.setColor(AnnotationStyle.color(AnnotationStyle.paint(stroke)));
      a.setConstantOpacity(AnnotationStyle.alpha(AnnotationStyle.paint(stroke)));
    }
    if (fillHandle != 0)
      a.getCOSObject().setItem(COSName.IC, AnnotationStyle.color(paint(doc, fillHandle)).toCOSArray());
  }

  /** Creates a rectangle or ellipse over a box with a stroke and a fill (one of them at least). */
  static long shape(long documentHandle, PDAnnotationSquareCircle a, double left, double bottom, double right, double top, long strokeHandle,
      long fillHandle) {
    return Call.run(0L, () -> {
      Doc doc = target(documentHandle);
      a.setRectangle(box(left, bottom, right, top));
      draw(a, doc, strokeHandle, fillHandle, false);
      return created(doc, a);
    });
  }

  /** Creates a polyline or polygon through the vertices of a path, drawn with a stroke and filled with a paint (none for 0). */
  static long polygon(long documentHandle, PDAnnotationMarkup a, java.util.function.Consumer<float[]> setVertices, long pathHandle,
      long strokeHandle, long fillHandle) {
    return Call.run(0L, () -> {
      Doc doc = target(documentHandle);
      float[] vertices = vertices(pathHandle);
      setVertices.accept(vertices);
      a.setRectangle(around(vertices, 1));
      draw(a, doc, strokeHandle, fillHandle, fillHandle == 0);
      return created(doc, a);
    });
  }

  /** The rectangle around points (x, y pairs), widened by a margin. */
  static PDRectangle around(float[] points, float margin) {
    float left = Float.MAX_VALUE, bottom = Float.MAX_VALUE, right = -Float.MAX_VALUE, top = -Float.MAX_VALUE;
    for (int i = 0; i + 1 < points.length; i += 2) {
      left = Math.min(left, points[i]);
      right = Math.max(right, points[i]);
      bottom = Math.min(bottom, points[i + 1]);
      top = Math.max(top, points[i + 1]);
    }
    return new PDRectangle(left - margin, bottom - margin, right - left + 2 * margin, top - bottom + 2 * margin);
  }

  /** The handle of a new paint of one of the annotation's colours (code 5 when it has none). */
  static <T extends PDAnnotation> long paintOf(long handle, Class<T> type, Function<T, PDColor> color) {
    return paintOf(handle, type, color, Fail.NOT_FOUND);
  }

  /** The handle of a new paint of one of the annotation's colours; when it has none, the code {@code absent} (0: none is no error). */
  static <T extends PDAnnotation> long paintOf(long handle, Class<T> type, Function<T, PDColor> color, int absent) {
    return Call.run(0L, () -> {
      T a = of(handle, type);
      float alpha = a instanceof PDAnnotationMarkup ? ((PDAnnotationMarkup) a).getConstantOpacity() : 1;
      Paint paint = AnnotationStyle.paint(color.apply(a), alpha);
      if (paint == null && absent != 0)
        throw new Fail(absent, "The annotation has no such colour.");
      return Handles.put(Handles.doc(handle), paint);
    });
  }

  /** The handle of the popup of a markup annotation, 0 for none. */
  static long popup(long handle) {
    return Call.run(0L, () -> Handles.put(Handles.doc(handle), of(handle, PDAnnotationMarkup.class).getPopup()));
  }

  /** A new, empty appearance stream of a document, with a bounding box of the given size at the origin. */
  public static PDAppearanceStream appearance(Doc doc, float width, float height) {
    PDAppearanceStream appearance = new PDAppearanceStream(doc.pdf.getDocument().createCOSStream());
    appearance.setBBox(new PDRectangle(width, height));
    appearance.setResources(new org.apache.pdfbox.pdmodel.PDResources());
    return appearance;
  }

  /** Gives an annotation a new normal appearance of the size of its rectangle, and returns it to be drawn. */
  static PDAppearanceStream appearance(Doc doc, PDAnnotation a) {
    PDAppearanceStream appearance = appearance(doc, a.getRectangle().getWidth(), a.getRectangle().getHeight());
    PDAppearanceDictionary dictionary = new PDAppearanceDictionary();
    dictionary.setNormalAppearance(appearance);
    a.setAppearance(dictionary);
    return appearance;
  }

  static PDRectangle box(double left, double bottom, double right, double top) {
    if (!(right > left && top > bottom))
      throw new Fail(Fail.ARGUMENT, "The rectangle is empty.");
    return new PDRectangle((float) left, (float) bottom, (float) (right - left), (float) (top - bottom));
  }

  /** The runs of straight lines of a path (code 3 for an empty one, 19 for curves). */
  static java.util.List<float[]> runs(long pathHandle) {
    java.util.List<float[]> runs = AnnotationStyle.runs(Handles.get(pathHandle, Object.class));
    if (runs == null)
      throw new Fail(Fail.ARGUMENT, "The object is not a path.");
    runs.removeIf(run -> run.length < 4);
    if (runs.isEmpty())
      throw new Fail(Fail.ARGUMENT, "The path has no lines.");
    return runs;
  }

  /** The vertices of a path of a single run of lines (code 19 for more runs). */
  static float[] vertices(long pathHandle) {
    java.util.List<float[]> runs = runs(pathHandle);
    if (runs.size() > 1)
      throw new Fail(Fail.UNSUPPORTED_FEATURE, "The path has more than one subpath.");
    return runs.get(0);
  }

  static Calendar calendar(boolean isNull, int year, int month, int day, int hour, int minute, int second, int offset) {
    return isNull ? null : Dates.calendar(year, month, day, hour, minute, second, offset);
  }

  /** A new copy of an annotation dictionary in the target document, without page, parent and popup; what it refers to is copied once. */
  static COSDictionary fresh(Doc target, COSDictionary source) throws IOException {
    COSDictionary copy = new COSDictionary();
    for (java.util.Map.Entry<COSName, org.apache.pdfbox.cos.COSBase> entry : source.entrySet()) {
      if (!List.of(COSName.P, COSName.PARENT, COSName.POPUP).contains(entry.getKey()))
        copy.setItem(entry.getKey(), target.copy(entry.getValue()));
    }
    return copy;
  }

  static int getType(long handle) {
    return Call.run(-1, () -> code(of(handle, PDAnnotation.class)));
  }

  static long copyNative(long targetDocumentHandle, com.obbetra.toolbox.pdf.Document targetDocument, long annotationHandle,
      com.obbetra.toolbox.pdf.annotations.Annotation annotation) {
    return Call.run(0L, () -> {
      Doc target = target(targetDocumentHandle);
      COSDictionary source = of(annotationHandle, PDAnnotation.class).getCOSObject();
      COSDictionary copy = fresh(target, source);
      if (source.getCOSDictionary(COSName.POPUP) != null) {
        COSDictionary popup = fresh(target, source.getCOSDictionary(COSName.POPUP));
        popup.setItem(COSName.PARENT, copy);
        copy.setItem(COSName.POPUP, popup);
      }
      return Handles.put(target, wrap(copy));
    });
  }

  static Rectangle getBoundingBoxNative(long handle) {
    return Call.run(null, () -> {
      PDRectangle rect = of(handle, PDAnnotation.class).getRectangle();
      if (rect == null)
        throw new Fail(Fail.CORRUPT, "The annotation has no rectangle.");
      return new Rectangle(rect.getLowerLeftX(), rect.getLowerLeftY(), rect.getUpperRightX(), rect.getUpperRightY());
    });
  }

  static boolean getHiddenNative(long handle) {
    return Call.run(false, () -> of(handle, PDAnnotation.class).isHidden());
  }

  static boolean getNoPrintNative(long handle) {
    return Call.run(false, () -> !of(handle, PDAnnotation.class).isPrinted());
  }

  static boolean getNoZoomNative(long handle) {
    return Call.run(false, () -> of(handle, PDAnnotation.class).isNoZoom());
  }

  static boolean getNoRotateNative(long handle) {
    return Call.run(false, () -> of(handle, PDAnnotation.class).isNoRotate());
  }

  static String getIdNative(long handle) {
    return Call.run(null, () -> of(handle, PDAnnotation.class).getAnnotationName());
  }
}
