/*
 * A color space subtype that is either built from a profile read out of a Stream or copied from
 * another instance of the same type into a target document. Both factories check their arguments
 * in Java and call a static native that returns a handle. If the handle is zero, they turn the
 * last error code into an exception. Otherwise they wrap the handle with createDynamicObject.
 */
package com.obbetra.toolbox.pdf.content;

import com.obbetra.toolbox.ConformanceException;
import com.obbetra.toolbox.CorruptException;
import com.obbetra.toolbox.UnknownFormatException;
import com.obbetra.toolbox.internal.NativeObject;
import com.obbetra.toolbox.pdf.Document;
import com.obbetra.toolbox.sys.Stream;

import java.io.IOException;

public class IccBasedColorSpace extends ColorSpace
{

    protected IccBasedColorSpace(long p)
    {
        super(p);
    }

    public static IccBasedColorSpace createDynamicObject(long p)
    {
        IccBasedColorSpace result;

        result = new IccBasedColorSpace(p);

        return result;
    }

    public static IccBasedColorSpace create(Document targetDocument, Stream profile) throws IOException, UnknownFormatException,
            CorruptException
    {
        IccBasedColorSpace result;
        long p;

        if (targetDocument == null)
        {
            throw new IllegalArgumentException("Argument 'targetDocument' must not be null.",
                    new NullPointerException("'targetDocument'"));
        }
        if (profile == null)
        {
            throw new IllegalArgumentException("Argument 'profile' must not be null.", new NullPointerException("'profile'"));
        }

        // The profile stream is passed to the native side only as a Java object; no handle is
        // taken from it, unlike the document.
        p = createNative(NativeObject.getHandle(targetDocument), targetDocument, profile);
        // Code 3 becomes IllegalArgumentException, 4 IOException, 15 UnknownFormatException and 16
        // CorruptException. Code 0 gives a generic RuntimeException, and any other code goes to
        // throwLastRuntimeException.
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
     * The source color space is passed both as handle and as object. Unlike create, this maps code
     * 18 to ConformanceException and has no case for 15.
     */
    public static IccBasedColorSpace copy(Document targetDocument, IccBasedColorSpace colorSpace) throws IOException, CorruptException, ConformanceException
    {
        IccBasedColorSpace result;
        long p;

        if (targetDocument == null)
        {
            throw new IllegalArgumentException("Argument 'targetDocument' must not be null.",
                    new NullPointerException("'targetDocument'"));
        }
        if (colorSpace == null)
        {
            throw new IllegalArgumentException("Argument 'colorSpace' must not be null.",
                    new NullPointerException("'colorSpace'"));
        }

        p = copyNative(NativeObject.getHandle(targetDocument), targetDocument, NativeObject.getHandle(colorSpace), colorSpace);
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
                case 16:
                    throw new CorruptException(getLastErrorMessage());
                case 18:
                    throw new ConformanceException(getLastErrorMessage());
                default:
                    throwLastRuntimeException();
            }
        }
        result = createDynamicObject(p);

        return result;
    }

    private static native long createNative(long handle, Document targetDocument, Stream profile);

    private static native long copyNative(long handle, Document targetDocument, long handleColorSpace, IccBasedColorSpace colorSpace);

}
