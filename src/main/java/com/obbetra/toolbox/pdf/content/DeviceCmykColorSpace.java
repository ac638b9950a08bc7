/*
 * Wraps an existing native handle as this ColorSpace subtype, adding no behaviour of its own.
 */
package com.obbetra.toolbox.pdf.content;

/**
 * Represents the Device (CMYK) ColorSpace.
 */
public class DeviceCmykColorSpace extends ColorSpace
{
	protected DeviceCmykColorSpace(long handle)
	{
		super(handle);
	}

	/**
	 * INTERNAL
	 */
	public static DeviceCmykColorSpace createDynamicObject(long handle)
	{
		// Each call builds a new wrapper around the given handle.
		return new DeviceCmykColorSpace(handle);
	}
}
