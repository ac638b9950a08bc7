// Part of the stand-in for the native PDF engine: the annotations of a page other than links,
// widgets and popups (those have their own lists or belong to their markup annotation), and what a
// page copy does with them (copy, flatten into the content, remove).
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
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.COSObjectable;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;
import org.apache.pdfbox.util.Matrix;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class AnnotationList implements COSObjectable {
  static final int COPY = 1, FLATTEN = 2, REMOVE = 3;

  final PDPage page;

  AnnotationList(PDPage page) {
    this.page = page;
  }

  @Override
  public COSBase getCOSObject() {
    return page.getCOSObject();
  }

  /** The page's /Annots array, made when it has none. */
  static COSArray annotsArray(PDPage page) {
    COSArray annots = page.getCOSObject().getCOSArray(COSName.ANNOTS);
    if (annots == null) {
      annots = new COSArray();
      page.getCOSObject().setItem(COSName.ANNOTS, annots);
    }
    return annots;
  }

  /** The annotation dictionaries of a page, in its order. */
  static List<COSDictionary> annots(PDPage page) {
    List<COSDictionary> result = new ArrayList<>();
    COSArray annots = page.getCOSObject().getCOSArray(COSName.ANNOTS);
    for (int i = 0; annots != null && i < annots.size(); i++) {
      if (annots.getObject(i) instanceof COSDictionary)
        result.add((COSDictionary) annots.getObject(i));
    }
    return result;
  }

  /** True for the annotations of this list: no links, widgets or popups. */
  static boolean item(COSDictionary dict) {
    return Annotation.listed(dict) && !COSName.POPUP.equals(dict.getCOSName(COSName.SUBTYPE));
  }

  List<COSDictionary> items() {
    List<COSDictionary> items = annots(page);
    items.removeIf(dict -> !item(dict));
    return items;
  }

  /** The page of the document that has the annotation, or null. */
  static PDPage pageOf(Doc doc, COSDictionary annotation) {
    for (PDPage page : doc.pdf.getPages()) {
      if (annots(page).contains(annotation))
        return page;
    }
    return null;
  }

  static AnnotationList of(long handle) {
    return Handles.get(handle, AnnotationList.class);
  }

  /** The annotation list of a page: served for engine.pdf.Page.getAnnotationsNative. */
  public static long of(Doc doc, PDPage page) {
    return Handles.put(doc, new AnnotationList(page));
  }

  static int sizeNative(long handle) {
    return Call.run(-1, () -> of(handle).items().size());
  }

  static long getNative(long handle, int index) {
    return Call.run(0L, () -> Handles.put(Handles.doc(handle), Annotation.wrap(of(handle).items().get(index))));
  }

  static boolean addNative(long handle, long objectHandle, com.obbetra.toolbox.pdf.annotations.Annotation object) {
    return Call.ok(() -> insert(handle, -1, objectHandle));
  }

  static boolean insertNative(long handle, int index, long objectHandle, com.obbetra.toolbox.pdf.annotations.Annotation object) {
    return Call.ok(() -> insert(handle, index, objectHandle));
  }

  /** Puts an annotation of the document that is on no page before the index-th item (at the end for -1), with its popup. */
  static void insert(long handle, int index, long objectHandle) {
    Doc doc = Handles.doc(handle).writable(Fail.STATE);
    AnnotationList list = of(handle);
    COSDictionary annotation = Handles.get(objectHandle, PDAnnotation.class, doc).getCOSObject();
    List<COSDictionary> items = list.items();
    if (index < -1 || index > items.size())
      throw new IndexOutOfBoundsException("Index " + index + " is out of range.");
    if (!item(annotation))
      throw new Fail(Fail.ARGUMENT, "Links, widgets and popups are not items of this list.");
    if (pageOf(doc, annotation) != null)
      throw new Fail(Fail.ARGUMENT, "The annotation is on a page already.");
    COSArray annots = annotsArray(list.page);
    int at = index < 0 || index == items.size() ? annots.size() : annots.indexOfObject(items.get(index));
    annots.add(at, annotation);
    annotation.setItem(COSName.P, list.page);
    COSDictionary popup = annotation.getCOSDictionary(COSName.POPUP);
    if (popup != null && annots.indexOfObject(popup) < 0) {
      annots.add(at + 1, popup);
      popup.setItem(COSName.P, list.page);
    }
  }

  /**
   * What a page copy does with the copied page's annotations (links and widgets are left to their areas). The copy
   * gets its own /Annots, /Contents array and resources, as copies of one page share what Doc.copy made once.
   */
  public static void copyAnnotations(Doc target, PDPage source, COSDictionary copy, int strategy) throws IOException {
    if (strategy == COPY || copy.getCOSArray(COSName.ANNOTS) == null)
      return;
    PDPage page = new PDPage(copy);
    COSArray kept = new COSArray();
    for (COSDictionary dict : annots(page)) {
      if (!Annotation.listed(dict))
        kept.add(dict);
    }
    if (strategy == FLATTEN) {
      ownContent(copy);
      for (COSDictionary dict : annots(page)) {
        if (item(dict))
          flatten(target, page, Annotation.wrap(dict));
      }
    }
    copy.setItem(COSName.ANNOTS, kept);
  }

  /** Replaces an array or dictionary entry by a shallow copy of its own; returns the copy (null for none). */
  public static COSBase own(COSDictionary dict, COSName key) {
    COSBase value = dict == null ? null : dict.getDictionaryObject(key);
    if (value instanceof COSArray)
      value = new COSArray(((COSArray) value).toList());
    else if (value instanceof COSDictionary && !(value instanceof org.apache.pdfbox.cos.COSStream))
      value = new COSDictionary((COSDictionary) value);
    else
      return null;
    dict.setItem(key, value);
    return value;
  }

  /**
   * Gives a page copy its own /Contents array and resources before anything is drawn into it (once, before its PDPage
   * reads them): copies of one page share what Doc.copy made once.
   */
  public static void ownContent(COSDictionary copy) {
    own(copy, COSName.CONTENTS);
    COSBase resources = own(copy, COSName.RESOURCES);
    own(resources instanceof COSDictionary ? (COSDictionary) resources : null, COSName.XOBJECT);
  }

  /** Draws the normal appearance of a visible annotation (or widget) into its page's content, fitted to its rectangle. */
  public static void flatten(Doc doc, PDPage page, PDAnnotation annotation) throws IOException {
    if (annotation.isHidden() || annotation.isNoView() || annotation.getRectangle() == null)
      return;
    if (annotation.getNormalAppearanceStream() == null)
      annotation.constructAppearances(doc.pdf);
    PDAppearanceStream appearance = annotation.getNormalAppearanceStream();
    if (appearance == null || appearance.getBBox() == null)
      return;
    Rectangle2D box = appearance.getBBox().transform(appearance.getMatrix()).getBounds2D();
    PDRectangle rect = annotation.getRectangle();
    if (box.getWidth() <= 0 || box.getHeight() <= 0)
      return;
    Matrix fit = Matrix.getTranslateInstance(rect.getLowerLeftX(), rect.getLowerLeftY());
    fit.concatenate(Matrix.getScaleInstance((float) (rect.getWidth() / box.getWidth()), (float) (rect.getHeight() / box.getHeight())));
    fit.concatenate(Matrix.getTranslateInstance((float) -box.getX(), (float) -box.getY()));
    try (PDPageContentStream content = new PDPageContentStream(doc.pdf, page, PDPageContentStream.AppendMode.APPEND, true, true)) {
      content.saveGraphicsState();
      content.transform(fit);
      content.drawForm(new PDFormXObject(appearance.getCOSObject()));
      content.restoreGraphicsState();
    }
  }
}
