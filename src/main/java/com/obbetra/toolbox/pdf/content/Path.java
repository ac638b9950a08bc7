/*
 * Wraps a native path that can be created empty and iterated as a sequence of Subpath objects.
 * iterator obtains a native iterator handle and hands it to PathIterator, which calls back into
 * NativeMoveNext and NativeGetValue to step through the subpaths and fetch each one.
 */
package com.obbetra.toolbox.pdf.content;

import com.obbetra.toolbox.internal.NativeObject;

import java.util.Iterator;

public class Path extends NativeObject implements Iterable<com.obbetra.toolbox.pdf.content.Subpath>
{
	protected Path(long handle) {
		super(handle);
	}
	  
	public static Path createDynamicObject(long handle) {
		return new Path(handle);
	}

	public Path()
	{
		this(newHelper());
	}

	private static long newHelper()
	{
		long handle = newNative();
		if(handle == 0) {
			int errorCode = getLastErrorCode();
			switch(errorCode) {
			case 0:
				throw new RuntimeException("An unexpected error occurred");
			default:
				throwLastRuntimeException();
			}
		}
		return handle;
	}

	private native static long newNative();

	public Iterator<com.obbetra.toolbox.pdf.content.Subpath> iterator()
    {
		long iterator = getIterator(getHandle());
        if (iterator == 0)
        	throwLastRuntimeException(false);

        return new PathIterator(this, iterator);
    }

    protected com.obbetra.toolbox.pdf.content.Subpath NativeGetValue(long iterator) {
		long result = getValue(iterator);
		if(result == 0)
			throwLastRuntimeException(false);

        return com.obbetra.toolbox.pdf.content.Subpath.createDynamicObject(result);
	}


    /**
     * A false from moveNext is passed to throwLastRuntimeException; false is returned only if that
     * call comes back normally, and PathIterator takes that as the end of the subpaths.
     */
    protected boolean NativeMoveNext(long iterator) {
		if(!moveNext(iterator)) {
			throwLastRuntimeException();
			return false;
		}
		return true;
	}

	private native static long getValue(long handle);

	private native static boolean moveNext(long handle);


	private native static long getIterator(long handle);
}
