// Part of the stand-in for the native PDF engine: link annotations (PDFBox's PDAnnotationLink), their
// kinds, areas, flags and border, and their copies in other documents.
package engine.pdf.navigation;

import com.obbetra.toolbox.geometry.real.Point;
import com.obbetra.toolbox.geometry.real.Quadrilateral;
import com.obbetra.toolbox.geometry.real.Rectangle;
import engine.internal.Call;
import engine.internal.Doc;
import engine.internal.Fail;
import engine.geometry.real.QuadrilateralList;
import engine.internal.Handles;
import engine.pdf.content.AnnotationStyle;
import engine.pdf.content.Paint;
import engine.pdf.content.Stroke;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentNameDictionary;
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.color.PDColorSpace;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceCMYK;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceGray;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import org.apache.pdfbox.pdmodel.interactive.action.PDTargetDirectory;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Link {
  static final COSName GOTO_E = COSName.getPDFName("GoToE");

  /** 1 for a link to a destination, 2 to a URI, 3 to an embedded PDF file; 0 for other links. */
  static int type(COSDictionary link) {
    if (link.containsKey(COSName.DEST))
      return 1;
    COSDictionary action = link.getCOSDictionary(COSName.A);
    COSName kind = action == null ? null : action.getCOSName(COSName.S);
    return Destination.GOTO.equals(kind) ? 1 : COSName.URI.equals(kind) ? 2 : GOTO_E.equals(kind) ? 3 : 0;
  }

  static PDAnnotationLink link(long handle) {
    return Handles.get(handle, PDAnnotationLink.class);
  }

  /** A link whose document may be changed; code 1 for a link of an opened document. */
  static PDAnnotationLink changed(long handle) {
    Handles.doc(handle).writable(Fail.UNSUPPORTED);
    return link(handle);
  }

  /** The corners of a quadrilateral, counterclockwise from the bottom left (the order of /QuadPoints). */
  private static Point[] corners(Quadrilateral quad) {
    return new Point[] { quad.getBottomLeft(), quad.getBottomRight(), quad.getTopRight(), quad.getTopLeft() };
  }

  /** A new printable link without border on a rectangle, with the quadrilaterals of its active area or none. */
  static PDAnnotationLink create(double left, double bottom, double right, double top, List<Quadrilateral> area) {
    PDAnnotationLink link = new PDAnnotationLink();
    link.setRectangle(new PDRectangle((float) left, (float) bottom, (float) (right - left), (float) (top - bottom)));
    link.setPrinted(true);
    link.setBorderStyle(AnnotationStyle.border(null));
    if (area != null) {
      float[] points = new float[area.size() * 8];
      int i = 0;
      for (Quadrilateral quad : area) {
        for (Point corner : corners(quad)) {
          points[i++] = (float) corner.getX();
          points[i++] = (float) corner.getY();
        }
      }
      link.setQuadPoints(points);
    }
    return link;
  }

  /** As {@link #create(double, double, double, double, List)} on the bounds of the quadrilaterals of a list handle. */
  static PDAnnotationLink create(long quadrilateralsHandle) {
    List<Quadrilateral> area = QuadrilateralList.of(quadrilateralsHandle).items;
    if (area.isEmpty())
      throw new Fail(Fail.ARGUMENT, "The active area has no quadrilateral.");
    double[] bounds = { Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE };
    for (Quadrilateral quad : area) {
      for (Point corner : corners(quad)) {
        bounds[0] = Math.min(bounds[0], corner.getX());
        bounds[1] = Math.min(bounds[1], corner.getY());
        bounds[2] = Math.max(bounds[2], corner.getX());
        bounds[3] = Math.max(bounds[3], corner.getY());
      }
    }
    return create(bounds[0], bounds[1], bounds[2], bounds[3], area);
  }

  /**
   * Points the copy of a link of the source document at the copy of its destination (a page that is
   * copied, a named destination as the strategy says) or of the embedded file it opens.
   */
  static void retarget(Doc target, PDDocument source, COSDictionary link, COSDictionary copy, int namedDestinations) throws IOException {
    copyEmbeddedFile(target, source, copy);
    COSBase dest = Destination.raw(link);
    if (dest == null)
      return;
    COSBase copied = Destination.copy(target, source, dest, namedDestinations);
    if (link.containsKey(COSName.DEST))
      copy.setItem(COSName.DEST, copied);
    else
      copy.getCOSDictionary(COSName.A).setItem(COSName.D, copied);
  }

  /** Puts a copy of the embedded file that the copy of a GoToE link opens into the target's embedded files. */
  private static void copyEmbeddedFile(Doc target, PDDocument source, COSDictionary copy) throws IOException {
    COSDictionary action = copy.getCOSDictionary(COSName.A), child = action == null ? null : action.getCOSDictionary(COSName.T);
    String name = child == null || !GOTO_E.equals(action.getCOSName(COSName.S)) ? null : child.getString(COSName.N);
    PDDocumentNameDictionary names = name == null || source == null ? null : source.getDocumentCatalog().getNames();
    PDComplexFileSpecification file = names == null || names.getEmbeddedFiles() == null ? null : names.getEmbeddedFiles().getValue(name);
    if (file != null)
      EmbeddedPdfLink.open(target, new PDComplexFileSpecification((COSDictionary) target.copy(file.getCOSObject())), new PDTargetDirectory(child));
  }

  /**
   * A new copy of a link (or structure element) of another document, without its parent /P: on no
   * page (what it refers to is copied once per document). Remembered as the object's copy when asked,
   * so that the objects below that refer to it as parent refer to the copy.
   */
  static COSDictionary fresh(Doc target, COSDictionary link, boolean remember) throws IOException {
    COSDictionary copy = new COSDictionary();
    if (remember)
      target.copies.put(link, copy);
    for (Map.Entry<COSName, COSBase> entry : link.entrySet()) {
      if (!COSName.P.equals(entry.getKey()))
        copy.setItem(entry.getKey(), target.copy(entry.getValue()));
    }
    return copy;
  }

  static int getType(long handle) {
    return Call.run(0, () -> type(link(handle).getCOSObject()));
  }

  static long copyNative(long targetDocumentHandle, com.obbetra.toolbox.pdf.Document targetDocument, long linkHandle,
      com.obbetra.toolbox.pdf.navigation.Link link) {
    return Call.run(0L, () -> {
      Doc target = Doc.of(targetDocumentHandle).writable(Fail.STATE), source = Destination.source(target, linkHandle);
      COSDictionary from = link(linkHandle).getCOSObject(), copy = fresh(target, from, false);
      retarget(target, source.pdf, from, copy, 1);
      return Handles.put(target, new PDAnnotationLink(copy));
    });
  }

  static long getActiveAreaNative(long handle) {
    return Call.run(0L, () -> {
      PDAnnotationLink link = link(handle);
      PDRectangle box = link.getRectangle();
      float[] points = link.getQuadPoints();
      if (points == null || points.length < 8)
        points = new float[] { box.getLowerLeftX(), box.getLowerLeftY(), box.getUpperRightX(), box.getLowerLeftY(),
            box.getUpperRightX(), box.getUpperRightY(), box.getLowerLeftX(), box.getUpperRightY() };
      List<Quadrilateral> area = new ArrayList<>();
      for (int i = 0; i + 8 <= points.length; i += 8)
        area.add(new Quadrilateral(new Point(points[i], points[i + 1]), new Point(points[i + 2], points[i + 3]),
            new Point(points[i + 4], points[i + 5]), new Point(points[i + 6], points[i + 7])));
      QuadrilateralList list = new QuadrilateralList();
      list.items.addAll(area);
      return Handles.put(null, list);
    });
  }

  static Rectangle getBoundingBoxNative(long handle) {
    return Call.run(null, () -> {
      PDRectangle box = link(handle).getRectangle();
      if (box == null)
        throw new Fail(Fail.CORRUPT, "The link has no rectangle.");
      return new Rectangle(box.getLowerLeftX(), box.getLowerLeftY(), box.getUpperRightX(), box.getUpperRightY());
    });
  }

  static boolean getHiddenNative(long handle) {
    return Call.run(false, () -> link(handle).isHidden());
  }

  static boolean getNoPrintNative(long handle) {
    return Call.run(false, () -> !link(handle).isPrinted());
  }

  /** Draws the border with the stroke's width, dashes and colour (a device colour); none for no stroke. */
  static boolean setBorderStyleNative(long handle, long styleHandle, com.obbetra.toolbox.pdf.content.Stroke style) {
    return Call.ok(() -> {
      PDAnnotationLink link = changed(handle);
      Stroke stroke = Stroke.of(styleHandle);
      Paint paint = stroke == null ? null : AnnotationStyle.paint(stroke);
      PDColorSpace space = paint == null ? null : paint.color().getColorSpace();
      if (paint != null && !(space instanceof PDDeviceGray || space instanceof PDDeviceRGB || space instanceof PDDeviceCMYK))
        throw new Fail(Fail.UNSUPPORTED_FEATURE, "A link border takes only a device colour.");
      link.setBorderStyle(AnnotationStyle.border(stroke));
      link.getCOSObject().removeItem(COSName.C);
      if (paint != null)
        link.setColor(paint.color());
    });
  }
}
