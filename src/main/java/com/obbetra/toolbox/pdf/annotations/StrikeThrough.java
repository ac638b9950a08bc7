package com.obbetra.toolbox.pdf.annotations;

import com.obbetra.toolbox.geometry.real.QuadrilateralList;
import com.obbetra.toolbox.pdf.Document;
import com.obbetra.toolbox.pdf.content.Paint;

/**
 * Represents a strikethrough annotation.
 */
public class StrikeThrough extends TextMarkup {
	/**
	 * Creates a new StrikeThrough and links the passed handle.
	 * 
	 * @param handle
	 *            Pointer to the native implementation of StrikeThrough.
	 */
	protected StrikeThrough(long handle) {
		super(handle);
	}

	/**
	 * Creates a new StrikeThrough and links the passed handle.
	 * 
	 * @param handle
	 *            Pointer to the native implementation of StrikeThrough.
	 */
	public static StrikeThrough createDynamicObject(long handle) {
		return new StrikeThrough(handle);
	}

	/**
	 * Create new StrikeThrough.
	 * 
	 * @param targetDocument
	 *            Document that will get the StrikeThrough.
	 * @param markupArea
	 *            Quadrilateral list that defines the annotation's markup area.
	 * @param paint
	 *            Paint object for the new StrikeThrough.
	 * @return StrikeThrough object
	 * @throws IllegalArgumentException
	 *             when targetDocument, markupArea or paint are null-references.
	 */
	public static StrikeThrough createFromQuadrilaterals(Document targetDocument, QuadrilateralList markupArea, Paint paint) {
		// Arguments are checked in parameter order, so when several are null the first one is
		// reported.
		if (targetDocument == null)
			throw new IllegalArgumentException("Argument 'targetDocument' must not be null.", new NullPointerException("'targetDocument'"));
		if (markupArea == null)
			throw new IllegalArgumentException("Argument 'markupArea' must not be null.", new NullPointerException("'markupArea'"));
		if (paint == null)
			throw new IllegalArgumentException("Argument 'paint' must not be null.", new NullPointerException("'paint'"));

		// A result of 0 means failure, and the cause is taken from the last error code.
		long nativeResult = createFromQuadrilateralsNative(getHandle(targetDocument), targetDocument, getHandle(markupArea), markupArea, getHandle(paint), paint);

		if (nativeResult == 0) {
			switch (getLastErrorCode()) {
			// Code 0 means the call failed without a reason, code 3 means a rejected argument, and
			// any other code goes to throwLastRuntimeException.
			case 0:
				throw new RuntimeException("An unexpected error occurred");
			case 3:
				throw new IllegalArgumentException(getLastErrorMessage());
			default:
				throwLastRuntimeException();
			}
		}

		// Only a nonzero handle gets here, and it is always wrapped as a StrikeThrough.
		return createDynamicObject(nativeResult);
	}

	private static native long createFromQuadrilateralsNative(long handle_targetDocument, Document targetDocument, long handle_markupArea, QuadrilateralList markupArea, long handle_paint, Paint paint);

}
