package com.obbetra.toolbox.pdf.annotations;

import com.obbetra.toolbox.internal.NativeObject;

import java.time.OffsetDateTime;

/**
 * Holds additional information about a markup annotation.
 */
public class MarkupInfo extends NativeObject {
    /**
     * Wraps a native handle; the object is only usable until it is disposed.
     */
    protected MarkupInfo(long nativeHandle) {
        super(nativeHandle);
    }

    /**
     * Return an object of type {@link MarkupInfo}. Object may only reference
     * the given native resources.
     *
     * @param nativeHandle native resource handle
     * @return new object using given native resources
     */
    public static MarkupInfo createDynamicObject(long nativeHandle) {
        // Always returns a plain MarkupInfo; unlike MarkupAnnotation.createDynamicObject there is
        // no subtype dispatch.
        return new MarkupInfo(nativeHandle);
    }

    /**
     * Date and time when the markup annotation was created or <code>null</code> if there is none.
     *
     * @return date and time when the markup annotation was created, or <code>null</code>
     * @throws IllegalStateException if this object was disposed.
     */
    public OffsetDateTime getCreationDate() {
        // Null means either that there is no creation date or that the call failed. Error code 0
        // separates the two, so an absent date returns null without throwing.
        OffsetDateTime result = getCreationDateNative(getHandle());

        RuntimeException lastError = null;
        // The error code is read only when the result is null, so the common path costs a single
        // native call.
        if (result == null) {
            int errorCode = getLastErrorCode();
            switch (errorCode) {
                case 0: // No error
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
        return result;
    }

    private native OffsetDateTime getCreationDateNative(long nativeHandle);

    /**
     * Date and time when the markup annotation was created, or <code>null</code> to remove an existing date.
     *
     * @param newCreationDate date and time when the markup annotation was created, or <code>null</code>
     * @throws IllegalStateException    if this object was disposed.
     * @throws UnsupportedOperationException if this property is read-only.
     */
    public void setCreationDate(OffsetDateTime newCreationDate) {
        // The date is sent to native code as separate fields: the local date and time in the
        // value's own offset, plus that offset in seconds. Nanoseconds are dropped. An offset of
        // +02:00 becomes 7200, and -05:30 becomes -19800. For a null argument, isNull is true and
        // every field is sent as 0.
        boolean result = setCreationDateNative(getHandle(), newCreationDate == null,
                newCreationDate != null ? newCreationDate.getYear() : 0,
                newCreationDate != null ? newCreationDate.getMonthValue() : 0,
                newCreationDate != null ? newCreationDate.getDayOfMonth() : 0,
                newCreationDate != null ? newCreationDate.getHour() : 0,
                newCreationDate != null ? newCreationDate.getMinute() : 0,
                newCreationDate != null ? newCreationDate.getSecond() : 0,
                newCreationDate != null ? newCreationDate.getOffset().getTotalSeconds() : 0);

        RuntimeException lastError = null;
        // A setter reports only success or failure, so false with error code 0 still counts as an
        // unexpected error.
        if (!result) {
            int errorCode = getLastErrorCode();
            switch (errorCode) {
                case 0: // No error
                    lastError = new RuntimeException("An unexpected error occurred");
                    break;
                // Code 1 means the property is read-only and is reported as
                // UnsupportedOperationException.
                case 1: // UnsupportedOperationException
                    lastError = new UnsupportedOperationException(getLastErrorMessage());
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
    }

    /**
     * Parameter order must match the argument order used by the setter: year, month, day, hour,
     * minute, second, offset.
     */
    private native boolean setCreationDateNative(long nativeHandle, boolean isNull, int year, int month, int day,
                                                 int hour, int minute, int second, int offsetSeconds);

    /**
     * Date and time when the markup annotation was last modified or <code>null</code> if there is none.
     *
     * @return date and time when the markup annotation was last modified, or <code>null</code>
     * @throws IllegalStateException if this object was disposed.
     */
    public OffsetDateTime getModificationDate() {
        // Uses the same null handling as getCreationDate: a missing date returns null, and a
        // disposed object throws.
        OffsetDateTime result = getModificationDateNative(getHandle());

        RuntimeException lastError = null;
        if (result == null) {
            int errorCode = getLastErrorCode();
            switch (errorCode) {
                case 0: // No error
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
        return result;
    }

    private native OffsetDateTime getModificationDateNative(long nativeHandle);

    /**
     * Date and time when the markup annotation was last modified, or <code>null</code> to remove an existing date.
     *
     * @param newModificationDate date and time when the markup annotation was last modified, or <code>null</code>
     * @throws IllegalStateException    if this object was disposed.
     * @throws UnsupportedOperationException if this property is read-only.
     */
    public void setModificationDate(OffsetDateTime newModificationDate) {
        // Converted the same way as in setCreationDate. Sub-second precision is lost, and null
        // clears the date through the isNull flag.
        boolean result = setModificationDateNative(getHandle(), newModificationDate == null,
                newModificationDate != null ? newModificationDate.getYear() : 0,
                newModificationDate != null ? newModificationDate.getMonthValue() : 0,
                newModificationDate != null ? newModificationDate.getDayOfMonth() : 0,
                newModificationDate != null ? newModificationDate.getHour() : 0,
                newModificationDate != null ? newModificationDate.getMinute() : 0,
                newModificationDate != null ? newModificationDate.getSecond() : 0,
                newModificationDate != null ? newModificationDate.getOffset().getTotalSeconds() : 0);

        RuntimeException lastError = null;
        if (!result) {
            int errorCode = getLastErrorCode();
            switch (errorCode) {
                case 0: // No error
                    lastError = new RuntimeException("An unexpected error occurred");
                    break;
                case 1: // UnsupportedOperationException
                    lastError = new UnsupportedOperationException(getLastErrorMessage());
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
    }

    /**
     * Same field layout as setCreationDateNative. Swapping two int arguments would still compile
     * but store a wrong date.
     */
    private native boolean setModificationDateNative(long nativeHandle, boolean isNull, int year, int month, int day,
                                                     int hour, int minute, int second, int offsetSeconds);

    /**
     * Indicates whether this markup annotation is locked.
     *
     * @return <code>true</code> if this markup annotation is locked, <code>false</code> otherwise.
     * @throws IllegalStateException if this object was disposed.
     */
    public boolean getLocked() {
        // False is both a legal result and the failure signal; only a non-zero error code turns it
        // into an exception.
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
     * Indicates whether this markup annotation is locked.
     *
     * @param newLocked <code>true</code> if this markup annotation is locked, <code>false</code> otherwise.
     * @throws IllegalStateException    if this object was disposed.
     * @throws UnsupportedOperationException if this property is read-only.
     */
    public void setLocked(boolean newLocked) {
        // The native result reports whether the call succeeded, not the new lock state, so passing
        // false is an ordinary value.
        boolean result = setLockedNative(getHandle(), newLocked);

        RuntimeException lastError = null;
        if (!result) {
            int errorCode = getLastErrorCode();
            switch (errorCode) {
                case 0: // No error
                    lastError = new RuntimeException("An unexpected error occurred");
                    break;
                case 1: // UnsupportedOperationException
                    lastError = new UnsupportedOperationException(getLastErrorMessage());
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
    }

    private native boolean setLockedNative(long nativeHandle, boolean newLocked);

    /**
     * Name of the author of this markup annotation, or <code>null</code> if there is none.
     *
     * @return name of the author of this markup annotation, or <code>null</code>
     * @throws IllegalStateException if this object was disposed.
     */
    public String getAuthor() {
        // Null is a legal answer for an absent author, so only a non-zero error code turns it into
        // an exception.
        String result = getAuthorNative(getHandle());

        RuntimeException lastError = null;
        if (result == null) {
            int errorCode = getLastErrorCode();
            switch (errorCode) {
                case 0: // No error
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
        return result;
    }

    private native String getAuthorNative(long nativeHandle);

    /**
     * Name of the author of this markup annotation, or <code>null</code> to remove an existing name.
     *
     * @param newAuthor name of the author of this markup annotation, or <code>null</code>
     * @throws IllegalStateException    if this object was disposed.
     * @throws UnsupportedOperationException if this property is read-only.
     */
    public void setAuthor(String newAuthor) {
        // Null is not checked here and goes to the native call as is.
        boolean result = setAuthorNative(getHandle(), newAuthor);

        RuntimeException lastError = null;
        if (!result) {
            int errorCode = getLastErrorCode();
            switch (errorCode) {
                case 0: // No error
                    lastError = new RuntimeException("An unexpected error occurred");
                    break;
                case 1: // UnsupportedOperationException
                    lastError = new UnsupportedOperationException(getLastErrorMessage());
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
    }

    private native boolean setAuthorNative(long nativeHandle, String newAuthor);

    /**
     * Subject of this markup annotation, or <code>null</code> if there is none.
     *
     * @return subject of this markup annotation, or <code>null</code>
     * @throws IllegalStateException if this object was disposed.
     */
    public String getSubject() {
        // Follows the same sentinel rules as getAuthor: null with code 0 means there is no
        // subject.
        String result = getSubjectNative(getHandle());

        RuntimeException lastError = null;
        if (result == null) {
            int errorCode = getLastErrorCode();
            switch (errorCode) {
                case 0: // No error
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
        return result;
    }

    private native String getSubjectNative(long nativeHandle);

    /**
     * Subject of this markup annotation, or <code>null</code> to remove it.
     *
     * @param newSubject subject of this markup annotation, or <code>null</code>
     * @throws IllegalStateException    if this object was disposed.
     * @throws UnsupportedOperationException if this property is read-only.
     */
    public void setSubject(String newSubject) {
        // As with setAuthor, the value reaches the native call unchecked, null included. A
        // read-only property comes back as code 1.
        boolean result = setSubjectNative(getHandle(), newSubject);

        RuntimeException lastError = null;
        if (!result) {
            int errorCode = getLastErrorCode();
            switch (errorCode) {
                case 0: // No error
                    lastError = new RuntimeException("An unexpected error occurred");
                    break;
                case 1: // UnsupportedOperationException
                    lastError = new UnsupportedOperationException(getLastErrorMessage());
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
    }

    private native boolean setSubjectNative(long nativeHandle, String newSubject);

    /**
     * Text representing this markup annotation or <code>null</code> if there is none.
     *
     * @return text representing this markup annotation or <code>null</code> if there is none.
     * @throws IllegalStateException if this object was disposed.
     */
    public String getContent() {
        // Null with error code 0 means there is no content; the same call after disposal reports
        // code 2.
        String result = getContentNative(getHandle());

        RuntimeException lastError = null;
        if (result == null) {
            int errorCode = getLastErrorCode();
            switch (errorCode) {
                case 0: // No error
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
        return result;
    }

    private native String getContentNative(long nativeHandle);

    /**
     * Text representing this markup annotation or <c>null</c> to remove it.
     *
     * @param newContent text representing this markup annotation or <c>null</c> to remove it.
     * @throws IllegalStateException    if this object was disposed.
     * @throws UnsupportedOperationException if this property is read-only.
     */
    public void setContent(String newContent) {
        // Content is not validated on the Java side; any rejection comes back only through the
        // error code.
        boolean result = setContentNative(getHandle(), newContent);

        RuntimeException lastError = null;
        if (!result) {
            int errorCode = getLastErrorCode();
            switch (errorCode) {
                case 0: // No error
                    lastError = new RuntimeException("An unexpected error occurred");
                    break;
                case 1: // UnsupportedOperationException
                    lastError = new UnsupportedOperationException(getLastErrorMessage());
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
    }

    private native boolean setContentNative(long nativeHandle, String newContent);
}
