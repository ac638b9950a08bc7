/*
 * A content element that carries a Group, which getGroup reads by wrapping the native group
 * handle. copyWithoutContent asks the native layer for a copy of an existing element, placed in a
 * target document. Return checks and error-code mapping follow the same scheme as Group.
 */
package com.obbetra.toolbox.pdf.content;

import com.obbetra.toolbox.ConformanceException;
import com.obbetra.toolbox.internal.NativeObject;
import com.obbetra.toolbox.pdf.Document;

import java.io.IOException;

public class GroupElement extends ContentElement
{

    protected GroupElement(long p)
    {
        super(p);
    }

    public static GroupElement createDynamicObject(long p)
    {
        GroupElement result;

        result = new GroupElement(p);

        return result;
    }

    /**
     * Both arguments are required and are checked in Java. On a zero result, code 3 becomes
     * IllegalArgumentException, 4 IOException and 18 ConformanceException. There is no case for 16
     * here, so it goes to throwLastRuntimeException.
     */
    public static GroupElement copyWithoutContent(Document targetDocument, GroupElement groupElement) throws IOException, ConformanceException
    {
        GroupElement result;
        long p;

        if (targetDocument == null)
        {
            throw new IllegalArgumentException("Argument 'targetDocument' must not be null.",
                    new NullPointerException("'targetDocument'"));
        }
        if (groupElement == null)
        {
            throw new IllegalArgumentException("Argument 'groupElement' must not be null.",
                    new NullPointerException("'groupElement'"));
        }

        p = copyWithoutContentNative(NativeObject.getHandle(targetDocument), targetDocument, NativeObject.getHandle(groupElement), groupElement);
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
     * Each call wraps the returned handle in a new Group through Group.createDynamicObject, so two
     * calls give two separate wrapper objects.
     */
    public Group getGroup()
    {
        Group result;
        long p;

        p = getGroupNative(this.getHandle());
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
        result = Group.createDynamicObject(p);

        return result;
    }

    private static native long copyWithoutContentNative(long handle, Document targetDocument, long handleGroupElement, GroupElement groupElement);

    private native long getGroupNative(long handle);

}
