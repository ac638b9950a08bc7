package com.obbetra.toolbox.pdf.content;

/** 
 * Drawing blend mode as defined in the PDF standard. BlendMode specifies how
 * source and backdrop colors are combined during drawing operations.
 * 
 * {BR}Cb = color of pixel in backdrop
 * {BR}Cs = color of pixel in source
 * 
 */
public enum BlendMode {
    
    /** 
     * The color of the source object replaces that of the backdrop.
     */
    NORMAL(0),
    
    /** 
     * The result is the source color multiplied by the backdrop color.
     */
    MULTIPLY(1),
    
    /** 
     * The result is the complement of the product of the complements of
     * source and backdrop color.
     */
    SCREEN(2),
    
    /** 
     * The darker of source and backdrop color is selected.
     */
    DARKEN(4),
    
    /** 
     * The lighter of source and backdrop color is selected.
     */
    LIGHTEN(5),
    
    /** 
     * Brightens the backdrop color to reflect the source color.
     */
    COLOR_DODGE(6),

    /** 
     * Darkens the backdrop color to reflect the source color.
     */
    COLOR_BURN(7),
    
    /** 
     * Multiplies or screens the colors, depending on the source color.
     */
    HARD_LIGHT(8),

    /** 
     * Darkens or lightens the colors, depending on the source color.
     */
    SOFT_LIGHT(9),

    /** 
     * Multiplies or screens the colors, depending on the backdrop color.
     */
    OVERLAY(3),

    /** 
     * Comb = | Cb - Cs | 
     */
    DIFFERENCE(10),

    /** 
     * Comb = Cb + Cs - (2 x Cb x Cs)
     */
    EXCLUSION(11),

    /** 
     * The result has source color hue and both backdrop saturation and luminosity.
     */
    HUE(12),

    /* 
     * The result has source color saturation and both backdrop hue and luminosity.
     */
    SATURATION(13),

    /* 
     * The result has source color hue and saturation with backdrop luminosity.
     */
    COLOR(14),

    /* 
     * The result has source color luminosity and both backdrop hue and 
     * saturation.
     */
    LUMINOSITY(15);

    private BlendMode(int value) {
        this.value = value;
    }

    /** 
     * Returns BlendMode for the given Java int value.
     */
    public static BlendMode fromValue(int value) {
        // The int codes do not follow declaration order: OVERLAY is declared after SOFT_LIGHT but
        // carries 3. Map by code here, never by ordinal().
        switch (value) {
            case 0:
                return NORMAL;
                
            case 1:
                return MULTIPLY;

            case 2:
                return SCREEN;

            case 3:
                return OVERLAY;

            case 4:
                return DARKEN;

            case 5:
                return LIGHTEN;

            case 6:
                return COLOR_DODGE;

            case 7:
                return COLOR_BURN;

            case 8:
                return HARD_LIGHT;

            case 9:
                return SOFT_LIGHT;

            case 10:
                return DIFFERENCE;

            case 11:
                return EXCLUSION;

            case 12:
                return HUE;

            case 13:
                return SATURATION;

            case 14:
                return COLOR;

            case 15:
                return LUMINOSITY;

            // Codes outside 0 to 15 throw instead of falling back to NORMAL, so an unknown code
            // from native code is never silently taken as a valid mode.
            default:
                throw new IllegalArgumentException("Unknown value for BlendMode: " + value);
        }
    }

    /** 
     * Returns the Java int value of the given BlendMode.
     */
    public int getValue() {
        return this.value;
    }
    
    /**
     * This is the code exchanged with native code, fixed per constant by the constructor and read
     * back by fromValue.
     */
    private int value;


}
