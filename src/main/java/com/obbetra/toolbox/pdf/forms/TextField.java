/*
 * Wraps a native text field handle: every accessor passes getHandle() to a native method and, when
 * the result is null, 0 or false, maps the last error code to an exception. Code 0 means no error
 * was recorded, so getters return the null or zero as a real value while setters treat it as
 * unexpected. Codes 1, 2 and 3 become unsupported-operation, illegal-state and illegal-argument
 * exceptions, and any other code goes to throwLastRuntimeException.
 */
package com.obbetra.toolbox.pdf.forms;

import com.obbetra.toolbox.geometry.HorizontalAlignment;

/**
 * This class is the base class for all text fields.
 */
public abstract class TextField extends Field {

	protected TextField( long handle ) {
		super( handle );
	}
	
	public static TextField createDynamicObject( long handle ) {
		// the native type code selects the concrete subclass
		switch( getType( handle ) ) {
		case 1:
			return GeneralTextField.createDynamicObject( handle );
		case 2:
			return CombTextField.createDynamicObject( handle );
		// Any other type code, 0 included, gives null, so callers of this factory must check for
		// it.
		default:
			return null;
		}
	}

	/**
	 * Gets or sets the text this field contains.
	 */	 
	public String getText() {
		String resultValue = getTextNative( getHandle() );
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
	
	public void setText( String value ) {
		// The value is forwarded without a null check, so whether null is accepted is decided
		// natively and reported through the error code.
		boolean result = setTextNative( getHandle(), value );
		if( !result ) {
			switch( getLastErrorCode() ) {
			case 0:
				throw new RuntimeException( "An unexpected error occurred" );
			case 1:
				throw new UnsupportedOperationException( getLastErrorMessage() );
			case 2:
				throw new IllegalStateException( getLastErrorMessage() );
			case 3:
				throw new IllegalArgumentException( getLastErrorMessage() );
			default:
				throwLastRuntimeException();
				break;
			}
		}
	}


	/**
	 * Gets or sets the alignment of text.
	 */	 
	public HorizontalAlignment getAlignment() {
		int resultValue = getAlignmentNative( getHandle() );
		// Zero with error code 0 is not an error; it is handed to HorizontalAlignment.fromValue
		// like any other value.
		if( resultValue == 0 ) {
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
		return HorizontalAlignment.fromValue( resultValue );
	}
	public void setAlignment( HorizontalAlignment value ) {
		// Checked here because value.getValue() below would otherwise fail before the native call
		// is reached.
		if( value == null ) {
			throw new IllegalArgumentException( "Argument 'value' must not be null." , new NullPointerException( "'value'" ) );
		}
		boolean result = setAlignmentNative( getHandle(), value.getValue() );
		if( !result ) {
			switch( getLastErrorCode() ) {
			case 0:
				throw new RuntimeException( "An unexpected error occurred" );
			case 1:
				throw new UnsupportedOperationException( getLastErrorMessage() );
			case 2:
				throw new IllegalStateException( getLastErrorMessage() );
			default:
				throwLastRuntimeException();
				break;
			}
		}
	}


	/**
	 * Gets or sets the font size for the text of this field.
	 */	 
	public Double getFontSize() {
		// A null Double with error code 0 is returned as a valid result rather than raised as an
		// error.
		Double resultValue = getFontSizeNative( getHandle() );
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
	
	public void setFontSize( Double value ) {
		boolean result = setFontSizeNative( getHandle(), value );
		if( !result ) {
			switch( getLastErrorCode() ) {
			case 0:
				throw new RuntimeException( "An unexpected error occurred" );
			case 1:
				throw new UnsupportedOperationException( getLastErrorMessage() );
			case 2:
				throw new IllegalStateException( getLastErrorMessage() );
			case 3:
				throw new IllegalArgumentException( getLastErrorMessage() );
			default:
				throwLastRuntimeException();
				break;
			}
		}
	}
	
	
	/**
	 * Getters signal failure through null or 0 and setters through false; the Java wrappers above
	 * then read the last error code.
	 */
	private native static int getType( long instance );
	private native String getTextNative( long instance );
	private native boolean setTextNative( long instance,  String value );
	private native int getAlignmentNative( long instance );
	private native boolean setAlignmentNative( long instance,  int value );
	private native Double getFontSizeNative( long instance );
	private native boolean setFontSizeNative( long instance,  Double value );
}
