package com.obbetra.toolbox.pdf.annotations;

/**
 * Base class for various PDF markup annotations.
 */
public class MarkupAnnotation extends Annotation {

    protected MarkupAnnotation(long nativeHandle) {
        super(nativeHandle);
    }

    /**
     * Return an object of type {@link MarkupAnnotation} or any of its specialized types. Object may only reference
     * the given native resources.
     *
     * @param nativeHandle native resource handle
     * @return new object using given native resources, <code>null</code> if the requested type is not supported
     */
    public static MarkupAnnotation createDynamicObject(long nativeHandle) {
        // Dispatches on the native type code to the matching wrapper class. Each code from 0 to 19
        // maps to exactly one class, so this numbering has to agree with what getType reports.
        switch (getType(nativeHandle)) {
            case 0:
                return new MarkupAnnotation(nativeHandle);
            case 1:
                return StickyNote.createDynamicObject(nativeHandle);
            case 2:
                return FileAttachment.createDynamicObject(nativeHandle);
            case 3:
                return Stamp.createDynamicObject(nativeHandle);
            case 4:
                return TextStamp.createDynamicObject(nativeHandle);
            case 5:
                return CustomStamp.createDynamicObject(nativeHandle);
            case 6:
                return FreeText.createDynamicObject(nativeHandle);
            case 7:
                return DrawingAnnotation.createDynamicObject(nativeHandle);
            case 8:
                return LineAnnotation.createDynamicObject(nativeHandle);
            case 9:
                return InkAnnotation.createDynamicObject(nativeHandle);
            case 10:
                return PolyLineAnnotation.createDynamicObject(nativeHandle);
            case 11:
                return PolygonAnnotation.createDynamicObject(nativeHandle);
            case 12:
                return RectangleAnnotation.createDynamicObject(nativeHandle);
            case 13:
                return EllipseAnnotation.createDynamicObject(nativeHandle);
            case 14:
                return TextMarkup.createDynamicObject(nativeHandle);
            case 15:
                return Highlight.createDynamicObject(nativeHandle);
            case 16:
                return Underline.createDynamicObject(nativeHandle);
            case 17:
                return StrikeThrough.createDynamicObject(nativeHandle);
            case 18:
                return Squiggly.createDynamicObject(nativeHandle);
            case 19:
                return TextInsert.createDynamicObject(nativeHandle);
            // Unknown type codes yield null rather than an exception, so callers must handle a
            // null result.
            default:
                return null;
        }
    }

    private static native int getType(long nativeHandle);

    /**
     * Indicates whether this annotation is locked.
     *
     * @return <code>true</code> if this annotation is locked, <code>false</code> otherwise.
     * @throws IllegalStateException if this object was disposed.
     */
    public boolean getLocked() {
        // False is both a legal answer and the failure signal, so the error code decides. Code 0
        // means the annotation is simply unlocked.
        boolean result = getLockedNative(getHandle());

        RuntimeException lastError = null;
        if (!result) {
            int errorCode = getLastErrorCode();
            switch (errorCode) {
                case 0: // No error
                    break;
                case 2: // IllegalStateException
                    lastError = new IllegalStateException(getLastErrorMessage());
                    break;
                default:
                    // Any code not mapped above is left to throwLastRuntimeException.
                    throwLastRuntimeException();
            }
        }

        // Throw Java exception outside the if statement
        if (lastError != null) {
            throw lastError;
        }
        return result;
    }

    private native boolean getLockedNative(long nativeHandle);

    /**
     * Information about this markup annotation.
     *
     * @return information about this markup annotation
     * @throws IllegalStateException if this object was disposed.
     */
    public MarkupInfo getInfo() {
        // A zero handle is always treated as failure here. Even with error code 0 it becomes a
        // RuntimeException, so a successful call never yields a wrapper around handle 0.
        long result = getInfoNative(getHandle());

        RuntimeException lastError = null;
        if (result == 0) {
            int errorCode = getLastErrorCode();
            switch (errorCode) {
                case 0: // No error
                    lastError = new RuntimeException("An unexpected error occurred");
                    break;
                case 2: // IllegalStateException
                    lastError = new IllegalStateException(getLastErrorMessage());
                    break;
                default:
                    throwLastRuntimeException();
            }
        }

        // Throw Java exception outside the if statement
        if (lastError != null) {
            throw lastError;
        }
        // Every call wraps the handle in a new MarkupInfo object.
        return MarkupInfo.createDynamicObject(result);
    }

    private native long getInfoNative(long nativeHandle);

    /**
     * List of replies, or an empty list if there are none. The returned object is
     * valid as long as parent object is not disposed.
     *
     * @return a list of replies
     * @throws IllegalStateException if this object was disposed.
     */
    public MarkupInfoList getReplies() {
        // An annotation without replies still gets a non-zero handle to an empty list, so zero is
        // always an error.
        long result = getRepliesNative(getHandle());

        RuntimeException lastError = null;
        if (result == 0) {
            int errorCode = getLastErrorCode();
            switch (errorCode) {
                case 0: // No error
                    lastError = new RuntimeException("An unexpected error occurred");
                    break;
                case 2: // IllegalStateException
                    lastError = new IllegalStateException(getLastErrorMessage());
                    break;
                default:
                    throwLastRuntimeException();
            }
        }

        // Throw Java exception outside the if statement
        if (lastError != null) {
            throw lastError;
        }
        return MarkupInfoList.createDynamicObject(result);
    }

    private native long getRepliesNative(long nativeHandle);
}
