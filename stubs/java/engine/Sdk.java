// Part of the stand-in for the native PDF engine: the licence check, which refuses every key, and
// the engine's version and name.
package engine;

import engine.internal.Call;
import engine.internal.Fail;

public final class Sdk {
  static boolean initializeNative(String license, String configurationFile) {
    return Call.ok(() -> {
      throw new Fail(Fail.LICENSE, "The licence key is not valid.");
    });
  }

  static String getVersionNative() {
    return Call.run(null, org.apache.pdfbox.util.Version::getVersion);
  }

  static String getProducerFullNameNative() {
    return Call.run(null, Sdk::producer);
  }

  /** The engine's full name, which it writes as the producer of the documents it creates. */
  public static String producer() {
    return "Stand-in PDF engine on Apache PDFBox " + org.apache.pdfbox.util.Version.getVersion();
  }
}
