package com.obbetra.toolbox.pdf.annotations;

import com.obbetra.toolbox.CorruptException;
import com.obbetra.toolbox.geometry.HorizontalAlignment;
import com.obbetra.toolbox.geometry.real.Rectangle;
import com.obbetra.toolbox.pdf.Document;
import com.obbetra.toolbox.pdf.content.Paint;
import com.obbetra.toolbox.pdf.content.Stroke;

/**
 * This class represents free text markup annotations.
 */
public class FreeText extends MarkupAnnotation {
    /**
     * @exclude
     */
    protected FreeText(long handle) {
        super(handle);
    }

    /**
     * @exclude
     */
    public static FreeText createDynamicObject(long handle) {
        return new FreeText(handle);
    }

    /**
     * Creates a free text markup annotation.
     *
     * @param targetDocument The document to modify (must not be null)
     * @param boundingBox    The rectangle of the annotation (must not be null)
     * @param text           The text of the markup annotation
     * @param paint          The paint for drawing the text. The value must not be null.
     * @return The modified FreeText (must not be null)
     * @throws IllegalArgumentException targetDocument must not be null. boundingBox
     *                                  must not be null.
     */
    public static FreeText create(Document targetDocument, Rectangle boundingBox, String text, Paint paint) {
        if (targetDocument == null)
            throw new IllegalArgumentException("Argument 'targetDocument' must not be null.", new NullPointerException("'targetDocument'"));
        if (boundingBox == null)
            throw new IllegalArgumentException("Argument 'boundingBox' must not be null.", new NullPointerException("'boundingBox'"));
        // Delegates with a null stroke, which creates the annotation without a border; the checks
        // repeat in the overload.
        return create(targetDocument, boundingBox, text, paint, null);
    }

    /**
     * Creates a free text markup annotation with border.
     *
     * @param targetDocument The document to modify (must not be null)
     * @param boundingBox    The rectangle of the annotation (must not be null)
     * @param text           The text of the markup annotation
     * @param paint          The paint for drawing the text. The value must not be null.
     * @param stroke         the properties of the border
     * @return The modified FreeText (must not be null)
     * @throws IllegalArgumentException targetDocument must not be null. boundingBox must not be null.
     */
    public static FreeText create(Document targetDocument, Rectangle boundingBox, String text, Paint paint,
            Stroke stroke) {
        if (targetDocument == null)
            throw new IllegalArgumentException("Argument 'targetDocument' must not be null.", new NullPointerException("'targetDocument'"));
        if (boundingBox == null)
            throw new IllegalArgumentException("Argument 'boundingBox' must not be null.", new NullPointerException("'boundingBox'"));
        // Text, paint and stroke are passed unchecked, so any null among them is judged only by
        // the native side.
        long result = createNative(getHandle(targetDocument), targetDocument, boundingBox.getLeft(), boundingBox.getBottom(), boundingBox.getRight(), boundingBox.getTop(), text, getHandle(paint), paint, getHandle(stroke), stroke);
        if (result == 0) {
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
     * Gets the font size of free text markup annotation.
     *
     * @return The font size.
     */
    public double getFontSize() {
        double result = getFontSizeNative(getHandle());
        // A font size of 0.0 is a legal return, so an error counts only when the last error code
        // is nonzero.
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
        return result;
    }

    /**
     * Sets the font size of free text markup annotation.
     *
     * @param value The font size.
     * @throws UnsupportedOperationException if the operation is not supported.
     */
    public void setFontSize(double value) {
        // The setter reports failure through false; error code 1 means this annotation cannot
        // change its font size, 3 an invalid size.
        if (!setFontSizeNative(getHandle(), value)) {
            switch (getLastErrorCode()) {
            case 0:
                throw new RuntimeException("An unexpected error occurred");
            case 1:
                throw new UnsupportedOperationException(getLastErrorMessage());
            case 2:
                throw new IllegalStateException(getLastErrorMessage());
            case 3:
                throw new IllegalArgumentException(getLastErrorMessage());
            default:
                throwLastRuntimeException();
            }
        }
    }

    /**
     * Gets horizontal text alignment of free text markup annotation.
     *
     * @return The enumerator indicating the text alignment.
     */
    public HorizontalAlignment getAlignment() {
        int result = getAlignmentNative(getHandle());
        // Alignment value 0 is valid, so error code 0 keeps it and maps it through fromValue.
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
        return HorizontalAlignment.fromValue(result);
    }

    /**
     * Gets the paint for the text of the annotation.
     */
    public Paint getPaint() throws CorruptException {
        long result = getPaintNative(getHandle());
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
     * @exclude
     */
    private static native long createNative(long targetDocumentHandle, Document targetDocument, double boundingBoxLeft, double boundingBoxBottom, double boundingBoxRight, double boundingBoxTop, String text, long paintHandle, Paint paint, long strokeHandle, Stroke stroke);

    /**
     * @exclude
     */
    private native double getFontSizeNative(long handle);

    /**
     * @exclude
     */
    private native boolean setFontSizeNative(long handle, double fontSize);

    /**
     * @exclude
     */
    private native int getAlignmentNative(long handle);

    /**
     * @exclude
     */
    private native long getPaintNative(long handle);
};
