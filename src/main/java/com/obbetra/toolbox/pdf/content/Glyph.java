/*
 * Wraps a native glyph handle; equality and hashing come from NativeObject and compare handles.
 */
package com.obbetra.toolbox.pdf.content;

import com.obbetra.toolbox.internal.NativeObject;

/**
 * A glyph of a text fragment.
 */
public class Glyph extends NativeObject {
    protected Glyph(long handle) {
        super(handle);
    }

    public static Glyph createDynamicObject(long handle) {
        return new Glyph(handle);
    }
}
