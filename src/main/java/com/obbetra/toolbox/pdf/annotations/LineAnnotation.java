package com.obbetra.toolbox.pdf.annotations;

import com.obbetra.toolbox.geometry.real.Point;
import com.obbetra.toolbox.pdf.Document;
import com.obbetra.toolbox.pdf.content.Paint;
import com.obbetra.toolbox.pdf.content.Stroke;

/**
 * This class represents line markup annotations.
 */
public class LineAnnotation extends DrawingAnnotation {
    /**
     * @exclude
     */
    protected LineAnnotation(long handle) {
        super(handle);
    }

    /**
     * @exclude
     */
    public static LineAnnotation createDynamicObject(long handle) {
        return new LineAnnotation(handle);
    }

    /**
     * Creates a line markup annotation.
     *
     * @param targetDocument The document to modify (must not be null)
     * @param start          The start point of the line (must not be null)
     * @param end            The end point of the line (must not be null)
     * @param stroke         The properties of the stroke line. The value must not be null.
     * @return The modified LineAnnotation
     * @throws IllegalArgumentException targetDocument must not be null. start must not
     *                                  be null. end must not be null. stroke must not be null.
     */
    public static LineAnnotation create(Document targetDocument, Point start, Point end, Stroke stroke) {
        if (targetDocument == null)
            throw new IllegalArgumentException("Argument 'targetDocument' must not be null.", new NullPointerException("'targetDocument'"));
        if (start == null)
            throw new IllegalArgumentException("Argument 'start' must not be null.", new NullPointerException("'start'"));
        if (end == null)
            throw new IllegalArgumentException("Argument 'end' must not be null.", new NullPointerException("'end'"));
        if (stroke == null)
            throw new IllegalArgumentException("Argument 'stroke' must not be null.", new NullPointerException("'stroke'"));
        long result = createNative(getHandle(targetDocument), targetDocument, start.getX(), start.getY(), end.getX(), end.getY(), getHandle(stroke), stroke);
        // Unlike the other create methods, error code 0 here returns null instead of throwing, so
        // callers must check the result.
        if (result == 0) {
            switch (getLastErrorCode()) {
            case 0:
                return null;
            case 3:
                throw new IllegalArgumentException(getLastErrorMessage());
            default:
                throwLastRuntimeException();
            }
            // Reached only if throwLastRuntimeException returns without throwing.
            return null;
        }
        return createDynamicObject(result);
    }

    /**
     * Gets the start point of the line.
     *
     * @return The start point of the line.
     * @throws IllegalStateException Attempt to get annotation properties of a
     *                               deleted annotation.
     */
    public Point getStart() {
        Point result = getStartNative(getHandle());
        // Points come back as objects, so null rather than zero signals a possible failure.
        if (result == null) {
            switch (getLastErrorCode()) {
            case 0:
                throw new RuntimeException("An unexpected error occurred");
            case 2:
                throw new IllegalStateException(getLastErrorMessage());
            default:
                throwLastRuntimeException();
            }
        }
        return result;
    }

    /**
     * Gets the end point of the line.
     *
     * @return The end point of the line.
     * @throws IllegalStateException Attempt to get annotation properties of a
     *                               deleted annotation.
     */
    public Point getEnd() {
        Point result = getEndNative(getHandle());
        if (result == null) {
            switch (getLastErrorCode()) {
            case 0:
                throw new RuntimeException("An unexpected error occurred");
            case 2:
                throw new IllegalStateException(getLastErrorMessage());
            default:
                throwLastRuntimeException();
            }
        }
        return result;
    }

    /**
     * Gets the line ending style at the start of the line.
     *
     * @return The line ending style.
     */
    public LineEnding getStartStyle() {
        int result = getStartStyleNative(getHandle());
        // NONE is 0, so a zero result is a valid style unless the error code is nonzero.
        if (result == 0) {
            switch (getLastErrorCode()) {
            case 0:
                break;
            case 2:
                throw new IllegalStateException(getLastErrorMessage());
            default:
                throwLastRuntimeException();
            }
        }
        return LineEnding.fromValue(result);
    }

    /**
     * Gets the line ending style at the end of the line.
     *
     * @return The line ending style.
     */
    public LineEnding getEndStyle() {
        int result = getEndStyleNative(getHandle());
        if (result == 0) {
            switch (getLastErrorCode()) {
            case 0:
                break;
            case 2:
                throw new IllegalStateException(getLastErrorMessage());
            default:
                throwLastRuntimeException();
            }
        }
        return LineEnding.fromValue(result);
    }

    /**
     * Gets the fill of the line ending.
     * 
     * @return fill color
     */
    public Paint getLineEndingFill() {
        long result = getLineEndingFillNative(getHandle());
        // A zero handle is always an error here, even with error code 0.
        if (result == 0) {
            switch (getLastErrorCode()) {
            case 0:
                throw new RuntimeException("An unexpected error occurred");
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
    private static native long createNative(long targetDocumentHandle, Document targetDocument, double startX, double startY, double endX, double endY, long strokeHandle, Stroke stroke);

    /**
     * @exclude
     */
    private native Point getStartNative(long handle);

    /**
     * @exclude
     */
    private native Point getEndNative(long handle);

    /**
     * @exclude
     */
    private native int getStartStyleNative(long handle);

    /**
     * @exclude
     */
    private native int getEndStyleNative(long handle);

    /**
     * @exclude
     */
    private native long getLineEndingFillNative(long handle);
};
