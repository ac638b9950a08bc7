// Part of the stand-in for the native PDF engine: the replies to a markup annotation, the markup
// annotations of its page that are in reply to it (IRT), in the page's order.
package engine.pdf.annotations;

import engine.internal.Call;
import engine.internal.Doc;
import engine.internal.Fail;
import engine.internal.Handles;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.COSObjectable;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationMarkup;

import java.util.ArrayList;
import java.util.List;

public final class MarkupInfoList implements COSObjectable {
  final PDAnnotationMarkup parent;

  MarkupInfoList(PDAnnotationMarkup parent) {
    this.parent = parent;
  }

  @Override
  public COSBase getCOSObject() {
    return parent.getCOSObject();
  }

  /** The replies, from the /Annots of the parent's page. */
  List<COSDictionary> replies(Doc doc) {
    List<COSDictionary> replies = new ArrayList<>();
    PDPage page = AnnotationList.pageOf(doc, parent.getCOSObject());
    if (page != null) {
      for (COSDictionary dict : AnnotationList.annots(page))
        if (dict.getCOSDictionary(COSName.IRT) == parent.getCOSObject())
          replies.add(dict);
    }
    return replies;
  }

  static MarkupInfoList of(long handle) {
    return Handles.get(handle, MarkupInfoList.class);
  }

  static int sizeNative(long h) {
    return Call.run(-1, () -> of(h).replies(Handles.doc(h)).size());
  }

  static long getNative(long h, int index) {
    return Call.run(0L, () -> {
      Doc doc = Handles.doc(h);
      COSDictionary reply = of(h).replies(doc).get(index);
      return Handles.put(doc, new MarkupInfo((PDAnnotationMarkup) Annotation.wrap(reply)));
    });
  }

  /** Makes a markup annotation a reply; one on no page goes on the parent's page before the reply at the index. */
  static boolean insertNative(long h, int index, long elementHandle, com.obbetra.toolbox.pdf.annotations.MarkupInfo element) {
    return Call.ok(() -> {
      Doc doc = Handles.doc(h).writable(Fail.STATE);
      MarkupInfoList list = of(h);
      COSDictionary reply = Handles.get(elementHandle, MarkupInfo.class, doc).annotation.getCOSObject();
      PDPage page = AnnotationList.pageOf(doc, list.parent.getCOSObject());
      List<COSDictionary> replies = list.replies(doc);
      if (reply == list.parent.getCOSObject() || index < 0 || index > replies.size())
        throw new Fail(Fail.ARGUMENT, "The reply or its index is not valid.");
      if (page == null)
        throw new Fail(Fail.STATE, "The annotation is on no page.");
      PDPage own = AnnotationList.pageOf(doc, reply);
      if (own != null && own.getCOSObject() != page.getCOSObject())
        throw new Fail(Fail.ARGUMENT, "The reply is on another page.");
      COSArray annots = AnnotationList.annotsArray(page);
      if (annots.indexOfObject(reply) < 0) {
        int at = index < replies.size() ? annots.indexOfObject(replies.get(index))
            : replies.isEmpty() ? annots.size() : annots.indexOfObject(replies.get(replies.size() - 1)) + 1;
        annots.add(at, reply);
      }
      reply.setItem(COSName.IRT, list.parent.getCOSObject());
      reply.setItem(COSName.P, page.getCOSObject());
    });
  }
}
