package com.obbetra.toolbox.pdf.forms;

/** Denotes permissions for DocMDP signatures. */
public enum MdpPermissions {
	/**
	 * Document can not be modified.
	 */
	NO_CHANGES(1),
	/**
	 * Form fields can be filled in.
	 */
	FORM_FILLING(2),
	/**
	 * Annotations can be added.
	 */
	ANNOTATE(3);

	/** The integer value. */
	private int value;

	/** Constructor. To be called from internal Java code only. */
	MdpPermissions(int value) {
		this.value = value;
	}

	/** Return the MdpPermissions associated with an integer value. */
	public static MdpPermissions fromValue(int value) {
		// Accepts only 1, 2 and 3, the same numbers passed to the constants; any other value
		// throws instead of returning null.
		switch (value) {
		case 1:
			return NO_CHANGES;
		case 2:
			return FORM_FILLING;
		case 3:
			return ANNOTATE;
		default:
			throw new IllegalArgumentException("Unknown value for MdpPermissions: " + value);
		}
	}

	/** Get the integer value associated with the MdpPermissions object. */
	public int getValue() {
		return value;
	}
}
