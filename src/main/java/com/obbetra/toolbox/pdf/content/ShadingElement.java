/*
 * Wraps a native handle as a ContentElement subtype, built through createDynamicObject or the
 * constructor.
 */
package com.obbetra.toolbox.pdf.content;

public class ShadingElement extends ContentElement
{
    protected ShadingElement(long handle)
    {
        super(handle);
    }

    public static ShadingElement createDynamicObject(long handle)
    {
        return new ShadingElement(handle);
    }
}
