// Part of the stand-in for the native PDF engine: a text, the list of its fragments, and how it is
// painted (or used as a clip) by a content generator.
package engine.pdf.content;

import engine.internal.Call;
import engine.internal.Doc;
import engine.internal.Fail;
import engine.internal.Handles;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.graphics.state.RenderingMode;
import org.apache.pdfbox.util.Matrix;

import java.util.ArrayList;
import java.util.List;

public final class Text {
  final List<TextFragment> fragments = new ArrayList<>();

  static Text of(long handle) {
    return Handles.get(handle, Text.class);
  }

  /**
   * Paints the fragments, each in its own graphics state with its fill and stroke, or, as a clip,
   * adds their outlines to the clipping path in one text object.
   */
  void paint(ContentGenerator generator, boolean clip) throws Exception {
    check(generator.doc);
    PDPageContentStream out = generator.out;
    if (clip)
      out.beginText();
    for (TextFragment fragment : fragments) {
      if (!clip) {
        generator.style(fragment.fill, fragment.stroke);
        out.beginText();
      }
      out.setFont(fragment.font, (float) fragment.fontSize);
      out.setCharacterSpacing((float) fragment.characterSpacing);
      out.setWordSpacing((float) fragment.wordSpacing);
      out.setHorizontalScaling((float) fragment.horizontalScaling);
      out.setTextRise((float) fragment.rise);
      out.setRenderingMode(clip ? RenderingMode.NEITHER_CLIP : fragment.fill != null
          ? (fragment.stroke != null ? RenderingMode.FILL_STROKE : RenderingMode.FILL)
          : (fragment.stroke != null ? RenderingMode.STROKE : RenderingMode.NEITHER));
      out.setTextMatrix(new Matrix(fragment.transform));
      out.showText(fragment.text);
      if (!clip) {
        out.endText();
        out.restoreGraphicsState();
      }
    }
    if (clip)
      out.endText();
  }

  /** Fails, before anything is painted, where a fragment has no font, a character its font cannot show, or a transparency the document's conformance forbids. */
  void check(Doc doc) throws Exception {
    for (TextFragment fragment : fragments) {
      if (fragment.font == null)
        throw new Fail(Fail.ARGUMENT, "The text fragment has no font.");
      fragment.font.encode(fragment.text);
      Transparency.check(doc, fragment.fill == null ? null : fragment.fill.paint.transparency);
      Transparency.check(doc, fragment.stroke == null ? null : fragment.stroke.paint.transparency);
    }
  }

  /** A fragment as it can be painted in a document: itself, or its copy with font and colour spaces in the document. */
  static TextFragment in(Doc doc, long fragmentHandle) throws Exception {
    TextFragment fragment = Handles.get(fragmentHandle, TextFragment.class);
    return Handles.doc(fragmentHandle) == doc ? fragment : fragment.copy(doc);
  }

  static long createNative(long targetDocumentHandle, com.obbetra.toolbox.pdf.Document targetDocument) {
    return Call.run(0L, () -> {
      Doc doc = Doc.of(targetDocumentHandle);
      return Handles.put(doc, new Text());
    });
  }

  static int sizeNative(long handle) {
    return Call.run(-1, () -> of(handle).fragments.size());
  }

  static boolean clearNative(long handle) {
    return Call.ok(() -> of(handle).fragments.clear());
  }

  static boolean insertNative(long handle, int index, long elementHandle, com.obbetra.toolbox.pdf.content.TextFragment element) {
    return Call.ok(() -> {
      Text text = of(handle);
      if (index < 0 || index > text.fragments.size())
        throw new Fail(Fail.ARGUMENT, "Index " + index + " is out of range.");
      text.fragments.add(index, in(Handles.doc(handle), elementHandle));
    });
  }

  static long getNative(long handle, int index) {
    return Call.run(0L, () -> Handles.put(Handles.doc(handle), of(handle).fragments.get(index)));
  }

  static long removeNative(long handle, int index) {
    return Call.run(0L, () -> Handles.put(Handles.doc(handle), of(handle).fragments.remove(index)));
  }
}
