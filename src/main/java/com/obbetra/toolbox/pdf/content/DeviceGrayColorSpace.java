/*
 * Wraps an existing native handle as this ColorSpace subtype, adding no behaviour of its own.
 */
package com.obbetra.toolbox.pdf.content;

/**
 * Represents the DeviceGray ColorSpace.
 */
public class DeviceGrayColorSpace extends ColorSpace
{
	protected DeviceGrayColorSpace(long handle)
	{
		super(handle);
	}

	/**
	 * INTERNAL
	 */
	public static DeviceGrayColorSpace createDynamicObject(long handle)
	{
		// Each call builds a new wrapper around the given handle.
		return new DeviceGrayColorSpace(handle);
	}
}
