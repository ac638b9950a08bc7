/*
 * Wraps a native handle for drawing-type markup annotations. It picks the Java subclass from a
 * native type code and reads the fill paint and popup through native calls. Each getter passes
 * getHandle() to a private native method. A zero result is then decoded through getLastErrorCode
 * into either an exception or, for the popup only, a null result.
 */
package com.obbetra.toolbox.pdf.annotations;

import com.obbetra.toolbox.CorruptException;
import com.obbetra.toolbox.pdf.content.Paint;

/**
 * This class represents markup annotations which are drawings.
 */
public class DrawingAnnotation extends MarkupAnnotation {
    /**
     * @exclude
     */
    protected DrawingAnnotation(long handle) {
        super(handle);
    }

    /**
     * @exclude
     */
    public static DrawingAnnotation createDynamicObject(long handle) {
        // Type code 0 builds a plain DrawingAnnotation, and codes 1 to 6 go to the line, ink,
        // polyline, polygon, rectangle and ellipse factories. Any other code returns null, so
        // callers must handle a null result.
        switch (getType(handle)) {
        case 0:
            return new DrawingAnnotation(handle);
        case 1:
            return com.obbetra.toolbox.pdf.annotations.LineAnnotation.createDynamicObject(handle);
        case 2:
            return com.obbetra.toolbox.pdf.annotations.InkAnnotation.createDynamicObject(handle);
        case 3:
            return com.obbetra.toolbox.pdf.annotations.PolyLineAnnotation.createDynamicObject(handle);
        case 4:
            return com.obbetra.toolbox.pdf.annotations.PolygonAnnotation.createDynamicObject(handle);
        case 5:
            return com.obbetra.toolbox.pdf.annotations.RectangleAnnotation.createDynamicObject(handle);
        case 6:
            return com.obbetra.toolbox.pdf.annotations.EllipseAnnotation.createDynamicObject(handle);
        default:
            return null;
        }
    }

    /**
     * Gets the paint for the fill of the annotation.
     */
    public Paint getPaint() throws CorruptException {
        long result = getPaintNative(getHandle());
        // A fill paint is always expected here, so a zero handle is an error even when the error
        // code is 0. Code 2 becomes IllegalStateException, 16 becomes CorruptException, and other
        // codes go to throwLastRuntimeException.
        if (result == 0) {
            switch (getLastErrorCode()) {
            case 0:
                throw new RuntimeException("An unexpected error occurred");
            case 2:
                throw new IllegalStateException(getLastErrorMessage());
            case 16:
                throw new CorruptException(getLastErrorMessage());
            default:
                throwLastRuntimeException();
            }
        }
        return Paint.createDynamicObject(result);
    }

    /**
     * Gets the popup annotation associated with this markup annotation.
     *
     * @return The popup annotation or null if markup annotation doesn't have a popup annotation
     */
    public Popup getPopup() {
        long result = getPopupNative(getHandle());
        // Unlike getPaint, a zero handle with error code 0 means there is no popup, and null is
        // returned instead of an exception.
        if (result == 0) {
            switch (getLastErrorCode()) {
            case 0:
                return null;
            case 2:
                throw new IllegalStateException(getLastErrorMessage());
            default:
                throwLastRuntimeException();
                // This return completes the switch arm in case throwLastRuntimeException returns
                // normally.
                return null;
            }
        }
        return Popup.createDynamicObject(result);
    }

    /**
     * @exclude
     */
    private static native int getType(long handle);

    /**
     * @exclude
     */
    private native long getPaintNative(long handle);

    /**
     * @exclude
     */
    private native long getPopupNative(long handle);
};
