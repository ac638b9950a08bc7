// Part of the stand-in for the native PDF engine: the content extractor, which interprets a page's
// or group's content stream with PDFBox and yields its elements one by one.
package engine.pdf.content;

import engine.internal.Call;
import engine.internal.Doc;
import engine.internal.Fail;
import engine.internal.Handles;
import org.apache.pdfbox.contentstream.PDContentStream;
import org.apache.pdfbox.contentstream.PDFGraphicsStreamEngine;
import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSFloat;
import org.apache.pdfbox.cos.COSInteger;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDFontDescriptor;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.PDVectorFont;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.color.PDColor;
import org.apache.pdfbox.pdmodel.graphics.color.PDColorSpace;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceCMYK;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceGray;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import org.apache.pdfbox.pdmodel.graphics.color.PDPattern;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.pdmodel.graphics.form.PDTransparencyGroup;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImage;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.graphics.shading.PDShading;
import org.apache.pdfbox.pdmodel.graphics.state.PDExtendedGraphicsState;
import org.apache.pdfbox.pdmodel.graphics.state.PDGraphicsState;
import org.apache.pdfbox.pdmodel.graphics.state.PDTextState;
import org.apache.pdfbox.util.Matrix;
import org.apache.pdfbox.util.Vector;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class ContentExtractor {
  final PDContentStream content;
  /** The UngroupingSelection value: 0 none, 1 groups without transparency group, 2 all. */
  int ungrouping;

  ContentExtractor(PDContentStream content) {
    this.content = content;
  }

  /** A position in the list of extracted elements. */
  static final class Cursor {
    final List<ContentElement> elements;
    int index = -1;

    Cursor(List<ContentElement> elements) {
      this.elements = elements;
    }
  }

  static long newNative(long handle, com.obbetra.toolbox.pdf.content.Content content) {
    return Call.run(0L, () -> Handles.put(Handles.doc(handle), new ContentExtractor(Handles.get(handle, PDContentStream.class))));
  }

  static int getUngroupingNative(long handle) {
    return Call.run(0, () -> Handles.get(handle, ContentExtractor.class).ungrouping);
  }

  static boolean setUngroupingNative(long handle, int value) {
    return Call.ok(() -> {
      ContentExtractor extractor = Handles.get(handle, ContentExtractor.class);
      if (value < 0 || value > 2)
        throw new Fail(Fail.ARGUMENT, "Unknown ungrouping selection " + value + ".");
      extractor.ungrouping = value;
    });
  }

  static long getIterator(long handle) {
    return Call.run(0L, () -> {
      ContentExtractor extractor = Handles.get(handle, ContentExtractor.class);
      Doc doc = Handles.doc(handle);
      return Handles.put(doc, new Cursor(new Extraction(doc, extractor).run()));
    });
  }

  static boolean moveNext(long handle) {
    return Call.run(false, () -> {
      Cursor cursor = Handles.get(handle, Cursor.class);
      cursor.index = Math.min(cursor.index + 1, cursor.elements.size());
      return cursor.index < cursor.elements.size();
    });
  }

  static long getValue(long handle) {
    return Call.run(0L, () -> {
      Cursor cursor = Handles.get(handle, Cursor.class);
      if (cursor.index < 0 || cursor.index >= cursor.elements.size())
        throw new Fail(Fail.STATE, "The iterator is not on an element.");
      return Handles.put(Handles.doc(handle), cursor.elements.get(cursor.index));
    });
  }

  static Operator op(String name) {
    return Operator.getOperator(name);
  }

  static COSFloat num(double value) {
    return new COSFloat((float) value);
  }

  static AffineTransform inverse(AffineTransform t) {
    try {
      return t.createInverse();
    } catch (NoninvertibleTransformException e) {
      return new AffineTransform(0, 0, 0, 0, 0, 0);
    }
  }

  static Rectangle2D bounds(Rectangle2D box, AffineTransform t) {
    return t.createTransformedShape(box).getBounds2D();
  }

  static Rectangle2D union(Rectangle2D a, Rectangle2D b) {
    return a == null ? b : a.createUnion(b);
  }

  /** Interprets a content stream and collects its elements. */
  static final class Extraction extends PDFGraphicsStreamEngine {
    private static final Set<String> PATH_OPERATORS = Set.of("m", "l", "c", "v", "y", "h", "re");

    final Doc doc;
    final ContentExtractor extractor;
    final List<ContentElement> elements = new ArrayList<>();
    final GeneralPath path = new GeneralPath();
    final ByteArrayOutputStream pathOperators = new ByteArrayOutputStream();
    String operator;
    /** The winding rule of a clip marked for the current path; -1 for none. */
    int clipRule = -1;
    // The text object being read: its text, bounds, CTM and the outlines of its glyphs shown as a clip (null for none).
    Text text;
    Rectangle2D textBounds;
    AffineTransform textCtm;
    GeneralPath textClip;
    TextFragment fragment;

    Extraction(Doc doc, ContentExtractor extractor) {
      super(extractor.content instanceof PDPage page ? page : new PDPage(box(extractor.content)));
      this.doc = doc;
      this.extractor = extractor;
    }

    private static PDRectangle box(PDContentStream content) {
      return content.getBBox() != null ? content.getBBox() : PDRectangle.LETTER;
    }

    List<ContentElement> run() throws IOException {
      if (extractor.content instanceof PDPage page)
        processPage(page);
      else if (((PDFormXObject) extractor.content).getCOSObject().hasData())
        processChildStream(extractor.content, getPage());
      return elements;
    }

    private AffineTransform ctm() {
      return getGraphicsState().getCurrentTransformationMatrix().createAffineTransform();
    }

    /** Adds an element whose operators begin with the clipping path in force, which also bounds it (null bounds: the clip's). */
    private void add(int type, ByteArrayOutputStream out, PDResources resources, AffineTransform transform, Rectangle2D bounds, Object object) throws IOException {
      ByteArrayOutputStream content = new ByteArrayOutputStream();
      Shape clip = inverse(transform).createTransformedShape(getGraphicsState().getCurrentClippingPath());
      shape(content, clip);
      ContentElement.write(content, op("W"), op("n"));
      out.writeTo(content);
      Rectangle2D box = clip.getBounds2D();
      elements.add(new ContentElement(type, content.toByteArray(), resources, transform, bounds == null ? box : bounds.createIntersection(box), object));
    }

    @Override
    protected void processOperator(Operator operator, List<COSBase> operands) throws IOException {
      if (PATH_OPERATORS.contains(operator.getName())) {
        List<Object> tokens = new ArrayList<>(operands);
        tokens.add(operator);
        ContentElement.write(pathOperators, tokens.toArray());
      }
      this.operator = operator.getName();
      super.processOperator(operator, operands);
    }

    /** Writes the state operators that painting with the current fill and/or stroke (and transparency) needs. */
    private void state(ByteArrayOutputStream out, PDResources resources, boolean fill, boolean stroke) throws IOException {
      PDGraphicsState state = getGraphicsState();
      if (stroke) {
        ContentElement.write(out, num(state.getLineWidth()), op("w"), COSInteger.get(state.getLineCap()), op("J"),
            COSInteger.get(state.getLineJoin()), op("j"), num(state.getMiterLimit()), op("M"));
        COSArray dash = (COSArray) state.getLineDashPattern().getCOSObject();
        ContentElement.write(out, dash.get(0), dash.get(1), op("d"));
        color(out, resources, state.getStrokingColorSpace(), state.getStrokingColor(), true);
      }
      if (fill)
        color(out, resources, state.getNonStrokingColorSpace(), state.getNonStrokingColor(), false);
      if (state.getAlphaConstant() != 1 || state.getNonStrokeAlphaConstant() != 1 || !COSName.NORMAL.equals(state.getBlendMode().getCOSName())) {
        PDExtendedGraphicsState gs = new PDExtendedGraphicsState();
        gs.setStrokingAlphaConstant((float) state.getAlphaConstant());
        gs.setNonStrokingAlphaConstant((float) state.getNonStrokeAlphaConstant());
        gs.setBlendMode(state.getBlendMode());
        ContentElement.write(out, resources.add(gs), op("gs"));
      }
    }

    private void color(ByteArrayOutputStream out, PDResources resources, PDColorSpace space, PDColor color, boolean stroke) throws IOException {
      List<Object> tokens = new ArrayList<>();
      for (float component : color.getComponents())
        tokens.add(num(component));
      String device = space instanceof PDDeviceGray ? "g" : space instanceof PDDeviceRGB ? "rg" : space instanceof PDDeviceCMYK ? "k" : null;
      if (device == null) {
        COSName name = space instanceof PDPattern p && p.getUnderlyingColorSpace() == null ? COSName.PATTERN : resources.add(space);
        ContentElement.write(out, name, op(stroke ? "CS" : "cs"));
        if (color.getPatternName() != null)
          tokens.add(resources.add(getResources().getPattern(color.getPatternName())));
        device = "scn";
      }
      tokens.add(op(stroke ? device.toUpperCase() : device));
      ContentElement.write(out, tokens.toArray());
    }

    // Paths: PDFBox hands the points in the content's user space; the element keeps its own operators.

    @Override
    public void appendRectangle(Point2D p0, Point2D p1, Point2D p2, Point2D p3) {
      path.moveTo(p0.getX(), p0.getY());
      path.lineTo(p1.getX(), p1.getY());
      path.lineTo(p2.getX(), p2.getY());
      path.lineTo(p3.getX(), p3.getY());
      path.closePath();
    }

    @Override
    public void moveTo(float x, float y) {
      path.moveTo(x, y);
    }

    @Override
    public void lineTo(float x, float y) {
      path.lineTo(x, y);
    }

    @Override
    public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
      path.curveTo(x1, y1, x2, y2, x3, y3);
    }

    @Override
    public Point2D getCurrentPoint() {
      return path.getCurrentPoint();
    }

    @Override
    public void closePath() {
      path.closePath();
    }

    @Override
    public void clip(int windingRule) {
      clipRule = windingRule;
    }

    /** Ends the path: the clip it was marked for (W, W*) is intersected with the clipping path now. */
    @Override
    public void endPath() {
      if (clipRule >= 0) {
        path.setWindingRule(clipRule);
        getGraphicsState().intersectClippingPath(path);
        clipRule = -1;
      }
      path.reset();
      pathOperators.reset();
    }

    @Override
    public void strokePath() throws IOException {
      paintPath(false, true);
    }

    @Override
    public void fillPath(int windingRule) throws IOException {
      paintPath(true, false);
    }

    @Override
    public void fillAndStrokePath(int windingRule) throws IOException {
      paintPath(true, true);
    }

    private void paintPath(boolean fill, boolean stroke) throws IOException {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      PDResources resources = new PDResources();
      state(out, resources, fill, stroke);
      pathOperators.writeTo(out);
      ContentElement.write(out, op(operator));
      AffineTransform ctm = ctm();
      add(ContentElement.PATH, out, resources, ctm, inverse(ctm).createTransformedShape(path).getBounds2D(), null);
      endPath();
    }

    @Override
    public void shadingFill(COSName shadingName) throws IOException {
      PDShading shading = getResources().getShading(shadingName);
      PDResources resources = new PDResources();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      state(out, resources, false, false);
      ContentElement.write(out, resources.add(shading), op("sh"));
      add(ContentElement.SHADING, out, resources, ctm(), null, null);
    }

    /** Writes the construction operators of a shape (its quadratic curves as cubic ones), which the clip is made of. */
    private static void shape(ByteArrayOutputStream out, Shape shape) throws IOException {
      double[] c = new double[6];
      double x = 0, y = 0;
      for (java.awt.geom.PathIterator it = shape.getPathIterator(null); !it.isDone(); it.next()) {
        int segment = it.currentSegment(c);
        if (segment == java.awt.geom.PathIterator.SEG_QUADTO)
          c = new double[] { x + 2 * (c[0] - x) / 3, y + 2 * (c[1] - y) / 3, c[2] + 2 * (c[0] - c[2]) / 3, c[3] + 2 * (c[1] - c[3]) / 3, c[2], c[3] };
        int n = new int[] { 2, 2, 6, 6, 0 }[segment];
        Object[] tokens = new Object[n + 1];
        for (int i = 0; i < n; i++)
          tokens[i] = num(c[i]);
        tokens[n] = op(new String[] { "m", "l", "c", "c", "h" }[segment]);
        ContentElement.write(out, tokens);
        if (n > 0) {
          x = c[n - 2];
          y = c[n - 1];
        }
      }
    }

    // Images and groups.

    @Override
    public void drawImage(PDImage image) throws IOException {
      PDImageXObject xobject = xobject(image);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      PDResources resources = new PDResources();
      state(out, resources, xobject.isStencil(), false);
      ContentElement.write(out, resources.add(xobject), op("Do"));
      add(xobject.isStencil() ? ContentElement.IMAGE_MASK : ContentElement.IMAGE, out, resources, ctm(), new Rectangle2D.Double(0, 0, 1, 1), xobject);
    }

    /** The image as an image XObject: an inline image is made one (an inline image mask keeps its bits and decode array). */
    private PDImageXObject xobject(PDImage image) throws IOException {
      if (image instanceof PDImageXObject xobject)
        return xobject;
      if (!image.isStencil())
        return LosslessFactory.createFromImage(doc.pdf, image.getImage());
      try (InputStream in = image.createInputStream()) {
        PDImageXObject mask = new PDImageXObject(doc.pdf, in, null, image.getWidth(), image.getHeight(), 1, PDDeviceGray.INSTANCE);
        mask.getCOSObject().removeItem(COSName.COLORSPACE);
        mask.setStencil(true);
        mask.setDecode(image.getDecode());
        return mask;
      }
    }

    @Override
    public void showForm(PDFormXObject form) throws IOException {
      if (ungroup(form))
        super.showForm(form);
      else
        group(form);
    }

    @Override
    public void showTransparencyGroup(PDTransparencyGroup form) throws IOException {
      if (ungroup(form))
        super.showTransparencyGroup(form);
      else
        group(form);
    }

    private boolean ungroup(PDFormXObject form) {
      return extractor.ungrouping == 2 || extractor.ungrouping == 1 && form.getGroup() == null;
    }

    private void group(PDFormXObject form) throws IOException {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      PDResources resources = new PDResources();
      state(out, resources, false, false);
      ContentElement.write(out, resources.add(form), op("Do"));
      PDRectangle box = box(form);
      Rectangle2D bounds = bounds(new Rectangle2D.Float(box.getLowerLeftX(), box.getLowerLeftY(), box.getWidth(), box.getHeight()),
          form.getMatrix().createAffineTransform());
      // As a plain PDFormXObject, so that the group has one handle however it was read.
      add(ContentElement.GROUP, out, resources, ctm(), bounds, form.getClass() == PDFormXObject.class ? form : new PDFormXObject(form.getCOSObject()));
    }

    // Text: one element per text object, one fragment per string shown; the element is painted from its fragments.
    // Glyphs shown with a clipping rendering mode are added to the clipping path at the end of the text object.

    @Override
    public void beginText() throws IOException {
      text = new Text();
      textBounds = null;
      textCtm = ctm();
      textClip = null;
    }

    @Override
    public void endText() throws IOException {
      if (!text.fragments.isEmpty())
        add(ContentElement.TEXT, new ByteArrayOutputStream(), new PDResources(), textCtm, textBounds != null ? textBounds : new Rectangle2D.Double(), text);
      if (textClip != null)
        getGraphicsState().intersectClippingPath(textClip);
      text = null;
    }

    @Override
    protected void showText(byte[] string) throws IOException {
      if (text == null)
        return;
      PDGraphicsState state = getGraphicsState();
      PDTextState ts = state.getTextState();
      PDFont font = ts.getFont() != null ? ts.getFont() : new PDType1Font(Standard14Fonts.FontName.HELVETICA);
      int mode = ts.getRenderingMode().intValue();
      boolean fill = mode == 0 || mode == 2 || mode == 4 || mode == 6, stroke = mode == 1 || mode == 2 || mode == 5 || mode == 6;
      fragment = TextFragment.of(state, font, fill, stroke);
      fragment.transform = new AffineTransform(textCtm);
      fragment.transform.concatenate(getTextMatrix().createAffineTransform());
      super.showText(string);
      fragment.update();
      text.fragments.add(fragment);
    }

    @Override
    protected void showGlyph(Matrix trm, PDFont font, int code, Vector displacement) throws IOException {
      if (text == null)
        return;
      // Unlike PDFBox's PDFStreamEngine.showGlyph, which runs a Type 3 glyph's own content stream,
      // this override does not call super. Glyph procedures of Type 3 fonts are therefore never
      // interpreted, and their paths and images give no elements of their own.
      PDFontDescriptor descriptor = font.getFontDescriptor();
      boolean described = descriptor != null && (descriptor.getAscent() != 0 || descriptor.getDescent() != 0);
      float ascent = described ? descriptor.getAscent() : font.getBoundingBox().getUpperRightY();
      float descent = described ? descriptor.getDescent() : font.getBoundingBox().getLowerLeftY();
      double width = font.isVertical() ? font.getWidth(code) / 1000 : displacement.getX();
      Rectangle2D box = new Rectangle2D.Double(0, descent / 1000, width, (ascent - descent) / 1000);
      AffineTransform t = trm.createAffineTransform();
      if (getGraphicsState().getTextState().getRenderingMode().isClip() && font instanceof PDVectorFont vector) {
        AffineTransform glyphSpace = new AffineTransform(t);
        glyphSpace.concatenate(font.getFontMatrix().createAffineTransform());
        if (textClip == null)
          textClip = new GeneralPath();
        textClip.append(glyphSpace.createTransformedShape(vector.getNormalizedPath(code)), false);
      }
      String unicode = font.toUnicode(code);
      fragment.glyphs.add(new TextFragment.Glyph(code, unicode != null ? unicode : "", bounds(box, t)));
      AffineTransform local = inverse(textCtm);
      local.concatenate(t);
      textBounds = union(textBounds, bounds(box, local));
    }
  }
}
