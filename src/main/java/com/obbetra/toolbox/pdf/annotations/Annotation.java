package com.obbetra.toolbox.pdf.annotations;

import com.obbetra.toolbox.ConformanceException;
import com.obbetra.toolbox.CorruptException;
import com.obbetra.toolbox.geometry.real.Rectangle;
import com.obbetra.toolbox.internal.NativeObject;
import com.obbetra.toolbox.pdf.Document;

import java.io.IOException;

/**
 * Represents an annotation inside a PDF page.
 */
public class Annotation extends NativeObject
{
    /**
     * @param handle the handle of the native object
     */
    protected Annotation(long handle)
    {
        super(handle);
    }

    /**
     * Creates an {@link Annotation} from the specified handle, auto-detecting the annotation type using a native dynamic cast.
     *
     * @param handle the handle of the native object
     * @return the object instance or null if the object can't be cast to {@link Annotation}
     */
    public static Annotation createDynamicObject(long handle)
    {
        Annotation retval = null;
        // The native type code picks the most specific wrapper class, and each case delegates to
        // that class's own factory. Any code not listed leaves retval null, so callers must handle
        // a null result.
        int type = getType(handle);

        switch (type)
        {
            case 0:
                retval = new Annotation(handle);
                break;
            case 1:
                retval = MarkupAnnotation.createDynamicObject(handle);
                break;
            case 2:
                retval = StickyNote.createDynamicObject(handle);
                break;
            case 3:
                retval = FileAttachment.createDynamicObject(handle);
                break;
            case 4:
                retval = Stamp.createDynamicObject(handle);
                break;
            case 5:
                retval = TextStamp.createDynamicObject(handle);
                break;
            case 6:
                retval = CustomStamp.createDynamicObject(handle);
                break;
            case 7:
                retval = FreeText.createDynamicObject(handle);
                break;
            case 8:
                retval = DrawingAnnotation.createDynamicObject(handle);
                break;
            case 9:
                retval = LineAnnotation.createDynamicObject(handle);
                break;
            case 10:
                retval = InkAnnotation.createDynamicObject(handle);
                break;
            case 11:
                retval = PolyLineAnnotation.createDynamicObject(handle);
                break;
            case 12:
                retval = PolygonAnnotation.createDynamicObject(handle);
                break;
            case 13:
                retval = RectangleAnnotation.createDynamicObject(handle);
                break;
            case 14:
                retval = EllipseAnnotation.createDynamicObject(handle);
                break;
            case 15:
                retval = TextMarkup.createDynamicObject(handle);
                break;
            case 16:
                retval = Highlight.createDynamicObject(handle);
                break;
            case 17:
                retval = Underline.createDynamicObject(handle);
                break;
            case 18:
                retval = StrikeThrough.createDynamicObject(handle);
                break;
            case 19:
                retval = Squiggly.createDynamicObject(handle);
                break;
            case 20:
                retval = TextInsert.createDynamicObject(handle);
                break;
            default:
                break;
        }

        return retval;
    }

    private static native int getType(long handle);

    private static native long copyNative(long targetDocumentHandle, Document targetDocument, long annotationHandle, Annotation annotation);

    /**
     * Copies an {@link Annotation} across a document boundary.
     *
     * @param targetDocument the target document
     * @param annotation the annotation to copy
     * @return the copied annotation
     * @throws IOException an I/O error occurred.
     * @throws ConformanceException the annotation belongs to a document with conformance issues.
     */
    public static Annotation copy(Document targetDocument, Annotation annotation) throws IOException, ConformanceException
    {
        if (targetDocument == null)
            throw new IllegalArgumentException("Argument 'targetDocument' must not be null.", new NullPointerException("'targetDocument'"));
        if (annotation == null)
            throw new IllegalArgumentException("Argument 'annotation' must not be null.", new NullPointerException("'annotation'"));

        // A zero handle means the copy failed, and the last error code selects the exception. Code
        // 0 means no error was recorded and is reported as unexpected.
        long handle = copyNative(getHandle(targetDocument), targetDocument, getHandle(annotation), annotation);
        if (handle == 0)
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

        // The copy goes through the type dispatch, so its Java class follows the copy's native
        // type code and can be null for an unknown code.
        return createDynamicObject(handle);
    }

    private native Rectangle getBoundingBoxNative(long handle);

    /**
     * Returns the smallest rectangle, aligned with the coordinate axes, that includes all points of this object.
     *
     * @return the object's bounding box
     * @throws CorruptException the annotation belongs to a corrupt document.
     */
    public Rectangle getBoundingBox() throws CorruptException
    {
        Rectangle retval = getBoundingBoxNative(getHandle());

        // A bounding box is never null on success, so null always signals a failed native call.
        if (retval == null)
        {
            switch (getLastErrorCode())
            {
                case 0:
                    throw new RuntimeException("An unexpected error occurred");
                case 2:
                    throw new IllegalStateException(getLastErrorMessage());
                case 16:
                    throw new CorruptException(getLastErrorMessage());
                default:
                    throwLastRuntimeException();
            }
        }

        return retval;
    }

    private native boolean getHiddenNative(long handle);

    /**
     * True if the annotation should be hidden and not be visible on the screen or when printed, false otherwise.
     *
     * @return the Hidden flag
     */
    public boolean getHidden()
    {
        boolean retval = getHiddenNative(getHandle());

        // False is a legitimate flag value, so the error code is consulted only when false comes
        // back. Code 0 means no error occurred, and false is returned as the real answer.
        if (!retval)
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

        return retval;
    }

    private native boolean getNoPrintNative(long handle);

    /**
     * True if the annotation should not be printed, false otherwise.
     *
     * @return the NoPrint flag
     */
    public boolean getNoPrint()
    {
        boolean retval = getNoPrintNative(getHandle());

        // Same rule as getHidden: false with error code 0 is the real flag value.
        if (!retval)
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

        return retval;
    }

    private native boolean getNoZoomNative(long handle);

    /**
     * <p>
     * True if the annotation should not be scaled with the page, false otherwise.
     * </p>
     * <p>
     * Annotations marked with this option will not change in size when the page is zoomed in.
     * </p>
     * 
     * @return the NoZoom flag
     */
    public boolean getNoZoom()
    {
        boolean retval = getNoZoomNative(getHandle());

        // Same rule as getHidden: false with error code 0 is the real flag value.
        if (!retval)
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

        return retval;
    }

    private native boolean getNoRotateNative(long handle);

    /**
     * True if the annotation should not be rotated with the page, false otherwise.
     * 
     * @return the NoRotate flag
     */
    public boolean getNoRotate()
    {
        boolean retval = getNoRotateNative(getHandle());

        // Same rule as getHidden: false with error code 0 is the real flag value.
        if (!retval)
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

        return retval;
    }

    private native String getIdNative(long handle);

    /**
     * Gets the annotation name.
     *
     * @return the annotation name
     */
    public String getId()
    {
        String retval = getIdNative(getHandle());

        // Null can be a real result. With error code 0 it is passed through to the caller instead
        // of raising an exception.
        if (retval == null)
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

        return retval;
    }
}
