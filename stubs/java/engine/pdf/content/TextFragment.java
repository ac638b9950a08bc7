// Part of the stand-in for the native PDF engine: a run of text shown with one font and state,
// as extracted from a content stream, and as painted again by paintText.
package engine.pdf.content;

import com.obbetra.toolbox.geometry.real.Rectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;

import engine.internal.Call;
import engine.internal.Doc;
import engine.internal.Handles;
import org.apache.pdfbox.pdmodel.graphics.color.PDColor;
import org.apache.pdfbox.pdmodel.graphics.color.PDColorSpace;
import org.apache.pdfbox.pdmodel.graphics.state.PDGraphicsState;
import org.apache.pdfbox.pdmodel.graphics.state.PDTextState;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class TextFragment {
  String text;
  PDFont font;
  double fontSize;
  double characterSpacing;
  double wordSpacing;
  double horizontalScaling = 100;
  double rise;
  int writingMode;
  Fill fill;
  Stroke stroke;
  /** From text space (the fragment's start) to the user space of its content. */
  AffineTransform transform = new AffineTransform();
  Rectangle boundingBox;
  /** The glyphs shown, in order. */
  final List<Glyph> glyphs = new ArrayList<>();

  // Extraction: the glyphs, the fragment made from the graphics state, and the natives.

  /** A glyph: its character code, the text it stands for and its box in the content's user space. */
  record Glyph(int code, String text, Rectangle2D box) {
  }

  /** A fragment with the text state, fill and stroke of the graphics state; its glyphs follow. */
  static TextFragment of(PDGraphicsState state, PDFont font, boolean fill, boolean stroke) {
    PDTextState ts = state.getTextState();
    TextFragment fragment = new TextFragment();
    fragment.font = font;
    fragment.fontSize = ts.getFontSize();
    fragment.characterSpacing = ts.getCharacterSpacing();
    fragment.wordSpacing = ts.getWordSpacing();
    fragment.horizontalScaling = ts.getHorizontalScaling();
    fragment.rise = ts.getRise();
    fragment.writingMode = font.isVertical() ? 1 : 0;
    if (fill) {
      fragment.fill = new Fill();
      fragment.fill.paint = paint(state.getNonStrokingColorSpace(), state.getNonStrokingColor(), state.getNonStrokeAlphaConstant(), state);
    }
    if (stroke) {
      Stroke s = fragment.stroke = new Stroke();
      s.paint = paint(state.getStrokingColorSpace(), state.getStrokingColor(), state.getAlphaConstant(), state);
      s.lineWidth = state.getLineWidth();
      s.lineCapStyle = state.getLineCap();
      s.lineJoinStyle = state.getLineJoin();
      s.miterLimit = state.getMiterLimit();
      float[] dashes = state.getLineDashPattern().getDashArray();
      s.dashArray = new double[dashes.length];
      for (int i = 0; i < dashes.length; i++)
        s.dashArray[i] = dashes[i];
      s.dashPhase = state.getLineDashPattern().getPhase();
    }
    return fragment;
  }

  private static Paint paint(PDColorSpace space, PDColor color, double alpha, PDGraphicsState state) {
    Paint paint = new Paint();
    paint.colorSpace = space;
    paint.color = color.getComponents();
    String mode = state.getBlendMode().getCOSName().getName().replaceAll("([a-z])([A-Z])", "$1_$2").toUpperCase();
    if (alpha != 1 || !"NORMAL".equals(mode)) {
      paint.transparency = new Transparency();
      paint.transparency.alpha = alpha;
      paint.transparency.blendMode = com.obbetra.toolbox.pdf.content.BlendMode.valueOf(mode).getValue();
    }
    return paint;
  }

  /** Sets the text and the bounding box from the glyphs. */
  void update() {
    StringBuilder chars = new StringBuilder();
    Rectangle2D box = null;
    for (Glyph glyph : glyphs) {
      chars.append(glyph.text());
      box = box == null ? glyph.box() : box.createUnion(glyph.box());
    }
    if (box == null)
      box = new Rectangle2D.Double(transform.getTranslateX(), transform.getTranslateY(), 0, 0);
    text = chars.toString();
    boundingBox = ContentElement.rectangle(box);
  }

  /** Moves the fragment and its glyphs by a transform of the content's user space. */
  void transform(AffineTransform change) {
    transform.preConcatenate(change);
    glyphs.replaceAll(glyph -> new Glyph(glyph.code(), glyph.text(), ContentExtractor.bounds(glyph.box(), change)));
    update();
  }

  /** A copy of the fragment in the target document, with its font and colours copied there. */
  TextFragment copy(Doc target) throws IOException {
    TextFragment copy = new TextFragment();
    copy.text = text;
    copy.font = font == null ? null : FontFiles.copy(target, font);
    copy.fontSize = fontSize;
    copy.characterSpacing = characterSpacing;
    copy.wordSpacing = wordSpacing;
    copy.horizontalScaling = horizontalScaling;
    copy.rise = rise;
    copy.writingMode = writingMode;
    copy.fill = fill == null ? null : fill.copy(target);
    copy.stroke = stroke == null ? null : stroke.copy(target);
    copy.transform = new AffineTransform(transform);
    copy.boundingBox = boundingBox;
    copy.glyphs.addAll(glyphs);
    return copy;
  }

  private static TextFragment of(long handle) {
    return Handles.get(handle, TextFragment.class);
  }

  static Rectangle getBoundingBoxNative(long handle) {
    return Call.run(null, () -> of(handle).boundingBox);
  }

  static com.obbetra.toolbox.geometry.real.AffineTransform getTransformNative(long handle) {
    return Call.run(null, () -> ContentElement.transform(of(handle).transform));
  }

  static String getTextNative(long handle) {
    return Call.run(null, () -> of(handle).text);
  }

  static long getStrokeNative(long handle) {
    return Call.run(0L, () -> Handles.put(Handles.doc(handle), of(handle).stroke));
  }

  static long getFillNative(long handle) {
    return Call.run(0L, () -> Handles.put(Handles.doc(handle), of(handle).fill));
  }

  static double getFontSizeNative(long handle) {
    return Call.run(0.0, () -> of(handle).fontSize);
  }

  static double getCharacterSpacingNative(long handle) {
    return Call.run(-1.0, () -> of(handle).characterSpacing);
  }

  static double getWordSpacingNative(long handle) {
    return Call.run(-1.0, () -> of(handle).wordSpacing);
  }

  static double getHorizontalScalingNative(long handle) {
    return Call.run(0.0, () -> of(handle).horizontalScaling);
  }

  static double getRiseNative(long handle) {
    return Call.run(-1.0, () -> of(handle).rise);
  }

  static int getWritingModeNative(long handle) {
    return Call.run(0, () -> of(handle).writingMode);
  }

  static long getFontNative(long handle) {
    return Call.run(0L, () -> Handles.put(Handles.doc(handle), of(handle).font));
  }

  static int sizeNative(long handle) {
    return Call.run(-1, () -> of(handle).glyphs.size());
  }

  static boolean insertNative(long handle, int index, long glyphHandle, com.obbetra.toolbox.pdf.content.Glyph glyph) {
    return Call.ok(() -> {
      TextFragment fragment = of(handle);
      fragment.glyphs.add(index, Handles.get(glyphHandle, Glyph.class));
      fragment.update();
    });
  }

  static long getNative(long handle, int index) {
    return Call.run(0L, () -> Handles.put(Handles.doc(handle), of(handle).glyphs.get(index)));
  }

  static long removeNative(long handle, int index) {
    return Call.run(0L, () -> {
      TextFragment fragment = of(handle);
      Glyph glyph = fragment.glyphs.remove(index);
      fragment.update();
      return Handles.put(Handles.doc(handle), glyph);
    });
  }
}
