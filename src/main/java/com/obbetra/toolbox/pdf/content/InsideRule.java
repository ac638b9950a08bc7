/*
 * The two fill rules, nonzero winding number and even-odd, with the fixed values 0 and 1.
 * fromValue throws IllegalArgumentException for any other int.
 */
package com.obbetra.toolbox.pdf.content;

public enum InsideRule
{

    NONZERO_WINDING_NUMBER(0), EVEN_ODD(1);

    private int value;

    private InsideRule(int value)
    {
        this.value = value;
    }

    public static InsideRule fromValue(int value)
    {
        switch (value)
        {
            case 0:
                return NONZERO_WINDING_NUMBER;
            case 1:
                return EVEN_ODD;
        }

        throw new IllegalArgumentException("Unknown value for InsideRule: " + value);
    }

    public int getValue()
    {
        return value;
    }

}
