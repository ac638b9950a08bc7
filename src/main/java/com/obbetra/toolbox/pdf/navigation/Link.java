package com.obbetra.toolbox.pdf.navigation;

import com.obbetra.toolbox.internal.NativeObject;
import com.obbetra.toolbox.pdf.Document;
import com.obbetra.toolbox.pdf.content.Stroke;

/**
 * A link is an active area on a PDF page with a corresponding action. When the
 * link is activated (by clicking it with the mouse), the action is performed.
 * This action can take several forms. Some of them are:
 * <ul>
 * <li> The opening of an external document by a browser (e.g., URL).
 * <li> The opening of a PDF document by a viewer or browser (e.g., embedded PDF
 * link).
 * <li> The jump to another part of the same document (e.g., direct
 * destination).
 * </ul>
 * While the purpose and use of a link object is defined by the PDF language
 * standard, the actions associated with a link are defined by the viewing
 * applications.
 * 
 * <p>
 * This class defines the methods that are common to all types of links. A link
 * is one of the annotation types defined in the PDF language standard.
 * Currently, there are three different types of links. They are represented by
 * the following subclasses:
 * <ul>
 * <li>{@link com.obbetra.toolbox.pdf.navigation.InternalLink}
 * </ul>
 * 
 * <ul>
 * <li>{@link com.obbetra.toolbox.pdf.navigation.WebLink}
 * </ul>
 * 
 * <ul>
 * <li>{@link com.obbetra.toolbox.pdf.navigation.EmbeddedPdfLink}
 * </ul>
 * 
 * The first type of link (internal link) is also called a destination link (see
 * {@link com.obbetra.toolbox.pdf.navigation.Destination Destination}). It is
 * used to refer the viewer to a specific part of the same document. The second
 * type of link (web link) is a link to a URL that may launch a web browser when
 * activated. The third type of link (embedded PDF link) refers the viewer to an
 * embedded PDF document.
 * 
 *
 * @see com.obbetra.toolbox.pdf.navigation.InternalLink
 * @see com.obbetra.toolbox.pdf.navigation.WebLink
 * @see com.obbetra.toolbox.pdf.navigation.EmbeddedPdfLink
 */
public abstract class Link extends NativeObject {

