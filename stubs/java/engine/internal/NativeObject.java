// Part of the stand-in for the native PDF engine: the references that the library's wrappers hold.
package engine.internal;

public final class NativeObject {
  static void addRefNative(long handle) {
    Handles.addRef(handle);
  }

  static void release(long handle) {
    Handles.release(handle);
  }
}
