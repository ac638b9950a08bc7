package com.obbetra.toolbox.pdf.content;

import com.obbetra.toolbox.internal.NativeObject;

/** 
 * Content of a page or annotation as defined in the PDF standard.
 * 
 */
public class Content extends NativeObject {

    protected Content(long handle) {
        super(handle);
    }

    /**
     * Wraps an existing native handle as is. Content has no subtypes, so there is no type
     * dispatch.
     */
    public static Content createDynamicObject(long handle) {
        return new Content(handle);
    }
}
