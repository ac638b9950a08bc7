package com.obbetra.toolbox.pdf;

import com.obbetra.toolbox.ConformanceException;
import com.obbetra.toolbox.CorruptException;
import com.obbetra.toolbox.geometry.Rotation;
import com.obbetra.toolbox.geometry.real.Rectangle;
import com.obbetra.toolbox.geometry.real.Size;
import com.obbetra.toolbox.internal.NativeObject;
import com.obbetra.toolbox.pdf.annotations.AnnotationList;
import com.obbetra.toolbox.pdf.content.Content;
import com.obbetra.toolbox.pdf.forms.WidgetList;
import com.obbetra.toolbox.pdf.navigation.LinkList;

import java.io.IOException;

/**
 * Java wrapper around a native page handle. Every operation passes the handle to a native method
 * and turns a failure sentinel into an exception, using the last error code recorded on the native
 * side.
 */
public class Page extends NativeObject {
    /**
     * Wraps an existing handle without checking it, so callers must pass a handle the native side
     * returned for a page.
     */
    protected Page(final long handle) {
        super(handle);
    }

    /**
     * Factory used after native calls that return a page handle. Each call makes a new wrapper, so
     * two calls for the same handle give two distinct Java objects.
     */
    public static Page createDynamicObject(final long handle) {
        return new Page(handle);
    }

    /**
     * Creates an empty page with a specific page size.
     *         
     * @param  targetDocument Document to create the page in.
     * @param  size Wanted page size in postscript points.
     * @return Created page.
     * @throws IllegalArgumentException The value provided for an argument is invalid.
     * @see    com.obbetra.toolbox.pdf.PageList
     */
    public static Page create(final Document targetDocument, final Size size) {
        // Arguments are checked in Java first, so a null reaches the caller as
        // IllegalArgumentException with a NullPointerException cause, not as a native error.
        if (targetDocument == null) {
            throw new IllegalArgumentException("Argument 'targetDocument' must not be null.", new NullPointerException("'targetDocument'"));
        }
    
        if (size == null) {
            throw new IllegalArgumentException("Argument 'size' must not be null.", new NullPointerException("'size'"));
        }
    
        // Both the document handle and the document object go to the native side. Width is passed
        // before height, matching the parameter order of createNative.
        long retVal = Page.createNative(NativeObject.getHandle(targetDocument), targetDocument, size.getWidth(), size.getHeight());
        // A handle of 0 means failure. The error code then picks the exception: 3 means a bad
        // argument, and 0 means failure without a recorded reason.
        if (retVal == 0) {
            switch (Page.getLastErrorCode()) {
                case 0:
                    throw new RuntimeException("An unexpected error occurred");
                case 3:
                    throw new IllegalArgumentException(Page.getLastErrorMessage());
                default:
                    Page.throwLastRuntimeException();
            }
        }
    
        // Reached only with a non-zero handle, because every case of the switch above throws or
        // calls throwLastRuntimeException.
        return Page.createDynamicObject(retVal);
    }

    /**
     * Copies a page from a source document to a target document.
     *         
     * @param  targetDocument Document to copy the page to.
     * @param  page Page in source document to copy.
     * @param  options Options.
     * @return Created page.
     * @throws IOException An I/O error occurred.
     * @throws CorruptException Given document is invalid.
     * @throws IllegalArgumentException The value provided for an argument is invalid.
     * @see    com.obbetra.toolbox.pdf.PageList
     */
    public static Page copy(final Document targetDocument, final Page page, final PageCopyOptions options) throws IOException, CorruptException, ConformanceException {
        // Only the document and the page are checked for null here; options is passed on without a
        // Java-side check.
        if (targetDocument == null) {
            throw new IllegalArgumentException("Argument 'targetDocument' must not be null.", new NullPointerException("'targetDocument'"));
        }
    
        if (page == null) {
            throw new IllegalArgumentException("Argument 'page' must not be null.", new NullPointerException("'page'"));
        }
    
        // Each object goes to the native side as a handle and as a reference, in the order target
        // document, source page, options.
        long retVal = Page.copyNative(NativeObject.getHandle(targetDocument), targetDocument, NativeObject.getHandle(page), page, NativeObject.getHandle(options), options);
        // This method maps more error codes than create: 4 becomes IOException, 16
        // CorruptException and 18 ConformanceException, on top of 3 for a bad argument.
        if (retVal == 0) {
            switch (Page.getLastErrorCode()) {
                case 0:
                    throw new RuntimeException("An unexpected error occurred");
                case 3:
                    throw new IllegalArgumentException(Page.getLastErrorMessage());
                case 4:
                    throw new IOException(Page.getLastErrorMessage());
                case 16:
                    throw new CorruptException(Page.getLastErrorMessage());
                case 18:
                    throw new ConformanceException(Page.getLastErrorMessage());
                default:
                    Page.throwLastRuntimeException();
            }
        }
    
        return Page.createDynamicObject(retVal);
    }

