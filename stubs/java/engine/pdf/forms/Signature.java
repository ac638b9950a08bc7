// Part of the stand-in for the native PDF engine: signatures, with where, why and by whom to be
// contacted they were made.
package engine.pdf.forms;

import engine.internal.Call;

public final class Signature {
  static int getType(long handle) {
    return Call.run(0, () -> SignatureField.kind(handle) - 2);
  }

  static String getLocationNative(long handle) {
    return Call.run(null, () -> SignatureField.signature(handle).getLocation());
  }

  static String getReasonNative(long handle) {
    return Call.run(null, () -> SignatureField.signature(handle).getReason());
  }

  static String getContactInfoNative(long handle) {
    return Call.run(null, () -> SignatureField.signature(handle).getContactInfo());
  }
}
