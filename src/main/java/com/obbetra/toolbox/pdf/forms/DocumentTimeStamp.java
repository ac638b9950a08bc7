/*
 * SignedSignatureField subtype whose only addition is a factory wrapping an existing native
 * handle.
 */
package com.obbetra.toolbox.pdf.forms;

public class DocumentTimeStamp extends SignedSignatureField {

    protected DocumentTimeStamp(long handle) {
        super(handle);
    }

    public static DocumentTimeStamp createDynamicObject(long handle) {
        return new DocumentTimeStamp(handle);
    }
}
