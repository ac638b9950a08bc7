/*
 * Wraps native handles of page content elements and exposes copying, the bounding box and the
 * transform through native calls. createDynamicObject reads a native type code to build the
 * matching subclass (text, group, path, image, image mask or shading), and copy uses it to type
 * its result. Each accessor checks its Java arguments and calls a native method. On a failure
 * marker (zero handle, null object or false) it reads getLastErrorCode to pick the exception to
 * throw.
 */
package com.obbetra.toolbox.pdf.content;

import com.obbetra.toolbox.ConformanceException;
import com.obbetra.toolbox.geometry.real.AffineTransform;
import com.obbetra.toolbox.geometry.real.Rectangle;
import com.obbetra.toolbox.internal.NativeObject;
import com.obbetra.toolbox.pdf.Document;

/** 
 * Base class for all content elements.
 * 
 * {BR}It is not intended to derive from it.
 * 
 */
public abstract class ContentElement extends NativeObject {

    /**
     * Reached only from subclasses; the raw handle is stored by NativeObject.
     */
    protected ContentElement(long handle) {
        super(handle);
    }

    /**
     * Type code 4 returns an ImageElement and 6 a ShadingElement; codes outside 1 to 6 return null
     * instead of throwing.
     */
    public static ContentElement createDynamicObject(long handle) {
        switch (getType(handle)) {
            case 1:
                return TextElement.createDynamicObject(handle);

            case 2:
                return GroupElement.createDynamicObject(handle);

            case 3:
                return PathElement.createDynamicObject(handle);

            case 4:
                return ImageElement.createDynamicObject(handle);

            case 5:
                return ImageMaskElement.createDynamicObject(handle);

            case 6:
                return ShadingElement.createDynamicObject(handle);

            default:
                return null;
        }
    }

    private native static int getType(long handle);

    /** 
     * Create a copy of an existing content element belonging to a given document for a new
     * document. 
     * 
     * @param targetDocument The document to which the returned content element
     * will belong.
     * 
     * @param contentElement Content element to copy.
     * 
     * @return Copy of given content element.
     * 
     */
    public static ContentElement copy(Document targetDocument, ContentElement contentElement) throws java.io.IOException, ConformanceException {
        // Null arguments are rejected before any native call, with the NullPointerException kept
        // as the cause.
        if (targetDocument == null) {
            throw new IllegalArgumentException("Argument 'targetDocument' must not be null.", new NullPointerException("'targetDocument'"));
        }

        if (contentElement == null) {
            throw new IllegalArgumentException("Argument 'contentElement' must not be null.", new NullPointerException("'contentElement'"));
        }

        // The target document and the element are each passed as handle and object; a zero return
        // marks failure.
        long retvalHandle = copyNative(getHandle(targetDocument), targetDocument, getHandle(contentElement), contentElement);
        // Error 3 maps to IllegalArgumentException, 4 to IOException, 18 to ConformanceException
        // and 0 to RuntimeException; unlike ColorSpace.copy there is no CorruptException case.
        if (retvalHandle == 0) {
            int errorCode = getLastErrorCode();
            switch (errorCode) {
                case 3:
                    throw new IllegalArgumentException(getLastErrorMessage());

                case 4:
                    throw new java.io.IOException(getLastErrorMessage());

                case 18:
                    throw new ConformanceException(getLastErrorMessage());

                case 0:
                    throw new RuntimeException("An unexpected error occurred");

                default:
                    throwLastRuntimeException();
            }
        }

        // The copy is typed by its own native type code through createDynamicObject, so callers
        // can test its subclass with instanceof.
        return ContentElement.createDynamicObject(retvalHandle);
    }

    private native static long copyNative(long handle, Document targetDocument, long contentElementHandle, ContentElement contentElement);

    private native Rectangle getBoundingBoxNative(long handle);

    /** 
     * Bounding box of this content element. 
     * 
     */
    public Rectangle getBoundingBox() {
        // The native side builds the Rectangle and returns null on failure; error 2 becomes
        // IllegalStateException and error 0 a RuntimeException, so a null box is never returned
        // without an exception.
        Rectangle retval = getBoundingBoxNative(getHandle());
        if (retval == null) {
            int errorCode = getLastErrorCode();
            switch (errorCode) {
                case 2:
                    throw new IllegalStateException(getLastErrorMessage());

                case 0:
                    throw new RuntimeException("An unexpected error occurred");

                default:
                    throwLastRuntimeException();
            }
        }

        return retval;
    }

    private native AffineTransform getTransformNative(long handle);

    /** 
     * Transformation of this content element. 
     * 
     */
    public AffineTransform getTransform() {
        // Uses the same null-as-failure handling as getBoundingBox, with the AffineTransform
        // object built on the native side.
        AffineTransform retval = getTransformNative(getHandle());
        if (retval == null) {
            int errorCode = getLastErrorCode();
            switch (errorCode) {
                case 2:
                    throw new IllegalStateException(getLastErrorMessage());

                case 0:
                    throw new RuntimeException("An unexpected error occurred");

                default:
                    throwLastRuntimeException();
            }
        }

        return retval;
    }

    private native boolean setTransformNative(long handle, double a, double b, double c, double d, double e, double f);

    /** 
     * Transformation of this content element. 
     * 
     */
    public void setTransform(AffineTransform value) {
        // Null is rejected before the transform is unpacked into its coefficients.
        if (value == null) {
            throw new IllegalArgumentException("Argument 'value' must not be null.", new NullPointerException("'value'"));
        }

        // The transform crosses to native code as its six coefficients a to f rather than as an
        // object; a false return is the failure marker.
        if (!setTransformNative(getHandle(), value.getA(), value.getB(), value.getC(), value.getD(), value.getE(), value.getF())) {
            int errorCode = getLastErrorCode();
            switch (errorCode) {
                // Only the setter maps error code 1, to UnsupportedOperationException, in addition
                // to 3 (IllegalArgumentException) and 2 (IllegalStateException).
                case 1:
                    throw new UnsupportedOperationException(getLastErrorMessage());

                case 3:
                    throw new IllegalArgumentException(getLastErrorMessage());

                case 2:
                    throw new IllegalStateException(getLastErrorMessage());

                case 0:
                    throw new RuntimeException("An unexpected error occurred");

                default:
                    throwLastRuntimeException();
            }
        }
    }

}
