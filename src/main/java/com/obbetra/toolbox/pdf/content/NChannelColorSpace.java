/*
 * Wraps a native handle as a ColorSpace subtype, built through createDynamicObject or the
 * protected constructor.
 */
package com.obbetra.toolbox.pdf.content;

public class NChannelColorSpace extends ColorSpace
{
    protected NChannelColorSpace(long handle)
    {
        super(handle);
    }

    public static NChannelColorSpace createDynamicObject(long handle)
    {
        return new NChannelColorSpace(handle);
    }
}
