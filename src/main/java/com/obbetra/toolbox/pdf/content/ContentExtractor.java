/*
 * Walks the elements of a Content object through a native extractor. The constructor obtains an
 * extractor handle from the content. The ungrouping property is read and written as an int
 * converted through UngroupingSelection. iterator wraps a native cursor handle in a
 * ContentExtractorIterator, which calls back into NativeMoveNext and NativeGetValue to step the
 * cursor and turn each native element handle into a typed ContentElement.
 */
package com.obbetra.toolbox.pdf.content;

import com.obbetra.toolbox.CorruptException;
import com.obbetra.toolbox.internal.NativeObject;

import java.util.Iterator;

/** 
 * Content extractor allows iterating the content elements of a [Content].
 * 
 */
public class ContentExtractor extends NativeObject implements Iterable<ContentElement> {

    protected ContentExtractor(long handle) {
        super(handle);
    }

    public static ContentExtractor createDynamicObject(long handle) {
        return new ContentExtractor(handle);
    }

    private static native long newNative(long handle, Content content);

    /**
     * Java requires this(...) to be the first statement, so the argument check and the native call
     * happen in the static newHelper before the handle reaches the superclass.
     */
    public ContentExtractor(Content content) throws java.io.IOException, CorruptException {
        this(newHelper(content));
    }

    private static long newHelper(Content content) throws java.io.IOException, CorruptException {
        if (content == null) {
            throw new IllegalArgumentException("Argument 'content' must not be null.", new NullPointerException("'content'"));
        }

        // Zero means no extractor was created: error 3 becomes IllegalArgumentException, 4
        // IOException, 16 CorruptException and 0 RuntimeException.
        long retval = newNative(getHandle(content), content);
        if (retval == 0) {
            int errorCode = getLastErrorCode();
            switch (errorCode) {
                case 3:
                    throw new IllegalArgumentException(getLastErrorMessage());

                case 4:
                    throw new java.io.IOException(getLastErrorMessage());

                case 16:
                    throw new CorruptException(getLastErrorMessage());

                case 0:
                    throw new RuntimeException("An unexpected error occurred");

                default:
                    throwLastRuntimeException();
            }
        }

        return retval;
    }

    private native int getUngroupingNative(long handle);

    /** 
     * Configuration of how composite content elements are unfolded into single simpler
     * elements from given content. 
     * 
     */
    public UngroupingSelection getUngrouping() {
        int retval = getUngroupingNative(getHandle());
        // Zero with error code 0 is treated as a real value and passed on to
        // UngroupingSelection.fromValue; error 2 becomes IllegalStateException.
        if (retval == 0) {
            int errorCode = getLastErrorCode();
            switch (errorCode) {
                case 2:
                    throw new IllegalStateException(getLastErrorMessage());

                case 0:
                    break;

                default:
                    throwLastRuntimeException();
            }
        }

        return UngroupingSelection.fromValue(retval);
    }

    private native boolean setUngroupingNative(long handle, int value);

    /** 
     * Configuration of how composite content elements are unfolded into single simpler
     * elements from given content. 
     * 
     */
    public void setUngrouping(UngroupingSelection value) {
        if (value == null) {
            throw new IllegalArgumentException("Argument 'value' must not be null.", new NullPointerException("'value'"));
        }

        // The selection crosses to native code as its int value; false signals failure.
        if (!setUngroupingNative(getHandle(), value.getValue())) {
            int errorCode = getLastErrorCode();
            switch (errorCode) {
                case 2:
                    throw new IllegalStateException(getLastErrorMessage());

                case 0:
                    throw new RuntimeException("An unexpected error occurred");

                default:
                    throwLastRuntimeException();
            }
        }
    }

    private static native long getIterator(long handle);

    /** 
     * Returns an object that allows iteration over all content elements of the content
     * extractor. 
     */
    public Iterator<ContentElement> iterator() {
        // Each call asks the native side for a new cursor handle for this extractor and wraps it
        // in its own iterator object.
        long handle = getIterator(getHandle());
        if (handle == 0) {
            throwLastRuntimeException(false);
        }

        return new ContentExtractorIterator(this, handle);
    }

    private static native long getValue(long handle);

    protected ContentElement NativeGetValue(long sequenceEnumeratorHandle) {
        // The element handle is typed by ContentElement.createDynamicObject, which returns null
        // for an unknown type code, so iteration can yield null elements.
        long retval = getValue(sequenceEnumeratorHandle);
        if (retval == 0) {
            throwLastRuntimeException(false);
        }

        return ContentElement.createDynamicObject(retval);
    }

    private static native boolean moveNext(long handle);

    protected boolean NativeMoveNext(long sequenceEnumeratorHandle) {
        // A false result goes through throwLastRuntimeException first; if that returns, false
        // tells the iterator that the sequence is exhausted.
        if (!moveNext(sequenceEnumeratorHandle)) {
            throwLastRuntimeException();
            return false;
        }

        return true;
    }

}
