package com.obbetra.toolbox.pdf.navigation;

/**
 * A direct destination describes a specific view of a specific page of a PDF
 * document. An example for a direct destination is the target of a link used to
 * open a specific PDF page with a specific zoom level and view position.
 *
 *
 * <p>
 * This class defines the methods that are common to all types of direct
 * destinations. Direct destinations are defined by the PDF language
 * specification. The types defined by this specification are represented by the
 * following subclasses:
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
 * 
 * These destination types differ in the way, how they position view of the
 * viewer on the specified page.
 * 
 * <br>
 * While some methods are defined here, additional methods are defined by
 * subclasses.
 * 
 * @see com.obbetra.toolbox.pdf.navigation.Destination
 */
public abstract class DirectDestination extends Destination {

  protected DirectDestination(long handle) {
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
  public static DirectDestination createDynamicObject(long handle) {
    // These codes are the native type numbers for direct destinations only. Here 1 is a
    // location-zoom destination, while in Destination.createDynamicObject 1 is a named
    // destination. Unknown codes return null.
    switch (getType(handle)) {
      case 1:
        return LocationZoomDestination.createDynamicObject(handle);
      case 2:
        return FitPageDestination.createDynamicObject(handle);
      case 3:
        return FitWidthDestination.createDynamicObject(handle);
      case 4:
        return FitHeightDestination.createDynamicObject(handle);
      case 5:
        return FitRectangleDestination.createDynamicObject(handle);
      default:
        return null;
    }
  }

  /**
   * Returns the page that this destination refers to.
   * 
   * @return the referred to page.
   *
   * @throws com.obbetra.toolbox.CorruptException
   *           if the referred to page is corrupt.
   * 
   * @throws IllegalStateException
   *           if the referred to page is undefined or if the current version of
   *           Toolbox does not support the specified PDF document.
   */
  public com.obbetra.toolbox.pdf.Page getPage() throws com.obbetra.toolbox.CorruptException {
    // A zero handle means failure, and the cause is taken from the last error code that the native
    // call recorded.
    long result = getPageNative(getHandle());
    if (result == 0) {
      switch(getLastErrorCode()) {
        // Code 16 is the only checked exception here, which is why the method declares
        // CorruptException.
        case 16: throw new com.obbetra.toolbox.CorruptException(getLastErrorMessage());
        case 2: throw new IllegalStateException(getLastErrorMessage());
        case 0: throw new RuntimeException("An unexpected error occurred");
        default: throwLastRuntimeException();
      }
    }
    // Page.createDynamicObject wraps the returned handle.
    return com.obbetra.toolbox.pdf.Page.createDynamicObject(result);
  }

  private static native int getType(long handle);

  private native long getPageNative(long handle);

}
