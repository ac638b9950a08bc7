// Part of the stand-in for the native PDF engine: the options of an outline item copy, with their defaults.
package engine.pdf.navigation;

import engine.internal.Call;
import engine.internal.Handles;

public final class OutlineCopyOptions {
  boolean copyLogicalStructure = true;
  int namedDestinations = 1;

  /** The options of a handle; the defaults for none. */
  static OutlineCopyOptions of(long handle) {
    return handle == 0 ? new OutlineCopyOptions() : Handles.get(handle, OutlineCopyOptions.class);
  }

  static long newNative() {
    return Call.handle(null, OutlineCopyOptions::new);
  }

  static boolean getCopyLogicalStructureNative(long h) { return Call.run(false, () -> of(h).copyLogicalStructure); }
  static boolean setCopyLogicalStructureNative(long h, boolean v) { return Call.ok(() -> of(h).copyLogicalStructure = v); }
  static int getNamedDestinationsNative(long h) { return Call.run(0, () -> of(h).namedDestinations); }
  static boolean setNamedDestinationsNative(long h, int v) { return Call.ok(() -> of(h).namedDestinations = v); }
}
