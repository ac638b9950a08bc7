/*
 * Wraps one native choice entry that carries a display name and an export name, each with a getter
 * and a setter. The getters accept a null result when the error code is 0. The setters treat any
 * false result as failure and turn codes 1, 2 and 0 into UnsupportedOperationException,
 * IllegalStateException and a generic RuntimeException.
 */
package com.obbetra.toolbox.pdf.forms;

import com.obbetra.toolbox.internal.NativeObject;

public class ChoiceItem extends NativeObject {

    protected ChoiceItem(long handle) {
        super(handle);
    }

    /**
     * Wraps the handle without any native call or check.
     */
    public static ChoiceItem createDynamicObject(long handle) {
        return new ChoiceItem(handle);
    }

    /**
     * A null with error code 0 is returned as a real value. Code 2 becomes IllegalStateException,
     * and other codes go to throwLastRuntimeException.
     */
    public String getDisplayName() {
        String returnValue = getDisplayNameNative(getHandle());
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
     * The string is passed straight to the native setter. A false result is an error even when no
     * error code is set.
     */
    public void setDisplayName(String value) {
        boolean returnValue = setDisplayNameNative(getHandle(), value);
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

    /**
     * Uses the same null rule as getDisplayName: only a set error code turns a null into an
     * exception.
     */
    public String getExportName() {
        String returnValue = getExportNameNative(getHandle());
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
     * Maps errors the same way setDisplayName does, applied to the export name.
     */
    public void setExportName(String value) {
        boolean returnValue = setExportNameNative(getHandle(), value);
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

    private native String getDisplayNameNative(long sender);

    private native boolean setDisplayNameNative(long sender, String value);

    private native String getExportNameNative(long sender);

    private native boolean setExportNameNative(long sender, String value);
}
