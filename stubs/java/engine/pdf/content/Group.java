// Part of the stand-in for the native PDF engine: groups (form XObjects, PDFormXObject), made empty
// or from a page, and their transparency group attributes.
package engine.pdf.content;

import com.obbetra.toolbox.geometry.real.Size;
import engine.internal.Call;
import engine.internal.Doc;
import engine.internal.Fail;
import engine.internal.Handles;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.util.Matrix;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.InputStream;
import java.io.OutputStream;

public final class Group {
  static PDFormXObject of(long handle) {
    return Handles.get(handle, PDFormXObject.class);
  }

  /** The group's transparency group dictionary, made when asked to. */
  private static COSDictionary attributes(PDFormXObject form, boolean make) {
    COSDictionary group = form.getCOSObject().getCOSDictionary(COSName.GROUP);
    if (group == null && make) {
      group = new COSDictionary();
      group.setItem(COSName.TYPE, COSName.GROUP);
      group.setItem(COSName.S, COSName.TRANSPARENCY);
      form.getCOSObject().setItem(COSName.GROUP, group);
    }
    return group;
  }

  private static boolean flag(long handle, COSName key) {
    COSDictionary group = attributes(of(handle), false);
    return group != null && group.getBoolean(key, false);
  }

  private static boolean setFlag(long handle, COSName key, boolean value) {
    return Call.ok(() -> {
      Handles.doc(handle).writable(Fail.UNSUPPORTED);
      attributes(of(handle), true).setBoolean(key, value);
    });
  }

  /** Maps the page's crop box, turned as the page is shown, onto (0, 0, width, height). */
  private static Matrix placement(PDRectangle box, int rotation) {
    AffineTransform turn = switch (Math.floorMod(rotation, 360)) {
      case 90 -> new AffineTransform(0, -1, 1, 0, 0, box.getWidth());
      case 180 -> new AffineTransform(-1, 0, 0, -1, box.getWidth(), box.getHeight());
      case 270 -> new AffineTransform(0, 1, -1, 0, box.getHeight(), 0);
      default -> new AffineTransform();
    };
    turn.translate(-box.getLowerLeftX(), -box.getLowerLeftY());
    return new Matrix(turn);
  }

  static long createNative(long handle, com.obbetra.toolbox.pdf.Document targetDocument, double width, double height) {
    return Call.run(0L, () -> {
      Doc doc = Doc.of(handle).writable(Fail.STATE);
      if (!(width > 0 && height > 0))
        throw new Fail(Fail.ARGUMENT, "The group size must be positive.");
      PDFormXObject form = new PDFormXObject(doc.pdf);
      form.setBBox(new PDRectangle((float) width, (float) height));
      form.setResources(new PDResources());
      return Handles.put(doc, form);
    });
  }

  static long copyFromPageNative(long handle, com.obbetra.toolbox.pdf.Document targetDocument, long handlePage,
      com.obbetra.toolbox.pdf.Page page, long handleOptions, com.obbetra.toolbox.pdf.PageCopyOptions options) {
    return Call.run(0L, () -> {
      Doc target = Doc.of(handle).writable(Fail.STATE);
      PDPage source = Handles.doc(handlePage) == target ? Handles.get(handlePage, PDPage.class)
          : engine.pdf.Page.copy(target, handlePage, handleOptions);
      PDFormXObject form = new PDFormXObject(target.pdf);
      try (InputStream in = source.getContents(); OutputStream out = form.getContentStream().createOutputStream(COSName.FLATE_DECODE)) {
        in.transferTo(out);
      }
      form.setResources(source.getResources() == null ? new PDResources() : source.getResources());
      form.setBBox(source.getCropBox());
      form.setMatrix(placement(source.getCropBox(), source.getRotation()).createAffineTransform());
      return Handles.put(target, form);
    });
  }

  static Size getSizeNative(long handle) {
    return Call.run(null, () -> {
      PDFormXObject form = of(handle);
      Rectangle2D bounds = form.getBBox().transform(form.getMatrix()).getBounds2D();
      return new Size(bounds.getWidth(), bounds.getHeight());
    });
  }

  static long getContentNative(long handle) {
    return Call.run(0L, () -> Handles.put(Handles.doc(handle), of(handle)));
  }

  static boolean getIsolatedNative(long handle) {
    return Call.run(false, () -> flag(handle, COSName.I));
  }

  static boolean setIsolatedNative(long handle, boolean isolated) {
    return setFlag(handle, COSName.I, isolated);
  }

  static boolean getKnockoutNative(long handle) {
    return Call.run(false, () -> flag(handle, COSName.K));
  }

  static boolean setKnockoutNative(long handle, boolean knockout) {
    return setFlag(handle, COSName.K, knockout);
  }
}
