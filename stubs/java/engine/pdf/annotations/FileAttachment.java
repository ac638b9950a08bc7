// Part of the stand-in for the native PDF engine: file attachment annotations (PDAnnotationFileAttachment): the attached file (a FileReference of the document, one per name), icon, colour, popup.
package engine.pdf.annotations;

import engine.internal.Call;
import engine.internal.Doc;
import engine.internal.Fail;
import engine.internal.Handles;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.*;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import org.apache.pdfbox.pdmodel.common.filespecification.PDFileSpecification;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class FileAttachment {
  /** The /Name icons of the FileAttachmentIcon values, by value; other names are custom icons (127). */
  static final String[] ICONS = { PDAnnotationFileAttachment.ATTACHMENT_NAME_GRAPH, PDAnnotationFileAttachment.ATTACHMENT_NAME_PUSH_PIN,
      PDAnnotationFileAttachment.ATTACHMENT_NAME_PAPERCLIP, PDAnnotationFileAttachment.ATTACHMENT_NAME_TAG };

  /** The names of the files attached by the annotations created in each document. */
  static final Map<Doc, Set<String>> CREATED = new WeakHashMap<>();

  static String name(PDFileSpecification file) {
    if (!(file instanceof PDComplexFileSpecification))
      return file == null ? null : file.getFile();
    PDComplexFileSpecification spec = (PDComplexFileSpecification) file;
    return spec.getFileUnicode() != null ? spec.getFileUnicode() : spec.getFilename();
  }

  /** The names of the files attached by the file attachments of a document, on its pages or created in it. */
  static synchronized Set<String> names(Doc doc) throws java.io.IOException {
    Set<String> names = new HashSet<>(CREATED.computeIfAbsent(doc, d -> new HashSet<>()));
    for (PDPage page : doc.pdf.getPages()) {
      for (PDAnnotation a : page.getAnnotations())
        if (a instanceof PDAnnotationFileAttachment)
          names.add(name(((PDAnnotationFileAttachment) a).getFile()));
    }
    return names;
  }

  static long createNative(long targetDocumentHandle, com.obbetra.toolbox.pdf.Document targetDocument, double x, double y, long attachedFileHandle,
      com.obbetra.toolbox.pdf.FileReference attachedFile, long paintHandle, com.obbetra.toolbox.pdf.content.Paint paint) {
    return Call.run(0L, () -> {
      Doc doc = Annotation.target(targetDocumentHandle);
      PDComplexFileSpecification file = Handles.get(attachedFileHandle, PDComplexFileSpecification.class, doc);
      PDAnnotationFileAttachment a = new PDAnnotationFileAttachment();
      a.setRectangle(new PDRectangle((float) x, (float) y - 18, 18, 18));
      a.setAttachmentName(PDAnnotationFileAttachment.ATTACHMENT_NAME_PUSH_PIN);
      a.setFile(file);
      a.setContents(name(file));
      Annotation.color(a, doc, paintHandle);
      synchronized (FileAttachment.class) {
        if (names(doc).contains(name(file)))
          throw new Fail(Fail.EXISTS, "A file named " + name(file) + " is attached already.");
        CREATED.get(doc).add(name(file));
      }
      return Annotation.created(doc, a);
    });
  }

  static int getIconNative(long handle) {
    return Call.run(0, () -> {
      int icon = Arrays.asList(ICONS).indexOf(Annotation.of(handle, PDAnnotationFileAttachment.class).getAttachmentName());
      return icon < 0 ? 127 : icon;
    });
  }

  static long getPaintNative(long handle) {
    return Annotation.paintOf(handle, PDAnnotationFileAttachment.class, PDAnnotation::getColor);
  }

  static long getAttachedFileNative(long handle) {
    return Call.run(0L, () -> {
      PDFileSpecification file = Annotation.of(handle, PDAnnotationFileAttachment.class).getFile();
      if (!(file instanceof PDComplexFileSpecification))
        throw new Fail(Fail.NOT_FOUND, "The annotation attaches no embedded file.");
      return Handles.put(Handles.doc(handle), file);
    });
  }

  static long getPopupNative(long handle) {
    return Annotation.popup(handle);
  }
}
