package com.obbetra.toolbox.pdf.navigation;

/**
 * Each constant carries the integer code passed to and from the native layer; the codes are 1 and
 * 2, not the ordinals.
 */
public enum NamedDestinationCopyStrategy {

	/**
	 * Named destinations are copied to the target document.
	 */
	COPY(1),

	/**
	 * Named destinations are resolved.
	 */
	RESOLVE(2);

	private int value;

	private NamedDestinationCopyStrategy(int value) {
		this.value = value;
	}

	/**
	 * The reverse of getValue; any code other than 1 or 2 throws.
	 */
	public static NamedDestinationCopyStrategy fromValue(int value) {
		switch (value) {
			case 1: {
				return COPY;
			}
			case 2: {
				return RESOLVE;
			}
			default:
				throw new IllegalArgumentException("Unknown value for NamedDestinationCopyStrategy: " + value);
		}
	}

	public int getValue() {
		return this.value;
	}
}