  protected Link(long handle) {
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
  public static Link createDynamicObject(long handle) {
    // The link type codes come from the native layer. Unknown codes return null, and that null
    // also passes through copy.
    switch (getType(handle)) {
      case 1:
        return InternalLink.createDynamicObject(handle);
      case 2:
        return WebLink.createDynamicObject(handle);
      case 3:
        return EmbeddedPdfLink.createDynamicObject(handle);
      default:
        return null;
    }
  }

  /**
   * Creates a copy of argument <em>link</em> in argument
   * <em>targetDocument</em>. <strong>The new link is not added
   * to a page, but a separated step is required to do so.</strong>
   * 
   * @param targetDocument
   *          the document that is to contain the new link. The new link is not
   *          added to a page.
   * @param link
   *          the link to be copied.
   * 
   * @return the new link.
   * 
   * @throws IllegalArgumentException
   *           if argument <em>targetDocument</em> is {@code null}.
   * 
   * @throws IllegalArgumentException
   *           if argument <em>link</em> is {@code null}.
   * 
   * @throws com.obbetra.toolbox.ConformanceException
   *           if the specified PDF document does not comply with the PDF
   *           language specification.
   * 
   * @throws java.io.IOException
   *           if some I/O error occurred.
   */
  public static Link copy(Document targetDocument, Link link)
      throws java.io.IOException, com.obbetra.toolbox.ConformanceException {
    if (targetDocument == null)
      throw new IllegalArgumentException("Argument 'targetDocument' must not be null.",
    new NullPointerException("'targetDocument'"));
    if (link == null)
      throw new IllegalArgumentException("Argument 'link' must not be null.",
    new NullPointerException("'link'"));
    // The copy belongs to targetDocument, so the source link may come from another document.
    long result = copyNative(com.obbetra.toolbox.pdf.Document.getHandle(targetDocument), targetDocument, Link.getHandle(link), link);
    if (result == 0) {
      switch(getLastErrorCode()) {
        case 3: throw new IllegalArgumentException(getLastErrorMessage());
        // Code 18 maps to the checked ConformanceException and code 4 to IOException. These are
        // the two checked exceptions the method declares.
        case 18: throw new com.obbetra.toolbox.ConformanceException(getLastErrorMessage());
        case 4: throw new java.io.IOException(getLastErrorMessage());
        case 0: throw new RuntimeException("An unexpected error occurred");
        default: throwLastRuntimeException();
      }
    }
    // The copy's subclass is chosen from its native type, so it matches the subclass of the source
    // link.
    return Link.createDynamicObject(result);
  }

  /**
   * Returns the quadrilaterals describing the interactive area of this link. The
   * active areas of multiple {@link com.obbetra.toolbox.pdf.navigation.Link
   * Link} instances may contain overlapping areas.
   * 
   * @return the active area of this link.
   * 
   * @throws IllegalStateException
   *           if the link object has been reclaimed.
   * 
   * @throws com.obbetra.toolbox.CorruptException
   *           if the link's active area has been corrupted.
   */
  public com.obbetra.toolbox.geometry.real.QuadrilateralList getActiveArea() throws com.obbetra.toolbox.CorruptException {
    long result = getActiveAreaNative(getHandle());
    if (result == 0) {
      switch(getLastErrorCode()) {
        case 2: throw new IllegalStateException(getLastErrorMessage());
        case 16: throw new com.obbetra.toolbox.CorruptException(getLastErrorMessage());
        case 0: throw new RuntimeException("An unexpected error occurred");
        default: throwLastRuntimeException();
      }
    }
    return com.obbetra.toolbox.geometry.real.QuadrilateralList.createDynamicObject(result);
  }

  /**
   * Returns a rectangular area that represents this link's extent.
   * 
   * @return the bounding box for this link.
   * 
   * @throws IllegalStateException
   *           if the link object has been reclaimed.
   * 
   * @throws com.obbetra.toolbox.CorruptException
   *           if the link's bounding box has been corrupted.
   */
  public com.obbetra.toolbox.geometry.real.Rectangle getBoundingBox()
      throws com.obbetra.toolbox.CorruptException {
    // A null Rectangle is always treated as a failure, and code 0 throws.
    com.obbetra.toolbox.geometry.real.Rectangle result = getBoundingBoxNative(getHandle());
    if (result == null) {
      switch(getLastErrorCode()) {
        case 2: throw new IllegalStateException(getLastErrorMessage());
        case 16: throw new com.obbetra.toolbox.CorruptException(getLastErrorMessage());
        case 0: throw new RuntimeException("An unexpected error occurred");
        default: throwLastRuntimeException();
      }
    }
    return result;
  }

  /**
   * Returns a boolean value indicating whether the link is hidden.
   * 
   * @return a boolean value indicating whether the link is hidden.
   * 
   * @throws IllegalStateException
   *           if the link object has been reclaimed.
   */
  public boolean getHidden() {
    // False is ambiguous here. It counts as an error only when a nonzero code was recorded.
    boolean result = getHiddenNative(getHandle());
    if (!result) {
      switch(getLastErrorCode()) {
        case 2: throw new IllegalStateException(getLastErrorMessage());
        case 0: break;
        default: throwLastRuntimeException();
      }
    }
    return result;
  }

  /**
   * Returns a boolean value indicating whether the link annotation is excluded
   * from printing.
   * 
   * @return a boolean value indicating whether this link annotation will not be
   *         printed.
   * 
   * @throws IllegalStateException
   *           if the link object has been reclaimed.
   */
  public boolean getNoPrint() {
    // As with getHidden, false with error code 0 is a genuine value.
    boolean result = getNoPrintNative(getHandle());
    if (!result) {
      switch(getLastErrorCode()) {
        case 2: throw new IllegalStateException(getLastErrorMessage());
        case 0: break;
        default: throwLastRuntimeException();
      }
    }
    return result;
  }

  /**
   * Specifies the border style of this link.
   * 
   * @param style
   *          a stroke describing the paint and color properties of the border.
   * 
   * @throws IllegalStateException
   *           if the document has been reclaimed.
   * 
   * @throws com.obbetra.toolbox.UnsupportedFeatureException
   *           if the style uses an unsupported feature.
   */
  public void setBorderStyle(com.obbetra.toolbox.pdf.content.Stroke style)
      throws com.obbetra.toolbox.UnsupportedFeatureException {
    // style is not checked for null here. It goes to the native side together with its handle.
    boolean result = setBorderStyleNative(getHandle(), Stroke.getHandle(style), style);
    if (!result) {
      switch(getLastErrorCode()) {
        // Error codes may be listed in any order, since each case throws.
        case 0: throw new RuntimeException("An unexpected error occurred");
        case 3: throw new IllegalArgumentException(getLastErrorMessage());
        case 19: throw new com.obbetra.toolbox.UnsupportedFeatureException(getLastErrorMessage());
        case 1: throw new UnsupportedOperationException(getLastErrorMessage());
        case 2: throw new IllegalStateException(getLastErrorMessage());
        default: throwLastRuntimeException();
      }
    }
  }

  private static native int getType(long handle);

  private static native long copyNative(long targetDocumentHandle, com.obbetra.toolbox.pdf.Document targetDocument, long linkHandle, Link link);

  private native long getActiveAreaNative(long handle);

  private native com.obbetra.toolbox.geometry.real.Rectangle getBoundingBoxNative(long handle);

  private native boolean getHiddenNative(long handle);

  private native boolean getNoPrintNative(long handle);

  private native boolean setBorderStyleNative(long handle, long styleHandle,
      com.obbetra.toolbox.pdf.content.Stroke style);

}
