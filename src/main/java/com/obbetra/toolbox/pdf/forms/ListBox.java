package com.obbetra.toolbox.pdf.forms;

import com.obbetra.toolbox.pdf.Document;

/**
 * This is the class for managing interactive AcroForm list boxes.
 * 
 * <p>
 * Whether multiple items can be selected at once is controlled by the
 * {@link #getAllowMultiSelect() AllowMultiSelect} flag.
 * </p>
 * 
 * @see ComboBox
 */
public class ListBox extends ChoiceField {
	/**
	 * Initializes a new instance of the {@link com.obbetra.toolbox.pdf.forms.ListBox} class
	 * by assigning an already allocated low-level handle.
	 */
	protected ListBox(long handle) {
		super(handle);
	}
	/** Creates a new dynamic instance from a native handle. */
	public static ListBox createDynamicObject(long handle) {
		return new ListBox(handle);
	}

	/**
	 * Creates a new list box in the given document.
	 *
	 * @param targetDocument
	 * A reference to the document the new list box should be created in.
	 * @return
	 * The new {@link com.obbetra.toolbox.pdf.forms.ListBox} object.
	 * @throws java.lang.IllegalArgumentException
	 * If {@code targetDocument} is null or rejected by the native library.
	 */
	public static ListBox create(Document targetDocument) {
		if (targetDocument == null) {
			throw new IllegalArgumentException("Argument 'targetDocument' must not be null.", new NullPointerException("'targetDocument'"));
		}
		long targetDocumentHandle = getHandle(targetDocument);
		// A zero handle means the native call failed; the last error code picks the exception,
		// with code 3 meaning the document was rejected.
		long result = createNative(targetDocumentHandle, targetDocument);
		if (result == 0) {
			switch (getLastErrorCode()) {
				case 3:
					throw new IllegalArgumentException(getLastErrorMessage());
				case 0:
					throw new RuntimeException("An unexpected error occurred");
				default:
					// For codes other than 0 and 3 the helper raises the matching runtime
					// exception, so control should not reach the return with a zero handle.
					throwLastRuntimeException();
			}
		}
		return createDynamicObject(result);
	}

	/**
	 * Allows the simultaneous selection of multiple items in the list box.
	 *
	 * @return
	 * true if multiple items can be selected simultaneously; otherwise, false.
	 * @throws java.lang.IllegalStateException
	 * If the native library reports an illegal state.
	 */
	public boolean getAllowMultiSelect() {
		long thisHandle = getHandle();
		boolean result = getAllowMultiSelectNative(thisHandle);
		// False is also a valid answer here, so only a nonzero error code turns it into an
		// exception; code 0 means the flag is really off.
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
	/**
	 * Allows the simultaneous selection of multiple items in the list box.
	 *
	 * @param value
	 * Specifies whether the user should be able to select multiple items simultaneously.
	 * @throws java.lang.IllegalStateException
	 * If the native library reports an illegal state.
	 * @throws java.lang.UnsupportedOperationException
	 * If the operation is not supported for this list box.
	 *
	 * @see #getAllowMultiSelect
	 */
	public void setAllowMultiSelect(boolean value) {
		long thisHandle = getHandle();
		boolean result = setAllowMultiSelectNative(thisHandle, value);
		// Unlike the getter, false from the setter always means failure, so even error code 0
		// throws.
		if (!result) {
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
	}
	/**
	 * Returns a list of the items currently selected in the list box.
	 *
	 * @return
	 * The items currently selected in the list box.
	 * @throws java.lang.IllegalStateException
	 * If the native library reports an illegal state.
	 */
	public ChoiceItemList getChosenItems() {
		long thisHandle = getHandle();
		long result = getChosenItemsNative(thisHandle);
		// A zero handle is never a valid empty list here; an empty selection still comes back as a
		// list object.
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
		return ChoiceItemList.createDynamicObject(result);
	}

	private static native long createNative(long targetDocumentHandle, Document targetDocument);
	private native boolean getAllowMultiSelectNative(long thisHandle);
	private native boolean setAllowMultiSelectNative(long thisHandle, boolean value);
	private native long getChosenItemsNative(long thisHandle);
}
