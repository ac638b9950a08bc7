// Part of the stand-in for the native PDF engine: a run of text shown with one font and state,
// as extracted from a content stream, and as painted again by paintText.
package engine.pdf.content;

import com.obbetra.toolbox.geometry.real.Rectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;

import java.awt.geom.AffineTransform;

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
}
