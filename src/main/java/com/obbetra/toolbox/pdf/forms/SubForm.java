package com.obbetra.toolbox.pdf.forms;

import com.obbetra.toolbox.pdf.Document;

/**
 * A sub form, a field node that contains child field nodes.
 */	 
public class SubForm extends FieldNode {
	
	protected SubForm( long handle ) {
		super( handle );
	}
	
	public static SubForm createDynamicObject( long handle ) {
		return new SubForm( handle );
	}

	/**
	 * Creates a new sub form.
	 *
	 * @param targetDocument - The target Document to which the new subform should be added.
	 */
	public static SubForm create( Document targetDocument ) {
		if( targetDocument == null ) {
			throw new IllegalArgumentException( "Argument 'targetDocument' must not be null." , new NullPointerException( "'targetDocument'" ) );
		}
		// The Document object is passed along with its handle so native code can reference it; a
		// zero handle signals failure.
		long resultValue = createNative( getHandle( targetDocument ), targetDocument );
		if( resultValue == 0 ) {
			switch( getLastErrorCode() ) {
			// A zero handle with no recorded error is treated as an unexpected failure, not as an
			// empty result.
			case 0:
				throw new RuntimeException( "An unexpected error occurred" );
			case 3:
				throw new IllegalArgumentException( getLastErrorMessage() );
			default:
				throwLastRuntimeException();
				break;
			}
		}
		return createDynamicObject( resultValue );
	}
	
	/**
	 * Gets the children of this instance.
	 */	 
	public FieldNodeMap getChildren() {
		// A sub form always has a children map, so a zero handle is never a valid result here.
		long resultValue = getChildrenNative( getHandle() );
		if( resultValue == 0 ) {
			switch( getLastErrorCode() ) {
			case 0:
				throw new RuntimeException( "An unexpected error occurred" );
			case 2:
				throw new IllegalStateException( getLastErrorMessage() );
			default:
				throwLastRuntimeException();
				break;
			}
		}
		return FieldNodeMap.createDynamicObject( resultValue );
	}
	
	
	private native static long createNative( long targetDocument, Document __targetDocument );
	private native long getChildrenNative( long instance );
}
