// Part of the stand-in for the native PDF engine: how a line is stroked.
package engine.pdf.content;

public final class Stroke {
  Paint paint;
  double lineWidth = 1;
  int lineCapStyle;
  int lineJoinStyle;
  double[] dashArray = new double[0];
  double dashPhase;
  double miterLimit = 10;
}
