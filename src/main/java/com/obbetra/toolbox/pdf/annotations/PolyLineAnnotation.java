package com.obbetra.toolbox.pdf.annotations;

import com.obbetra.toolbox.ConformanceException;
import com.obbetra.toolbox.UnsupportedFeatureException;
import com.obbetra.toolbox.pdf.Document;
import com.obbetra.toolbox.pdf.content.Paint;
import com.obbetra.toolbox.pdf.content.Path;
import com.obbetra.toolbox.pdf.content.Stroke;

/**
 * Represents a polyline shape annotation. The annotation consists of a series of
 * connected lines or curves.
 */
public class PolyLineAnnotation extends DrawingAnnotation {

    protected PolyLineAnnotation(long nativeHandle) {
        super(nativeHandle);
    }

    /**
     * Return an object of type {@link PolyLineAnnotation}. Object may only reference
     * the given native resources.
     *
     * @param nativeHandle native resource handle.
     * @return new object using given native resources
     */
    public static PolyLineAnnotation createDynamicObject(long nativeHandle) {
        return new PolyLineAnnotation(nativeHandle);
    }

    /**
     * Create a polyline markup annotation for the target document.
     *
     * @param targetDocument Target document for this polyline annotation (must not be <c>null</c>).
     * @param path Graphic path specifying the shape of this polyline annotation
     * (must not be <c>null</c>).
     * @param stroke Stroke attributes of this polyline annotation (must not be <c>null</c>).
     * @return Newly created polyline annotation.
     * @throws ConformanceException            if the operation would violate the document's conformance.
     * @throws UnsupportedFeatureException     if the operation would require an unsupported feature.
     */
    public static PolyLineAnnotation create(Document targetDocument, Path path, Stroke stroke)
            throws ConformanceException, UnsupportedFeatureException {

        // Nulls are caught before any handle is read. The IllegalArgumentException carries a
        // NullPointerException naming the argument as its cause.
        if (targetDocument == null) {
            throw new IllegalArgumentException("Argument 'targetDocument' must not be null.", new NullPointerException("'targetDocument'"));
        }

        if (path == null) {
            throw new IllegalArgumentException("Argument 'path' must not be null.", new NullPointerException("'path'"));
        }

        // Stroke is required here, whereas the polygon and rectangle factories pass it on
        // unchecked.
        if (stroke == null) {
            throw new IllegalArgumentException("Argument 'stroke' must not be null.", new NullPointerException("'stroke'"));
        }

        // Each argument is sent as a handle followed by its object, in the order the native
        // signature declares.
        long result = createNative(getHandle(targetDocument), targetDocument, getHandle(path), path, getHandle(stroke), stroke);

        RuntimeException lastError = null;
        if (result == 0L) {
            int errorCode = getLastErrorCode();
            switch (errorCode) {
                case 0: // No error
                    lastError = new RuntimeException("An unexpected error occurred");
                    break;
                // Code 3 is an argument rejected by the native side, beyond the null checks above.
                case 3: // IllegalArgumentException
                    lastError = new IllegalArgumentException(getLastErrorMessage());
                    break;
                // The checked exceptions are thrown straight from the switch, since lastError holds
                // only RuntimeExceptions.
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
        return PolyLineAnnotation.createDynamicObject(result);
    }

    private static native long createNative(long targetDocument_handle, Document targetDocument, long path_handle, Path path, long stroke_handle, Stroke stroke);

    /**
     * The style of line endings for the starting point of this polyline annotation.
     *
     * @return The style of line endings for the starting point of this polyline annotation.
     * @throws IllegalStateException if this object was disposed.
     */
    public LineEnding getStartStyle() {
        int result = getStartStyleNative(getHandle());

        RuntimeException lastError = null;
        // 0 is both a possible style value and the failure signal. With error code 0, it is passed
        // on to LineEnding.fromValue(0) as an ordinary result.
        if (result == 0) {
            int errorCode = getLastErrorCode();
            switch (errorCode) {
                case 0: // No error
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
        return LineEnding.fromValue(result);
    }

    private native int getStartStyleNative(long nativeHandle);

    /**
     * The style of line endings for the ending point of this polyline annotation.
     *
     * @return the style of line endings for the ending point of this polyline annotation.
     * @throws IllegalStateException if this object was disposed.
     */
    public LineEnding getEndStyle() {
        int result = getEndStyleNative(getHandle());

        RuntimeException lastError = null;
        // As in getStartStyle, a zero result throws only when an error code is set.
        if (result == 0) {
            int errorCode = getLastErrorCode();
            switch (errorCode) {
                case 0: // No error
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
        return LineEnding.fromValue(result);
    }

    private native int getEndStyleNative(long nativeHandle);

    /**
     * Paint attributes used for drawing the line endings of this polyline annotation.
     *
     * @return Paint attributes used for drawing the line endings of this polyline annotation.
     * @throws IllegalStateException if this object was disposed.
     */
    public Paint getLineEndingFill() {
        long result = getLineEndingFillNative(getHandle());

        RuntimeException lastError = null;
        // A zero paint handle is always an error, even with error code 0, so this never returns a
        // wrapper around handle 0.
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
        // A new Paint wrapper is made on each call.
        return Paint.createDynamicObject(result);
    }

    private native long getLineEndingFillNative(long nativeHandle);
}
