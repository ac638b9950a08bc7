package com.obbetra.toolbox.pdf.navigation;

import com.obbetra.toolbox.pdf.Document;
import com.obbetra.toolbox.pdf.Page;

/**
 * A FitWidth destination scales an entire PDF page horizontally to fit the
 * viewer window.
 *
 */
public class FitWidthDestination extends DirectDestination {

  protected FitWidthDestination(long handle) {
    super(handle);
  }

  /**
   * Returns an instance of this class representing the specified dynamic object.
   *
   * @param handle
   *          a native handle of an object of this type.
   * @return an instance of this class that is bound to the specified handle.
   */
  public static FitWidthDestination createDynamicObject(long handle) {
    return new FitWidthDestination(handle);
  }

  /**
   * Creates a new destination in the specified PDF document which, when
   * triggered, opens the specified page and fits its width into the current
   * view.
   *
   * @param targetDocument
   *          the containing document for the new destination.
   * @param page
   *          the target page.
   * @param fitActualContent
   *          a boolean value indicating whether the page is to be fit to the
   *          extent of its actual contents instead of to the value of its crop
   *          box.
   *
   * @return the new direct destination.
   *
   * @throws IllegalArgumentException
   *           if argument <em>targetDocument</em> is {@code null}.
   *
   * @throws IllegalArgumentException
   *           if argument <em>page</em> is {@code null}.
   */
  public static FitWidthDestination create(Document targetDocument, Page page, boolean fitActualContent) {
    if (targetDocument == null)
      throw new IllegalArgumentException("Argument 'targetDocument' must not be null.",
    new NullPointerException("'targetDocument'"));
    if (page == null)
      throw new IllegalArgumentException("Argument 'page' must not be null.",
    new NullPointerException("'page'"));
    // A zero handle with error code 3 means the native side rejected the arguments.
    long result = createNative(com.obbetra.toolbox.pdf.Document.getHandle(targetDocument), targetDocument, Page.getHandle(page), page, fitActualContent);
    if (result == 0) {
      switch(getLastErrorCode()) {
        case 3: throw new IllegalArgumentException(getLastErrorMessage());
        case 0: throw new RuntimeException("An unexpected error occurred");
        default: throwLastRuntimeException();
      }
    }
    return FitWidthDestination.createDynamicObject(result);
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
    // False is valid only when no error code is recorded. Otherwise the recorded error is thrown.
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