    /**
     * Update media box, crop box, bleed box, trim box, and art box of this page to specified size.
     *         
     * @param  rectangle Wanted page size in postscript points.
     * @throws IllegalArgumentException The value provided for an argument is invalid.
     * @throws IllegalStateException This {@link com.obbetra.toolbox.pdf.Page} object is invalid because the {@link com.obbetra.toolbox.pdf.PageList} object has been edited in the meantime, or the document was closed.
     * @throws UnsupportedOperationException The PDF processed is not valid.
     * @see    com.obbetra.toolbox.pdf.PageList
     */
    public void updateSize(final Rectangle rectangle) {
        // updateSize, rotate and setMetadata report failure with false instead of a null or zero
        // result.
        if (rectangle == null) {
            throw new IllegalArgumentException("Argument 'rectangle' must not be null.", new NullPointerException("'rectangle'"));
        }
    
        // The rectangle is split into left, bottom, right, top. This order must match
        // updateSizeNative's parameters, or the edges get swapped.
        boolean retVal = this.updateSizeNative(NativeObject.getHandle(this), rectangle.getLeft(), rectangle.getBottom(), rectangle.getRight(), rectangle.getTop());
        if (!retVal) {
            // Code 1 becomes UnsupportedOperationException and code 2 becomes
            // IllegalStateException, which the javadoc describes as an edited page list or a
            // closed document.
            switch (Page.getLastErrorCode()) {
                case 0:
                    throw new RuntimeException("An unexpected error occurred");
                case 1:
                    throw new UnsupportedOperationException(Page.getLastErrorMessage());
                case 2:
                    throw new IllegalStateException(Page.getLastErrorMessage());
                default:
                    Page.throwLastRuntimeException();
            }
        }
    
        return;
    }

    /**
     * Update rotation of the page.
     *         
     * @param  rotation Wanted page rotation.
     * @throws IllegalArgumentException The value provided for an argument is invalid.
     * @throws IllegalStateException The object is invalid because the parent object has been edited in the meantime, or the document was closed.
     * @throws UnsupportedOperationException This document is encrypted.
     */
    public void rotate(final Rotation rotation) {
        if (rotation == null) {
            throw new IllegalArgumentException("Argument 'rotate' must not be null.", new NullPointerException("'rotate'"));
        }
    
        // The rotation goes to the native side as its integer value from getValue.
        boolean retVal = this.rotateNative(NativeObject.getHandle(this), rotation.getValue());
        if (!retVal) {
            switch (Page.getLastErrorCode()) {
                case 0:
                    throw new RuntimeException("An unexpected error occurred");
                case 1:
                    throw new UnsupportedOperationException(Page.getLastErrorMessage());
                case 2:
                    throw new IllegalStateException(Page.getLastErrorMessage());
                default:
                    Page.throwLastRuntimeException();
            }
        }
    
        return;
    }

