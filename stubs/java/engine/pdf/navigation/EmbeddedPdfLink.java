// Part of the stand-in for the native PDF engine: links that open a PDF file embedded in their
// document (a GoToE action whose target is the file's name in the document's embedded files).
package engine.pdf.navigation;

import engine.internal.Call;
import engine.internal.Doc;
import engine.internal.Fail;
import engine.internal.Handles;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocumentCatalog;
import org.apache.pdfbox.pdmodel.PDDocumentNameDictionary;
import org.apache.pdfbox.pdmodel.PDEmbeddedFilesNameTreeNode;
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionEmbeddedGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDTargetDirectory;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

public final class EmbeddedPdfLink {
  /** The name of a file in the document's embedded files, under which it is put there when missing. */
  static String embeddedName(Doc doc, PDComplexFileSpecification file) throws IOException {
    PDDocumentCatalog catalog = doc.pdf.getDocumentCatalog();
    PDDocumentNameDictionary names = catalog.getNames();
    if (names == null) {
      names = new PDDocumentNameDictionary(catalog);
      catalog.setNames(names);
    }
    PDEmbeddedFilesNameTreeNode tree = names.getEmbeddedFiles();
    if (tree == null) {
      tree = new PDEmbeddedFilesNameTreeNode();
      names.setEmbeddedFiles(tree);
    }
    Map<String, PDComplexFileSpecification> files = new TreeMap<>(tree.getNames() == null ? Map.of() : tree.getNames());
    for (Map.Entry<String, PDComplexFileSpecification> entry : files.entrySet()) {
      if (entry.getValue().getCOSObject() == file.getCOSObject())
        return entry.getKey();
    }
    if (tree.getKids() != null)
      throw new Fail(Fail.UNSUPPORTED_FEATURE, "The embedded files of the document are not in one name tree node.");
    String name = file.getFilename() == null ? "file" : file.getFilename();
    for (int i = 2; files.containsKey(name); i++)
      name = (file.getFilename() == null ? "file" : file.getFilename()) + " (" + i + ")";
    files.put(name, file);
    tree.setNames(files);
    return name;
  }

  private static long create(long documentHandle, long fileHandle, Call.Body<PDAnnotationLink> link) {
    return Call.run(0L, () -> {
      Doc doc = Doc.of(documentHandle);
      PDComplexFileSpecification file = Handles.get(fileHandle, PDComplexFileSpecification.class, doc);
      doc.writable(Fail.STATE);
      PDTargetDirectory child = new PDTargetDirectory();
      child.setRelationship(COSName.C);
      child.setFilename(embeddedName(doc, file));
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
