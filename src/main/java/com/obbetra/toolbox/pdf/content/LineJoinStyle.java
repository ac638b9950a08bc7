/*
 * The line join styles miter, round and bevel, with values 0 to 2. fromValue maps an int back and
 * throws IllegalArgumentException for anything else, such as -1.
 */
package com.obbetra.toolbox.pdf.content;

public enum LineJoinStyle
{

    MITER(0), ROUND(1), BEVEL(2);

    private int value;

    private LineJoinStyle(int value)
    {
        this.value = value;
    }

    public static LineJoinStyle fromValue(int value)
    {
        switch (value)
        {
            case 0:
                return MITER;
            case 1:
                return ROUND;
            case 2:
                return BEVEL;
        }

        throw new IllegalArgumentException("Unknown value for LineJoinStyle: " + value);
    }

    public int getValue()
    {
        return value;
    }

}
