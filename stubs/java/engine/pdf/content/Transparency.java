// Part of the stand-in for the native PDF engine: a transparency (alpha and blend mode value).
package engine.pdf.content;

import com.obbetra.toolbox.pdf.content.BlendMode;
import engine.internal.Call;
import engine.internal.Doc;
import engine.internal.Fail;
import engine.internal.Handles;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.graphics.state.PDExtendedGraphicsState;

public final class Transparency {
  double alpha = 1;
  int blendMode;

  /** The transparency of a handle; null for none (0). */
  public static Transparency of(long handle) {
    return handle == 0 ? null : Handles.get(handle, Transparency.class);
  }

  static double checkAlpha(double alpha) {
    if (!(alpha >= 0 && alpha <= 1))
      throw new Fail(Fail.ARGUMENT, "The alpha value must lie between 0 and 1.");
    return alpha;
  }

  /** Whether painting with it differs from opaque painting in the Normal blend mode. */
  public boolean isTransparent() {
    return alpha != 1 || blendMode != BlendMode.NORMAL.getValue();
  }

  /** Fails with code 18 where the document's conformance allows no transparency (PDF/A-1, PDF before 1.4). */
  public static void check(Doc doc, Transparency transparency) {
    check(doc, transparency != null && transparency.isTransparent());
  }

  /** Fails as check does where graphics state parameters make painting transparent (alpha, blend mode, soft mask). */
  static void check(Doc doc, PDExtendedGraphicsState state) {
    Float stroke = state.getStrokingAlphaConstant(), fill = state.getNonStrokingAlphaConstant();
    check(doc, stroke != null && stroke != 1 || fill != null && fill != 1 || state.getSoftMask() != null
        || state.getBlendMode() != org.apache.pdfbox.pdmodel.graphics.blend.BlendMode.NORMAL);
  }

  private static void check(Doc doc, boolean transparent) {
    int conformance = doc.conformance;
    if (transparent && (conformance < 0x1400 || conformance == 0x1401 || conformance == 0x1402))
      throw new Fail(Fail.CONFORMANCE, "The document's conformance allows no transparency.");
  }

  /** The graphics state parameters of the transparencies of fill (ca) and stroke (CA); null for none. */
  public static PDExtendedGraphicsState graphicsState(Transparency fill, Transparency stroke) {
    if (fill == null && stroke == null)
      return null;
    PDExtendedGraphicsState state = new PDExtendedGraphicsState();
    if (fill != null)
      state.setNonStrokingAlphaConstant((float) fill.alpha);
    if (stroke != null)
      state.setStrokingAlphaConstant((float) stroke.alpha);
    String name = BlendMode.fromValue((fill != null ? fill : stroke).blendMode).name().toLowerCase();
    StringBuilder pdfName = new StringBuilder();
    for (String word : name.split("_"))
      pdfName.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
    state.getCOSObject().setItem(COSName.BM, COSName.getPDFName(pdfName.toString()));
    return state;
  }

  static long newNative(double alpha) {
    return Call.run(0L, () -> {
      Transparency transparency = new Transparency();
      transparency.alpha = checkAlpha(alpha);
      return Handles.put(null, transparency);
    });
  }

  static int getBlendModeNative(long handle) {
    return Call.run(0, () -> of(handle).blendMode);
  }

  static boolean setBlendModeNative(long handle, int value) {
    return Call.ok(() -> of(handle).blendMode = BlendMode.fromValue(value).getValue());
  }

  static double getAlphaNative(long handle) {
    return Call.run(-1.0, () -> of(handle).alpha);
  }

  static boolean setAlphaNative(long handle, double value) {
    return Call.ok(() -> of(handle).alpha = checkAlpha(value));
  }
}
