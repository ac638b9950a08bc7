// Part of the stand-in for the native PDF engine: images and image masks made from image files
// (JPEG, PNG, TIFF, GIF, BMP and what else javax.imageio reads).
package engine.pdf.content;

import com.obbetra.toolbox.sys.Stream;
import engine.internal.Call;
import engine.internal.Doc;
import engine.internal.Fail;
import engine.internal.Handles;
import engine.internal.NativeStream;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.util.filetypedetector.FileType;
import org.apache.pdfbox.util.filetypedetector.FileTypeDetector;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Set;

public final class ImageFiles {
  /** The image file types that PDFBox turns into images itself. */
  private static final Set<FileType> PDFBOX_TYPES = Set.of(FileType.JPEG, FileType.PNG, FileType.TIFF, FileType.GIF, FileType.BMP);

  /** The type of image file data, null when PDFBox does not recognise it. */
  private static FileType type(byte[] bytes) throws IOException {
    return FileTypeDetector.detectFileType(bytes);
  }

  /** The decoded image of image file data: code 15 when no reader knows it, 16 when a known type cannot be read. */
  private static BufferedImage decode(byte[] bytes) throws IOException {
    BufferedImage image;
    try {
      image = ImageIO.read(new ByteArrayInputStream(bytes));
    } catch (IOException | RuntimeException e) {
      image = null;
    }
    if (image == null) {
      boolean known = PDFBOX_TYPES.contains(type(bytes));
      throw new Fail(known ? Fail.CORRUPT : Fail.UNKNOWN_FORMAT, known ? "The image data is damaged." : "The data is no image of a known format.");
    }
    return image;
  }

  /** An image of the document from image file data, kept compressed where PDFBox can (JPEG, CCITT TIFF, PNG). */
  static PDImageXObject image(Doc doc, byte[] bytes) throws IOException {
    if (PDFBOX_TYPES.contains(type(bytes))) {
      try {
        return PDImageXObject.createFromByteArray(doc.pdf, bytes, null);
      } catch (IOException | RuntimeException e) {
        throw new Fail(Fail.CORRUPT, "The image data is damaged: " + e.getMessage());
      }
    }
    return LosslessFactory.createFromImage(doc.pdf, decode(bytes));
  }

  /** The handle of an image (or image mask) made in a document from the image file data of the caller's stream. */
  static long create(long documentHandle, Stream stream, boolean mask) {
    return Call.run(0L, () -> {
      Doc doc = Doc.of(documentHandle).writable(Fail.STATE);
      byte[] bytes = NativeStream.readAll(stream);
      return Handles.put(doc, mask ? mask(doc, bytes) : image(doc, bytes));
    });
  }

  /** An image mask of the document from image file data: dark, opaque pixels are painted, the others not. */
  static PDImageXObject mask(Doc doc, byte[] bytes) throws IOException {
    BufferedImage image = decode(bytes);
    BufferedImage bits = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
    for (int y = 0; y < image.getHeight(); y++) {
      for (int x = 0; x < image.getWidth(); x++) {
        int argb = image.getRGB(x, y);
        int luminance = (299 * (argb >> 16 & 0xFF) + 587 * (argb >> 8 & 0xFF) + 114 * (argb & 0xFF)) / 1000;
        bits.setRGB(x, y, (argb >>> 24) >= 128 && luminance < 128 ? 0xFF000000 : 0xFFFFFFFF);
      }
    }
    PDImageXObject mask = LosslessFactory.createFromImage(doc.pdf, bits);
    mask.getCOSObject().removeItem(COSName.COLORSPACE);
    mask.setStencil(true);
    return mask;
  }
}
