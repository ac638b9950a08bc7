package com.obbetra.toolbox.pdf.annotations;

import com.obbetra.toolbox.geometry.real.Rectangle;
import com.obbetra.toolbox.pdf.Document;
import com.obbetra.toolbox.pdf.content.Paint;
import com.obbetra.toolbox.pdf.content.Stroke;

/**
 * A RectangleAnnotation represents a rectangular shape annotation.
 */
public class RectangleAnnotation extends DrawingAnnotation {

    protected RectangleAnnotation(long nativeHandle) {
        super(nativeHandle);
    }

    /**
     * Return an object of type {@link RectangleAnnotation}. Object may only reference
     * the given native resources.
     *
     * @param nativeHandle native resource handle.
     * @return new object using given native resources
     */
    public static RectangleAnnotation createDynamicObject(long nativeHandle) {
        return new RectangleAnnotation(nativeHandle);
    }

    /**
     * Create a rectangle markup annotation for the target document.
     *
     * @param targetDocument Target document for this annotation (must not be <c>null</c>).
     * @param boundingBox Border rectangle for this rectangle annotation
     * (must not be <c>null</c>).
     * @param stroke Stroke attributes of this rectangle annotation.
     * @param fill Paint attributes for filling this rectangle annotation.
     * @return Newly created rectangle annotation.
     */
    public static RectangleAnnotation create(Document targetDocument, Rectangle boundingBox, Stroke stroke,
                                             Paint fill) {
        // The document and the box must be non-null; stroke and fill are passed on unchecked.
        if (targetDocument == null) {
            throw new IllegalArgumentException("Argument 'targetDocument' must not be null.",
                    new NullPointerException("'targetDocument'"));
        }

        if (boundingBox == null) {
            throw new IllegalArgumentException("Argument 'boundingBox' must not be null.",
                    new NullPointerException("'boundingBox'"));
        }

        // The box is sent as four doubles in left, bottom, right, top order to match createNative.
        // Left 10, bottom 20, right 110 and top 70 describe a box 100 wide and 50 high.
        long result = createNative(getHandle(targetDocument), targetDocument, boundingBox.getLeft(), boundingBox.getBottom(),
                boundingBox.getRight(), boundingBox.getTop(),
                getHandle(stroke), stroke, getHandle(fill), fill);

        RuntimeException lastError = null;
        if (result == 0L) {
            int errorCode = getLastErrorCode();
            // Only argument errors are mapped here. Unlike the polygon and polyline factories,
            // this one declares no checked exceptions, so any other code goes to
            // throwLastRuntimeException.
            switch (errorCode) {
                case 0: // No error
                    lastError = new RuntimeException("An unexpected error occurred");
                    break;
                case 3: // IllegalArgumentException
                    lastError = new IllegalArgumentException(getLastErrorMessage());
                    break;
                default:
                    throwLastRuntimeException();
            }
        }

        // Throw Java exception outside the if statement
        if (lastError != null) {
            throw lastError;
        }
        return RectangleAnnotation.createDynamicObject(result);
    }

    private static native long createNative(long targetDocument_handle, Document targetDocument, double left,
                                            double bottom, double right, double top, long stroke_handle,
                                            Stroke stroke, long fill_handle, Paint fill);

    /**
     * Paint attributes used for filling this rectangle annotation.
     *
     * @return Paint attributes used for filling this rectangle annotation.
     * @throws IllegalStateException if this object was disposed.
     */
    public Paint getFill() {
        long result = getFillNative(getHandle());

        RuntimeException lastError = null;
        // A zero fill handle always throws, even with error code 0.
        if (result == 0) {
            int errorCode = getLastErrorCode();
            switch (errorCode) {
                case 0: // No error
                    lastError = new RuntimeException("An unexpected error occurred");
                    break;
                case 2: // IllegalStateException
                    lastError = new IllegalStateException(getLastErrorMessage());
                    break;
                default:
                    throwLastRuntimeException();
            }
        }

        // Throw Java exception outside the if statement
        if (lastError != null) {
            throw lastError;
        }
        return Paint.createDynamicObject(result);
    }

    private native long getFillNative(long nativeHandle);
}
