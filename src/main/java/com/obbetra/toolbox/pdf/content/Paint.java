/*
 * Wraps a native paint. create checks its arguments and builds the paint in a target document from
 * a color space, a component array and an optional transparency, and the getters read those three
 * parts back as new wrapper objects. Each method calls a native function and treats a zero handle
 * or a null array as failure. On failure it turns the last error code into an exception type.
 */
package com.obbetra.toolbox.pdf.content;

import com.obbetra.toolbox.ConformanceException;
import com.obbetra.toolbox.internal.NativeObject;
import com.obbetra.toolbox.pdf.Document;

/* A paint object: a color in a color space with an optional transparency */
public class Paint extends NativeObject
{
	protected Paint(long handle) {
		super(handle);
	}
	  
	public static Paint createDynamicObject(long handle) {
		return new Paint(handle);
	}

	/** Create paint */
	/**
	 * @param targetDocument 
	 * @param colorSpace 
	 * @param color 
	 * @param transparency 
	 * @throws ConformanceException {@link ConformanceException}
	 */

	public static Paint create(Document targetDocument, ColorSpace colorSpace, double[] color, Transparency transparency) throws ConformanceException {
		if(targetDocument == null) {
			throw new IllegalArgumentException("Argument 'targetDocument' must not be null.", new NullPointerException("'targetDocument'"));
		}
		if(colorSpace == null) {
			throw new IllegalArgumentException("Argument 'colorSpace' must not be null.", new NullPointerException("'colorSpace'"));
		}
		if(color == null) {
			throw new IllegalArgumentException("Argument 'color' must not be null.", new NullPointerException("'color'"));
		}
		// Each wrapper is passed both as its raw handle and as the object itself; transparency has
		// no null check, unlike the other three arguments.
		long handle = createNative(getHandle(targetDocument), targetDocument, getHandle(colorSpace), colorSpace, color, getHandle(transparency), transparency);
		if(handle == 0) {
			int errorCode = getLastErrorCode();
			// A zero handle means failure: code 0 gives a generic RuntimeException, 3 an
			// IllegalArgumentException and 18 a ConformanceException, the last two carrying the
			// native message; other codes go to throwLastRuntimeException.
			switch(errorCode) {
			case 0:
				throw new RuntimeException("An unexpected error occurred");
			case 3:
				throw new IllegalArgumentException(getLastErrorMessage());
			case 18:
				throw new ConformanceException(getLastErrorMessage());
			default:
				throwLastRuntimeException();
			}
		}
		return Paint.createDynamicObject(handle);
	}

	private static native long createNative(long targetDocumentHandle, Document targetDocument, long colorSpaceHandle, ColorSpace colorSpace, double[] color, long transparencyHandle, Transparency transparency);

	/** Get the color space of a paint object */
	/**
	 * @return colorSpace
	 */

	public ColorSpace getColorSpace() {
		long handle = getColorSpaceNative(getHandle());
		if(handle == 0) {
			int errorCode = getLastErrorCode();
			switch(errorCode) {
			case 0:
				throw new RuntimeException("An unexpected error occurred");
			case 2:
				throw new IllegalStateException(getLastErrorMessage());
			default:
				throwLastRuntimeException();
			}
		}
		return ColorSpace.createDynamicObject(handle);
	}

	private native long getColorSpaceNative(long handle);

	/** Get the color components of a paint object */
	/**
	 * @return array
	 */

	public double[] getColor() {
		// The native call returns the components as an array, and null here signals failure rather
		// than an empty color.
		double[] dest = getColorNative(getHandle());
		if(dest == null) {
			int errorCode = getLastErrorCode();
			switch(errorCode) {
			case 0:
				throw new RuntimeException("An unexpected error occurred");
			case 2:
				throw new IllegalStateException(getLastErrorMessage());
			default:
				throwLastRuntimeException();
			}
		}
		return dest;
	}

	private native double[] getColorNative(long handle);

	/** Transparency */
	/**
	 * @return transparency, or null if there is none
	 */

	public Transparency getTransparency() {
		long handle = getTransparencyNative(getHandle());
		if(handle == 0) {
			int errorCode = getLastErrorCode();
			switch(errorCode) {
			// Unlike the other getters, a zero handle with error code 0 is not a failure: the
			// paint has no transparency, so null is returned.
			case 0:
				break;
			case 2:
				throw new IllegalStateException(getLastErrorMessage());
			default:
				throwLastRuntimeException();
			}
			return null;
		}
		return Transparency.createDynamicObject(handle);
	}

	private native long getTransparencyNative(long handle);
}
