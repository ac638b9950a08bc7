/*
 * Wraps a native handle as a ColorSpace subtype, built through createDynamicObject or the
 * protected constructor.
 */
package com.obbetra.toolbox.pdf.content;

public class SeparationColorSpace extends ColorSpace
{
    protected SeparationColorSpace(long handle)
    {
        super(handle);
    }

    public static SeparationColorSpace createDynamicObject(long handle)
    {
        return new SeparationColorSpace(handle);
    }
}
