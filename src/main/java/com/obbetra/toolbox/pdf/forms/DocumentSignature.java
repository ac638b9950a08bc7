/*
 * Signature subtype that adds only a factory wrapping an existing native handle.
 */
package com.obbetra.toolbox.pdf.forms;

public class DocumentSignature extends Signature {

    protected DocumentSignature(long handle) {
        super(handle);
    }

    public static DocumentSignature createDynamicObject(long handle) {
        return new DocumentSignature(handle);
    }
}
