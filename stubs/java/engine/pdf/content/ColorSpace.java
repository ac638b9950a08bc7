// Part of the stand-in for the native PDF engine: colour spaces (PDFBox's PDColorSpace), their
// class codes, process colour spaces and copies into other documents.
package engine.pdf.content;

import engine.internal.Call;
import engine.internal.Doc;
import engine.internal.Fail;
import engine.internal.Handles;
import org.apache.pdfbox.pdmodel.graphics.color.PDCalGray;
import org.apache.pdfbox.pdmodel.graphics.color.PDCalRGB;
import org.apache.pdfbox.pdmodel.graphics.color.PDColorSpace;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceCMYK;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceColorSpace;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceGray;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceN;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import org.apache.pdfbox.pdmodel.graphics.color.PDICCBased;
import org.apache.pdfbox.pdmodel.graphics.color.PDIndexed;
import org.apache.pdfbox.pdmodel.graphics.color.PDLab;
import org.apache.pdfbox.pdmodel.graphics.color.PDSeparation;

import java.io.IOException;
import java.util.List;

public final class ColorSpace {
  /** The PDFBox classes of the library's colour space classes, in the order of their type codes 1, 2, ... */
  private static final List<Class<?>> TYPES = List.of(PDDeviceGray.class, PDDeviceRGB.class, PDDeviceCMYK.class,
      PDCalGray.class, PDCalRGB.class, PDLab.class, PDICCBased.class, PDIndexed.class, PDSeparation.class, PDDeviceN.class);

  /** The colour space of a handle. */
  public static PDColorSpace of(long handle) {
    return Handles.get(handle, PDColorSpace.class);
  }

  /** The colour space of a handle, which must belong to the given document. */
  public static PDColorSpace of(long handle, Doc doc) {
    return Handles.get(handle, PDColorSpace.class, doc);
  }

  /** The colour space in a document of one of another document (device colour spaces are the same everywhere). */
  public static PDColorSpace copy(Doc target, PDColorSpace colorSpace) throws IOException {
    if (colorSpace instanceof PDDeviceColorSpace)
      return colorSpace;
    return PDColorSpace.create(target.copy(colorSpace.getCOSObject()));
  }

  static int getType(long handle) {
    return Call.run(0, () -> TYPES.indexOf(of(handle).getClass()) + 1);
  }

  static long createProcessColorSpaceNative(long handle, com.obbetra.toolbox.pdf.Document targetDocument, int type) {
    return Call.run(0L, () -> {
      Doc doc = Doc.of(handle);
      if (type < 1 || type > 3)
        throw new Fail(Fail.ARGUMENT, "Unknown process colour space type " + type + ".");
      return Handles.put(doc, new PDColorSpace[] { PDDeviceGray.INSTANCE, PDDeviceRGB.INSTANCE, PDDeviceCMYK.INSTANCE }[type - 1]);
    });
  }

  static long copyNative(long handle, com.obbetra.toolbox.pdf.Document targetDocument, long colorSpaceHandle,
      com.obbetra.toolbox.pdf.content.ColorSpace colorSpace) {
    return Call.run(0L, () -> {
      Doc target = Doc.of(handle);
      PDColorSpace source = of(colorSpaceHandle);
      return Handles.put(target, Handles.doc(colorSpaceHandle) == target ? source : copy(target, source));
    });
  }

  static int getComponentCountNative(long handle) {
    return Call.run(0, () -> of(handle).getNumberOfComponents());
  }
}
