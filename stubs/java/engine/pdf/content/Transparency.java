// Part of the stand-in for the native PDF engine: a transparency (alpha and blend mode value).
package engine.pdf.content;

public final class Transparency {
  double alpha = 1;
  int blendMode;
}
