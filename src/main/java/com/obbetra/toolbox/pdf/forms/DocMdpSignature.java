/*
 * Exposes a native signature's permissions as an MdpPermissions value read through the signature's
 * handle.
 */
package com.obbetra.toolbox.pdf.forms;

public class DocMdpSignature extends Signature {

    protected DocMdpSignature(long handle) {
        super(handle);
    }

    public static DocMdpSignature createDynamicObject(long handle) {
        return new DocMdpSignature(handle);
    }

    /**
     * A raw 0 is checked against the error code before conversion. With code 0, the 0 is passed to
     * MdpPermissions.fromValue like any other value.
     */
    public MdpPermissions getPermissions() {
        int returnValue = getPermissionsNative(getHandle());
        if (returnValue == 0) {
            int errorCode = getLastErrorCode();
            switch (errorCode) {
                case 2:
                    throw new IllegalStateException(getLastErrorMessage());
                case 0:
                    break;
                default:
                    throwLastRuntimeException();
                    break;
            }
        }
        return MdpPermissions.fromValue(returnValue);
    }

    private native int getPermissionsNative(long sender);
}
