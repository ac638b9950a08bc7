/*
 * A content element whose one added member, getImage, fetches the native image handle and wraps it
 * as an Image. A zero handle with code 2 becomes IllegalStateException, and code 0 a generic
 * RuntimeException.
 */
package com.obbetra.toolbox.pdf.content;

public class ImageElement extends ContentElement
{

    protected ImageElement(long p)
    {
        super(p);
    }

    public static ImageElement createDynamicObject(long p)
    {
        ImageElement result;

        result = new ImageElement(p);

        return result;
    }

    /**
     * Each call wraps the handle in a new Image object.
     */
    public Image getImage()
    {
        Image result;
        long p;

        p = getImageNative(this.getHandle());
        if (p == 0)
        {
            switch (getLastErrorCode())
            {
                case 0:
                    throw new RuntimeException("An unexpected error occurred");
                case 2:
                    throw new IllegalStateException(getLastErrorMessage());
                default:
                    throwLastRuntimeException();
            }
        }
        result = Image.createDynamicObject(p);

        return result;
    }

    private native long getImageNative(long handle);

}
