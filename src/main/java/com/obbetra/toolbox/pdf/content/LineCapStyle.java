/*
 * The line end styles butt, round and square, with values 0 to 2. fromValue maps an int back and
 * throws IllegalArgumentException for anything else, such as 3.
 */
package com.obbetra.toolbox.pdf.content;

public enum LineCapStyle
{

    BUTT(0), ROUND(1), SQUARE(2);

    private int value;

    private LineCapStyle(int value)
    {
        this.value = value;
    }

    public static LineCapStyle fromValue(int value)
    {
        switch (value)
        {
            case 0:
                return BUTT;
            case 1:
                return ROUND;
            case 2:
                return SQUARE;
        }

        throw new IllegalArgumentException("Unknown value for LineCapStyle: " + value);
    }

    public int getValue()
    {
        return value;
    }

}
