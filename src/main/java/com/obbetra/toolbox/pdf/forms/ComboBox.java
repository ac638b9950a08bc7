/*
 * Wraps a native combo box, a choice field that adds an editable flag, a chosen item and an
 * editable item name on top of ChoiceField's item list. Each accessor calls the native side with
 * the box's handle and checks its sentinel result (false, a 0 handle or null). The error code then
 * picks the exception: getters accept code 0 as a real value, while setters treat it as failure.
 */
package com.obbetra.toolbox.pdf.forms;

import com.obbetra.toolbox.pdf.Document;

public class ComboBox extends ChoiceField {

    protected ComboBox(long handle) {
        super(handle);
    }

    /**
     * Wraps the handle as a ComboBox directly, without the type lookup that
     * ChoiceField.createDynamicObject performs.
     */
    public static ComboBox createDynamicObject(long handle) {
        return new ComboBox(handle);
    }

    /**
     * Follows the same creation path as the other fields: a null document is rejected in Java,
     * then a 0 handle is mapped by error code, with 3 giving IllegalArgumentException.
     */
    public static ComboBox create(Document targetDocument) {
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
     * False doubles as the failure sentinel, so only a set error code turns it into an exception.
     */
    public boolean getCanEdit() {
        boolean returnValue = getCanEditNative(getHandle());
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
     * Any false result fails; with code 0 the failure is a generic RuntimeException.
     */
    public void setCanEdit(boolean value) {
        boolean returnValue = setCanEditNative(getHandle(), value);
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
     * A 0 handle with error code 0 is not an error, and the method returns null. A nonzero handle
     * is wrapped in a new ChoiceItem, and code 2 throws IllegalStateException.
     */
    public ChoiceItem getChosenItem() {
        long objectHandle = getChosenItemNative(getHandle());
        if (objectHandle == 0) {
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
        } else {
            return ChoiceItem.createDynamicObject(objectHandle);
        }

        return null;
    }

    /**
     * Sends both the item's native handle and the item object. A false result with code 3 becomes
     * IllegalArgumentException.
     */
    public void setChosenItem(ChoiceItem value) {
        boolean returnValue = setChosenItemNative(getHandle(), getHandle(value), value);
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

    /**
     * A null name with error code 0 is returned as it is.
     */
    public String getEditableItemName() {
        String returnValue = getEditableItemNameNative(getHandle());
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
     * Sets the editable name, mapping codes 1, 2 and 0 the same way setCanEdit does.
     */
    public void setEditableItemName(String value) {
        boolean returnValue = setEditableItemNameNative(getHandle(), value);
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

    private native boolean getCanEditNative(long sender);

    private native boolean setCanEditNative(long sender, boolean value);

    private native long getChosenItemNative(long sender);

    private native boolean setChosenItemNative(long sender, long value, ChoiceItem returnObject);

    private native String getEditableItemNameNative(long sender);

    private native boolean setEditableItemNameNative(long sender, String value);
}
