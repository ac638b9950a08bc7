// Part of the stand-in for the native PDF engine: colour spaces defined by an ICC profile
// (PDICCBased), made from a profile or copied from another document.
package engine.pdf.content;

import com.obbetra.toolbox.sys.Stream;
import engine.internal.Call;
import engine.internal.Doc;
import engine.internal.Fail;
import engine.internal.Handles;
import engine.internal.NativeStream;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.pdmodel.graphics.color.PDICCBased;

import java.awt.color.ICC_Profile;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

public final class IccBasedColorSpace {
  /** The profile of ICC data: code 15 when it is no ICC profile, 16 when it is a damaged one. */
  static ICC_Profile profile(byte[] data) {
    if (data.length < 128 || !"acsp".equals(new String(data, 36, 4, StandardCharsets.US_ASCII)))
      throw new Fail(Fail.UNKNOWN_FORMAT, "The data is not an ICC profile.");
    try {
      return ICC_Profile.getInstance(data);
    } catch (IllegalArgumentException e) {
      throw new Fail(Fail.CORRUPT, "The ICC profile is damaged: " + e.getMessage());
    }
  }

  static long createNative(long handle, com.obbetra.toolbox.pdf.Document targetDocument, Stream profile) {
    return Call.run(0L, () -> {
      Doc doc = Doc.of(handle);
      byte[] data = NativeStream.readAll(profile);
      int components = profile(data).getNumComponents();
      COSStream stream = doc.pdf.getDocument().createCOSStream();
      stream.setInt(COSName.N, components);
      try (OutputStream out = stream.createOutputStream(COSName.FLATE_DECODE)) {
        out.write(data);
      }
      return Handles.put(doc, PDICCBased.create(new COSArray(List.of(COSName.ICCBASED, stream)), null));
    });
  }

  static long copyNative(long handle, com.obbetra.toolbox.pdf.Document targetDocument, long handleColorSpace,
      com.obbetra.toolbox.pdf.content.IccBasedColorSpace colorSpace) {
    return Call.run(0L, () -> {
      Doc doc = Doc.of(handle);
      PDICCBased source = Handles.get(handleColorSpace, PDICCBased.class);
      return Handles.put(doc, PDICCBased.create((COSArray) doc.copy(source.getCOSObject()), null));
    });
  }
}
