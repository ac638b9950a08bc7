package com.obbetra.toolbox.pdf.annotations;

import com.obbetra.toolbox.geometry.real.QuadrilateralList;
import com.obbetra.toolbox.pdf.Document;
import com.obbetra.toolbox.pdf.content.Paint;

/**
 * Represents an underline annotation.
 */
public class Underline extends TextMarkup {
    /**
     * Creates a new Underline and links the passed handle.
     * 
     * @param handle
     *            Pointer to the native implementation of Underline.
     */
    protected Underline(long handle) {
        super(handle);
    }
    
    /**
     * Creates a new Underline and links the passed handle.
     * 
     * @param handle
     *            Pointer to the native implementation of Underline.
     */
    public static Underline createDynamicObject(long handle) {
        return new Underline(handle);
    }
    
    /**
     * Create new Underline.
     * 
     * @param targetDocument
     *            Document that will get the underline.
     * @param markupArea
     *            Quadrilateral list that defines the annotation's markup area.
     * @param paint
     *            Paint object for the new underline.
     * @return Underline object
     * @throws IllegalArgumentException
     *             when targetDocument, markupArea or paint are null-references.
     */
    public static Underline createFromQuadrilaterals(Document targetDocument, QuadrilateralList markupArea, Paint paint) {
        // Each null argument fails with IllegalArgumentException before the native call.
        if(targetDocument == null)
            throw new IllegalArgumentException("Argument 'targetDocument' must not be null.", new NullPointerException("'targetDocument'"));
        if(markupArea == null)
            throw new IllegalArgumentException("Argument 'markupArea' must not be null.", new NullPointerException("'markupArea'"));
        if(paint == null)
            throw new IllegalArgumentException("Argument 'paint' must not be null.", new NullPointerException("'paint'"));

        // A result of 0 means failure, and the cause is taken from the last error code.
        long nativeResult = createFromQuadrilateralsNative(getHandle(targetDocument), targetDocument, getHandle(markupArea), markupArea, getHandle(paint), paint);

        if(nativeResult == 0) {
            // Code 0 means the call failed without a reason, code 3 means a rejected argument, and
            // other codes are rethrown by throwLastRuntimeException.
            switch (getLastErrorCode()) {    
                case 0:
                    throw new RuntimeException("An unexpected error occurred");
                case 3:
                    throw new IllegalArgumentException(getLastErrorMessage());
                default:
                    throwLastRuntimeException();
            }
        }

        // Only a nonzero handle gets here, and it is always wrapped as an Underline.
        return createDynamicObject(nativeResult);
    }

    private static native long createFromQuadrilateralsNative(long handle_targetDocument, Document targetDocument, long handle_markupArea, QuadrilateralList markupArea, long handle_paint, Paint paint);

}
