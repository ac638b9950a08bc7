// Part of the stand-in for the native PDF engine: form field nodes (PDFBox PDFields), the
// document's AcroForm, FDF data, and what a page copy does with the fields of its widgets.
package engine.pdf.forms;

import engine.internal.Call;
import engine.internal.Doc;
import engine.internal.Fail;
import engine.internal.Handles;
import engine.pdf.annotations.AnnotationList;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.io.RandomAccessReadBuffer;
import org.apache.pdfbox.pdfparser.FDFParser;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.fdf.FDFAnnotation;
import org.apache.pdfbox.pdmodel.fdf.FDFDocument;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDComboBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDListBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDNonTerminalField;
import org.apache.pdfbox.pdmodel.interactive.form.PDPushButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDRadioButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class FieldNode {
  /** The kinds of fields, numbered as FieldNode.createDynamicObject expects them. */
  static final int SUB_FORM = 1, GENERAL_TEXT = 4, COMB_TEXT = 5, PUSH_BUTTON = 6, CHECK_BOX = 7, RADIO_GROUP = 8,
      LIST_BOX = 10, COMBO_BOX = 11, SIGNATURE = 12;
  /** The default font of created forms, a standard 14 font, under its resource name. */
  static final COSName FONT = COSName.getPDFName("Helv");
  private static final int COPY = 1, FLATTEN = 2, REMOVE = 3, COPY_AND_UPDATE = 4, MERGE = 1;

  /** The field of a handle, as the given kind. */
  static <T> T node(long handle, Class<T> type) {
    return Handles.get(handle, type);
  }

  /** The field of a handle, to be changed: code 2 when its document was opened. */
  static <T> T change(long handle, Class<T> type) {
    Handles.doc(handle).writable(Fail.STATE);
    return Handles.get(handle, type);
  }

  static int kind(PDField field) {
    if (field instanceof PDNonTerminalField)
      return SUB_FORM;
    if (field instanceof PDTextField)
      return ((PDTextField) field).isComb() ? COMB_TEXT : GENERAL_TEXT;
    if (field instanceof PDPushButton)
      return PUSH_BUTTON;
    if (field instanceof PDCheckBox)
      return CHECK_BOX;
    if (field instanceof PDRadioButton)
      return RADIO_GROUP;
    if (field instanceof PDListBox)
      return LIST_BOX;
    if (field instanceof PDComboBox)
      return COMBO_BOX;
    return field instanceof PDSignatureField ? SIGNATURE : 0;
  }

  /**
   * The document's AcroForm. A created document gets one, with Helvetica as default font, when it
   * has none; an opened document without one gets an empty form that is not part of it.
   */
  public static PDAcroForm form(Doc doc) {
    PDAcroForm form = doc.pdf.getDocumentCatalog().getAcroForm(null);
    if (form == null) {
      form = new PDAcroForm(doc.pdf);
      if (doc.output == null)
        return form;
      doc.pdf.getDocumentCatalog().setAcroForm(form);
    }
    PDResources resources = form.getDefaultResources();
    if (doc.output != null && (resources == null || !resources.getCOSObject().containsKey(COSName.FONT)
        || !resources.getCOSObject().getCOSDictionary(COSName.FONT).containsKey(FONT))) {
      if (resources == null)
        form.setDefaultResources(resources = new PDResources());
      resources.put(FONT, new PDType1Font(Standard14Fonts.FontName.HELVETICA));
      if (form.getDefaultAppearance().isEmpty())
        form.setDefaultAppearance("/Helv 0 Tf 0 g");
    }
    return form;
  }

  /** A new field of a created document, not yet in its form, without widgets. */
  static long create(long documentHandle, java.util.function.Function<PDAcroForm, PDField> make) {
    return Call.run(0L, () -> {
      Doc doc = Doc.of(documentHandle).writable(Fail.ARGUMENT);
      PDField field = make.apply(form(doc));
      field.getCOSObject().setItem(COSName.KIDS, new COSArray());
      return Handles.put(doc, field);
    });
  }

  /** A field object over a field dictionary of the document's form. */
  static PDField wrap(Doc doc, COSDictionary dictionary) {
    COSDictionary holder = new COSDictionary(form(doc).getCOSObject());
    COSArray fields = new COSArray();
    fields.add(dictionary);
    holder.setItem(COSName.FIELDS, fields);
    return new PDAcroForm(doc.pdf, holder).getFields().get(0);
  }

  /** Copies a field dictionary of another document's form without its parent, with the values it inherits. */
  static COSDictionary copyTree(Doc target, COSDictionary source, PDAcroForm form) throws IOException {
    COSBase done = target.copies.get(source);
    if (done != null)
      return (COSDictionary) done;
    COSDictionary copy = new COSDictionary();
    target.copies.put(source, copy);
    for (Map.Entry<COSName, COSBase> entry : source.entrySet()) {
      if (!COSName.PARENT.equals(entry.getKey()))
        copy.setItem(entry.getKey(), target.copy(entry.getValue()));
    }
    for (COSName key : new COSName[] { COSName.FT, COSName.FF, COSName.DA, COSName.Q, COSName.V, COSName.DV }) {
      COSBase value = COSName.DA.equals(key) ? appearance(source, form) : inherited(source, key);
      if (!copy.containsKey(key) && value != null)
        copy.setItem(key, target.copy(value));
    }
    return copy;
  }

  /** An entry of a field dictionary or of the nearest of its parents that has it. */
  static COSBase inherited(COSDictionary field, COSName key) {
    for (int depth = 0; field != null && depth < 64; depth++, field = field.getCOSDictionary(COSName.PARENT)) {
      if (field.containsKey(key))
        return field.getDictionaryObject(key);
    }
    return null;
  }

  /** The default appearance of a field dictionary of a form (or none): its own or inherited /DA, else the form's. */
  static COSBase appearance(COSDictionary field, PDAcroForm form) {
    COSBase own = inherited(field, COSName.DA);
    return own != null || form == null ? own : form.getCOSObject().getDictionaryObject(COSName.DA);
  }

  /** Adds the fonts of a form's default resources (of none: nothing) that the target's form lacks. */
  public static void copyDefaults(Doc target, PDAcroForm source) throws IOException {
    PDAcroForm form = form(target);
    PDResources from = source == null ? null : source.getDefaultResources();
    if (from != null) {
      for (COSName name : from.getFontNames()) {
        COSDictionary fonts = form.getDefaultResources().getCOSObject().getCOSDictionary(COSName.FONT);
        if (fonts != null && !fonts.containsKey(name))
          fonts.setItem(name, target.copy(from.getCOSObject().getCOSDictionary(COSName.FONT).getItem(name)));
      }
    }
  }

  /** Merges the field values and annotations of FDF data into a document. */
  public static void importFdf(Doc doc, byte[] data) throws IOException {
    try (FDFDocument fdf = new FDFParser(new RandomAccessReadBuffer(data)).parse()) {
      form(doc).importFDF(fdf);
      List<FDFAnnotation> annotations = fdf.getCatalog().getFDF().getAnnotations();
      for (FDFAnnotation annotation : annotations == null ? List.<FDFAnnotation>of() : annotations) {
        Integer index = annotation.getPage();
        PDPage page = doc.pdf.getPage(index == null ? 0 : index);
        COSDictionary copy = (COSDictionary) doc.copy(annotation.getCOSObject());
        copy.removeItem(COSName.PAGE);
        PDAnnotation added = PDAnnotation.createAnnotation(copy);
        added.setPage(page);
        List<PDAnnotation> list = page.getAnnotations();
        list.add(added);
        page.setAnnotations(list);
      }
    }
  }

  /**
   * What a page copy does with the widgets on the copy: by their fields' kinds and the copy
   * options, they stay and their fields join the target's form (renamed or merged on a name
   * conflict, in their order, with the default appearance and fonts of the source's form), or they
   * are drawn into the page's content, or dropped.
   */
  public static void copyFields(Doc target, PDAcroForm from, PDPage page, COSDictionary copied, int formFields, int conflicts, int signed,
      int unsigned) throws IOException {
    PDPage copy = new PDPage(copied);
    // The copy's own content: copies of one page share what Doc.copy made once.
    COSArray annotations = copied.getCOSArray(COSName.ANNOTS);
    if (formFields == FLATTEN || signed == FLATTEN || unsigned == FLATTEN)
      AnnotationList.ownContent(copied);
    List<COSDictionary> update = new ArrayList<>();
    boolean kept = false;
    for (int i = 0; annotations != null && i < annotations.size(); i++) {
      if (!(annotations.getObject(i) instanceof COSDictionary widget) || !COSName.WIDGET.equals(widget.getCOSName(COSName.SUBTYPE)))
        continue;
      widget.setItem(COSName.P, copy);
      COSDictionary field = widget.containsKey(COSName.T) || widget.getCOSDictionary(COSName.PARENT) == null ? widget
          : widget.getCOSDictionary(COSName.PARENT);
      int strategy = !COSName.SIG.equals(inherited(field, COSName.FT)) ? formFields
          : inherited(field, COSName.V) instanceof COSDictionary ? signed : unsigned;
      if (strategy == FLATTEN)
        AnnotationList.flatten(target, copy, new PDAnnotationWidget(widget));
      if (strategy == FLATTEN || strategy == REMOVE) {
        annotations.remove(i--);
        continue;
      }
      COSDictionary root = field;
      while (root.getCOSDictionary(COSName.PARENT) != null)
        root = root.getCOSDictionary(COSName.PARENT);
      if (inherited(field, COSName.FT) != null) {
        field.setItem(COSName.DA, appearance(field, from));
        kept = true;
        register(target, form(target).getCOSObject(), COSName.FIELDS, root, conflicts);
      }
      if (strategy == COPY_AND_UPDATE)
        update.add(field);
    }
    if (kept)
      copyDefaults(target, from);
    for (COSDictionary field : update)
      Field.refresh(wrap(target, field));
  }

  /** Puts a copied field among the fields of a form or parent, merging or renaming it on a name conflict. */
  private static void register(Doc target, COSDictionary owner, COSName key, COSDictionary field, int conflicts) {
    COSArray fields = owner.getCOSArray(key);
    if (fields == null)
      owner.setItem(key, fields = new COSArray());
    String name = field.getString(COSName.T);
    COSDictionary same = null;
    for (int i = 0; i < fields.size(); i++) {
      COSBase item = fields.getObject(i);
      if (item == field)
        return;
      if (item instanceof COSDictionary d && name != null && name.equals(d.getString(COSName.T)))
        same = d;
    }
    if (same != null && conflicts == MERGE && merge(target, same, field, conflicts))
      return;
    for (int n = 0; same != null && exists(fields, field.getString(COSName.T)); n++)
      field.setString(COSName.T, name + "-" + n);
    fields.add(field);
    if (COSName.KIDS.equals(key))
      field.setItem(COSName.PARENT, owner);
  }

  private static boolean exists(COSArray fields, String name) {
    for (int i = 0; i < fields.size(); i++) {
      if (fields.getObject(i) instanceof COSDictionary d && name.equals(d.getString(COSName.T)))
        return true;
    }
    return false;
  }

  /** Merges a copied field into a field of the same name: widgets join a terminal field, children a sub form. */
  private static boolean merge(Doc target, COSDictionary into, COSDictionary field, int conflicts) {
    boolean terminal = field.containsKey(COSName.FT), same = terminal && field.getItem(COSName.FT).equals(into.getItem(COSName.FT));
    COSArray kids = field.getCOSArray(COSName.KIDS);
    if (kids == null || (terminal ? !same || into.getCOSArray(COSName.KIDS) == null : into.containsKey(COSName.FT)))
      return false;
    for (int i = 0; i < kids.size(); i++) {
      COSDictionary kid = (COSDictionary) kids.getObject(i);
      if (terminal) {
        into.getCOSArray(COSName.KIDS).add(kid);
        kid.setItem(COSName.PARENT, into);
      } else {
        register(target, into, COSName.KIDS, kid, conflicts);
      }
    }
    return true;
  }

  static int getType(long handle) {
    return Call.run(0, () -> kind(node(handle, PDField.class)));
  }

  static long copyNative(long targetDocumentHandle, com.obbetra.toolbox.pdf.Document targetDocument, long fieldNodeHandle,
      com.obbetra.toolbox.pdf.forms.FieldNode fieldNode) {
    return Call.run(0L, () -> {
      Doc target = Doc.of(targetDocumentHandle).writable(Fail.ARGUMENT);
      PDField source = node(fieldNodeHandle, PDField.class);
      PDAcroForm from = form(Handles.doc(fieldNodeHandle));
      copyDefaults(target, from);
      return Handles.put(target, wrap(target, copyTree(target, source.getCOSObject(), from)));
    });
  }

  static String getDisplayNameNative(long handle) {
    return Call.run(null, () -> node(handle, PDField.class).getAlternateFieldName());
  }

  static boolean setDisplayNameNative(long handle, String value) {
    return Call.ok(() -> change(handle, PDField.class).setAlternateFieldName(value));
  }

  static String getExportNameNative(long handle) {
    return Call.run(null, () -> node(handle, PDField.class).getMappingName());
  }

  static boolean setExportNameNative(long handle, String value) {
    return Call.ok(() -> change(handle, PDField.class).setMappingName(value));
  }
}
