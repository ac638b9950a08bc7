package com.obbetra.toolbox.pdf.forms;

import com.obbetra.toolbox.geometry.real.Rectangle;
import com.obbetra.toolbox.internal.NativeObject;

/**
 * This is the class for managing interactive AcroForm radio buttons.
 * 
 * <p>
 * Radio buttons are combined into a {@link com.obbetra.toolbox.pdf.forms.RadioButtonGroup RadioButtonGroup},
 * of which only one button can be chosen at a time
 * (see {@link com.obbetra.toolbox.pdf.forms.RadioButtonGroup#setChosenButton(RadioButton)}).
 * </p>
 * 
 * @see CheckBox
 * @see com.obbetra.toolbox.pdf.forms.RadioButtonGroup
 */
public class RadioButton extends NativeObject {
	/**
	 * Initializes a new instance of the {@link com.obbetra.toolbox.pdf.forms.RadioButton} class
	 * by assigning an already allocated low-level handle.
	 */
	protected RadioButton(long handle) {
		super(handle);
	}
	/** Creates a new dynamic instance from a native handle. */
	public static RadioButton createDynamicObject(long handle) {
		return new RadioButton(handle);
	}

	/**
	 * Adds a new widget to this button.
	 *
	 * @param boundingBox
	 * The widget's location.
	 * @return
	 * The new {@link com.obbetra.toolbox.pdf.forms.Widget} instance.
	 * @throws java.lang.IllegalArgumentException
	 * If {@code boundingBox} is null.
	 * @throws java.lang.IllegalStateException
	 * If the native library reports an illegal state.
	 * @throws java.lang.UnsupportedOperationException
	 * If the operation is not supported for this button.
	 */
	public Widget addNewWidget(Rectangle boundingBox) {
		if (boundingBox == null) {
			throw new IllegalArgumentException("Argument 'boundingBox' must not be null.", new NullPointerException("'boundingBox'"));
		}
		long thisHandle = getHandle();
		// The rectangle is passed as four doubles in the order left, bottom, right, top, which the
		// native signature expects.
		long result = addNewWidgetNative(thisHandle, boundingBox.getLeft(), boundingBox.getBottom(), boundingBox.getRight(), boundingBox.getTop());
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
		return Widget.createDynamicObject(result);
	}

	/**
	 * Returns the export name of this button.
	 *
	 * @return
	 * The export name, or null if there is none.
	 * @throws java.lang.IllegalStateException
	 * If the native library reports an illegal state.
	 */
	public String getExportName() {
		long thisHandle = getHandle();
		String result = getExportNameNative(thisHandle);
		// Null is a normal answer when no export name exists, so only a nonzero error code after
		// null throws.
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

	/** Returns a list containing all widgets belonging to this button. */
	public WidgetList getWidgets() {
		long thisHandle = getHandle();
		long result = getWidgetsNative(thisHandle);
		// A zero handle always means failure; a button without widgets still returns a list
		// object.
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
		return WidgetList.createDynamicObject(result);
	}


	private native long addNewWidgetNative(long thisHandle, double boundingBoxLeft, double boundingBoxBottom, double boundingBoxRight, double boundingBoxTop);
	private native String getExportNameNative(long thisHandle);

	private native long getWidgetsNative(long thisHandle);
}
