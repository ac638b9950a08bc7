package com.obbetra.toolbox.pdf.annotations;

import com.obbetra.toolbox.ConformanceException;
import com.obbetra.toolbox.UnsupportedFeatureException;
import com.obbetra.toolbox.pdf.Document;
import com.obbetra.toolbox.pdf.content.Paint;
import com.obbetra.toolbox.pdf.content.Path;
import com.obbetra.toolbox.pdf.content.Stroke;

/**
 * A PolygonAnnotation represents a polygon shape annotation. The annotation consists of multiple,
 * connected lines and curves which represent a polygon.
 */
public class PolygonAnnotation extends DrawingAnnotation {

    protected PolygonAnnotation(long nativeHandle) {
        super(nativeHandle);
    }

    /**
     * Return an object of type {@link PolygonAnnotation}. Object may only reference
     * the given native resources.
     *
     * @param nativeHandle native resource handle.
     * @return new object using given native resources
     */
    public static PolygonAnnotation createDynamicObject(long nativeHandle) {
        return new PolygonAnnotation(nativeHandle);
    }

    /**
     * Create a polygon markup annotation for the target document.
     *
     * @param targetDocument Target document for this polygon annotation (must not be <code>null</code>).
     * @param path Graphic path specifying the shape of this polygon annotation
     * (must not be <code>null</code>).
     * @param stroke Stroke attributes of this polygon annotation.
     * @param fill Paint attributes for filling this polygon annotation.
     * @return Newly created polygon annotation.
     * @throws ConformanceException            if the operation would violate the document's conformance.
     * @throws UnsupportedFeatureException     if the operation would require an unsupported feature.
     */
    public static PolygonAnnotation create(Document targetDocument, Path path, Stroke stroke, Paint fill)
            throws ConformanceException, UnsupportedFeatureException {

        // Only the document and path are checked; stroke and fill go to the native call as given.
        if (targetDocument == null) {
            throw new IllegalArgumentException("Argument 'targetDocument' must not be null.",
                    new NullPointerException("'targetDocument'"));
        }

        if (path == null) {
            throw new IllegalArgumentException("Argument 'path' must not be null.", new NullPointerException("'path'"));
        }

        // Argument order must match createNative: document, path, stroke, fill, each as a handle
        // followed by its object.
        long result = createNative(getHandle(targetDocument), targetDocument, getHandle(path), path,
                getHandle(stroke), stroke, getHandle(fill), fill);

        RuntimeException lastError = null;
        if (result == 0L) {
            int errorCode = getLastErrorCode();
            switch (errorCode) {
                case 0: // No error
                    // A zero handle with no error code still means creation failed, so it is
                    // reported as an unexpected error.
                    lastError = new RuntimeException("An unexpected error occurred");
                    break;
                case 3: // IllegalArgumentException
                    lastError = new IllegalArgumentException(getLastErrorMessage());
                    break;
                // ConformanceException and UnsupportedFeatureException are checked exceptions.
                // They are thrown here rather than stored in lastError, which holds only
                // RuntimeExceptions.
                case 18: // ConformanceException
                    throw new ConformanceException(getLastErrorMessage());
                case 19: // UnsupportedFeatureException
                    throw new UnsupportedFeatureException(getLastErrorMessage());
                default:
                    throwLastRuntimeException();
            }
        }

        // Throw Java exception outside the if statement
        if (lastError != null) {
            throw lastError;
        }
        return PolygonAnnotation.createDynamicObject(result);
    }

    private static native long createNative(long targetDocument_handle, Document targetDocument, long path_handle,
                                            Path path, long stroke_handle, Stroke stroke, long fill_handle,
                                            Paint fill);

    /**
     * Paint attributes used for filling this polygon annotation.
     *
     * @return Paint attributes used for filling this polygon annotation.
     * @throws IllegalStateException if this object was disposed.
     */
    public Paint getFill() {
        long result = getFillNative(getHandle());

        RuntimeException lastError = null;
        // A fill handle of 0 always throws, even with error code 0.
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
        // Each call wraps the handle in a new Paint object.
        return Paint.createDynamicObject(result);
    }

    private native long getFillNative(long nativeHandle);
}
