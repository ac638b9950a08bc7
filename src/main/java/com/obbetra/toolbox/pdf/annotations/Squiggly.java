package com.obbetra.toolbox.pdf.annotations;

import com.obbetra.toolbox.geometry.real.QuadrilateralList;
import com.obbetra.toolbox.pdf.Document;
import com.obbetra.toolbox.pdf.content.Paint;

/**
 * Represents a squiggly annotation.
 */
public class Squiggly extends TextMarkup {
    /**
     * Creates a new Squiggly and links the passed handle.
     * 
     * @param handle
     *            Pointer to the native implementation of Squiggly.
     */
    protected Squiggly(long handle) {
        super(handle);
    }
    
    /**
     * Creates a new Squiggly and links the passed handle.
     * 
     * @param handle
     *            Pointer to the native implementation of Squiggly.
     */
    public static Squiggly createDynamicObject(long handle) {
        return new Squiggly(handle);
    }
    
    /**
     * Create new Squiggly.
     * 
     * @param targetDocument
     *            Document that will get the squiggly.
     * @param markupArea
     *            Quadrilateral list that defines the annotation's markup area.
     * @param paint
     *            Paint object for the new squiggly.
     * @return Squiggly object
     * @throws IllegalArgumentException
     *             when targetDocument, markupArea or paint are null-references.
     */
    public static Squiggly createFromQuadrilaterals(Document targetDocument, QuadrilateralList markupArea, Paint paint) {
        // The three null checks run before any native call, so a null argument fails with
        // IllegalArgumentException and never reaches the native layer.
        if(targetDocument == null)
            throw new IllegalArgumentException("Argument 'targetDocument' must not be null.", new NullPointerException("'targetDocument'"));
        if(markupArea == null)
            throw new IllegalArgumentException("Argument 'markupArea' must not be null.", new NullPointerException("'markupArea'"));
        if(paint == null)
            throw new IllegalArgumentException("Argument 'paint' must not be null.", new NullPointerException("'paint'"));

        // Each wrapper is passed together with its handle, and a result of 0 means creation failed
        // and the reason must be read from the last error code.
        long nativeResult = createFromQuadrilateralsNative(getHandle(targetDocument), targetDocument, getHandle(markupArea), markupArea, getHandle(paint), paint);

        if(nativeResult == 0) {
            // Error code 3 becomes IllegalArgumentException, code 0 means the native side failed
            // without reporting a reason, and any other code is rethrown by
            // throwLastRuntimeException.
            switch (getLastErrorCode()) {    
                case 0:
                    throw new RuntimeException("An unexpected error occurred");
                case 3:
                    throw new IllegalArgumentException(getLastErrorMessage());
                default:
                    throwLastRuntimeException();
            }
        }

        // Only a nonzero handle reaches this point; it is wrapped as a Squiggly directly, without
        // a type lookup.
        return createDynamicObject(nativeResult);
    }

    private static native long createFromQuadrilateralsNative(long handle_targetDocument, Document targetDocument, long handle_markupArea, QuadrilateralList markupArea, long handle_paint, Paint paint);

}
