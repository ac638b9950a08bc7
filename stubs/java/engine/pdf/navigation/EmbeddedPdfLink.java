// Part of the stand-in for the native PDF engine: links that open a PDF file embedded in their
// document (a GoToE action whose target is the file's name in the document's embedded files).
package engine.pdf.navigation;

import engine.internal.Call;
import engine.internal.Doc;
import engine.internal.Fail;
import engine.internal.Handles;
import engine.pdf.FileReferenceList;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocumentNameDictionary;
import org.apache.pdfbox.pdmodel.PDEmbeddedFilesNameTreeNode;
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionEmbeddedGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDTargetDirectory;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public final class EmbeddedPdfLink {
  /**
   * Makes a file one of the embedded files of a created document (unless it is one) and names it in a
   * link's target: by its file name now, by the name it gets in the name tree when that is written.
   */
  static void open(Doc doc, PDComplexFileSpecification file, PDTargetDirectory child) throws IOException {
    List<PDComplexFileSpecification> files = FileReferenceList.plainFiles(doc);
    if (files.stream().noneMatch(item -> item.getCOSObject() == file.getCOSObject()))
      files.add(file);
    child.setFilename(file.getFilename());
    doc.beforeSave.add(() -> {
      PDDocumentNameDictionary names = doc.pdf.getDocumentCatalog().getNames();
      PDEmbeddedFilesNameTreeNode tree = names == null ? null : names.getEmbeddedFiles();
      Map<String, PDComplexFileSpecification> named = tree == null || tree.getNames() == null ? Map.of() : tree.getNames();
      named.forEach((name, item) -> {
        if (item.getCOSObject() == file.getCOSObject())
          child.setFilename(name);
      });
    });
  }

  private static long create(long documentHandle, long fileHandle, Call.Body<PDAnnotationLink> link) {
    return Call.run(0L, () -> {
      Doc doc = Doc.of(documentHandle);
      PDComplexFileSpecification file = Handles.get(fileHandle, PDComplexFileSpecification.class, doc);
      doc.writable(Fail.STATE);
      PDTargetDirectory child = new PDTargetDirectory();
      child.setRelationship(COSName.C);
      open(doc, file, child);
      PDPageFitDestination first = new PDPageFitDestination();
      first.setPageNumber(0);
      PDActionEmbeddedGoTo action = new PDActionEmbeddedGoTo();
      action.setTargetDirectory(child);
      action.setDestination(first);
      PDAnnotationLink made = link.run();
      made.setAction(action);
      return Handles.put(doc, made);
    });
  }

  static long createNative(long targetDocumentHandle, com.obbetra.toolbox.pdf.Document targetDocument, double boundingBoxLeft,
      double boundingBoxBottom, double boundingBoxRight, double boundingBoxTop, long fileReferenceHandle,
      com.obbetra.toolbox.pdf.FileReference fileReference) {
    return create(targetDocumentHandle, fileReferenceHandle, () -> Link.create(boundingBoxLeft, boundingBoxBottom, boundingBoxRight, boundingBoxTop, null));
  }

  static long createFromQuadrilateralsNative(long targetDocumentHandle, com.obbetra.toolbox.pdf.Document targetDocument,
      long activeAreaHandle, com.obbetra.toolbox.geometry.real.QuadrilateralList activeArea, long fileReferenceHandle,
      com.obbetra.toolbox.pdf.FileReference fileReference) {
    return create(targetDocumentHandle, fileReferenceHandle, () -> Link.create(activeAreaHandle));
  }

  static Boolean getNewWindowNative(long handle) {
    return Call.run(null, () -> {
      org.apache.pdfbox.cos.COSBase value = Link.link(handle).getCOSObject().getCOSDictionary(COSName.A).getDictionaryObject(COSName.NEW_WINDOW);
      return value instanceof org.apache.pdfbox.cos.COSBoolean ? ((org.apache.pdfbox.cos.COSBoolean) value).getValue() : null;
    });
  }

  static boolean setNewWindowNative(long handle, Boolean newWindow) {
    return Call.ok(() -> Link.changed(handle).getCOSObject().getCOSDictionary(COSName.A).setItem(COSName.NEW_WINDOW,
        newWindow == null ? null : org.apache.pdfbox.cos.COSBoolean.getBoolean(newWindow)));
  }
}
