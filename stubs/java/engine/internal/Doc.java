// Part of the stand-in for the native PDF engine: a document, opened from or written to the
// caller's stream.
package engine.internal;

import com.obbetra.toolbox.sys.Stream;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSNull;
import org.apache.pdfbox.cos.COSObject;
import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdfwriter.compress.CompressParameters;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public final class Doc {
  public final PDDocument pdf;
  /** Where a created document is written when it is closed; null for an opened, read-only document. */
  public final Stream output;
  /** The conformance value the document was created with or read as. */
  public int conformance;
  /** Steps that complete the document before it is written. */
  public final List<Call.Action> beforeSave = new ArrayList<>();
  /** The copies in this document of the objects of other documents, by the object copied. */
  public final Map<COSBase, COSBase> copies = new IdentityHashMap<>();
  boolean closed;

  public Doc(PDDocument pdf, Stream output, int conformance) {
    this.pdf = pdf;
    this.output = output;
    this.conformance = conformance;
  }

  /** The document of a handle. */
  public static Doc of(long handle) {
    return Handles.get(handle, Doc.class);
  }

  /** Fails with the given code unless the document was created, and so may be changed. */
  public Doc writable(int code) {
    if (output == null)
      throw new Fail(code, "The document was opened and cannot be changed.");
    return this;
  }

  /**
   * A deep copy in this document of an object of another document, made once per object. Pages are
   * not followed: one that was not copied itself is left out (null).
   */
  public COSBase copy(COSBase base) throws IOException {
    if (base instanceof COSObject)
      base = ((COSObject) base).getObject();
    COSBase done = copies.get(base);
    if (done != null || !(base instanceof COSDictionary || base instanceof COSArray))
      return done != null ? done : base;
    if (base instanceof COSArray) {
      COSArray array = new COSArray();
      copies.put(base, array);
      for (COSBase item : (COSArray) base) {
        COSBase copied = copy(item);
        array.add(copied == null ? COSNull.NULL : copied);
      }
      return array;
    }
    COSDictionary dict = (COSDictionary) base;
    if (page(dict))
      return null;
    COSDictionary result = dict instanceof COSStream ? pdf.getDocument().createCOSStream() : new COSDictionary();
    copies.put(base, result);
    if (dict instanceof COSStream) {
      try (InputStream in = ((COSStream) dict).createRawInputStream(); OutputStream out = ((COSStream) result).createRawOutputStream()) {
        in.transferTo(out);
      }
    }
    for (Map.Entry<COSName, COSBase> entry : dict.entrySet())
      result.setItem(entry.getKey(), copy(entry.getValue()));
    return result;
  }

  private static boolean page(COSBase base) {
    COSName type = base instanceof COSDictionary ? ((COSDictionary) base).getCOSName(COSName.TYPE) : null;
    return COSName.PAGE.equals(type) || COSName.PAGES.equals(type);
  }

  /** Forgets the copies of an object of another document and of what it refers to (pages left out), so that they are made anew. */
  public void forget(COSBase base) {
    if (base instanceof COSObject)
      base = ((COSObject) base).getObject();
    if (page(base) || copies.remove(base) == null)
      return;
    for (COSBase item : base instanceof COSArray ? (COSArray) base : ((COSDictionary) base).getValues())
      forget(item);
  }

  /** Writes a created document to its stream, and ends the document and its objects. */
  public void close() throws Exception {
    try {
      if (output != null) {
        for (Call.Action step : beforeSave)
          step.run();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Object streams (compression) need PDF 1.6 in PDFBox, which would raise an older version.
        pdf.save(bytes, pdf.getDocument().getVersion() < 1.6f ? CompressParameters.NO_COMPRESSION : CompressParameters.DEFAULT_COMPRESSION);
        output.write(bytes.toByteArray(), 0, bytes.size());
      }
    } finally {
      closed = true;
      Handles.close(this);
      pdf.close();
    }
  }
}
