package com.obbetra.toolbox.internal;

import com.obbetra.toolbox.sys.Stream;

import java.io.IOException;

/**
 * Proxy for an arbitrary stream implementation.
 * 
 * Instances contain unmanaged resources and must be explicitly closed or disposed to release these resources.
 */
public class NativeStream implements Stream {
  /**
   * Every operation requires an open stream; after close the handle is 0 and calls throw
   * IllegalStateException.
   */
  public long getLength() throws IOException {
    if (handle == 0)
      throw new IllegalStateException();

    // The native side returns -1 to signal failure, which is then turned into an exception.
    long length = getLengthNative(handle, getLengthHandle);
    if (length == -1)
      throwLastError();

    return length;
  }

  public boolean seek(long position) throws IOException {
    if (handle == 0)
      throw new IllegalStateException();

    // Returns true on success; failure is always reported by an exception, not by false.
    if (!seekNative(handle, seekHandle, position))
      throwLastError();

    return true;
  }

  public long tell() throws IOException {
    if (handle == 0)
      throw new IllegalStateException();

    long position = tellNative(handle, tellHandle);
    if (position == -1)
      throwLastError();

    return position;
  }

  public int read(byte[] buffer, int offset, int count) throws IOException {
    if (handle == 0)
      throw new IllegalStateException();

    // -1 means a native error; any other value, including 0, is returned as the byte count.
    int bytesRead = readNative(handle, readHandle, buffer, offset, count);
    if (bytesRead == -1)
      throwLastError();

    return bytesRead;
  }

  public void write(byte[] buffer, int offset, int count) throws IOException {
    if (handle == 0)
      throw new IllegalStateException();

    // Writes all count bytes; only -1 is treated as failure.
    if (writeNative(handle, writeHandle, buffer, offset, count) == -1)
      throwLastError();
  }
  
  public void copy(Stream inputStream) throws IOException {
    if (handle == 0)
      throw new IllegalStateException();

    // Copies in 8192-byte chunks until read returns 0 or a negative value at the end of the input.
    int bytesRead; int bufferSize = 8192;
    byte[] buffer = new byte[bufferSize];
    while ((bytesRead = inputStream.read(buffer, 0, bufferSize)) > 0)
      write(buffer, 0, bytesRead);
  }

  public void close() throws IOException {
    if (handle == 0)
      throw new IllegalStateException();

    try {
      // The handle is cleared even if the native close throws, so close is never attempted twice
      // on the same handle.
      closeNative(handle, releaseHandle);
    } finally {
      handle = 0;
    }
  }

  protected void finalize() throws Throwable {
    try {
      // Releases the native instance when the proxy is collected; runs also for a handle already
      // set to 0 by close.
      finalize(handle);
    } finally {
      super.finalize();
    }
  }

  private void throwLastError() throws IOException {
    // Codes 1 to 3 map to the standard unchecked exceptions; all others are wrapped as runtime
    // exceptions by NativeBase, with code 0 yielding a GenericException.
    switch (NativeBase.getLastErrorCode()) {
      case 1: // unsupported operation
        throw new UnsupportedOperationException(NativeBase.getLastErrorMessage());

      case 2: // invalid operation
        throw new IllegalStateException(NativeBase.getLastErrorMessage());

      case 3: // invalid argument
        throw new IllegalArgumentException(NativeBase.getLastErrorMessage());

      default: // generic exception
        NativeBase.throwLastRuntimeException(false);
        break;
    }
  }

  /**
   * Native instance plus one native function pointer per stream operation, passed back on each
   * call.
   */
  private long handle;
  private long readHandle;
  private long getLengthHandle;
  private long seekHandle;
  private long tellHandle;
  private long writeHandle;
  private long releaseHandle;

  /** Reads a sequence of bytes from the stream and advances the position within the stream (internal use only). */
  private static native int readNative(long inst, long method, byte[] buffer, int offset, int count);

  /** Gets the length of the stream in bytes (internal use only). */
  private static native long getLengthNative(long inst, long method);
	
  /** Sets the position within the stream (internal use only). */
  private static native boolean seekNative(long inst, long method, long position);

  /** Gets the current position within the stream (internal use only). */
  private static native long tellNative(long inst, long method);

  /** Writes a sequence of bytes to the stream and advances the current position within this stream (internal use only). */
  private static native long writeNative(long inst, long method, byte[] buffer, int offset, int count);

  /** Releases all resources used by the stream (internal use only). */
  private static native void closeNative(long inst, long method);

  private static native void finalize(long inst);
}
