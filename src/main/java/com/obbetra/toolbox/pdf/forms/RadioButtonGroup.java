package com.obbetra.toolbox.pdf.forms;

import com.obbetra.toolbox.pdf.Document;

/**
 * This is the class for managing interactive AcroForm radio button groups.
 * 
 * <p>
 * A radio button group contains radio buttons of which only one can be chosen at a time.
 * </p>
 * 
 * @see CheckBox
 * @see RadioButton
 */
public class RadioButtonGroup extends Field {
	/**
	 * Initializes a new instance of the {@link com.obbetra.toolbox.pdf.forms.RadioButtonGroup} class
	 * by assigning an already allocated low-level handle.
	 */
	protected RadioButtonGroup(long handle) {
		super(handle);
	}
	/** Creates a new dynamic instance from a native handle. */
	public static RadioButtonGroup createDynamicObject(long handle) {
		return new RadioButtonGroup(handle);
	}

	/**
	 * Creates a new radio button group in the given document. Use
	 * {@link com.obbetra.toolbox.pdf.forms.RadioButtonGroup#addNewButton} to add buttons to it.
	 *
	 * @param targetDocument
	 * A reference to the document the new radio group should be created in.
	 * @return
	 * The new {@link com.obbetra.toolbox.pdf.forms.RadioButtonGroup} object.
	 * @throws java.lang.IllegalArgumentException
	 * If {@code targetDocument} is null or rejected by the native library.
	 */
	public static RadioButtonGroup create(Document targetDocument) {
		if (targetDocument == null) {
			throw new IllegalArgumentException("Argument 'targetDocument' must not be null.", new NullPointerException("'targetDocument'"));
		}
		long targetDocumentHandle = getHandle(targetDocument);
		// Passing the Document object next to its handle lets the native side use both.
		long result = createNative(targetDocumentHandle, targetDocument);
		if (result == 0) {
			switch (getLastErrorCode()) {
				case 3:
					throw new IllegalArgumentException(getLastErrorMessage());
				case 0:
					throw new RuntimeException("An unexpected error occurred");
				default:
					throwLastRuntimeException();
			}
		}
		return createDynamicObject(result);
	}

	/**
	 * Adds a new radio button to this group.
	 * See also {@link #getButtons}.
	 *
	 * @param caption
	 * The new button's name.
	 * @return
	 * The new {@link com.obbetra.toolbox.pdf.forms.RadioButton} belonging to this
	 * {@link com.obbetra.toolbox.pdf.forms.RadioButtonGroup}.
	 * @throws java.lang.IllegalStateException
	 * If the native library reports an illegal state.
	 * @throws java.lang.UnsupportedOperationException
	 * If the operation is not supported for this group.
	 */
	public RadioButton addNewButton(String caption) {
		long thisHandle = getHandle();
		// The caption goes to native code unchecked, so null is not rejected here.
		long result = addNewButtonNative(thisHandle, caption);
		if (result == 0) {
			switch (getLastErrorCode()) {
				case 2:
					throw new IllegalStateException(getLastErrorMessage());
				case 1:
					throw new UnsupportedOperationException(getLastErrorMessage());
				case 0:
					throw new RuntimeException("An unexpected error occurred");
				default:
					throwLastRuntimeException();
			}
		}
		return RadioButton.createDynamicObject(result);
	}

	/**
	 * Returns a list of all radio buttons of this group.
	 *
	 * @return
	 * The radio buttons belonging to this group.
	 * @throws java.lang.IllegalStateException
	 * If the native library reports an illegal state.
	 */
	public RadioButtonList getButtons() {
		long thisHandle = getHandle();
		long result = getButtonsNative(thisHandle);
		if (result == 0) {
			switch (getLastErrorCode()) {
				case 2:
					throw new IllegalStateException(getLastErrorMessage());
				case 0:
					throw new RuntimeException("An unexpected error occurred");
				default:
					throwLastRuntimeException();
			}
		}
		return RadioButtonList.createDynamicObject(result);
	}


	/**
	 * Returns the button of this radio button group that is currently chosen.
	 * See also {@link #setChosenButton(RadioButton)}.
	 *
	 * @return
	 * The {@link com.obbetra.toolbox.pdf.forms.RadioButton} that is currently chosen,
	 * or null if no radio button is chosen.
	 * @throws java.lang.IllegalStateException
	 * If the native library reports an illegal state.
	 */
	public RadioButton getChosenButton() {
		long thisHandle = getHandle();
		long result = getChosenButtonNative(thisHandle);
		// Zero is ambiguous: with error code 0 it means no button is chosen and null is returned;
		// other codes throw.
		if (result == 0) {
			switch (getLastErrorCode()) {
				case 2:
					throw new IllegalStateException(getLastErrorMessage());
				case 0:
					break;
				default:
					throwLastRuntimeException();
			}
			return null;
		}
		return RadioButton.createDynamicObject(result);
	}
	/**
	 * Chooses the given button of this radio button group.
	 *
	 * See also {@link #getChosenButton}.
	 *
	 * @param button
	 * The {@link com.obbetra.toolbox.pdf.forms.RadioButton} to be chosen.
	 * @throws java.lang.IllegalStateException
	 * If the native library reports an illegal state.
	 * @throws java.lang.UnsupportedOperationException
	 * If the operation is not supported for this group.
	 * @throws java.lang.IllegalArgumentException
	 * If the given button is rejected by the native library.
	 */
	public void setChosenButton(RadioButton button) {
		long thisHandle = getHandle();
		// The handle is read before the call; a button from another group is reported by the
		// native side as code 3.
		long buttonHandle = getHandle(button);
		boolean result = setChosenButtonNative(thisHandle, buttonHandle, button);
		if (!result) {
			switch (getLastErrorCode()) {
				case 3:
					throw new IllegalArgumentException(getLastErrorMessage());
				case 2:
					throw new IllegalStateException(getLastErrorMessage());
				case 1:
					throw new UnsupportedOperationException(getLastErrorMessage());
				case 0:
					throw new RuntimeException("An unexpected error occurred");
				default:
					throwLastRuntimeException();
			}
		}
	}


	private static native long createNative(long targetDocumentHandle, Document targetDocument);

	private native long addNewButtonNative(long thisHandle, String caption);

	private native long getButtonsNative(long thisHandle);

	private native long getChosenButtonNative(long thisHandle);

	private native boolean setChosenButtonNative(long thisHandle, long buttonHandle, RadioButton button);
}
