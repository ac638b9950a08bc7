package com.obbetra.toolbox.pdf.annotations;

import com.obbetra.toolbox.CorruptException;
import com.obbetra.toolbox.pdf.content.Paint;

/**
 * Represents a stamp annotation.
 */
public class Stamp extends MarkupAnnotation {
	/**
	 * Creates a new Stamp and links the passed handle.
	 * 
	 * @param handle
	 *            Pointer to the native implementation of Stamp.
	 */
	protected Stamp(long handle) {
		super(handle);
	}

	/**
	 * Creates a new Stamp, or the matching subtype, and links the passed handle.
	 * 
	 * @param handle
	 *            Pointer to the native implementation of Stamp.
	 */
	public static Stamp createDynamicObject(long handle) {
		// The native type code picks the wrapper class: 0 gives a plain Stamp, 1 a TextStamp, 2 a
		// CustomStamp. Any other code returns null, so callers must handle a null result.
		switch (getType(handle)) {
		case 0:
			return new Stamp(handle);
		case 1:
			return TextStamp.createDynamicObject(handle);
		case 2:
			return CustomStamp.createDynamicObject(handle);
		default:
			return null;
		}
	}

	/**
	 * Returns the popup object that belongs to the annotation.
	 * 
	 * @return Popup object or null when there is no associated popup.
	 */
	public Popup getPopup() {

		long nativeResult = getPopupNative(getHandle());

		// For popups, a result of 0 with error code 0 is the normal "no popup" case and returns
		// null rather than throwing.
		if (nativeResult == 0) {
			switch (getLastErrorCode()) {
			case 0:
				return null;
			case 2:
				// Error code 2 is reported as IllegalStateException for the state of this
				// annotation.
				throw new IllegalStateException(getLastErrorMessage());
			default:
				throwLastRuntimeException();
			}
			// This line runs only when throwLastRuntimeException returns without throwing.
			return null;
		}

		return Popup.createDynamicObject(nativeResult);
	}

	/**
	 * Returns the popup paint object that defines fill and outline colors of the
	 * popup.
	 * 
	 * @return Paint object.
	 * @throws CorruptException
	 *             if the annotation dictionary of the structure element is
	 *             corrupt.
	 */
	public Paint getPopupPaint() throws CorruptException {

		long nativeResult = getPopupPaintNative(getHandle());

		if (nativeResult == 0) {
			switch (getLastErrorCode()) {
			case 0:
				// A paint is always expected here, so a 0 result with no error code is treated as
				// an unexpected failure instead of returning null.
				throw new RuntimeException("An unexpected error occurred");
			case 2:
				throw new IllegalStateException(getLastErrorMessage());
			case 16:
				// Error code 16 is the only one mapped to the checked CorruptException.
				throw new CorruptException(getLastErrorMessage());
			default:
				throwLastRuntimeException();
			}
		}

		return Paint.createDynamicObject(nativeResult);
	}

	private static native int getType(long handle);

	private native long getPopupNative(long handle);

	private native long getPopupPaintNative(long handle);

}
