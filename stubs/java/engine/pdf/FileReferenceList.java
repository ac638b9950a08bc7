// Part of the stand-in for the native PDF engine: the file reference lists of a document: its
// embedded files name tree, its associated files (/AF) and, read-only, all of its embedded files.
package engine.pdf;

import engine.internal.Call;
import engine.internal.Doc;
import engine.internal.Fail;
import engine.internal.Handles;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocumentCatalog;
import org.apache.pdfbox.pdmodel.PDDocumentNameDictionary;
import org.apache.pdfbox.pdmodel.PDEmbeddedFilesNameTreeNode;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.COSObjectable;
import org.apache.pdfbox.pdmodel.common.PDNameTreeNode;
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationFileAttachment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class FileReferenceList {
  /**
   * A file reference list of a document. Its handle is keyed by its kind and the document's
   * catalog, so the same list of the same document keeps its handle.
   */
  abstract static class Files implements COSObjectable {
    final Doc doc;

    Files(Doc doc) {
      this.doc = doc;
    }

    @Override
    public COSDictionary getCOSObject() {
      return doc.pdf.getDocumentCatalog().getCOSObject();
    }

    abstract List<PDComplexFileSpecification> items() throws IOException;

    /** Fails with code 1 where the list cannot be changed: in an opened document. */
    void writable() {
      doc.writable(Fail.UNSUPPORTED);
    }

    /** Puts a file of the document into the list before the given index. */
    abstract void insert(int index, PDComplexFileSpecification file) throws IOException;
  }

  /** The files of the embedded files name tree; in a created document kept here and written on close. */
  static final class Plain extends Files {
    private static final Map<Doc, List<PDComplexFileSpecification>> PENDING = Collections.synchronizedMap(new WeakHashMap<>());

    Plain(Doc doc) {
      super(doc);
    }

    private PDEmbeddedFilesNameTreeNode tree() {
      PDDocumentNameDictionary names = doc.pdf.getDocumentCatalog().getNames();
      return names == null ? null : names.getEmbeddedFiles();
    }

    @Override
    List<PDComplexFileSpecification> items() throws IOException {
      if (doc.output == null)
        return collect(tree(), new ArrayList<>());
      List<PDComplexFileSpecification> pending = PENDING.get(doc);
      if (pending == null) {
        pending = collect(tree(), new ArrayList<>());
        PENDING.put(doc, pending);
        List<PDComplexFileSpecification> written = pending;
        doc.beforeSave.add(() -> write(written));
      }
      return pending;
    }

    private static List<PDComplexFileSpecification> collect(PDNameTreeNode<PDComplexFileSpecification> node,
        List<PDComplexFileSpecification> out) throws IOException {
      if (node == null)
        return out;
      Map<String, PDComplexFileSpecification> names = node.getNames();
      if (names != null)
        names.values().stream().filter(file -> file != null).forEach(out::add);
      List<PDNameTreeNode<PDComplexFileSpecification>> kids = node.getKids();
      if (kids != null)
        for (PDNameTreeNode<PDComplexFileSpecification> kid : kids)
          collect(kid, out);
      return out;
    }

    /** Writes the files into the name tree, each under its file name made unique. */
    private void write(List<PDComplexFileSpecification> files) {
      if (files.isEmpty() && tree() == null)
        return;
      Map<String, PDComplexFileSpecification> named = new LinkedHashMap<>();
      for (PDComplexFileSpecification file : files) {
        String name = String.valueOf(file.getFilename()), key = name;
        for (int n = 2; named.containsKey(key); n++)
          key = name + " (" + n + ")";
        named.put(key, file);
      }
      PDDocumentCatalog catalog = doc.pdf.getDocumentCatalog();
      PDDocumentNameDictionary names = new PDDocumentNameDictionary(catalog);
      PDEmbeddedFilesNameTreeNode tree = new PDEmbeddedFilesNameTreeNode();
      tree.setNames(named);
      names.setEmbeddedFiles(tree);
    }

    @Override
    void insert(int index, PDComplexFileSpecification file) throws IOException {
      items().add(index, file);
    }
  }

  /** The catalog's associated files (/AF). */
  static final class Associated extends Files {
    Associated(Doc doc) {
      super(doc);
    }

    @Override
    List<PDComplexFileSpecification> items() {
      return specs(getCOSObject().getCOSArray(COSName.AF), new ArrayList<>());
    }

    @Override
    void insert(int index, PDComplexFileSpecification file) {
      COSArray array = getCOSObject().getCOSArray(COSName.AF);
      if (array == null)
        getCOSObject().setItem(COSName.AF, array = new COSArray());
      array.add(index, file.getCOSObject());
    }
  }

  /** Every embedded file of the document: plain, associated, of pages and of file attachment annotations. */
  static final class All extends Files {
    All(Doc doc) {
      super(doc);
    }

    @Override
    List<PDComplexFileSpecification> items() throws IOException {
      List<PDComplexFileSpecification> all = new Plain(doc).items();
      all = specs(getCOSObject().getCOSArray(COSName.AF), new ArrayList<>(all));
      for (PDPage page : doc.pdf.getPages()) {
        specs(page.getCOSObject().getCOSArray(COSName.AF), all);
        for (PDAnnotation annotation : page.getAnnotations())
          if (annotation instanceof PDAnnotationFileAttachment
              && ((PDAnnotationFileAttachment) annotation).getFile() instanceof PDComplexFileSpecification)
            all.add((PDComplexFileSpecification) ((PDAnnotationFileAttachment) annotation).getFile());
      }
      Set<COSDictionary> seen = Collections.newSetFromMap(new IdentityHashMap<>());
      all.removeIf(file -> FileReference.embedded(file) == null || !seen.add(file.getCOSObject()));
      return all;
    }

    @Override
    void writable() {
      throw new Fail(Fail.UNSUPPORTED, "The list of all embedded files is read-only.");
    }

    @Override
    void insert(int index, PDComplexFileSpecification file) {
      writable();
    }
  }

  /** Adds the file specifications of an array (none for null) to a list. */
  static List<PDComplexFileSpecification> specs(COSArray array, List<PDComplexFileSpecification> out) {
    for (int i = 0; array != null && i < array.size(); i++) {
      COSBase item = array.getObject(i);
      if (item instanceof COSDictionary)
        out.add(new PDComplexFileSpecification((COSDictionary) item));
    }
    return out;
  }

  /** The handle of a list of a document. */
  static long of(long documentHandle, java.util.function.Function<Doc, Files> kind) {
    return Call.run(0L, () -> {
      Doc doc = Doc.of(documentHandle);
      return Handles.put(doc, kind.apply(doc));
    });
  }

  private static Files files(long handle) {
    return Handles.get(handle, Files.class);
  }

  /** Puts a file into a list before the given index; at its end for null. */
  private static boolean insert(long handle, Integer index, long elementHandle) {
    return Call.ok(() -> {
      Files files = files(handle);
      files.writable();
      PDComplexFileSpecification file = Handles.get(elementHandle, PDComplexFileSpecification.class, files.doc);
      List<PDComplexFileSpecification> items = files.items();
      if (items.stream().anyMatch(item -> item.getCOSObject() == file.getCOSObject()))
        throw new Fail(Fail.ARGUMENT, "The file is in the list already.");
      files.insert(index == null ? items.size() : index, file);
    });
  }

  static int sizeNative(long handle) {
    return Call.run(-1, () -> files(handle).items().size());
  }

  static boolean addNative(long handle, long elementHandle, com.obbetra.toolbox.pdf.FileReference element) {
    return insert(handle, null, elementHandle);
  }

  static boolean insertNative(long handle, int index, long elementHandle, com.obbetra.toolbox.pdf.FileReference element) {
    return insert(handle, index, elementHandle);
  }

  static long getNative(long handle, int index) {
    return Call.run(0L, () -> {
      Files files = files(handle);
      return Handles.put(files.doc, files.items().get(index));
    });
  }

  // Navigation: the embedded files that links open.
  /** The files of a created document's embedded files name tree, as they will be written (a live list). */
  public static List<PDComplexFileSpecification> plainFiles(Doc doc) throws IOException {
    return new Plain(doc).items();
  }
}
