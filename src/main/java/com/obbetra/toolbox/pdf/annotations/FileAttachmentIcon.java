package com.obbetra.toolbox.pdf.annotations;

/**
 * This enumeration represents important file attachment icons as type symbols
 */
public enum FileAttachmentIcon {
    /**
     * These values must match the native icon codes, since getIcon maps the raw int through
     * fromValue.
     */
    GRAPH(0),
    PUSH_PIN(1),
    PAPERCLIP(2),
    TAG(3),
    /**
     * 127 is deliberately separate from the 0 to 3 range; fromValue has to list it explicitly.
     */
    CUSTOM_ICON(127);

    private int value;

    private FileAttachmentIcon(int value) {
        this.value = value;
    }

    /**
     * This method returns a {@link com.obbetra.toolbox.pdf.annotations.FileAttachmentIcon} object of a given integer value.
     *
     * @param value The integer value for which a {@link com.obbetra.toolbox.pdf.annotations.FileAttachmentIcon} object will be returned.
     * @return A {@link com.obbetra.toolbox.pdf.annotations.FileAttachmentIcon} object, the value of which equals value.
     */
    public static FileAttachmentIcon fromValue(int value) {
        switch (value) {
        case 0:
            return GRAPH;
        case 1:
            return PUSH_PIN;
        case 2:
            return PAPERCLIP;
        case 3:
            return TAG;
        case 127:
            return CUSTOM_ICON;
        default:
            throw new IllegalArgumentException("Unknown value for FileAttachmentIcon: " + value);
        }
    }

    /**
     * @return The integral value of a {@link com.obbetra.toolbox.pdf.annotations.FileAttachmentIcon} object.
     */
    public int getValue() {
        return value;
    }
};
