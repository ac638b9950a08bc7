/*
 * A ColorSpace subtype with no members beyond a constructor and createDynamicObject, which wrap an
 * existing native handle.
 */
package com.obbetra.toolbox.pdf.content;

public class IndexedColorSpace extends ColorSpace
{

    protected IndexedColorSpace(long p)
    {
        super(p);
    }

    public static IndexedColorSpace createDynamicObject(long p)
    {
        IndexedColorSpace result;

        result = new IndexedColorSpace(p);

        return result;
    }

}
