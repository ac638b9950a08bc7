// Part of the stand-in for the native PDF engine: a failure with the error code the library maps.
package engine.internal;

public class Fail extends RuntimeException {
  public static final int UNSUPPORTED = 1, STATE = 2, ARGUMENT = 3, IO = 4, NOT_FOUND = 5, GENERIC = 10,
      LICENSE = 12, UNKNOWN_FORMAT = 15, CORRUPT = 16, PASSWORD = 17, CONFORMANCE = 18, UNSUPPORTED_FEATURE = 19,
      EXISTS = 22;

  public final int code;

  public Fail(int code, String message) {
    super(message);
    this.code = code;
  }
}
