/*
 * Wraps a native group object that has its own content, a size and two boolean flags, isolated and
 * knockout, and refers to it through a handle kept by NativeObject. An instance comes from one of
 * three places: create builds an empty group of a given size in a target document, copyFromPage
 * turns a page into a group in that document, and createDynamicObject wraps a handle that another
 * wrapper already holds, as GroupElement.getGroup does. Each native call reports failure by
 * returning zero, null or false. The last error code then chooses which Java exception is thrown.
 */
package com.obbetra.toolbox.pdf.content;

import com.obbetra.toolbox.ConformanceException;
import com.obbetra.toolbox.CorruptException;
import com.obbetra.toolbox.geometry.real.Size;
import com.obbetra.toolbox.internal.NativeObject;
import com.obbetra.toolbox.pdf.Document;
import com.obbetra.toolbox.pdf.Page;
import com.obbetra.toolbox.pdf.PageCopyOptions;

import java.io.IOException;

public class Group extends NativeObject
{

    /**
     * Only subclasses and createDynamicObject can call this. The handle p is passed to
     * NativeObject unchanged.
     */
    protected Group(long p)
    {
        super(p);
    }

    /**
     * Wraps a raw native handle without checking it, so callers pass only a handle that a native
     * call returned as nonzero, as create, copyFromPage and GroupElement.getGroup do.
     */
    public static Group createDynamicObject(long p)
    {
        Group result;

        result = new Group(p);

        return result;
    }

    public static Group create(Document targetDocument, Size size)
    {
        Group result;
        long p;

        // The null checks run in Java before any native call, so the error names the argument. A
        // NullPointerException naming it is attached as the cause.
        if (targetDocument == null)
        {
            throw new IllegalArgumentException("Argument 'targetDocument' must not be null.",
                    new NullPointerException("'targetDocument'"));
        }
        if (size == null)
        {
            throw new IllegalArgumentException("Argument 'size' must not be null.", new NullPointerException("'size'"));
        }

        // The document is passed both as its handle and as the Java object. Width and height are
        // taken out of size as doubles.
        p = createNative(NativeObject.getHandle(targetDocument), targetDocument, size.getWidth(), size.getHeight());
        // A zero handle means failure. Error code 0 becomes a generic RuntimeException and 3 an
        // IllegalArgumentException carrying the native message. Any other code goes to
        // throwLastRuntimeException.
        if (p == 0)
        {
            switch (getLastErrorCode())
            {
                case 0:
                    throw new RuntimeException("An unexpected error occurred");
                case 3:
                    throw new IllegalArgumentException(getLastErrorMessage());
                default:
                    throwLastRuntimeException();
            }
        }
        result = createDynamicObject(p);

        return result;
    }

    /**
     * Unlike targetDocument and page, options is not checked. A null options is handed to
     * NativeObject.getHandle, and the native call gets that handle along with the null object.
     */
    public static Group copyFromPage(Document targetDocument, Page page, PageCopyOptions options) throws IOException, CorruptException, ConformanceException
    {
        Group result;
        long p;

        if (targetDocument == null)
        {
            throw new IllegalArgumentException("Argument 'targetDocument' must not be null.",
                    new NullPointerException("'targetDocument'"));
        }
        if (page == null)
        {
            throw new IllegalArgumentException("Argument 'page' must not be null.", new NullPointerException("'page'"));
        }

        p = copyFromPageNative(NativeObject.getHandle(targetDocument), targetDocument, NativeObject.getHandle(page), page, NativeObject.getHandle(options), options);
        // On top of create's mapping, code 4 becomes IOException, 16 CorruptException and 18
        // ConformanceException, which matches the throws clause.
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

    /**
     * The Size object is built on the native side. A null result means failure, and code 2 is
     * turned into IllegalStateException.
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
     * The native layer returns a handle to the group's content. Content.createDynamicObject wraps
     * it in a new Content object on each call.
     */
    public Content getContent()
    {
        Content result;
        long p;

        p = getContentNative(this.getHandle());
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
        result = Content.createDynamicObject(p);

        return result;
    }

    /**
     * A false return can mean either the value or a failure, so the error code decides. Code 0
     * means the flag really is false and it is returned. Code 2 throws IllegalStateException, and
     * any other code goes to throwLastRuntimeException.
     */
    public boolean getIsolated()
    {
        boolean result;

        result = getIsolatedNative(this.getHandle());
        if (!result)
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
     * The native setter returns false on failure. Code 1 becomes UnsupportedOperationException and
     * 2 IllegalStateException. Unlike in the getter, code 0 is treated as an error here and raises
     * a generic RuntimeException.
     */
    public void setIsolated(boolean isolated)
    {

        if (!setIsolatedNative(this.getHandle(), isolated))
        {
            switch (getLastErrorCode())
            {
                case 0:
                    throw new RuntimeException("An unexpected error occurred");
                case 1:
                    throw new UnsupportedOperationException(getLastErrorMessage());
                case 2:
                    throw new IllegalStateException(getLastErrorMessage());
                default:
                    throwLastRuntimeException();
            }
        }
    }

    /**
     * Works like getIsolated: a false return with error code 0 is a real false value, not a
     * failure.
     */
    public boolean getKnockout()
    {
        boolean result;

        result = getKnockoutNative(this.getHandle());
        if (!result)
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
     * Works like setIsolated for the knockout flag, with the same handling of codes 0, 1 and 2.
     */
    public void setKnockout(boolean knockout)
    {

        if (!setKnockoutNative(this.getHandle(), knockout))
        {
            switch (getLastErrorCode())
            {
                case 0:
                    throw new RuntimeException("An unexpected error occurred");
                case 1:
                    throw new UnsupportedOperationException(getLastErrorMessage());
                case 2:
                    throw new IllegalStateException(getLastErrorMessage());
                default:
                    throwLastRuntimeException();
            }
        }
    }

    /**
     * The static natives take the document both as a handle and as an object. The instance natives
     * take only this object's handle, which comes from getHandle.
     */
    private static native long createNative(long handle, Document targetDocument, double width, double height);

    private static native long copyFromPageNative(long handle, Document targetDocument, long handlePage, Page page, long handleOptions, PageCopyOptions options);

    private native Size getSizeNative(long handle);

    private native long getContentNative(long handle);

    private native boolean getIsolatedNative(long handle);

    private native boolean setIsolatedNative(long handle, boolean isolated);

    private native boolean getKnockoutNative(long handle);

    private native boolean setKnockoutNative(long handle, boolean knockout);

}
