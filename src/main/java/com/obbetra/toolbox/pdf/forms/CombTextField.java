/*
 * Wraps a native comb text field, a TextField whose maximum length is given at creation and can be
 * read or changed later. Each native call checks its sentinel result and maps the error code to an
 * exception.
 */
package com.obbetra.toolbox.pdf.forms;

import com.obbetra.toolbox.pdf.Document;

public class CombTextField extends TextField {

    protected CombTextField(long handle) {
        super(handle);
    }

    public static CombTextField createDynamicObject(long handle) {
        return new CombTextField(handle);
    }

    /**
     * Java does not check maxLength. The native side reports a rejected argument as code 3, which
     * becomes IllegalArgumentException.
     */
    public static CombTextField create(Document targetDocument, int maxLength) {
        if (targetDocument == null) {
            throw new IllegalArgumentException("Argument 'targetDocument' must not be null.", new NullPointerException("'targetDocument'"));
        }

        long objectHandle = createNative(getHandle(targetDocument), targetDocument, maxLength);
        if (objectHandle == 0) {
            int errorCode = getLastErrorCode();
            switch (errorCode) {
                case 3:
                    throw new IllegalArgumentException(getLastErrorMessage());
                case 0:
                    throw new RuntimeException("An unexpected error occurred");
                default:
                    throwLastRuntimeException();
                    break;
            }
        }

        return createDynamicObject(objectHandle);
    }

    /**
     * A result of 0 may be a real length or a failure, so the error code decides: 0 returns the
     * value, and 2 throws IllegalStateException.
     */
    public int getMaxLength() {
        int returnValue = getMaxLengthNative(getHandle());
        if (returnValue == 0) {
            int errorCode = getLastErrorCode();
            switch (errorCode) {
                case 2:
                    throw new IllegalStateException(getLastErrorMessage());
                case 0:
                    break;
                default:
                    throwLastRuntimeException();
                    break;
            }
        }
        return returnValue;
    }

    /**
     * Besides codes 1, 2 and 0, code 3 is mapped to IllegalArgumentException, so a value the
     * native side rejects fails as a bad argument.
     */
    public void setMaxLength(int value) {
        boolean returnValue = setMaxLengthNative(getHandle(), value);
        if (!returnValue) {
            int errorCode = getLastErrorCode();
            switch (errorCode) {
                case 1:
                    throw new UnsupportedOperationException(getLastErrorMessage());
                case 2:
                    throw new IllegalStateException(getLastErrorMessage());
                case 3:
                    throw new IllegalArgumentException(getLastErrorMessage());
                case 0:
                    throw new RuntimeException("An unexpected error occurred");
                default:
                    throwLastRuntimeException();
                    break;
            }
        }
    }

    private static native long createNative(long targetDocument, Document object, int maxLength);

    private native int getMaxLengthNative(long sender);

    private native boolean setMaxLengthNative(long sender, int value);
}
