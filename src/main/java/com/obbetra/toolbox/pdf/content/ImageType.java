/*
 * The image formats that Image and ImageMask use for extraction, each tied to a fixed int that is
 * passed to their native calls.
 */
package com.obbetra.toolbox.pdf.content;

public enum ImageType
{

    BMP(0), JPEG(1), JPEG2000(2), JBIG2(3), PNG(4), GIF(5), TIFF(6);

    private int value;

    private ImageType(int value)
    {
        this.value = value;
    }

    /**
     * Maps an int back to its constant. Values outside 0 to 6, such as -1 or 7, throw
     * IllegalArgumentException. Image.getDefaultImageType relies on 0 mapping to BMP.
     */
    public static ImageType fromValue(int value)
    {
        switch (value)
        {
            case 0:
                return BMP;
            case 1:
                return JPEG;
            case 2:
                return JPEG2000;
            case 3:
                return JBIG2;
            case 4:
                return PNG;
            case 5:
                return GIF;
            case 6:
                return TIFF;
        }

        throw new IllegalArgumentException("Unknown value for ImageType: " + value);
    }

    public int getValue()
    {
        return value;
    }

}
