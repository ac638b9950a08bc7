// Part of the stand-in for the native PDF engine: certification (DocMDP) signatures and the changes
// they permit.
package engine.pdf.forms;

import engine.internal.Call;
import engine.internal.Handles;

public final class DocMdpSignature {
  static int getPermissionsNative(long handle) {
    return Call.run(0, () -> SignatureField.permissions(Handles.doc(handle), SignatureField.signature(handle).getCOSObject()));
  }
}
