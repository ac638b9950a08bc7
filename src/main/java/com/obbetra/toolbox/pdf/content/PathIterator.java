/*
 * Adapts a native iterator handle to java.util.Iterator over Subpath, delegating each step and
 * fetch to the owning Path.
 */
package com.obbetra.toolbox.pdf.content;

import com.obbetra.toolbox.internal.NativeObject;

import java.util.Iterator;
import java.util.NoSuchElementException;

class PathIterator extends NativeObject implements Iterator<Subpath> {

	PathIterator(Path iterable, long handle) {
		super(handle);
		this.iterable = iterable;
	}

	/**
	 * Prefetches one element and sets isNextElementSet, so repeated hasNext calls advance only
	 * once and the following next returns that element.
	 */
	public boolean hasNext() {
		if (isNextElementSet)
			return true;
		
		if (iterable.NativeMoveNext(getHandle())) {
			current = iterable.NativeGetValue(getHandle());
			isNextElementSet = true;
			return true;
		}
		return false;
	}

	/**
	 * Without a prior hasNext, next advances by itself and throws NoSuchElementException at the
	 * end; in both cases it clears the flag so the next call advances.
	 */
	public Subpath next() {
		if (!isNextElementSet) {
			if(!iterable.NativeMoveNext(getHandle()))
				throw new NoSuchElementException();

			current = iterable.NativeGetValue(getHandle());
		}
		isNextElementSet = false;
		return current;
	}

	public void remove() {
		throw new UnsupportedOperationException(
				"Method 'remove' is not supported by this class.");
	}

	Subpath current;
	Path iterable;
	boolean isNextElementSet = false;
}
