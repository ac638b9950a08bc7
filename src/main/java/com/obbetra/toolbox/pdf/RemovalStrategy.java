package com.obbetra.toolbox.pdf;

/**
 * Defines the action to be performed when a form field is removed.
 *
 */
public enum RemovalStrategy
{
    /**
     * Removes the widget and leaves the value intact.
     */
    FLATTEN(2),

    /**
     * Removes the widget and the associated value.
     */
    REMOVE(3);

    /**
     * The numeric code exchanged through getValue and fromValue. A new constant needs a matching
     * case in fromValue, or it cannot be read back.
     */
    private int value;

    private RemovalStrategy(int value)
    {
        this.value = value;
    }

    /**
     * @param value the numeric value
     * @return RemovalStrategy enum
     */
    public static RemovalStrategy fromValue(int value)
    {
        switch (value)
        {
            case 2:
                return RemovalStrategy.FLATTEN;
            case 3:
                return RemovalStrategy.REMOVE;
            default:
                // Any code other than 2 or 3 is rejected rather than mapped to a default.
                throw new IllegalArgumentException("Unknown value for " + RemovalStrategy.class.getSimpleName() + ": " + value);
        }
    }

    /**
     * Gets the numeric representation of the field value constant.
     *
     * @return the numeric value.
     */
    public int getValue()
    {
        return value;
    }
}