    /**
     * Gets the size of this page in postscript points.
     *         
     * @return Size of this page in postscript points.
     * @throws IllegalStateException This {@link com.obbetra.toolbox.pdf.Page} object is invalid because the {@link com.obbetra.toolbox.pdf.PageList} object has been edited in the meantime, or the document was closed.
     * @see    com.obbetra.toolbox.pdf.PageList
     */
    public Size getSize() {
        // A null Size means failure. A successful call always returns a non-null Size.
        Size retVal = this.getSizeNative(NativeObject.getHandle(this));
        if (retVal == null) {
            switch (Page.getLastErrorCode()) {
                case 0:
                    throw new RuntimeException("An unexpected error occurred");
                case 2:
                    throw new IllegalStateException(Page.getLastErrorMessage());
                default:
                    Page.throwLastRuntimeException();
            }
        }
    
        return retVal;
    }

    /**
     * Gets the media box rectangle of this page.
     *         
     * @return Media box rectangle of this page in postscript points.
     * @throws IllegalStateException This {@link com.obbetra.toolbox.pdf.Page} object is invalid because the {@link com.obbetra.toolbox.pdf.PageList} object has been edited in the meantime, or the document was closed.
     * @see    com.obbetra.toolbox.pdf.PageList
     */
    public Rectangle getMediaBox() {
        // The media box is always present, so a null here with error code 0 is treated as an
        // unexpected error.
        Rectangle retVal = this.getMediaBoxNative(NativeObject.getHandle(this));
        if (retVal == null) {
            switch (Page.getLastErrorCode()) {
                case 0:
                    throw new RuntimeException("An unexpected error occurred");
                case 2:
                    throw new IllegalStateException(Page.getLastErrorMessage());
                default:
                    Page.throwLastRuntimeException();
            }
        }
    
        return retVal;
    }

    /**
     * Gets the optional bleed box rectangle of this page.
     *         
     * @return Bleed box rectangle of this page in postscript points, or null if it does not exist in this page.
     * @throws IllegalStateException This {@link com.obbetra.toolbox.pdf.Page} object is invalid because the {@link com.obbetra.toolbox.pdf.PageList} object has been edited in the meantime, or the document was closed.
     * @see    com.obbetra.toolbox.pdf.PageList
     */
    public Rectangle getBleedBox() {
        // Unlike the media box, this box is optional. A null with error code 0 means the page has
        // no bleed box, so null is returned instead of throwing.
        Rectangle retVal = this.getBleedBoxNative(NativeObject.getHandle(this));
        if (null == retVal) {
            switch (Page.getLastErrorCode()) {
                case 0:
                    break;
                case 2:
                    throw new IllegalStateException(Page.getLastErrorMessage());
                default:
                    Page.throwLastRuntimeException();
            }
        }
    
        return retVal;
    }

    /**
     * Gets the optional trim box rectangle of this page.
     *         
     * @return Trim box rectangle of this page in postscript points, or null if it does not exist in this page.
     * @throws IllegalStateException This {@link com.obbetra.toolbox.pdf.Page} object is invalid because the {@link com.obbetra.toolbox.pdf.PageList} object has been edited in the meantime, or the document was closed.
     * @see    com.obbetra.toolbox.pdf.PageList
     */
    public Rectangle getTrimBox() {
        // Same rule as getBleedBox: a null with error code 0 means the page has no trim box.
        Rectangle retVal = this.getTrimBoxNative(NativeObject.getHandle(this));
        if (null == retVal) {
            switch (Page.getLastErrorCode()) {
                case 0:
                    break;
                case 2:
                    throw new IllegalStateException(Page.getLastErrorMessage());
                default:
                    Page.throwLastRuntimeException();
            }
        }
    
        return retVal;
    }

    /**
     * Gets the optional art box rectangle of this page.
     *         
     * @return Art box rectangle of this page in postscript points, or null if it does not exist in this page.
     * @throws IllegalStateException This {@link com.obbetra.toolbox.pdf.Page} object is invalid because the {@link com.obbetra.toolbox.pdf.PageList} object has been edited in the meantime, or the document was closed.
     * @see    com.obbetra.toolbox.pdf.PageList
     */
    public Rectangle getArtBox() {
        // Same rule as getBleedBox: a null with error code 0 means the page has no art box.
        Rectangle retVal = this.getArtBoxNative(NativeObject.getHandle(this));
        if (null == retVal) {
            switch (Page.getLastErrorCode()) {
                case 0:
                    break;
                case 2:
                    throw new IllegalStateException(Page.getLastErrorMessage());
                default:
                    Page.throwLastRuntimeException();
            }
        }
    
        return retVal;
    }

