// Part of the stand-in for the native PDF engine: how an area is filled (paint and inside rule value).
package engine.pdf.content;

public final class Fill {
  Paint paint;
  int insideRule;
}
