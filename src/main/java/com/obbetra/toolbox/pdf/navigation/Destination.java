package com.obbetra.toolbox.pdf.navigation;

import com.obbetra.toolbox.internal.NativeObject;

/**
 * A destination is a description of a specific view of a specific page of a PDF
 * document. An example for a destination is the target of a link used to open a
 * specific PDF page with a specific zoom level and view position.
 * 
 * <p>
 * Only direct destinations are defined by the PDF language specification.
 * However, the target of a link or an outline element can also be a named
 * destinations instead of a direct view description. Named destinations can be
 * associated with direct destinations on document level.
 * 
 * <p>
 * This class defines the methods that are common to all types of destinations.
 * Currently, there are six different types of destinations. They are
 * represented by the following subclasses:
 * <ul>
 * <li>{@link com.obbetra.toolbox.pdf.navigation.LocationZoomDestination}
 * </ul>
 * <ul>
 * <li>{@link com.obbetra.toolbox.pdf.navigation.FitPageDestination}
 * </ul>
 * <ul>
 * <li>{@link com.obbetra.toolbox.pdf.navigation.FitWidthDestination}
 * </ul>
 * <ul>
 * <li>{@link com.obbetra.toolbox.pdf.navigation.FitHeightDestination}
 * </ul>
 * <ul>
 * <li>{@link com.obbetra.toolbox.pdf.navigation.FitRectangleDestination}
 * </ul>
 * <ul>
 * <li>{@link com.obbetra.toolbox.pdf.navigation.NamedDestination}
 * </ul>
 * 
 * The first five destination types are direct destinations. They differ in the
 * way, how they position view of the viewer on the specified page.
 * 
 * The {@link com.obbetra.toolbox.pdf.navigation.NamedDestination} is not
 * considered as direct destination but as indirect destination. <br>
 * The only purpose of destination objects of this class is to redirect to other
 * instances of the {@link com.obbetra.toolbox.pdf.navigation.Destination}
 * class.
 * 
 * Therefore, method {@link #getTarget()} is defined here.
 * 
 * @see com.obbetra.toolbox.pdf.navigation.NamedDestination
 */
public abstract class Destination extends NativeObject {

  protected Destination(long handle) {
    super(handle);
  }

  /**
   * Returns an instance of this class representing the specified dynamic object.
   *
   * @param handle
   *          a native handle of an object of this type.
   * @return an instance of this class that is bound to the specified handle, or
   *         {@code null} if the type is unknown.
   */
  public static Destination createDynamicObject(long handle) {
    // The type codes come from the native layer and are numbered separately from those of
    // DirectDestination.createDynamicObject, so the same number maps to a different subclass
    // there. Code 2 has no case and yields null.
    switch (getType(handle)) {
      case 1:
        return NamedDestination.createDynamicObject(handle);
      case 3:
        return LocationZoomDestination.createDynamicObject(handle);
      case 4:
        return FitPageDestination.createDynamicObject(handle);
      case 5:
        return FitWidthDestination.createDynamicObject(handle);
      case 6:
        return FitHeightDestination.createDynamicObject(handle);
      case 7:
        return FitRectangleDestination.createDynamicObject(handle);
      default:
        return null;
    }
  }

  /**
   * Returns the target that this destination refers to.
   * 
   * <p>
   * In the case of a named destination, this method resolves the reference to
   * the named destination to receive the referred to direct destination. For
   * direct destinations, this method returns the destination object itself.
   * 
   * @return the referred to destination.
   * 
   * @throws IllegalStateException
   *           if the referred to destination is undefined or if the current
   *           version of Toolbox does not support the specified PDF document.
   */
  public com.obbetra.toolbox.pdf.navigation.DirectDestination getTarget() {
    // A zero handle signals failure. The reason is then read from the last error code, so no other
    // native call may run between this call and the switch.
    long result = getTargetNative(getHandle());
    if (result == 0) {
      switch(getLastErrorCode()) {
        case 2: throw new IllegalStateException(getLastErrorMessage());
        // Error code 0 after a zero handle means the native side failed without reporting a
        // reason.
        case 0: throw new RuntimeException("An unexpected error occurred");
        // This delegates to the shared mapping for any code not handled here.
        default: throwLastRuntimeException();
      }
    }
    // The result is dispatched through DirectDestination's own type numbering, not through
    // Destination.createDynamicObject.
    return com.obbetra.toolbox.pdf.navigation.DirectDestination.createDynamicObject(result);
  }

  private static native int getType(long handle);

  private native long getTargetNative(long handle);

}
