package com.obbetra.toolbox.pdf.forms;

import com.obbetra.toolbox.pdf.annotations.Annotation;

/**
 * The widget annotation that shows a form field on a page.
 */
public class Widget extends Annotation {
    protected Widget(long handle) {
        super(handle);
    }

    /**
     * Public factory for an existing native handle; the constructor stays protected.
     */
    public static Widget createDynamicObject(long handle) {
        return new Widget(handle);
    }
}
