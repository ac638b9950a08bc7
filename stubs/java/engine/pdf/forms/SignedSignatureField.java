// Part of the stand-in for the native PDF engine: signed signature fields, with the signer's name
// and the signing date.
package engine.pdf.forms;

import engine.internal.Call;

import java.time.OffsetDateTime;
import java.util.Calendar;

public final class SignedSignatureField {
  static int getType(long instance) {
    return Call.run(0, () -> SignatureField.kind(instance) - 1);
  }

  static String getNameNative(long instance) {
    return Call.run(null, () -> SignatureField.signature(instance).getName());
  }

  static OffsetDateTime getDateNative(long instance) {
    return Call.run(null, () -> {
      Calendar date = SignatureField.signature(instance).getSignDate();
      return date == null ? null : OffsetDateTime.ofInstant(date.toInstant(), date.getTimeZone().toZoneId());
    });
  }
}
