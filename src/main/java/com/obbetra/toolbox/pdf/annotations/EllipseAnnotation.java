package com.obbetra.toolbox.pdf.annotations;

import com.obbetra.toolbox.geometry.real.Rectangle;
import com.obbetra.toolbox.pdf.Document;
import com.obbetra.toolbox.pdf.content.Paint;
import com.obbetra.toolbox.pdf.content.Stroke;

/**
 * This class represents square or circle markup annotations.
 */
public class EllipseAnnotation extends DrawingAnnotation {
    /**
     * @exclude
     */
    protected EllipseAnnotation(long handle) {
        super(handle);
    }

    /**
     * @exclude
     */
    public static EllipseAnnotation createDynamicObject(long handle) {
        return new EllipseAnnotation(handle);
    }

    /**
     * Creates a ellipse annotation.
     *
     * @param targetDocument The document to modify (must not be null)
     * @param boundingBox    The smallest rectangle containing the drawn ellipse (must not be null)
     * @param stroke         The properties of the stroke line. The value must not be null.
     * @param paint          The optional Paint to fill the rectangle
     * @return The modified EllipseAnnotation (must not be null)
     * @throws IllegalArgumentException targetDocument must not be null. boundingBox
     *                                  must not be null.
     */
    public static EllipseAnnotation create(Document targetDocument, Rectangle boundingBox, Stroke stroke, Paint paint) {
        if (targetDocument == null)
            throw new IllegalArgumentException("Argument 'targetDocument' must not be null.", new NullPointerException("'targetDocument'"));
        if (boundingBox == null)
            throw new IllegalArgumentException("Argument 'boundingBox' must not be null.", new NullPointerException("'boundingBox'"));
        // Stroke and paint are not checked for null here, despite the stroke note; both are passed
        // on with their handles, and any rejection comes back as error code 3.
        long result = createNative(getHandle(targetDocument), targetDocument, boundingBox.getLeft(), boundingBox.getBottom(), boundingBox.getRight(), boundingBox.getTop(), getHandle(stroke), stroke, getHandle(paint), paint);
        if (result == 0) {
            // Error code 3 reports an argument the native side rejected, such as an unusable
            // bounding box.
            switch (getLastErrorCode()) {
            case 0:
                throw new RuntimeException("An unexpected error occurred");
            case 3:
                throw new IllegalArgumentException(getLastErrorMessage());
            default:
                throwLastRuntimeException();
            }
        }
        return createDynamicObject(result);
    }

    /**
     * Gets the paint for the fill of the annotation.
     */
    public Paint getFill() {
        long result = getFillNative(getHandle());
        // The fill is optional: a zero handle with error code 0 means the annotation has no fill.
        if (result == 0) {
            switch (getLastErrorCode()) {
            case 0:
                return null;
            case 2:
                throw new IllegalStateException(getLastErrorMessage());
            default:
                throwLastRuntimeException();
            }
        }
        return Paint.createDynamicObject(result);
    }

    /**
     * @exclude
     */
    private static native long createNative(long targetDocumentHandle, Document targetDocument, double boundingBoxLeft, double boundingBoxBottom, double boundingBoxRight, double boundingBoxTop, long strokeHandle, Stroke stroke, long paintHandle, Paint paint);

    /**
     * @exclude
     */
    private native long getFillNative(long handle);
};
