// Part of the stand-in for the native PDF engine: the thread's last error and the engine's start.
package engine.internal;

public final class NativeBase {
  private record LastError(int code, String message) { }

  private static final ThreadLocal<LastError> LAST = ThreadLocal.withInitial(() -> new LastError(0, null));

  static int getLastErrorCode() {
    return LAST.get().code();
  }

  static String getLastErrorMessage() {
    return LAST.get().message();
  }

  public static void setLastErrorNative(int code, String message) {
    LAST.set(new LastError(code, message));
  }

  static void initialize() {
    setLastErrorNative(0, null);
  }

  static void uninitialize() {
    setLastErrorNative(0, null);
  }
}
