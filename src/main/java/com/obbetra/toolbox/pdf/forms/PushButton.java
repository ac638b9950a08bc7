package com.obbetra.toolbox.pdf.forms;

/**
 * This is the class for managing AcroForm push buttons.
 */
public class PushButton extends Field {
	/**
	 * Initializes a new instance of the {@link com.obbetra.toolbox.pdf.forms.PushButton} class
	 * by assigning an already allocated low-level handle.
	 */
	protected PushButton(long handle) {
		super(handle);
	}
	/** Creates a new dynamic instance from a native handle. */
	public static PushButton createDynamicObject(long handle) {
		// Wraps the handle as is; no native call or type check is made here.
		return new PushButton(handle);
	}
}
