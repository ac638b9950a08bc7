package com.obbetra.toolbox;

import com.obbetra.toolbox.internal.NativeObject;

/**
 * Statics for The PDFTools SDK
 */
public class Sdk extends NativeObject {

  protected Sdk(final long handle) {
    super(handle);
  }

  /**
   * Wraps an existing native handle without allocating anything new.
   */
  public static Sdk createDynamicObject(long handle) {
    return new Sdk(handle);
  }

  /**
   * Initialize the SDK
   *
   * @param license           the license key
   * @param configurationFile name of the configuration file, may be null
   * @throws LicenseException      if the license was initialized wrong or it expired.
   * @throws UnknownFormatException no detectable file format no file type could be determined.
   * @throws CorruptException       the document is corrupt.
   * @throws HttpException          error occurs while using an HTTP method.
   */
  public static void initialize(final String license, final String configurationFile) throws LicenseException, UnknownFormatException, CorruptException, HttpException  {
    // A null license is rejected before the native call, while a null configuration file is passed
    // through.
    if (license == null) {
      throw new IllegalArgumentException("Argument 'license' must not be null.", new NullPointerException("'license'"));
    }
    // A false result means failure, and the cause is read from the last native error code.
    boolean result = initializeNative(license, configurationFile);
    if (!result) {
      // Codes 12, 15, 16 and 24 map to checked exceptions, code 0 means no code was recorded, and
      // any other code becomes a runtime exception.
      switch(getLastErrorCode()) {
        case 0: throw new RuntimeException("An unexpected error occurred");
        case 12: throw new LicenseException(getLastErrorMessage());
        case 15: throw new UnknownFormatException(getLastErrorMessage());
        case 16: throw new CorruptException(getLastErrorMessage());
        case 24: throw new HttpException(getLastErrorMessage());
        default:
          throwLastRuntimeException();
          break;
      }
    }
  }

  /**
   * Get SDK version
   *
   * @return the sdk version
   */
  public static String getVersion() {
    String result = getVersionNative();
    // A null result is treated as failure, so this method never returns null.
    if (result == null) {
      switch(getLastErrorCode()) {
        case 0: throw new RuntimeException("An unexpected error occurred");
        default:
          throwLastRuntimeException();
          break;
      }
    }
    return result;
  }

  /**
   * Get full name, including build details
   *
   * @return the full producer name
   */
  public static String getProducerFullName() {
    String result = getProducerFullNameNative();
    // A null result is treated as failure, so this method never returns null.
    if (result == null) {
      switch(getLastErrorCode()) {
        case 0: throw new RuntimeException("An unexpected error occurred");
        default:
          throwLastRuntimeException();
          break;
      }
    }
    return result;
  }


  private static native boolean initializeNative(final String license, final String configurationFile);
  private static native String getVersionNative();
  private static native String getProducerFullNameNative();
};
