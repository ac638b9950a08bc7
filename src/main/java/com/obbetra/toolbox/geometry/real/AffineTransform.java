/*
 * Holds the six coefficients of an affine transform as immutable values with exact value equality;
 * for example [2 0 0 2 10 20] maps (1, 1) to (2 + 10, 2 + 20) = (12, 22).
 */
package com.obbetra.toolbox.geometry.real;

import java.util.Objects;

/**
 * An affine transform [a b c d e f] that maps (x, y) to (a*x + c*y + e, b*x + d*y + f).
 */
public class AffineTransform {
  private final double a;
  private final double b;
  private final double c;
  private final double d;
  private final double e;
  private final double f;

  public AffineTransform(double a, double b, double c, double d, double e, double f) {
    this.a = a;
    this.b = b;
    this.c = c;
    this.d = d;
    this.e = e;
    this.f = f;
  }

  public double getA() {
    return a;
  }

  public double getB() {
    return b;
  }

  public double getC() {
    return c;
  }

  public double getD() {
    return d;
  }

  public double getE() {
    return e;
  }

  public double getF() {
    return f;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof AffineTransform))
      return false;
    AffineTransform t = (AffineTransform) o;
    // Coefficients are compared with == and no tolerance, so transforms that differ only by
    // rounding are unequal.
    return t.a == a && t.b == b && t.c == c && t.d == d && t.e == e && t.f == f;
  }

  @Override
  public int hashCode() {
    return Objects.hash(a, b, c, d, e, f);
  }
}
