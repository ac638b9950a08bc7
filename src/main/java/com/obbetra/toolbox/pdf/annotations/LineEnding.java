package com.obbetra.toolbox.pdf.annotations;

/**
 * Line endings of line or polyline markup annotation
 */
public enum LineEnding {
    /**
     * These values must match the native style codes, since getStartStyle and getEndStyle map raw
     * ints through fromValue.
     */
    NONE(0),                ///< No line ending
    OPEN_ARROW(1),          ///< Two short lines meeting at an acute angle at the end point
    CLOSED_ARROW(2),        ///< Two short lines meeting at an acute angle at the end point and a third line to close the arrow at the end point
    SQUARE(3),              ///< A square filled with the annotation's fill color
    CIRCLE(4),              ///< A circle filled with the annotation's fill color
    DIAMOND(5),             ///< A diamond shape filled with the annotation's interior color
    BUTT(6),                ///< A short line at the endpoint perpendicular to the line itself
    OPEN_ARROW_TAIL(7),     ///< Like OPEN_ARROW but at the beginning of the line
    CLOSED_ARROW_TAIL(8),   ///< Like CLOSED_ARROW but at the beginning of the line
    SLASH(9);               ///< A short line at the endpoint approximately 30 degrees clockwise from vertical

    private int value;

    private LineEnding(int value) {
        this.value = value;
    }

    /**
     * This method returns a {@link com.obbetra.toolbox.pdf.annotations.LineEnding} object of a given integer value.
     *
     * @param value The integer value for which a {@link com.obbetra.toolbox.pdf.annotations.LineEnding} object will be returned.
     * @return A {@link com.obbetra.toolbox.pdf.annotations.LineEnding} object, the value of which equals value.
     */
    public static LineEnding fromValue(int value) {
        switch (value) {
        case 0:
            return NONE;
        case 1:
            return OPEN_ARROW;
        case 2:
            return CLOSED_ARROW;
        case 3:
            return SQUARE;
        case 4:
            return CIRCLE;
        case 5:
            return DIAMOND;
        case 6:
            return BUTT;
        case 7:
            return OPEN_ARROW_TAIL;
        case 8:
            return CLOSED_ARROW_TAIL;
        case 9:
            return SLASH;
        default:
            // Any native value above 9 or below 0 fails here rather than yielding a default style.
            throw new IllegalArgumentException("Unknown value for LineEnding: " + value);
        }
    }

    /**
     * @return The integral value of a {@link com.obbetra.toolbox.pdf.annotations.LineEnding} object.
     */
    public int getValue() {
        return value;
    }
};
