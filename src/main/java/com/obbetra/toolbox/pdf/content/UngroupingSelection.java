package com.obbetra.toolbox.pdf.content;

/**
 * Specifies which XObjects should be ungrouped if they get an annotation added.
 */
public enum UngroupingSelection {
    /**
     * Does not ungroup the XObjects.
     */
    NONE(0),

    /**
     * Only ungroups the XObjects where adding annotations is safe.
     */
    SAFELY_UNGROUPABLE(1),

    /**
     * Ungroups all XObjects.
     */
    ALL(2);


    UngroupingSelection(int value) {
        this.value = value;
    }

    /**
     * Maps native integer codes back to constants; any code other than 0, 1 or 2 throws
     * IllegalArgumentException.
     */
    public static UngroupingSelection fromValue(int value) {
        switch(value) {
        case 0:
            return NONE;
        case 1:
            return SAFELY_UNGROUPABLE;
        case 2:
            return ALL;
        default:
            throw new IllegalArgumentException("Unknown value for UngroupingSelection: " + value);
        }
    }

    public int getValue() {
        return value;
    }

    private int value;
}
