package com.obbetra.toolbox.pdf.annotations;

/**
 * The pop-up annotation that shows the text of a markup annotation.
 */
public class Popup extends Annotation {
    protected Popup(long handle) {
        super(handle);
    }

    /**
     * Public factory for wrapping an existing native handle; the constructor stays protected.
     */
    public static Popup createDynamicObject(long handle) {
        return new Popup(handle);
    }
}
