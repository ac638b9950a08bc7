package com.obbetra.toolbox.pdf.content;

/**
 * Content element that paints an image mask.
 */
public class ImageMaskElement extends ContentElement
{
    protected ImageMaskElement(long handle)
    {
        super(handle);
    }

    /**
     * Public factory wrapping an existing handle; the constructor is left protected for
     * subclasses.
     */
    public static ImageMaskElement createDynamicObject(long handle)
    {
        return new ImageMaskElement(handle);
    }
}
