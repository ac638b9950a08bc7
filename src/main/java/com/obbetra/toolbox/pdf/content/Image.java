/*
 * Wraps a native image. create reads encoded image data from a Stream into a target document.
 * extract writes the image out to a Stream, either in a requested ImageType or, when none is
 * given, with the type chosen on the native side. The getters expose size as integer width and
 * height, the raw sample bytes, bits per component and the color space. Each native call reports
 * failure by returning zero, null or false, and the last error code then picks the exception.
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

public class Image extends NativeObject
{

    protected Image(long p)
    {
        super(p);
    }

    public static Image createDynamicObject(long p)
    {
        Image result;

        result = new Image(p);

        return result;
    }

    public static Image create(Document targetDocument, Stream stream) throws IOException, UnknownFormatException,
            CorruptException
    {
        Image result;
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

        // The stream goes to the native side as a Java object. A zero handle maps code 3 to
        // IllegalArgumentException, 4 to IOException, 15 to UnknownFormatException and 16 to
        // CorruptException.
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
     * A convenience overload that passes a null type. The two-argument overload turns that null
     * into the no-type flag for the native call.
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

        // An ImageType is sent as its int value plus a separate flag, because 0 is already BMP's
        // value and cannot mark absence on its own. With a null type, 0 is sent and
        // imageTypeIsNull is true.
        if (!extractNative(this.getHandle(), stream, (imageType == null) ? 0 : imageType.getValue(), (imageType == null)))
        {
            // Code 10 becomes the checked GenericException, 2 IllegalStateException and 3
            // IllegalArgumentException.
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
     * Zero is BMP's value, so a zero return with error code 0 is accepted and fromValue(0) gives
     * BMP. Code 2 throws IllegalStateException. A value outside 0 to 6 makes fromValue throw
     * IllegalArgumentException.
     */
    public ImageType getDefaultImageType()
    {
        ImageType result;
        int v;

        v = getDefaultImageTypeNative(this.getHandle());
        if (v == 0)
        {
            switch (getLastErrorCode())
            {
                case 0:
                    break;
                case 2:
                    throw new IllegalStateException(getLastErrorMessage());
                default:
                    throwLastRuntimeException();
            }
        }
        result = ImageType.fromValue(v);

        return result;
    }

    /**
     * Size here is the integer geometry type, not the real-valued Size used by Group.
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

    /**
     * The sample bytes come back as an array built on the native side. Only null counts as
     * failure, so an empty array is returned as it is.
     */
    public byte[] getSamples()
    {
        byte[] result;

        result = getSamplesNative(this.getHandle());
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

    /**
     * A result of zero with error code 0 is returned as 0 rather than treated as a failure.
     */
    public int getBitsPerComponent()
    {
        int result;

        result = getBitsPerComponentNative(this.getHandle());
        if (result == 0)
        {
            switch (getLastErrorCode())
            {
                case 0:
                    break;
                case 2:
                    throw new IllegalStateException(getLastErrorMessage());
                default:
                    throwLastRuntimeException();
            }
        }

        return result;
    }

    /**
     * The handle is wrapped through ColorSpace.createDynamicObject. A zero handle maps code 2 to
     * IllegalStateException.
     */
    public ColorSpace getColorSpace()
    {
        ColorSpace result;
        long p;

        p = getColorSpaceNative(this.getHandle());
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
        result = ColorSpace.createDynamicObject(p);

        return result;
    }

    private static native long createNative(long handle, Document targetDocument, Stream stream);

    private native boolean extractNative(long handle, Stream stream, int imageTypeValue, boolean imageTypeIsNull);

    private native int getDefaultImageTypeNative(long handle);

    private native Size getSizeNative(long handle);

    private native byte[] getSamplesNative(long handle);

    private native int getBitsPerComponentNative(long handle);

    private native long getColorSpaceNative(long handle);

}
