// Part of the stand-in for the native PDF engine: a content element extracted from a page's or
// group's content, its bounding box and transform, its copy into another document, and painting it.
package engine.pdf.content;

import com.obbetra.toolbox.geometry.real.Rectangle;
import engine.internal.Call;
import engine.internal.Doc;
import engine.internal.Fail;
import engine.internal.Handles;
import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSFloat;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSObject;
import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.pdfparser.PDFStreamParser;
import org.apache.pdfbox.pdfwriter.ContentStreamWriter;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDStream;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.util.Matrix;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An extracted element. Representation: {@code content} holds the element's own content-stream
 * operators (the clip in force where it was drawn, then what it paints, with the colour state it
 * needs), written in the element's space; {@code resources} is a resource dictionary of just the
 * XObjects, colour spaces, patterns, shadings and graphics states those operators name;
 * {@code transform} maps the element's space to the user space of the content it came from (the
 * CTM there), and {@code bounds} is its bounding box in the element's space, within the clip.
 * Painting it is {@code q transform cm content Q} with the resources added to the target's, as
 * {@link #appendTo} does; a text element's operators are its clip only, and its fragments (in
 * the user space of the content) are painted before the {@code Q}.
 */
public final class ContentElement {
  public static final int TEXT = 1, GROUP = 2, PATH = 3, IMAGE = 4, IMAGE_MASK = 5, SHADING = 6;

  public final int type;
  public final byte[] content;
  public final PDResources resources;
  public AffineTransform transform;
  public final Rectangle2D bounds;
  /** The element's Text (text), PDFormXObject (group) or PDImageXObject (image, mask); else null. */
  public final Object object;

  ContentElement(int type, byte[] content, PDResources resources, AffineTransform transform, Rectangle2D bounds, Object object) {
    this.type = type;
    this.content = content;
    this.resources = resources;
    this.transform = transform;
    this.bounds = bounds;
    this.object = object;
  }

  static ContentElement of(long handle) {
    return Handles.get(handle, ContentElement.class);
  }

  static com.obbetra.toolbox.geometry.real.AffineTransform transform(AffineTransform t) {
    return new com.obbetra.toolbox.geometry.real.AffineTransform(t.getScaleX(), t.getShearY(), t.getShearX(), t.getScaleY(),
        t.getTranslateX(), t.getTranslateY());
  }

  /** Writes operators and their operands as content-stream bytes. */
  static void write(OutputStream out, Object... tokens) throws IOException {
    new ContentStreamWriter(out).writeTokens(tokens);
  }

  static Rectangle rectangle(Rectangle2D box) {
    return new Rectangle(box.getMinX(), box.getMinY(), box.getMaxX(), box.getMaxY());
  }

  /**
   * Paints the element with a generator of its own document: writes {@code q}, its transform, its
   * operators with their resource names renamed to those in the generator's resources, a text
   * element's fragments as they are now (back in the user space of the content), and {@code Q}.
   */
  @SuppressWarnings("deprecation")
  void appendTo(ContentGenerator generator) throws Exception {
    if (object instanceof Text text)
      text.check(generator.doc);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    write(out, Operator.getOperator("q"));
    write(out, matrix(transform));
    write(out, Operator.getOperator("cm"));
    List<Object> tokens = new ArrayList<>(new PDFStreamParser(content).parse());
    for (int i = 0; i < tokens.size(); i++) {
      if (tokens.get(i) instanceof COSName name)
        tokens.set(i, rename(generator.resources.getCOSObject(), name));
    }
    new ContentStreamWriter(out).writeTokens(tokens);
    generator.out.appendRawCommands(out.toByteArray());
    if (object instanceof Text text) {
      generator.out.transform(new Matrix(ContentExtractor.inverse(transform)));
      text.paint(generator, false);
    }
    generator.out.appendRawCommands("Q\n");
  }

  /** The six numbers of a matrix as operands. */
  static Object[] matrix(AffineTransform t) {
    double[] m = new double[6];
    t.getMatrix(m);
    Object[] operands = new Object[6];
    for (int i = 0; i < 6; i++)
      operands[i] = new COSFloat((float) m[i]);
    return operands;
  }