    /**
     * Gets the {@link com.obbetra.toolbox.pdf.content.Content} tree of this page.
     *         
     * @return The {@link com.obbetra.toolbox.pdf.content.Content} tree of this page.
     * @throws IllegalStateException This {@link com.obbetra.toolbox.pdf.Page} object is invalid because the {@link com.obbetra.toolbox.pdf.PageList} object has been edited in the meantime, or the document was closed.
     * @see    com.obbetra.toolbox.pdf.PageList
     */
    public Content getContent() {
        // A content handle of 0 is always an error. Only codes 0 and 2 are mapped here; any other
        // code goes to throwLastRuntimeException.
        long retVal = this.getContentNative(NativeObject.getHandle(this));
        if (retVal == 0) {
            switch (Page.getLastErrorCode()) {
                case 0:
                    throw new RuntimeException("An unexpected error occurred");
                case 2:
                    throw new IllegalStateException(Page.getLastErrorMessage());
                default:
                    Page.throwLastRuntimeException();
            }
        }
    
        return Content.createDynamicObject(retVal);
    }

    /**
     * Gets a list of annotations of this page.
     *         
     * @return Annotations of this page.
     * @throws IllegalStateException This object is invalid, because the {@link com.obbetra.toolbox.pdf.PageList} object has been edited in the meantime, or the document was closed.
     * @see    com.obbetra.toolbox.pdf.PageList
     */
    public AnnotationList getAnnotations() {
        // The annotation list handle is wrapped in a new AnnotationList on every call.
        long retVal = this.getAnnotationsNative(NativeObject.getHandle(this));
        if (retVal == 0) {
            switch (Page.getLastErrorCode()) {
                case 0:
                    throw new RuntimeException("An unexpected error occurred");
                case 2:
                    throw new IllegalStateException(Page.getLastErrorMessage());
                default:
                    Page.throwLastRuntimeException();
            }
        }
    
        return AnnotationList.createDynamicObject(retVal);
    }

    /**
     * Gets a list of links on this page.
     *         
     * @return Links on this page.
     * @throws IllegalStateException This object is invalid, because the {@link com.obbetra.toolbox.pdf.PageList} object has been edited in the meantime, or the document was closed.
     * @see    com.obbetra.toolbox.pdf.PageList
     */
    public LinkList getLinks() {
        // The link list handle is wrapped in a new LinkList on every call.
        long retVal = this.getLinksNative(NativeObject.getHandle(this));
        if (retVal == 0) {
            switch (Page.getLastErrorCode()) {
                case 0:
                    throw new RuntimeException("An unexpected error occurred");
                case 2:
                    throw new IllegalStateException(Page.getLastErrorMessage());
                default:
                    Page.throwLastRuntimeException();
            }
        }
    
        return LinkList.createDynamicObject(retVal);
    }

    /**
     * Gets a list of widgets on this page.
     *         
     * @return Widgets on this page.
     * @throws IllegalStateException The object is invalid because the parent object has been edited in the meantime, or the document was closed.
     */
    public WidgetList getWidgets() {
        // The widget list handle is wrapped in a new WidgetList on every call.
        long retVal = this.getWidgetsNative(NativeObject.getHandle(this));
        if (retVal == 0) {
            switch (Page.getLastErrorCode()) {
                case 0:
                    throw new RuntimeException("An unexpected error occurred");
                case 2:
                    throw new IllegalStateException(Page.getLastErrorMessage());
                default:
                    Page.throwLastRuntimeException();
            }
        }
    
        return WidgetList.createDynamicObject(retVal);
    }

