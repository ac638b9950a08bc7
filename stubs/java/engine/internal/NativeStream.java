// Part of the stand-in for the native PDF engine: the streams the engine hands to the library
// (NativeStream over bytes kept in a MemoryStream), and reading and writing the caller's streams.
package engine.internal;

import com.obbetra.toolbox.sys.MemoryStream;
import com.obbetra.toolbox.sys.Stream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class NativeStream {
  /** A library NativeStream over a copy of the given bytes. */
  public static com.obbetra.toolbox.internal.NativeStream over(byte[] bytes) throws ReflectiveOperationException {
    com.obbetra.toolbox.internal.NativeStream stream = new com.obbetra.toolbox.internal.NativeStream();
    MemoryStream memory = new MemoryStream(bytes);
    memory.seek(0);
    long handle = Handles.put(null, memory);
    for (String field : new String[] { "handle", "readHandle", "getLengthHandle", "seekHandle", "tellHandle", "writeHandle", "releaseHandle" }) {
      java.lang.reflect.Field f = com.obbetra.toolbox.internal.NativeStream.class.getDeclaredField(field);
      f.setAccessible(true);
      f.setLong(stream, handle);
    }
    return stream;
  }

  /** All bytes of a caller's stream, from its start. */
  public static byte[] readAll(Stream stream) throws IOException {
    stream.seek(0);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[8192];
    int count;
    while ((count = stream.read(buffer, 0, buffer.length)) > 0)
      out.write(buffer, 0, count);
    return out.toByteArray();
  }

  private static MemoryStream of(long inst) {
    return Handles.get(inst, MemoryStream.class);
  }

  static int readNative(long inst, long method, byte[] buffer, int offset, int count) {
    return Call.run(-1, () -> Math.max(0, of(inst).read(buffer, offset, count)));
  }

  static long getLengthNative(long inst, long method) {
    return Call.run(-1L, () -> of(inst).getLength());
  }

  static boolean seekNative(long inst, long method, long position) {
    return Call.run(false, () -> of(inst).seek(position));
  }

  static long tellNative(long inst, long method) {
    return Call.run(-1L, () -> of(inst).tell());
  }

  static long writeNative(long inst, long method, byte[] buffer, int offset, int count) {
    return Call.run(-1L, () -> {
      of(inst).write(buffer, offset, count);
      return (long) count;
    });
  }

  static void closeNative(long inst, long method) {
    Call.ok(() -> Handles.release(inst));
  }

  static void finalize(long inst) {
    Handles.release(inst);
  }
}
