package com.obbetra.toolbox.pdf.annotations;

import com.obbetra.toolbox.CorruptException;
import com.obbetra.toolbox.geometry.real.Point;
import com.obbetra.toolbox.pdf.Document;
import com.obbetra.toolbox.pdf.content.Paint;

/**
 * Represents a sticky note annotation.
 */
public class StickyNote extends MarkupAnnotation {
	/**
	 * Creates a new StickyNote and links the passed handle.
	 * 
	 * @param handle
	 *            Pointer to the native implementation of StickyNote.
	 */
	protected StickyNote(long handle) {
		super(handle);
	}

	/**
	 * Creates a new StickyNote and links the passed handle.
	 * 
	 * @param handle
	 *            Pointer to the native implementation of StickyNote.
	 */
	public static StickyNote createDynamicObject(long handle) {
		return new StickyNote(handle);
	}

	/**
	 * Create new StickyNote.
	 * 
	 * @param targetDocument
	 *            Document that will get the annotation.
	 * @param topLeft
	 *            Top-left position of the note.
	 * @param text
	 *            Text of the note.
	 * @param paint
	 *            Paint object for the new annotation.
	 * @return StickyNote object
	 * @throws IllegalArgumentException
	 *             when arguments are null-references or illegal argument
	 *             values.
	 */
	public static StickyNote create(Document targetDocument, Point topLeft, String text, Paint paint) {
		// The text argument is not checked and is passed to the native call as it is, null
		// included; only the document, position and paint must be non-null.
		if (targetDocument == null)
			throw new IllegalArgumentException("Argument 'targetDocument' must not be null.", new NullPointerException("'targetDocument'"));
		if (topLeft == null)
			throw new IllegalArgumentException("Argument 'topLeft' must not be null.", new NullPointerException("'topLeft'"));
		if (paint == null)
			throw new IllegalArgumentException("Argument 'paint' must not be null.", new NullPointerException("'paint'"));

		// The point is passed as separate x and y doubles, not as a handle, so only its
		// coordinates at the time of the call are used.
		long nativeResult = createNative(getHandle(targetDocument), targetDocument, topLeft.getX(), topLeft.getY(), text, getHandle(paint), paint);

		if (nativeResult == 0) {
			switch (getLastErrorCode()) {
			case 0:
				throw new RuntimeException("An unexpected error occurred");
			// Code 3 covers argument values the native side rejects even though they passed the
			// null checks here.
			case 3:
				throw new IllegalArgumentException(getLastErrorMessage());
			default:
				throwLastRuntimeException();
			}
		}

		// The result is always wrapped as a StickyNote, with no subtype lookup.
		return createDynamicObject(nativeResult);
	}

	/**
	 * Returns the paint object which defines the note's background color.
	 * 
	 * @return Paint object.
	 * @throws CorruptException
	 *             if the annotation dictionary of the structure element is
	 *             corrupt.
	 */
	public Paint getPaint() throws CorruptException {

		long nativeResult = getPaintNative(getHandle());

		if (nativeResult == 0) {
			switch (getLastErrorCode()) {
			case 0:
				// A missing paint with no error code is not a valid state, so it throws instead of
				// returning null.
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

		if (nativeResult == 0) {
			switch (getLastErrorCode()) {
			case 0:
				// Unlike getPaint, error code 0 here means there is no popup, and the method
				// returns null.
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

	private static native long createNative(long handle_targetDocument, Document targetDocument, double topLeft_x, double topLeft_y, String text, long handle_paint, Paint paint);

	private native long getPaintNative(long handle);

	private native long getPopupNative(long handle);

}
