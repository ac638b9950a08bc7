/*
 * Maps each stamp type to the integer passed to and returned by the native calls; getValue and
 * fromValue convert in opposite directions.
 */
package com.obbetra.toolbox.pdf.annotations;

/**
 * Stamp types.
 */
public enum TextStampType {
	/**
	 * Codes 0 to 13 run without gaps; CUSTOM_STAMP_TEXT alone uses 127.
	 */
	APPROVED(0), EXPERIMENTAL(1), NOT_APPROVED(2), AS_IS(3), EXPIRED(4), NOT_FOR_PUBLIC_RELEASE(5), CONFIDENTIAL(6), FINAL(7), SOLD(8), DEPARTMENTAL(9), FOR_COMMENT(10), TOP_SECRET(
			11), DRAFT(12), FOR_PUBLIC_RELEASE(13), CUSTOM_STAMP_TEXT(127);

	private int value;

	TextStampType(int value) {
		this.value = value;
	}

	/**
	 * Values 14 to 126 and any other number not listed throw IllegalArgumentException instead of
	 * returning null.
	 */
	public static TextStampType fromValue(int value) {
		switch (value) {
		case 0:
			return APPROVED;
		case 1:
			return EXPERIMENTAL;
		case 2:
			return NOT_APPROVED;
		case 3:
			return AS_IS;
		case 4:
			return EXPIRED;
		case 5:
			return NOT_FOR_PUBLIC_RELEASE;
		case 6:
			return CONFIDENTIAL;
		case 7:
			return FINAL;
		case 8:
			return SOLD;
		case 9:
			return DEPARTMENTAL;
		case 10:
			return FOR_COMMENT;
		case 11:
			return TOP_SECRET;
		case 12:
			return DRAFT;
		case 13:
			return FOR_PUBLIC_RELEASE;
		case 127:
			return CUSTOM_STAMP_TEXT;
		}

		throw new IllegalArgumentException("Unknown value for TextStampType: " + value);
	}

	public int getValue() {
		return this.value;
	}
}
