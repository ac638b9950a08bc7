package com.obbetra.toolbox.pdf.content;

/**
 * Content element that paints a path.
 */
public class PathElement extends ContentElement
{
    protected PathElement(long handle)
    {
        super(handle);
    }

    /**
     * Wraps an existing native handle; subclasses reach the protected constructor instead.
     */
    public static PathElement createDynamicObject(long handle)
    {
        return new PathElement(handle);
    }
}
