// Part of the stand-in for the native PDF engine: a paint, a colour in a colour space of its
// document, with an optional transparency.
package engine.pdf.content;

import org.apache.pdfbox.pdmodel.graphics.color.PDColorSpace;

public final class Paint {
  PDColorSpace colorSpace;
  float[] color;
  Transparency transparency;
}
