package com.obbetra.toolbox.pdf.annotations;

import com.obbetra.toolbox.geometry.real.QuadrilateralList;
import com.obbetra.toolbox.pdf.Document;
import com.obbetra.toolbox.pdf.content.Paint;

/**
 * This class represents highlight markup annotations.
 */
public class Highlight extends TextMarkup {
    /**
     * @exclude
     */
    protected Highlight(long handle) {
        super(handle);
    }

    /**
     * @exclude
     */
    public static Highlight createDynamicObject(long handle) {
        return new Highlight(handle);
    }

    /**
     * Creates a highlight markup annotation.
     * 
     * @param targetDocument
     *            The document to modify (must not be null)
     * @param markupArea
     *            The different Quadrilaterals of this QuadrilateralList are used
     *            to draw the line of the markup annotation (must not be null)
     * @param paint
     *            The color of the text markup annotation. The value must not be null.
     * @return The modified Highlight (must not be null)
     * @throws IllegalArgumentException
     *             targetDocument must not be null. markupArea must not be null. paint must not be null.
     */
    public static Highlight createFromQuadrilaterals(Document targetDocument, QuadrilateralList markupArea,
            Paint paint) {
        if (targetDocument == null)
            throw new IllegalArgumentException("Argument 'targetDocument' must not be null.", new NullPointerException("'targetDocument'"));
        if (markupArea == null)
            throw new IllegalArgumentException("Argument 'markupArea' must not be null.", new NullPointerException("'markupArea'"));
        if (paint == null)
            throw new IllegalArgumentException("Argument 'paint' must not be null.", new NullPointerException("'paint'"));
        // The quadrilaterals are handed to native code as a handle, with the list object passed
        // alongside.
        long result = createFromQuadrilateralsNative(getHandle(targetDocument), targetDocument, getHandle(markupArea),
                markupArea, getHandle(paint), paint);
        if (result == 0) {
            switch (getLastErrorCode()) {
            case 0:
                throw new RuntimeException("An unexpected error occurred");
            // Error code 3 covers arguments rejected natively, such as an unsuitable markup area.
            case 3:
                throw new IllegalArgumentException(getLastErrorMessage());
            default:
                throwLastRuntimeException();
            }
        }
        return createDynamicObject(result);
    }

    /**
     * @exclude
     */
    private static native long createFromQuadrilateralsNative(long targetDocumentHandle, Document targetDocument,
            long markupAreaHandle, QuadrilateralList markupArea, long paintHandle, Paint paint);
};
