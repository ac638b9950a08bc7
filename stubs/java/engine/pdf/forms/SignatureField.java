// Part of the stand-in for the native PDF engine: signature fields and the kind of their signature
// (PDFBox PDSignatureField and PDSignature; the library only reads them).
package engine.pdf.forms;

import engine.internal.Call;
import engine.internal.Doc;
import engine.internal.Handles;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;

public final class SignatureField {
  /** The kinds of signature fields, numbered as SignatureField.createDynamicObject expects them. */
  static final int UNSIGNED = 0, SIGNED = 1, USAGE_RIGHTS = 2, DOCUMENT = 3, DOC_MDP = 4, TIME_STAMP = 5;

  static PDSignatureField field(long handle) {
    return Handles.get(handle, PDSignatureField.class);
  }

  /** The signature of a signed field's handle. */
  static PDSignature signature(long handle) {
    return field(handle).getSignature();
  }

  static int kind(long handle) {
    PDSignature signature = signature(handle);
    if (signature == null)
      return UNSIGNED;
    COSDictionary value = signature.getCOSObject();
    if (COSName.DOC_TIME_STAMP.equals(value.getCOSName(COSName.TYPE)) || "ETSI.RFC3161".equals(signature.getSubFilter()))
      return TIME_STAMP;
    if (permissions(Handles.doc(handle), value) != 0)
      return DOC_MDP;
    COSDictionary perms = Handles.doc(handle).pdf.getDocumentCatalog().getCOSObject().getCOSDictionary(COSName.PERMS);
    if (perms != null && perms.getDictionaryObject(COSName.getPDFName("UR3")) == value)
      return USAGE_RIGHTS;
    return value.containsKey(COSName.CONTENTS) || value.containsKey(COSName.FILTER) ? DOCUMENT : SIGNED;
  }

  /** The DocMDP permissions of a certification signature (from its reference, 2 by default); 0 for other signatures. */
  static int permissions(Doc doc, COSDictionary signature) {
    COSArray references = signature.getCOSArray(COSName.REFERENCE);
    for (int i = 0; references != null && i < references.size(); i++) {
      if (references.getObject(i) instanceof COSDictionary reference && COSName.DOCMDP.equals(reference.getCOSName(COSName.TRANSFORM_METHOD))) {
        COSDictionary parameters = reference.getCOSDictionary(COSName.TRANSFORM_PARAMS);
        return parameters == null ? 2 : parameters.getInt(COSName.P, 2);
      }
    }
    COSDictionary perms = doc.pdf.getDocumentCatalog().getCOSObject().getCOSDictionary(COSName.PERMS);
    COSBase certification = perms == null ? null : perms.getDictionaryObject(COSName.DOCMDP);
    return certification == signature ? 2 : 0;
  }

  static int getType(long handle) {
    return Call.run(0, () -> kind(handle));
  }

  static boolean getIsVisibleNative(long handle) {
    return Call.run(false, () -> {
      for (PDAnnotationWidget widget : field(handle).getWidgets()) {
        if (widget.getRectangle() != null && widget.getRectangle().getWidth() > 0 && widget.getRectangle().getHeight() > 0
            && !widget.isHidden() && !widget.isNoView())
          return true;
      }
      return false;
    });
  }
}
