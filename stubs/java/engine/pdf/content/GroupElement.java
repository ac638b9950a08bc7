// Part of the stand-in for the native PDF engine: a group element, its group, and its copy with
// an empty group.
package engine.pdf.content;

import engine.internal.Call;
import engine.internal.Doc;
import engine.internal.Fail;
import engine.internal.Handles;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;

import java.io.ByteArrayOutputStream;

public final class GroupElement {
  static long getGroupNative(long handle) {
    return Call.run(0L, () -> Handles.put(Handles.doc(handle), ContentElement.of(handle).object));
  }

  /** A copy in the target document that shows a new, empty group with the same box, matrix and group attributes. */
  static long copyWithoutContentNative(long handle, com.obbetra.toolbox.pdf.Document targetDocument, long groupElementHandle,
      com.obbetra.toolbox.pdf.content.GroupElement groupElement) {
    return Call.run(0L, () -> {
      Doc target = Doc.of(handle).writable(Fail.STATE);
      ContentElement element = Handles.get(groupElementHandle, ContentElement.class);
      if (!(element.object instanceof PDFormXObject form))
        throw new Fail(Fail.ARGUMENT, "The element is not a group element.");
      PDFormXObject empty = new PDFormXObject(target.pdf);
      empty.setResources(new PDResources());
      empty.getCOSObject().createOutputStream().close();
      empty.setBBox(form.getBBox());
      empty.getCOSObject().setItem(COSName.MATRIX, (COSArray) target.copy(form.getCOSObject().getCOSArray(COSName.MATRIX)));
      empty.getCOSObject().setItem(COSName.GROUP, (COSDictionary) target.copy(form.getCOSObject().getCOSDictionary(COSName.GROUP)));
      PDResources resources = new PDResources();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      ContentElement.write(out, resources.add(empty), ContentExtractor.op("Do"));
      return Handles.put(target, new ContentElement(ContentElement.GROUP, out.toByteArray(), resources,
          new java.awt.geom.AffineTransform(element.transform), element.bounds, empty));
    });
  }
}
