package com.obbetra.toolbox.internal;

/**
 * Base class of every object that wraps a native handle.
 */
public abstract class NativeObject extends NativeBase {
  private long handle;

  protected NativeObject(long handle) {
    this.handle = handle;
  }

  @Override
  public long getHandle() {
    return handle;
  }

  /**
   * Assigns without releasing the old handle; equality and the release in finalize follow the new
   * value.
   */
  protected void setHandle(long handle) {
    this.handle = handle;
  }

  /**
   * Adds a reference to the native object, which this wrapper releases when it is collected.
   */
  protected void addRef() {
    addRefNative(handle);
  }

  @Override
  public boolean equals(Object obj) {
    // Identity is the handle, so two wrappers of one native object are equal.
    return obj instanceof NativeObject && ((NativeObject) obj).handle == handle;
  }

  @Override
  public int hashCode() {
    return Long.hashCode(handle);
  }

  protected void finalize() throws Throwable {
    try {
      // The finally block runs the superclass finalizer even if the release throws.
      release(handle);
    } finally {
      super.finalize();
    }
  }

  private static native void addRefNative(long handle);
  private static native void release(long handle);
}
