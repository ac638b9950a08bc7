package com.obbetra.toolbox.pdf.forms;

/**
 * This is the class for managing signatures in an AcroForm.
 * 
 * <p>
 * Depending on its native type, an instance is created as a
 * {@link com.obbetra.toolbox.pdf.forms.Signature},
 * {@link com.obbetra.toolbox.pdf.forms.DocumentSignature} or
 * {@link com.obbetra.toolbox.pdf.forms.DocMdpSignature}.
 * </p>
 */
public class Signature extends SignedSignatureField {
	/**
	 * Initializes a new instance of the {@link com.obbetra.toolbox.pdf.forms.Signature} class
	 * by assigning an already allocated low-level handle.
	 */
	protected Signature(long handle) {
		super(handle);
	}
	/** Creates a new dynamic instance from a native handle, choosing the subclass by the native type. */
	public static Signature createDynamicObject(long handle) {
		// The native type number picks the most specific class; an unknown number returns null,
		// not an exception.
		switch (getType(handle)) {
		case 0:
			return new Signature(handle);
		case 1:
			return DocumentSignature.createDynamicObject(handle);
		case 2:
			return DocMdpSignature.createDynamicObject(handle);
		default:
			return null;
		}
	}

	/**
	 * <sf>Optional</sf>
	 * The CPU host name or physical location of the signing.
	 */
	public String getLocation() {
		long thisHandle = getHandle();
		String result = getLocationNative(thisHandle);
		// These optional entries return null when absent; only a nonzero error code after null
		// throws.
		if (result == null) {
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


	/**
	 * <sf>Optional.</sf>
	 * The reason that this signature is created.
	 */
	public String getReason() {
		long thisHandle = getHandle();
		String result = getReasonNative(thisHandle);
		if (result == null) {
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


	/**
	 * <sf>Optional</sf>
	 * The information provided by the signer to allow the recipient to contact the signer.
	 */
	public String getContactInfo() {
		long thisHandle = getHandle();
		String result = getContactInfoNative(thisHandle);
		if (result == null) {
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

	private native String getLocationNative(long thisHandle);
	private native String getReasonNative(long thisHandle);
	private native String getContactInfoNative(long thisHandle);
}
