// Part of the stand-in for the native PDF engine: the options of a page copy, with their defaults.
package engine.pdf;

import engine.internal.Call;
import engine.internal.Handles;

public final class PageCopyOptions {
  int links = 1, formFields = 1, signedSignatures = 3, unsignedSignatures = 1, annotations = 1;
  int formFieldConflictResolution = 1, ocgConflictResolution = 1, namedDestinations = 1;
  boolean copyOutlineItems = true, copyAssociatedFiles = true, copyLogicalStructure = true, optimizeResources = true;

  /** The options of a handle; the defaults for none. */
  static PageCopyOptions of(long handle) {
    return handle == 0 ? new PageCopyOptions() : Handles.get(handle, PageCopyOptions.class);
  }

  static long newNative() {
    return Call.handle(null, PageCopyOptions::new);
  }

  static int getLinksNative(long h) { return Call.run(0, () -> of(h).links); }
  static boolean setLinksNative(long h, int v) { return Call.ok(() -> of(h).links = v); }
  static int getFormFieldsNative(long h) { return Call.run(0, () -> of(h).formFields); }
  static boolean setFormFieldsNative(long h, int v) { return Call.ok(() -> of(h).formFields = v); }
  static int getSignedSignaturesNative(long h) { return Call.run(0, () -> of(h).signedSignatures); }
  static boolean setSignedSignaturesNative(long h, int v) { return Call.ok(() -> of(h).signedSignatures = v); }
  static int getUnsignedSignaturesNative(long h) { return Call.run(0, () -> of(h).unsignedSignatures); }
  static boolean setUnsignedSignaturesNative(long h, int v) { return Call.ok(() -> of(h).unsignedSignatures = v); }
  static int getAnnotationsNative(long h) { return Call.run(0, () -> of(h).annotations); }
  static boolean setAnnotationsNative(long h, int v) { return Call.ok(() -> of(h).annotations = v); }
  static boolean getCopyOutlineItemsNative(long h) { return Call.run(false, () -> of(h).copyOutlineItems); }
  static boolean setCopyOutlineItemsNative(long h, boolean v) { return Call.ok(() -> of(h).copyOutlineItems = v); }
  static boolean getCopyAssociatedFilesNative(long h) { return Call.run(false, () -> of(h).copyAssociatedFiles); }
  static boolean setCopyAssociatedFilesNative(long h, boolean v) { return Call.ok(() -> of(h).copyAssociatedFiles = v); }
  static boolean getCopyLogicalStructureNative(long h) { return Call.run(false, () -> of(h).copyLogicalStructure); }
  static boolean setCopyLogicalStructureNative(long h, boolean v) { return Call.ok(() -> of(h).copyLogicalStructure = v); }
  static int getFormFieldConflictResolutionNative(long h) { return Call.run(0, () -> of(h).formFieldConflictResolution); }
  static boolean setFormFieldConflictResolutionNative(long h, int v) { return Call.ok(() -> of(h).formFieldConflictResolution = v); }
  static int getOcgConflictResolutionNative(long h) { return Call.run(0, () -> of(h).ocgConflictResolution); }
  static boolean setOcgConflictResolutionNative(long h, int v) { return Call.ok(() -> of(h).ocgConflictResolution = v); }
  static int getNamedDestinationsNative(long h) { return Call.run(0, () -> of(h).namedDestinations); }
  static boolean setNamedDestinationsNative(long h, int v) { return Call.ok(() -> of(h).namedDestinations = v); }
  static boolean getOptimizeResourcesNative(long h) { return Call.run(false, () -> of(h).optimizeResources); }
  static boolean setOptimizeResourcesNative(long h, boolean v) { return Call.ok(() -> of(h).optimizeResources = v); }
}
