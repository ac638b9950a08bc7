package com.obbetra.toolbox.pdf.navigation;

import com.obbetra.toolbox.pdf.Document;

/**
 * An embedded PDF link defines an active area anywhere on a document page that,
 * when activated, opens an embedded PDF document.
 * 
 * <p>
 * The PDF link is one of the annotation types defined in the PDF language
 * standard.
 */
public class EmbeddedPdfLink extends com.obbetra.toolbox.pdf.navigation.Link {

  protected EmbeddedPdfLink(long handle) {
    super(handle);
  }

  /**
   * Returns an instance of this class representing the specified dynamic object.
   *
   * @param handle
   *          a native handle of an object of this type.
   * @return an instance of this class that is bound to the specified handle.
   */
  public static EmbeddedPdfLink createDynamicObject(long handle) {
    return new EmbeddedPdfLink(handle);
  }

  /**
   * Creates a new embedded PDF link located within the specified target
   * document. <strong>The new
   * link is not added to a page, but a separate step is required to do so.</strong>
   * 
   * @param targetDocument
   *          the containing PDF document. The new link is not added to a page.
   * @param boundingBox
   *          a rectangle that represents the link's interactive area.
   * @param fileReference
   *          the referred to embedded PDF document.
   * 
   * @return the new embedded PDF link.
   * 
   * @throws IllegalArgumentException
   *           if argument <em>targetDocument</em> is {@code null}.
   * 
   * @throws IllegalArgumentException
   *           if argument <em>boundingBox</em> is {@code null}.
   * 
   * @throws IllegalArgumentException
   *           if argument <em>fileReference</em> is {@code null}.
   */
  public static EmbeddedPdfLink create(Document targetDocument,
      com.obbetra.toolbox.geometry.real.Rectangle boundingBox,
      com.obbetra.toolbox.pdf.FileReference fileReference) {
    if (targetDocument == null)
      throw new IllegalArgumentException("Argument 'targetDocument' must not be null.",
    new NullPointerException("'targetDocument'"));
    if (boundingBox == null)
      throw new IllegalArgumentException("Argument 'boundingBox' must not be null.",
    new NullPointerException("'boundingBox'"));
    if (fileReference == null)
      throw new IllegalArgumentException("Argument 'fileReference' must not be null.",
    new NullPointerException("'fileReference'"));
    // The rectangle is passed as four doubles in left, bottom, right, top order, which must match
    // the native signature. Each Java object is passed next to its handle.
    long result = createNative(com.obbetra.toolbox.pdf.Document.getHandle(targetDocument), targetDocument, boundingBox.getLeft(), boundingBox.getBottom(), boundingBox.getRight(), boundingBox.getTop(), com.obbetra.toolbox.pdf.FileReference.getHandle(fileReference), fileReference);
    if (result == 0) {
      switch(getLastErrorCode()) {
        // Code 3 means the native side rejected an argument, for example one that does not belong
        // to targetDocument. The null checks above only cover null arguments.
        case 3: throw new IllegalArgumentException(getLastErrorMessage());
        case 0: throw new RuntimeException("An unexpected error occurred");
        default: throwLastRuntimeException();
      }
    }
    return EmbeddedPdfLink.createDynamicObject(result);
  }

