package com.obbetra.toolbox.pdf.forms;

import com.obbetra.toolbox.internal.NativeObject;

/**
 * This is the base class for signature form fields.
 */
public class SignatureField extends NativeObject {
	/**
	 * Initializes a new instance of the {@link com.obbetra.toolbox.pdf.forms.SignatureField} class
	 * by assigning an already allocated low-level handle.
	 */
	protected SignatureField(long handle) {
		super(handle);
	}
	/** Creates a new dynamic instance from a native handle, choosing the subclass by the native type. */
	public static SignatureField createDynamicObject(long handle) {
		// Numbers 0 to 5 map to the class hierarchy from base field to time stamp; any other
		// number gives null.
		switch (getType(handle)) {
		case 0:
			return new SignatureField(handle);
		case 1:
			return SignedSignatureField.createDynamicObject(handle);
		case 2:
			return Signature.createDynamicObject(handle);
		case 3:
			return DocumentSignature.createDynamicObject(handle);
		case 4:
			return DocMdpSignature.createDynamicObject(handle);
		case 5:
			return DocumentTimeStamp.createDynamicObject(handle);
		default:
			return null;
		}
	}

	/** Returns whether the signature field is visible. */
	public boolean getIsVisible() {
		long thisHandle = getHandle();
		boolean result = getIsVisibleNative(thisHandle);
		// False is a valid answer, so only a nonzero error code after false throws.
		if (!result) {
			switch (getLastErrorCode()) {
				case 2:
					throw new IllegalStateException(getLastErrorMessage());
				case 0:
					break;
				default:
					throwLastRuntimeException();
			}
		}
		return result;
	}

	private static native int getType(long handle);

	private native boolean getIsVisibleNative(long thisHandle);
}
