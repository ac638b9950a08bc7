package com.obbetra.toolbox.pdf.navigation;

import com.obbetra.toolbox.pdf.Document;
import com.obbetra.toolbox.pdf.Page;

/**
 * A FitRectangle destination fits a rectangular area of a page into the viewer
 * window.
 *
 */
public class FitRectangleDestination extends DirectDestination {

  protected FitRectangleDestination(long handle) {
    super(handle);
  }

  /**
   * Returns an instance of this class representing the specified dynamic object.
   *
   * @param handle
   *          a native handle of an object of this type.
   * @return an instance of this class that is bound to the specified handle.
   */
  public static FitRectangleDestination createDynamicObject(long handle) {
    return new FitRectangleDestination(handle);
  }

  /**
   * Creates a new destination in the specified PDF document which, when
   * triggered, opens the specified page and fits the specified rectangle into
   * the current view.
   *
   * @param targetDocument
   *          the containing document for the new destination.
   * @param page
   *          the target page.
   * @param rectangle
   *          the displayable extent of the page when the destination is
   *          triggered.
   *
   * @return the new direct destination.
   *
   * @throws IllegalArgumentException
   *           if argument <em>targetDocument</em> is {@code null}.
   *
   * @throws IllegalArgumentException
   *           if argument <em>page</em> is {@code null}.
   *
   * @throws IllegalArgumentException
   *           if argument <em>rectangle</em> is {@code null}.
   */
  public static FitRectangleDestination create(Document targetDocument, Page page,
      com.obbetra.toolbox.geometry.real.Rectangle rectangle) {
    if (targetDocument == null)
      throw new IllegalArgumentException("Argument 'targetDocument' must not be null.",
    new NullPointerException("'targetDocument'"));
    if (page == null)
      throw new IllegalArgumentException("Argument 'page' must not be null.",
    new NullPointerException("'page'"));
    if (rectangle == null)
      throw new IllegalArgumentException("Argument 'rectangle' must not be null.",
    new NullPointerException("'rectangle'"));
    // The rectangle's edges are passed as left, bottom, right, top, matching the order of the
    // native parameters.
    long result = createNative(com.obbetra.toolbox.pdf.Document.getHandle(targetDocument), targetDocument, Page.getHandle(page), page, rectangle.getLeft(), rectangle.getBottom(), rectangle.getRight(), rectangle.getTop());
    if (result == 0) {
      switch(getLastErrorCode()) {
        case 3: throw new IllegalArgumentException(getLastErrorMessage());
        case 0: throw new RuntimeException("An unexpected error occurred");
        default: throwLastRuntimeException();
      }
    }
    return FitRectangleDestination.createDynamicObject(result);
  }

  /**
   * Returns the displayable extent of the page when the destination is
   * triggered.
   *
   * @return the displayable extent of the page when the destination is
   *         triggered.
   *
   * @throws IllegalStateException
   *           if the destination has been reclaimed.
   */
  public com.obbetra.toolbox.geometry.real.Rectangle getRectangle() {
    // A null Rectangle always counts as a failure here, even with code 0.
    com.obbetra.toolbox.geometry.real.Rectangle result = getRectangleNative(getHandle());
    if (result == null) {
      switch(getLastErrorCode()) {
        case 2: throw new IllegalStateException(getLastErrorMessage());
        case 0: throw new RuntimeException("An unexpected error occurred");
        default: throwLastRuntimeException();
      }
    }
    return result;
  }

  private static native long createNative(long targetDocumentHandle, com.obbetra.toolbox.pdf.Document targetDocument, long pageHandle, Page page, double rectangleLeft, double rectangleBottom, double rectangleRight, double rectangleTop);

  private native com.obbetra.toolbox.geometry.real.Rectangle getRectangleNative(long handle);

}
