package com.obbetra.toolbox.pdf.navigation;

import com.obbetra.toolbox.pdf.Document;

/**
 * An internal link defines an active area anywhere on a document page that
 * refers to a destination within the same PDF document. When the link is
 * activated, the document is opened at the view described by the internal
 * link's target.
 * 
 * <p>
 * The internal link is one of the annotation types defined in the PDF language
 * standard.
 *
 */
public class InternalLink extends com.obbetra.toolbox.pdf.navigation.Link {

  protected InternalLink(long handle) {
    super(handle);
  }

  /**
   * Returns an instance of this class representing the specified dynamic object.
   *
   * @param handle
   *          a native handle of an object of this type.
   * @return an instance of this class that is bound to the specified handle.
   */
  public static InternalLink createDynamicObject(long handle) {
    return new InternalLink(handle);
  }

  /**
   * Creates a new internal link located within the specified target document.
   * <strong>The new link is not added to a page, but a separated step is
   * required to do so.</strong>
   * 
   * @param targetDocument
   *          the containing PDF document. The new link is not added to a page.
   * @param boundingBox
   *          a rectangle that represents the link's interactive area.
   * @param target
   *          the destination that this link is targeting.
   * 
   * @return the new internal link.
   * 
   * @throws IllegalArgumentException
   *           if argument <em>targetDocument</em> is {@code null}.
   * 
   * @throws IllegalArgumentException
   *           if argument <em>boundingBox</em> is {@code null}.
   * 
   * @throws IllegalArgumentException
   *           if argument <em>target</em> is {@code null}.
   */
  public static InternalLink create(Document targetDocument,
      com.obbetra.toolbox.geometry.real.Rectangle boundingBox, Destination target) {
    if (targetDocument == null)
      throw new IllegalArgumentException("Argument 'targetDocument' must not be null.",
    new NullPointerException("'targetDocument'"));
    if (boundingBox == null)
      throw new IllegalArgumentException("Argument 'boundingBox' must not be null.",
    new NullPointerException("'boundingBox'"));
    if (target == null)
      throw new IllegalArgumentException("Argument 'target' must not be null.",
    new NullPointerException("'target'"));
    // The bounding box edges are passed as left, bottom, right, top, matching the order of the
    // native parameters.
    long result = createNative(com.obbetra.toolbox.pdf.Document.getHandle(targetDocument), targetDocument, boundingBox.getLeft(), boundingBox.getBottom(), boundingBox.getRight(), boundingBox.getTop(), Destination.getHandle(target), target);
    if (result == 0) {
      switch(getLastErrorCode()) {
        // Code 3 covers arguments the native side rejects, which go beyond the null checks above.
        case 3: throw new IllegalArgumentException(getLastErrorMessage());
        case 0: throw new RuntimeException("An unexpected error occurred");
        default: throwLastRuntimeException();
      }
    }
    return InternalLink.createDynamicObject(result);
  }

  /**
   * Creates a new internal link located within the specified target document.
   * <strong>The new link is not added to a page, but a separated step is
   * required to do so.</strong>
   * 
   * @param targetDocument
   *          the containing PDF document. The new link is not added to a page.
   * @param activeArea
   *          a list of quadrilaterals that represent the link's interactive
   *          area.
   * @param target
   *          the destination that this link is targeting.
   * 
   * @return the new internal link.
   * 
   * @throws IllegalArgumentException
   *           if argument <em>targetDocument</em> is {@code null}.
   * 
   * @throws IllegalArgumentException
   *           if argument <em>activeArea</em> is {@code null}.
   * 
   * @throws IllegalArgumentException
   *           if argument <em>target</em> is {@code null}.
   */
  public static InternalLink createFromQuadrilaterals(Document targetDocument,
      com.obbetra.toolbox.geometry.real.QuadrilateralList activeArea, Destination target) {
    if (targetDocument == null)
      throw new IllegalArgumentException("Argument 'targetDocument' must not be null.",
    new NullPointerException("'targetDocument'"));
    if (activeArea == null)
      throw new IllegalArgumentException("Argument 'activeArea' must not be null.",
    new NullPointerException("'activeArea'"));
    if (target == null)
      throw new IllegalArgumentException("Argument 'target' must not be null.",
    new NullPointerException("'target'"));
    // The destination can be any Destination, named or direct, and is passed as a handle paired
    // with its Java object.
    long result = createFromQuadrilateralsNative(com.obbetra.toolbox.pdf.Document.getHandle(targetDocument), targetDocument, com.obbetra.toolbox.geometry.real.QuadrilateralList.getHandle(activeArea), activeArea, Destination.getHandle(target), target);
    if (result == 0) {
      switch(getLastErrorCode()) {
        case 3: throw new IllegalArgumentException(getLastErrorMessage());
        case 0: throw new RuntimeException("An unexpected error occurred");
        default: throwLastRuntimeException();
      }
    }
    return InternalLink.createDynamicObject(result);
  }

  /**
   * Returns the destination of this internal link.
   * 
   * @return the target of this link.
   * 
   * @throws IllegalStateException
   *           if the link object has been reclaimed.
   */
  public com.obbetra.toolbox.pdf.navigation.Destination getDestination() {
    long result = getDestinationNative(getHandle());
    if (result == 0) {
      switch(getLastErrorCode()) {
        case 2: throw new IllegalStateException(getLastErrorMessage());
        case 0: throw new RuntimeException("An unexpected error occurred");
        default: throwLastRuntimeException();
      }
    }
    // The result is dispatched through Destination, so a named destination comes back unresolved.
    // Call getTarget to resolve it.
    return com.obbetra.toolbox.pdf.navigation.Destination.createDynamicObject(result);
  }

  private static native long createNative(long targetDocumentHandle, com.obbetra.toolbox.pdf.Document targetDocument, double boundingBoxLeft, double boundingBoxBottom, double boundingBoxRight, double boundingBoxTop, long targetHandle, com.obbetra.toolbox.pdf.navigation.Destination target);

  private static native long createFromQuadrilateralsNative(long targetDocumentHandle, com.obbetra.toolbox.pdf.Document targetDocument, long activeAreaHandle, com.obbetra.toolbox.geometry.real.QuadrilateralList activeArea, long targetHandle, com.obbetra.toolbox.pdf.navigation.Destination target);

  private native long getDestinationNative(long handle);

}
