package com.obbetra.toolbox.pdf.annotations;

import com.obbetra.toolbox.CorruptException;
import com.obbetra.toolbox.geometry.real.QuadrilateralList;
import com.obbetra.toolbox.pdf.content.Paint;

/**
 * Represents a text markup mark-up annotation.
 */
public class TextMarkup extends MarkupAnnotation {
    /**
     * Creates a new TextMarkup and  links the passed handle.
     * 
     * @param handle
     *            Pointer to the native implementation of TextMarkup.
     */
    protected TextMarkup(long handle) {
        super(handle);
    }
    
    /**
     * Creates a new TextMarkup, or the matching subtype, and links the passed handle.
     * 
     * @param handle
     *            Pointer to the native implementation of TextMarkup.
     */
    public static TextMarkup createDynamicObject(long handle) {
        // The type codes map as 1 to Highlight, 2 to Underline, 3 to StrikeThrough, 4 to Squiggly
        // and 0 to a plain TextMarkup.
        switch(getType(handle)) {
            case 1: 
                return Highlight.createDynamicObject(handle);
            case 2: 
                return Underline.createDynamicObject(handle);
            case 3: 
                return StrikeThrough.createDynamicObject(handle);
            case 4: 
                return Squiggly.createDynamicObject(handle);
            case 0: 
                return new TextMarkup(handle);
        }

        // Any unknown type code returns null instead of throwing.
        return null;
    }

    /**
     * Returns the paint object which defines the mark-up area's appearance.
     * 
     * @return Paint object.
     * @throws CorruptException if the annotation dictionary of the structure element is corrupt.
     */
    public Paint getPaint() throws CorruptException {

        long nativeResult = getPaintNative(getHandle());

        // Paint is required, so code 0 throws RuntimeException here, while the same code means "no
        // popup" in getPopup.
        if(nativeResult == 0) {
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

        return Paint.createDynamicObject(nativeResult);
    }

    /**
     * Returns the popup object that belongs to the annotation.
     * A popup is used to show the annotation's content field
     * in detail when triggered by a mouse click.
     * @return Popup object or null when there is no associated popup.
     */
    public Popup getPopup() {

        long nativeResult = getPopupNative(getHandle());

        // Code 0 here means there is no popup and returns null rather than throwing.
        if(nativeResult == 0) {
            switch (getLastErrorCode()) {    
                case 0:
                    return null;
                case 2:
                    throw new IllegalStateException(getLastErrorMessage());
                default:
                    throwLastRuntimeException();
            }
            // Reached only if throwLastRuntimeException returns normally.
            return null;
        }

        return Popup.createDynamicObject(nativeResult);
    }

    /**
     * Returns the mark-up area for the list of quadrilaterals
     * @return Quadrilateral list.
     * @throws CorruptException if the annotation dictionary of the structure element is corrupt.
     */
    public QuadrilateralList getMarkupArea() throws CorruptException {

        long nativeResult = getMarkupAreaNative(getHandle());

        // The markup area is required, so a 0 result is always an error: code 2 gives
        // IllegalStateException and code 16 gives CorruptException.
        if(nativeResult == 0) {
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

        // The list is wrapped around a handle returned by the native side.
        return QuadrilateralList.createDynamicObject(nativeResult);
    }

    private static native int getType(long handle);

    private native long getPaintNative(long handle);

    private native long getPopupNative(long handle);
    private native long getMarkupAreaNative(long handle);

}
