/*
 * Adapts the extractor's native cursor to java.util.Iterator and buffers one element in current,
 * so hasNext can look ahead without losing it.
 */
package com.obbetra.toolbox.pdf.content;

import com.obbetra.toolbox.internal.NativeObject;

import java.util.Iterator;
import java.util.NoSuchElementException;

class ContentExtractorIterator extends NativeObject implements Iterator<ContentElement> {

    ContentExtractor iterable;

    ContentExtractorIterator(ContentExtractor instance, long handle) {
        super(handle);
        this.iterable = instance;
    }

    @Override
    public boolean hasNext() {
        // A pending element from an earlier hasNext is reported without moving the cursor, so
        // repeated hasNext calls do not skip elements.
        if (isNextElementSet) {
            return true;
        } else {
            if (iterable.NativeMoveNext(getHandle())) {
                current = iterable.NativeGetValue(getHandle());
                isNextElementSet = true;
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public ContentElement next() {
        // Without a buffered element, next advances the cursor itself and throws
        // NoSuchElementException at the end.
        if (!isNextElementSet) {
            if (!iterable.NativeMoveNext(getHandle()))
                throw new NoSuchElementException();
            else
                current = iterable.NativeGetValue(getHandle());
        }
        // Clearing the flag makes the following hasNext or next advance the cursor.
        isNextElementSet = false;
        return current;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Method 'remove' is not supported by this class.");
    }

    ContentElement current;
    boolean isNextElementSet = false;
}
