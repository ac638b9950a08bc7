/*
 * Wraps an existing native handle as this ColorSpace subtype, adding no behaviour of its own.
 */
package com.obbetra.toolbox.pdf.content;

/**
 * Represents the DeviceRGB ColorSpace.
 */
public class DeviceRgbColorSpace extends ColorSpace
{
	protected DeviceRgbColorSpace(long handle)
	{
		super(handle);
	}

	/**
	 * INTERNAL
	 */
	public static DeviceRgbColorSpace createDynamicObject(long handle)
	{
		// Each call builds a new wrapper around the given handle.
		return new DeviceRgbColorSpace(handle);
	}
}
