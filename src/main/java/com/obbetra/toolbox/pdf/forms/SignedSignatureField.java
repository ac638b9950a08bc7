package com.obbetra.toolbox.pdf.forms;

import java.time.OffsetDateTime;

/**
 * The base class for all signed signature fields.
 */
public class SignedSignatureField extends SignatureField {
	
	protected SignedSignatureField( long handle ) {
		super( handle );
	}
	
	/**
	 * Maps the native type code to a wrapper; code 0 is this base class itself, and an unknown
	 * code yields null rather than an exception.
	 */
	public static SignedSignatureField createDynamicObject( long handle ) {
		// the native type code selects the concrete subclass
		switch( getType( handle ) ) {
		case 0:
			return new SignedSignatureField( handle );
		case 1:
			return Signature.createDynamicObject( handle );
		case 2:
			return DocumentSignature.createDynamicObject( handle );
		case 3:
			return DocMdpSignature.createDynamicObject( handle );
		case 4:
			return DocumentTimeStamp.createDynamicObject( handle );
		default:
			return null;
		}
	}

	/**
	 * Returns the name of the signer.
	 */	 
	public String getName() {
		// A null result is ambiguous, so the last error code decides: 0 means the name is absent,
		// 2 means the object is in an unusable state.
		String resultValue = getNameNative( getHandle() );
		if( resultValue == null ) {
			switch( getLastErrorCode() ) {
			case 0:
				// valid null value
				break;
			case 2:
				throw new IllegalStateException( getLastErrorMessage() );
			default:
				throwLastRuntimeException();
				break;
			}
		}
		return resultValue;
	}
		
	/**
	 * Returns the time and date when this signature was created.
	 */	 
	public OffsetDateTime getDate() {
		// Same null handling as getName: error code 0 means no date is recorded and null is
		// returned.
		OffsetDateTime resultValue = getDateNative( getHandle() );
		if( resultValue == null ) {
			switch( getLastErrorCode() ) {
			case 0:
				// valid null value
				break;
			case 2:
				throw new IllegalStateException( getLastErrorMessage() );
			default:
				throwLastRuntimeException();
				break;
			}
		}
		return resultValue;
	}
	
	
	private native static int getType( long instance );
	private native String getNameNative( long instance );
	private native OffsetDateTime getDateNative( long instance );
}