  /** The name in the target resources of the resource an operand names here (added if missing). */
  private COSName rename(COSDictionary target, COSName name) {
    for (Map.Entry<COSName, COSBase> kind : resources.getCOSObject().entrySet()) {
      if (!(kind.getValue() instanceof COSDictionary own) || !own.containsKey(name))
        continue;
      COSBase value = deref(own.getItem(name));
      COSDictionary names = target.getCOSDictionary(kind.getKey());
      if (names == null)
        target.setItem(kind.getKey(), names = new COSDictionary());
      for (Map.Entry<COSName, COSBase> entry : names.entrySet()) {
        if (deref(entry.getValue()) == value)
          return entry.getKey();
      }
      COSName fresh = name;
      for (int i = 1; names.containsKey(fresh); i++)
        fresh = COSName.getPDFName(name.getName() + "_" + i);
      names.setItem(fresh, own.getItem(name));
      return fresh;
    }
    return name;
  }

  private static COSBase deref(COSBase base) {
    return base instanceof COSObject ? ((COSObject) base).getObject() : base;
  }

  /** This element in the target document: its resources and objects copied there. */
  ContentElement copy(Doc source, Doc target) throws Exception {
    if (source == target)
      return new ContentElement(type, content, resources, new AffineTransform(transform), bounds, object);
    for (COSName name : resources.getExtGStateNames())
      Transparency.check(target, resources.getExtGState(name));
    if (object instanceof Text text)
      text.check(target);
    PDResources res = new PDResources((COSDictionary) target.copy(resources.getCOSObject()));
    Object copied = null;
    if (object instanceof PDImageXObject)
      copied = new PDImageXObject(new PDStream((COSStream) target.copy(((PDImageXObject) object).getCOSObject())), null);
    else if (object instanceof PDFormXObject)
      copied = new PDFormXObject((COSStream) target.copy(((PDFormXObject) object).getCOSObject()));
    else if (object instanceof Text text)
      copied = copy(text, target);
    return new ContentElement(type, content, res, new AffineTransform(transform), bounds, copied);
  }

  private static Text copy(Text text, Doc target) throws IOException {
    Text result = new Text();
    for (TextFragment fragment : text.fragments) {
      result.fragments.add(fragment.copy(target));
    }
    return result;
  }

  static int getType(long handle) {
    return Call.run(0, () -> of(handle).type);
  }

  static long copyNative(long handle, com.obbetra.toolbox.pdf.Document targetDocument, long contentElementHandle,
      com.obbetra.toolbox.pdf.content.ContentElement contentElement) {
    return Call.run(0L, () -> {
      Doc target = Doc.of(handle).writable(Fail.STATE);
      return Handles.put(target, of(contentElementHandle).copy(Handles.doc(contentElementHandle), target));
    });
  }

  static Rectangle getBoundingBoxNative(long handle) {
    return Call.run(null, () -> {
      ContentElement element = of(handle);
      return rectangle(element.transform.createTransformedShape(element.bounds).getBounds2D());
    });
  }

  static com.obbetra.toolbox.geometry.real.AffineTransform getTransformNative(long handle) {
    return Call.run(null, () -> transform(of(handle).transform));
  }

  static boolean setTransformNative(long handle, double a, double b, double c, double d, double e, double f) {
    return Call.ok(() -> {
      ContentElement element = of(handle);
      AffineTransform moved = finite(a, b, c, d, e, f);
      if (element.object instanceof Text text) {
        AffineTransform change = new AffineTransform(moved);
        change.concatenate(ContentExtractor.inverse(element.transform));
        for (TextFragment fragment : text.fragments)
          fragment.transform(change);
      }
      element.transform = moved;
    });
  }

  /** The transform of six values, which must be finite. */
  static AffineTransform finite(double a, double b, double c, double d, double e, double f) {
    for (double v : new double[] { a, b, c, d, e, f }) {
      if (!Double.isFinite(v))
        throw new Fail(Fail.ARGUMENT, "The transform's values must be finite.");
    }
    return new AffineTransform(a, b, c, d, e, f);
  }
}