    /**
     * Returns the metadata associated with this page, if any, or null.
     *         
     * @return Metadata associated with this page, or null.
     * @throws IllegalStateException This {@link com.obbetra.toolbox.pdf.Page} object is invalid because the {@link com.obbetra.toolbox.pdf.PageList} object has been edited in the meantime, or the document was closed.
     * @see    com.obbetra.toolbox.pdf.PageList
     */
    public Metadata getMetadata() {
        // A handle of 0 with error code 0 means the page has no metadata, not a failure.
        long retVal = this.getMetadataNative(NativeObject.getHandle(this));
        if (retVal == 0) {
            switch (Page.getLastErrorCode()) {
                case 0:
                    break;
                case 2:
                    throw new IllegalStateException(Page.getLastErrorMessage());
                default:
                    Page.throwLastRuntimeException();
            }
        }
    
        // The 0 handle is turned into null here, because only non-zero handles may be wrapped.
        return retVal == 0 ? null : Metadata.createDynamicObject(retVal);
    }

    /**
     * Sets the metadata associated with this page. The previously set Metadata-object will get removed from the document.
     *         
     * @param  metadata Metadata to set, or null to remove the current metadata from this page.
     * @throws UnsupportedOperationException This document is encrypted.
     * @throws IllegalStateException The object is invalid because the parent object has been edited in the meantime, or the document was closed.
     * @throws IllegalArgumentException The value provided for an argument is invalid.
     */
    public void setMetadata(final Metadata metadata) {
        // No null check is made, because the javadoc allows null to remove the metadata. The
        // handle and the reference of the argument are passed as they are.
        boolean retVal = this.setMetadataNative(NativeObject.getHandle(this), NativeObject.getHandle(metadata), metadata);
        if (!retVal) {
            switch (Page.getLastErrorCode()) {
                // Besides codes 1 and 2, this setter also maps code 3, an invalid metadata
                // argument, to IllegalArgumentException.
                case 0:
                    throw new RuntimeException("An unexpected error occurred");
                case 1:
                    throw new UnsupportedOperationException(Page.getLastErrorMessage());
                case 2:
                    throw new IllegalStateException(Page.getLastErrorMessage());
                case 3:
                    throw new IllegalArgumentException(Page.getLastErrorMessage());
                default:
                    Page.throwLastRuntimeException();
            }
        }
    
        return;
    }

    /**
     * Gets the page label of this page.
     *         
     * @return The page label for the page, or an empty string.
     * @throws IllegalStateException This {@link com.obbetra.toolbox.pdf.Page} object is invalid because the {@link com.obbetra.toolbox.pdf.PageList} object has been edited in the meantime, or the document was closed.
     * @see    com.obbetra.toolbox.pdf.PageList
     */
    public String getPageLabel() {
        // Null signals failure. A page with no label gives an empty string, which is returned
        // unchanged.
        String retVal = this.getPageLabelNative(NativeObject.getHandle(this));
        if (retVal == null) {
            switch (Page.getLastErrorCode()) {
                case 0:
                    throw new RuntimeException("An unexpected error occurred");
                case 2:
                    throw new IllegalStateException(Page.getLastErrorMessage());
                default:
                    Page.throwLastRuntimeException();
            }
        }
    
        return retVal;
    }

    private static native long createNative(long targetDocumentHandle, Document targetDocument, double width, double height);

    private static native long copyNative(long targetDocumentHandle, Document targetDocument, long pageHandle, Page page, long optionsHandle, PageCopyOptions options);

    private native boolean updateSizeNative(long handle, double left, double bottom, double right, double top);

    private native boolean rotateNative(long handle, int rotation);

    private native Size getSizeNative(long handle);

    private native Rectangle getMediaBoxNative(long handle);

    private native Rectangle getBleedBoxNative(long handle);

    private native Rectangle getTrimBoxNative(long handle);

    private native Rectangle getArtBoxNative(long handle);

    private native long getContentNative(long handle);

    private native long getAnnotationsNative(long handle);

    private native long getLinksNative(long handle);

    private native long getWidgetsNative(long handle);

    private native long getMetadataNative(long handle);

    private native boolean setMetadataNative(long handle, long metadataHandle, Metadata metadata);

    private native String getPageLabelNative(long handle);

}// Page
