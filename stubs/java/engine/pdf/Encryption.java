// Part of the stand-in for the native PDF engine: the encryption of a created document (passwords
// and permissions of the standard security handler) and the permissions of an encrypted one.
package engine.pdf;

import engine.internal.Call;
import engine.internal.Doc;
import engine.internal.Fail;
import engine.internal.Handles;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.PDEncryption;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;

public final class Encryption {
  /** The permission bits that the library's Permission flags stand for. */
  static final int PERMISSIONS = 0xF3C;

  String userPassword, ownerPassword;
  int permissions;

  static Encryption of(long handle) {
    return Handles.get(handle, Encryption.class);
  }

  /**
   * Has a created document encrypted when it is written: the strongest standard security handler
   * of its PDF version (RC4 40 bits before 1.4, RC4 128 bits before 1.6, AES after).
   */
  static void protect(Doc doc, Encryption encryption) throws Exception {
    if ((doc.conformance & 0xFF) != 0)
      throw new Fail(Fail.CONFORMANCE, "A PDF/A document cannot be encrypted.");
    AccessPermission permission = new AccessPermission(encryption.permissions & PERMISSIONS | ~PERMISSIONS & ~3);
    StandardProtectionPolicy policy = new StandardProtectionPolicy(encryption.ownerPassword, encryption.userPassword, permission);
    float version = doc.pdf.getVersion();
    policy.setEncryptionKeyLength(version < 1.4f ? 40 : version < 1.7f ? 128 : 256);
    policy.setPreferAES(version >= 1.6f);
    doc.pdf.protect(policy);
    doc.pdf.getEncryption().setPermissions(permission.getPermissionBytes());
  }

  /** The permission flags of an encrypted document, null for one that is not. */
  static Integer permissions(Doc doc) {
    PDEncryption encryption = doc.pdf.getEncryption();
    return encryption == null ? null : encryption.getPermissions() & PERMISSIONS;
  }

  static long newNative(String userPassword, String ownerPassword, int permissions) {
    return Call.handle(null, () -> {
      Encryption encryption = new Encryption();
      encryption.userPassword = userPassword;
      encryption.ownerPassword = ownerPassword;
      encryption.permissions = permissions;
      return encryption;
    });
  }

  static String getUserPasswordNative(long h) { return Call.run(null, () -> of(h).userPassword); }
  static boolean setUserPasswordNative(long h, String v) { return Call.ok(() -> of(h).userPassword = v); }
  static String getOwnerPasswordNative(long h) { return Call.run(null, () -> of(h).ownerPassword); }
  static boolean setOwnerPasswordNative(long h, String v) { return Call.ok(() -> of(h).ownerPassword = v); }
  static int getPermissionsNative(long h) { return Call.run(0, () -> of(h).permissions); }
  static boolean setPermissionsNative(long h, int v) { return Call.ok(() -> of(h).permissions = v); }
}
