package com.obbetra.toolbox.pdf.annotations;

import com.obbetra.toolbox.geometry.real.Rectangle;
import com.obbetra.toolbox.pdf.Document;
import com.obbetra.toolbox.pdf.content.Group;

/**
 * Represents a custom stamp.
 */
public class CustomStamp extends Stamp
{
    /**
     * @param handle the handle of the native object
     */
    protected CustomStamp(long handle)
    {
        super(handle);
    }

    /**
     * Creates an object instance from the specified handle.
     * 
     * @param handle the handle of the native object
     * @return the object instance
     */
    public static CustomStamp createDynamicObject(long handle)
    {
        // No type check is made here. Annotation.createDynamicObject calls this only for type code
        // 6.
        return new CustomStamp(handle);
    }

    private static native long createNative(long targetDocumentHandle, Document targetDocument, double left, double bottom, double right, double top);

    /**
     * Creates a new custom stamp.
     * 
     * @param targetDocument the document the annotation is to be inserted into
     * @param boundingBox the stamp bounding box
     * @return the created stamp
     */
    public static CustomStamp create(Document targetDocument, Rectangle boundingBox)
    {
        if (targetDocument == null)
            throw new IllegalArgumentException("Argument 'targetDocument' must not be null.", new NullPointerException("'targetDocument'"));
        if (boundingBox == null)
            throw new IllegalArgumentException("Argument 'boundingBox' must not be null.", new NullPointerException("'boundingBox'"));

        // The rectangle is passed as its four edges in left, bottom, right, top order, which must
        // match the native parameter order.
        long handle = createNative(getHandle(targetDocument), targetDocument, boundingBox.getLeft(), boundingBox.getBottom(), boundingBox.getRight(),
            boundingBox.getTop());
        // A zero handle means creation failed, and the last error code selects the exception. Code
        // 0 means no error was recorded and is reported as unexpected.
        if (handle == 0)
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

        return createDynamicObject(handle);
    }

    private native long getAppearanceNative(long handle);

    /**
     * Gets the group that paints the stamp.
     *
     * @return the stamp group
     */
    public Group getAppearance()
    {
        long handle = getAppearanceNative(getHandle());
        // A zero handle is never a valid group, so it always signals failure. Error code 2 is
        // raised as IllegalStateException, and code 0 is reported as unexpected.
        if (handle == 0)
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

        return Group.createDynamicObject(handle);
    }
}
