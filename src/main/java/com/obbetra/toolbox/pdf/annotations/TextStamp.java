package com.obbetra.toolbox.pdf.annotations;

import com.obbetra.toolbox.geometry.real.Point;
import com.obbetra.toolbox.pdf.Document;

/**
 * Represents a text stamp annotation.
 */
public class TextStamp extends Stamp {
    /**
     * Creates a new TextStamp and links the passed handle.
     * 
     * @param handle
     *            Pointer to the native implementation of TextStamp.
     */
    protected TextStamp(long handle) {
        super(handle);
    }
    
    /**
     * Creates a new TextStamp and links the passed handle.
     * 
     * @param handle
     *            Pointer to the native implementation of TextStamp.
     */
    public static TextStamp createDynamicObject(long handle) {
        return new TextStamp(handle);
    }

    /**
     * Create new TextStamp with a custom text.
     * @param targetDocument Document that will get the annotation.
     * @param topLeft Position of the stamp. (top-left corner)
     * @param textSize Text size; may be null.
     * @param textType Type of stamp.
     * @param text Custom text.
     * @return TextStamp object
     * @throws IllegalArgumentException when arguments are null-references or illegal argument values.
     */
    public static TextStamp createRaw(Document targetDocument , Point topLeft , Double textSize , TextStampType textType , String text) {
        // Unlike create, this method also requires text to be non-null. textSize is a boxed Double
        // and may be null.
        if(targetDocument == null)
            throw new IllegalArgumentException("Argument 'targetDocument' must not be null.", new NullPointerException("'targetDocument'"));
        if(topLeft == null)
            throw new IllegalArgumentException("Argument 'topLeft' must not be null.", new NullPointerException("'topLeft'"));
        if(textType == null)
            throw new IllegalArgumentException("Argument 'textType' must not be null.", new NullPointerException("'textType'"));
        if(text == null)
            throw new IllegalArgumentException("Argument 'text' must not be null.", new NullPointerException("'text'"));

        // textSize is passed boxed, so null reaches the native call as null. The stamp type
        // crosses as its int value from getValue.
        long nativeResult = createRawNative(getHandle(targetDocument), targetDocument, topLeft.getX(), topLeft.getY(), textSize, textType.getValue(), text);

        if(nativeResult == 0) {
            switch (getLastErrorCode()) {    
                case 0:
                    throw new RuntimeException("An unexpected error occurred");
                // Code 3 reports argument values the native side rejects, for example a textSize
                // it does not accept.
                case 3:
                    throw new IllegalArgumentException(getLastErrorMessage());
                default:
                    throwLastRuntimeException();
            }
        }

        return createDynamicObject(nativeResult);
    }

    /**
     * Create new TextStamp with a text type.
     * @param targetDocument Document that will get the annotation.
     * @param topLeft Position of the stamp. (top-left corner)
     * @param textSize Text size; may be null.
     * @param textType Type of stamp.
     * @return TextStamp object
     * @throws IllegalArgumentException when arguments are null-references or illegal argument values.
     */
    public static TextStamp create(Document targetDocument , Point topLeft , Double textSize , TextStampType textType) {
        // textSize is not checked and may be null.
        if(targetDocument == null)
            throw new IllegalArgumentException("Argument 'targetDocument' must not be null.", new NullPointerException("'targetDocument'"));
        if(topLeft == null)
            throw new IllegalArgumentException("Argument 'topLeft' must not be null.", new NullPointerException("'topLeft'"));
        if(textType == null)
            throw new IllegalArgumentException("Argument 'textType' must not be null.", new NullPointerException("'textType'"));

        // No text is passed, so the stamp text comes from textType alone.
        long nativeResult = createNative(getHandle(targetDocument), targetDocument, topLeft.getX(), topLeft.getY(), textSize, textType.getValue());

        if(nativeResult == 0) {
            switch (getLastErrorCode()) {    
                case 0:
                    throw new RuntimeException("An unexpected error occurred");
                case 3:
                    throw new IllegalArgumentException(getLastErrorMessage());
                default:
                    throwLastRuntimeException();
            }
        }

        return createDynamicObject(nativeResult);
    }

    /**
     * Returns the text type.
     * @return Text type.
     */
    public TextStampType getTextType() {

        int nativeResult = getTextTypeNative(getHandle());

        // 0 is also the valid value for APPROVED, so a 0 result counts as an error only when the
        // last error code is nonzero; error code 0 breaks out and returns APPROVED.
        if(nativeResult == 0) {
            switch (getLastErrorCode()) {    
                case 0:
                    break;
                case 2:
                    throw new IllegalStateException(getLastErrorMessage());
                default:
                    throwLastRuntimeException();
            }
        }

        // fromValue throws IllegalArgumentException if the native side returns a value not listed
        // in TextStampType.
        return TextStampType.fromValue(nativeResult);
    }

    private static native long createRawNative(long handle_targetDocument, Document targetDocument, double topLeft_x, double topLeft_y, Double textSize, int textType, String text);
    private static native long createNative(long handle_targetDocument, Document targetDocument, double topLeft_x, double topLeft_y, Double textSize, int textType);

    private native int getTextTypeNative(long handle);

}
