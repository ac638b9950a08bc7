/*
 * Has the same shape as Image with fewer members. create reads mask data from a Stream into a
 * target document. extract writes the mask out in a chosen ImageType, or in one picked on the
 * native side when none is given. getSize reports integer width and height. There are no sample,
 * bit-depth or color space getters. Native calls report failure by returning zero, null or false,
 * and the last error code picks the exception.
 */
package com.obbetra.toolbox.pdf.content;

import com.obbetra.toolbox.CorruptException;
import com.obbetra.toolbox.GenericException;
import com.obbetra.toolbox.UnknownFormatException;
import com.obbetra.toolbox.geometry.integer.Size;
import com.obbetra.toolbox.internal.NativeObject;
import com.obbetra.toolbox.pdf.Document;
import com.obbetra.toolbox.sys.Stream;

import java.io.IOException;

public class ImageMask extends NativeObject
{

    protected ImageMask(long p)
    {
        super(p);
    }

    public static ImageMask createDynamicObject(long p)
    {
        ImageMask result;

        result = new ImageMask(p);

        return result;
    }

    public static ImageMask create(Document targetDocument, Stream stream) throws IOException, UnknownFormatException,
            CorruptException
    {
        ImageMask result;
        long p;

        if (targetDocument == null)
        {
            throw new IllegalArgumentException("Argument 'targetDocument' must not be null.",
                    new NullPointerException("'targetDocument'"));
        }
        if (stream == null)
        {
            throw new IllegalArgumentException("Argument 'stream' must not be null.", new NullPointerException("'stream'"));
        }

        // Code 3 becomes IllegalArgumentException, 4 IOException, 15 UnknownFormatException and 16
        // CorruptException. Code 0 gives a generic RuntimeException.
        p = createNative(NativeObject.getHandle(targetDocument), targetDocument, stream);
        if (p == 0)
        {
            switch (getLastErrorCode())
            {
                case 0:
                    throw new RuntimeException("An unexpected error occurred");
                case 3:
                    throw new IllegalArgumentException(getLastErrorMessage());
                case 4:
                    throw new IOException(getLastErrorMessage());
                case 15:
                    throw new UnknownFormatException(getLastErrorMessage());
                case 16:
                    throw new CorruptException(getLastErrorMessage());
                default:
                    throwLastRuntimeException();
            }
        }
        result = createDynamicObject(p);

        return result;
    }

    /**
     * Passes a null type to the two-argument overload, which sends imageTypeIsNull as true.
     */
    public void extract(Stream stream) throws GenericException
    {

        if (stream == null)
        {
            throw new IllegalArgumentException("Argument 'stream' must not be null.", new NullPointerException("'stream'"));
        }

        extract(stream, null);
    }
    public void extract(Stream stream, ImageType imageType) throws GenericException
    {

        if (stream == null)
        {
            throw new IllegalArgumentException("Argument 'stream' must not be null.", new NullPointerException("'stream'"));
        }

        // The int value and the separate null flag are needed because 0 is BMP's value. Code 10
        // becomes GenericException, 2 IllegalStateException and 3 IllegalArgumentException.
        if (!extractNative(this.getHandle(), stream, (imageType == null) ? 0 : imageType.getValue(), (imageType == null)))
        {
            switch (getLastErrorCode())
            {
                case 0:
                    throw new RuntimeException("An unexpected error occurred");
                case 2:
                    throw new IllegalStateException(getLastErrorMessage());
                case 3:
                    throw new IllegalArgumentException(getLastErrorMessage());
                case 10:
                    throw new GenericException(getLastErrorMessage());
                default:
                    throwLastRuntimeException();
            }
        }
    }
    /**
     * Returns the integer Size built on the native side. A null result with code 2 becomes
     * IllegalStateException.
     */
    public Size getSize()
    {
        Size result;

        result = getSizeNative(this.getHandle());
        if (result == null)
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

        return result;
    }

    private static native long createNative(long handle, Document targetDocument, Stream stream);

    private native boolean extractNative(long handle, Stream stream, int imageTypeValue, boolean imageTypeIsNull);

    private native Size getSizeNative(long handle);

}
