package com.obbetra.toolbox.pdf.annotations;

import com.obbetra.toolbox.CorruptException;
import com.obbetra.toolbox.pdf.content.Paint;

/**
 * Represents a text insert annotation.
 */
public class TextInsert extends MarkupAnnotation {
	/**
	 * Creates a new TextInsert and links the passed handle.
	 * 
	 * @param handle
	 *            Pointer to the native implementation of TextInsert.
	 */
	protected TextInsert(long handle) {
		super(handle);
	}

	/**
	 * Creates a new TextInsert and links the passed handle.
	 * 
	 * @param handle
	 *            Pointer to the native implementation of TextInsert.
	 */
	public static TextInsert createDynamicObject(long handle) {
		return new TextInsert(handle);
	}

	/**
	 * Returns the paint object which defines the text inserts's appearance.
	 * 
	 * @return Paint object.
	 * @throws CorruptException
	 *             if the annotation dictionary of the structure element is
	 *             corrupt.
	 */
	public Paint getPaint() throws CorruptException {

		long nativeResult = getPaintNative(getHandle());

		// For paint, error code 0 is an unexpected failure, code 2 gives IllegalStateException and
		// code 16 gives CorruptException.
		if (nativeResult == 0) {
			switch (getLastErrorCode()) {
			case 0:
				throw new RuntimeException("An unexpected error occurred");
			case 2:
				throw new IllegalStateException(getLastErrorMessage());
			case 16:
				throw new CorruptException(getLastErrorMessage());
			default:
				throwLastRuntimeException();
			}
		}

		return Paint.createDynamicObject(nativeResult);
	}

	/**
	 * Returns the popup object that belongs to the annotation. A popup shows the
	 * annotations contents more detailed when triggered.
	 * 
	 * @return Popup object or null when there is no associated popup.
	 */
	public Popup getPopup() {

		long nativeResult = getPopupNative(getHandle());

		// A missing popup gives code 0 and returns null; only real errors throw.
		if (nativeResult == 0) {
			switch (getLastErrorCode()) {
			case 0:
				return null;
			case 2:
				throw new IllegalStateException(getLastErrorMessage());
			default:
				throwLastRuntimeException();
			}
			// Reached only if throwLastRuntimeException returns normally.
			return null;
		}

		return Popup.createDynamicObject(nativeResult);
	}

	private native long getPaintNative(long handle);

	private native long getPopupNative(long handle);

}
