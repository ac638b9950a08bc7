/*
 * A ColorSpace subtype that only wraps an existing native handle, through its constructor and
 * createDynamicObject.
 */
package com.obbetra.toolbox.pdf.content;

public class LabColorSpace extends ColorSpace
{

    protected LabColorSpace(long p)
    {
        super(p);
    }

    public static LabColorSpace createDynamicObject(long p)
    {
        LabColorSpace result;

        result = new LabColorSpace(p);

        return result;
    }

}
