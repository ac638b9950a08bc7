// Part of the stand-in for the native PDF engine: images (PDFBox's PDImageXObject) of a document.
package engine.pdf.content;

import com.obbetra.toolbox.geometry.integer.Size;
import com.obbetra.toolbox.sys.Stream;
import engine.internal.Call;
import engine.internal.Fail;
import engine.internal.Handles;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;
import javax.imageio.ImageIO;

public final class Image {
  static long createNative(long handle, com.obbetra.toolbox.pdf.Document targetDocument, Stream stream) {
    return ImageFiles.create(handle, stream, false);
  }

  // Extraction: the getters and extract, shared with ImageMask.

  /** ImageType values: BMP, JPEG, JPEG2000, JBIG2, PNG, GIF, TIFF. */
  private static final String[] FORMATS = { "bmp", "jpeg", "jpeg2000", "jbig2", "png", "gif", "tiff" };

  static PDImageXObject image(long handle) {
    return Handles.get(handle, PDImageXObject.class);
  }

  /** The type the image is extracted as by default: that of its encoded data where a file can hold it as is, else PNG. */
  static int defaultType(PDImageXObject image) {
    List<COSName> filters = image.getStream().getFilters();
    COSName last = filters.isEmpty() ? null : filters.get(filters.size() - 1);
    return COSName.DCT_DECODE.equals(last) ? 1 : COSName.JPX_DECODE.equals(last) ? 2 : 4;
  }

  /** Writes the image to the caller's stream as the given ImageType value (or its default type). */
  static boolean extract(long handle, com.obbetra.toolbox.sys.Stream stream, int type, boolean isDefault) {
    return Call.ok(() -> {
      PDImageXObject image = image(handle);
      int format = isDefault ? defaultType(image) : type;
      if (format < 0 || format >= FORMATS.length)
        throw new Fail(Fail.ARGUMENT, "Unknown image type " + type + ".");
      byte[] bytes;
      if (format == defaultType(image) && format != 4) {
        try (InputStream in = image.getStream().createInputStream(List.of(COSName.DCT_DECODE.getName(), COSName.JPX_DECODE.getName()))) {
          bytes = in.readAllBytes();
        }
      } else {
        BufferedImage picture = image.getImage();
        if ((format == 0 || format == 1) && picture.getColorModel().hasAlpha()) {
          BufferedImage opaque = new BufferedImage(picture.getWidth(), picture.getHeight(), BufferedImage.TYPE_INT_RGB);
          opaque.createGraphics().drawImage(picture, 0, 0, null);
          picture = opaque;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!ImageIO.write(picture, FORMATS[format], out))
          throw new Fail(Fail.GENERIC, "The image cannot be written as " + FORMATS[format].toUpperCase() + ".");
        bytes = out.toByteArray();
      }
      stream.write(bytes, 0, bytes.length);
    });
  }

  static Size size(long handle) {
    return Call.run(null, () -> new Size(image(handle).getWidth(), image(handle).getHeight()));
  }

  static boolean extractNative(long handle, com.obbetra.toolbox.sys.Stream stream, int imageTypeValue, boolean imageTypeIsNull) {
    return extract(handle, stream, imageTypeValue, imageTypeIsNull);
  }

  static int getDefaultImageTypeNative(long handle) {
    return Call.run(0, () -> defaultType(image(handle)));
  }

  static Size getSizeNative(long handle) {
    return size(handle);
  }

  static byte[] getSamplesNative(long handle) {
    return Call.run(null, () -> {
      try (InputStream in = image(handle).getStream().createInputStream()) {
        return in.readAllBytes();
      }
    });
  }

  static int getBitsPerComponentNative(long handle) {
    return Call.run(0, () -> image(handle).getBitsPerComponent());
  }

  static long getColorSpaceNative(long handle) {
    return Call.run(0L, () -> Handles.put(Handles.doc(handle), image(handle).getColorSpace()));
  }
}