  /**
   * Creates a new embedded PDF link located within the specified target
   * document. <strong>The new link
   * is not added to a page, but a separated step is required to do so.</strong>
   * 
   * @param targetDocument
   *          the containing PDF document. The new link is not added to a page.
   * @param activeArea
   *          a list of quadrilaterals that represent the link's interactive
   *          area.
   * @param fileReference
   *          the referred to embedded PDF document.
   * 
   * @return the new embedded PDF link.
   * 
   * @throws IllegalArgumentException
   *           if argument <em>targetDocument</em> is {@code null}.
   * 
   * @throws IllegalArgumentException
   *           if argument <em>activeArea</em> is {@code null}.
   * 
   * @throws IllegalArgumentException
   *           if argument <em>fileReference</em> is {@code null}.
   */
  public static EmbeddedPdfLink createFromQuadrilaterals(Document targetDocument,
      com.obbetra.toolbox.geometry.real.QuadrilateralList activeArea,
      com.obbetra.toolbox.pdf.FileReference fileReference) {
    if (targetDocument == null)
      throw new IllegalArgumentException("Argument 'targetDocument' must not be null.",
    new NullPointerException("'targetDocument'"));
    if (activeArea == null)
      throw new IllegalArgumentException("Argument 'activeArea' must not be null.",
    new NullPointerException("'activeArea'"));
    if (fileReference == null)
      throw new IllegalArgumentException("Argument 'fileReference' must not be null.",
    new NullPointerException("'fileReference'"));
    // The quadrilateral list and file reference go across as handles, each paired with its Java
    // object.
    long result = createFromQuadrilateralsNative(com.obbetra.toolbox.pdf.Document.getHandle(targetDocument), targetDocument, com.obbetra.toolbox.geometry.real.QuadrilateralList.getHandle(activeArea), activeArea, com.obbetra.toolbox.pdf.FileReference.getHandle(fileReference), fileReference);
    if (result == 0) {
      switch(getLastErrorCode()) {
        case 3: throw new IllegalArgumentException(getLastErrorMessage());
        case 0: throw new RuntimeException("An unexpected error occurred");
        default: throwLastRuntimeException();
      }
    }
    return EmbeddedPdfLink.createDynamicObject(result);
  }

  /**
   * Returns a boolean value indicating whether the embedded PDF document is to
   * be opened in a new window.
   * 
   * @return a boolean value indicating whether the document will be opened in a
   *         new window.
   * 
   * @throws IllegalStateException
   *           if the document has been reclaimed.
   */
  public Boolean getNewWindow() {
    // A null Boolean can be a valid result. It is treated as an error only when an error code
    // other than 0 was recorded.
    Boolean result = getNewWindowNative(getHandle());
    if (result == null) {
      switch(getLastErrorCode()) {
        case 2: throw new IllegalStateException(getLastErrorMessage());
        // Code 0 with null means the value is not set, so null is returned to the caller.
        case 0: break;
        default: throwLastRuntimeException();
      }
    }
    return result;
  }

  /**
   * Specifies whether the target document should be opened in a new window.
   * 
   * @param newWindow
   *          a boolean value.
   * 
   * @throws IllegalStateException
   *           if the document has been reclaimed.
   * 
   * @throws UnsupportedOperationException
   *           if the value of argument <em>newWindow</em> is not supported.
   */
  public void setNewWindow(Boolean newWindow) {
    // newWindow may be null. It is passed through unchanged, and the native side decides whether
    // it is accepted.
    boolean result = setNewWindowNative(getHandle(), newWindow);
    if (!result) {
      switch(getLastErrorCode()) {
        case 2: throw new IllegalStateException(getLastErrorMessage());
        // Code 1 is reported when the native side does not support the given value.
        case 1: throw new UnsupportedOperationException(getLastErrorMessage());
        case 0: throw new RuntimeException("An unexpected error occurred");
        default: throwLastRuntimeException();
      }
    }
  }

  private static native long createNative(long targetDocumentHandle, com.obbetra.toolbox.pdf.Document targetDocument, double boundingBoxLeft, double boundingBoxBottom, double boundingBoxRight, double boundingBoxTop, long fileReferenceHandle, com.obbetra.toolbox.pdf.FileReference fileReference);

  private static native long createFromQuadrilateralsNative(long targetDocumentHandle, com.obbetra.toolbox.pdf.Document targetDocument, long activeAreaHandle, com.obbetra.toolbox.geometry.real.QuadrilateralList activeArea, long fileReferenceHandle, com.obbetra.toolbox.pdf.FileReference fileReference);

  private native Boolean getNewWindowNative(long handle);

  private native boolean setNewWindowNative(long handle, Boolean newWindow);

}
