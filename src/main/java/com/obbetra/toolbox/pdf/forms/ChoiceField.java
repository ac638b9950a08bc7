/*
 * Base for choice-type form fields that can add items and expose them as a list. Each native
 * result is checked for a 0 handle and mapped to an exception by error code before it is wrapped.
 */
package com.obbetra.toolbox.pdf.forms;

public abstract class ChoiceField extends Field {

    protected ChoiceField(long handle) {
        super(handle);
    }

    /**
     * Asks the native layer for the field's kind and builds the matching subclass: 1 gives a
     * ListBox and 2 a ComboBox. Any other value returns null rather than throwing.
     */
    public static ChoiceField createDynamicObject(long handle) {
        switch (getType(handle)) {
            case 1:
                return ListBox.createDynamicObject(handle);
            case 2:
                return ComboBox.createDynamicObject(handle);
        }
        return null;
    }

    /**
     * A 0 handle is treated as failure: code 1 gives UnsupportedOperationException, 2 gives
     * IllegalStateException and 0 gives a generic RuntimeException.
     */
    public ChoiceItem addNewItem(String displayName) {
        long objectHandle = addNewItemNative(getHandle(), displayName);
        if (objectHandle == 0) {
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

        return ChoiceItem.createDynamicObject(objectHandle);
    }

    /**
     * Wraps the handle from the native side in a new ChoiceItemList object on each call.
     */
    public ChoiceItemList getItems() {
        long objectHandle = getItemsNative(getHandle());
        if (objectHandle == 0) {
            int errorCode = getLastErrorCode();
            switch (errorCode) {
                case 2:
                    throw new IllegalStateException(getLastErrorMessage());
                case 0:
                    throw new RuntimeException("An unexpected error occurred");
                default:
                    throwLastRuntimeException();
                    break;
            }
        }

        return ChoiceItemList.createDynamicObject(objectHandle);
    }

    private static native int getType(long handle);

    private native long addNewItemNative(long sender, String displayName);

    private native long getItemsNative(long sender);
}
