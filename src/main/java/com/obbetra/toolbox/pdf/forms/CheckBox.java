/*
 * Wraps a native check-box form field that is reached through a numeric handle. create asks the
 * native layer for a new field in a document, and the accessors read and write the checked state
 * and read the checked export name. After each native call a sentinel result (a 0 handle, null or
 * false) prompts a read of the last error code, which picks the exception to throw.
 */
package com.obbetra.toolbox.pdf.forms;

import com.obbetra.toolbox.pdf.Document;

public class CheckBox extends Field {

    protected CheckBox(long handle) {
        super(handle);
    }

    public static CheckBox createDynamicObject(long handle) {
        return new CheckBox(handle);
    }

    /**
     * A null document is rejected in Java. After that, a 0 handle counts as failure: code 3
     * becomes IllegalArgumentException, code 0 a generic RuntimeException, and any other code goes
     * to throwLastRuntimeException.
     */
    public static CheckBox create(Document targetDocument) {
        if (targetDocument == null) {
            throw new IllegalArgumentException("Argument 'targetDocument' must not be null.", new NullPointerException("'targetDocument'"));
        }

        long objectHandle = createNative(getHandle(targetDocument), targetDocument);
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
     * A null result is an error only when an error code is set. With code 0 the null is returned
     * to the caller as it is.
     */
    public String getCheckedExportName() {
        String returnValue = getCheckedExportNameNative(getHandle());
        if (returnValue == null) {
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
     * False is both a valid state and the failure sentinel, so the error code decides: 0 means the
     * box really is unchecked, and 2 throws IllegalStateException.
     */
    public boolean getChecked() {
        boolean returnValue = getCheckedNative(getHandle());
        if (!returnValue) {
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
     * Unlike the getters, a false result with code 0 still fails here, because only a true result
     * counts as a successful set.
     */
    public void setChecked(boolean value) {
        boolean returnValue = setCheckedNative(getHandle(), value);
        if (!returnValue) {
            int errorCode = getLastErrorCode();
            switch (errorCode) {
                case 1:
                    throw new UnsupportedOperationException(getLastErrorMessage());
                case 2:
                    throw new IllegalStateException(getLastErrorMessage());
                case 0:
                    throw new RuntimeException("An unexpected error occurred");
                default:
                    throwLastRuntimeException();
                    break;
            }
        }
    }

    private static native long createNative(long targetDocument, Document object);

    private native String getCheckedExportNameNative(long sender);

    private native boolean getCheckedNative(long sender);

    private native boolean setCheckedNative(long sender, boolean value);
}
