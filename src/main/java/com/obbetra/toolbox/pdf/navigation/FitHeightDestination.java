package com.obbetra.toolbox.pdf.navigation;

import com.obbetra.toolbox.pdf.Document;
import com.obbetra.toolbox.pdf.Page;

/**
 * A FitHeight destination scales an entire PDF page vertically to fit the
 * viewer window.
 *
 */
public class FitHeightDestination extends DirectDestination {

  protected FitHeightDestination(long handle) {
    super(handle);
  }

  /**
   * Returns an instance of this class representing the specified dynamic object.
   *
   * @param handle
   *          a native handle of an object of this type.
   * @return an instance of this class that is bound to the specified handle.
   */
  public static FitHeightDestination createDynamicObject(long handle) {
    return new FitHeightDestination(handle);
  }

  /**
   * Creates a new destination in the specified PDF document which, when
   * triggered, opens the specified page and fits its height into the current
   * view.
   *
   * @param targetDocument
   *          the containing document for the new destination.
   * @param page
   *          the target page.
   * @param fitActualContent
   *          indicates whether the page is to be fit to the extent of its actual
   *          contents instead of to the value of its crop box.
   *
   * @return the new direct destination.
   *
   * @throws IllegalArgumentException
   *           if argument <em>targetDocument</em> is {@code null}.
   *
   * @throws IllegalArgumentException
   *           if argument <em>page</em> is {@code null}.
   */
  public static FitHeightDestination create(Document targetDocument, Page page, boolean fitActualContent) {
    if (targetDocument == null)
      throw new IllegalArgumentException("Argument 'targetDocument' must not be null.",
    new NullPointerException("'targetDocument'"));
    if (page == null)
      throw new IllegalArgumentException("Argument 'page' must not be null.",
    new NullPointerException("'page'"));
    // A zero handle with error code 3 means the native side rejected the arguments. A common cause
    // would be a page that does not belong to targetDocument.
    long result = createNative(com.obbetra.toolbox.pdf.Document.getHandle(targetDocument), targetDocument, Page.getHandle(page), page, fitActualContent);
    if (result == 0) {
      switch(getLastErrorCode()) {
        case 3: throw new IllegalArgumentException(getLastErrorMessage());
        case 0: throw new RuntimeException("An unexpected error occurred");
        default: throwLastRuntimeException();
      }
    }
    return FitHeightDestination.createDynamicObject(result);
  }

  /**
   * Returns a boolean value indicating whether the destination is to fit the
   * actual extent of the page's content rather than its crop box.
   *
   * @return a boolean value indicating whether the page is to be fit to the
   *         extent of its actual contents instead of to the value of its crop box.
   *
   * @throws IllegalStateException
   *           if the destination has been reclaimed.
   */
  public boolean getFitActualContent() {
    // False is also the failure value. It counts as an error only when a nonzero code was
    // recorded, and code 0 means a plain false.
    boolean result = getFitActualContentNative(getHandle());
    if (!result) {
      switch(getLastErrorCode()) {
        case 2: throw new IllegalStateException(getLastErrorMessage());
        case 0: break;
        default: throwLastRuntimeException();
      }
    }
    return result;
  }

  private static native long createNative(long targetDocumentHandle, com.obbetra.toolbox.pdf.Document targetDocument, long pageHandle, Page page, boolean fitActualContent);

  private native boolean getFitActualContentNative(long handle);

}
