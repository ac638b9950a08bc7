/*
 * Maps gray, RGB and CMYK process color spaces to integer codes 1 to 3 and back.
 */
package com.obbetra.toolbox.pdf.content;

/**
 * Describes the type of a process color space
 */
public enum ProcessColorSpaceType {
	GRAY(1),
	RGB(2),
	CMYK(3);
	private int value;
	private ProcessColorSpaceType(int value) {
		this.value = value;
	}
	/**
	 * Codes start at 1, so fromValue(0) throws IllegalArgumentException, while fromValue(3)
	 * returns CMYK, matching CMYK.getValue().
	 */
	public static ProcessColorSpaceType fromValue(int value) {
		switch(value) 	{
			case 1:
				return ProcessColorSpaceType.GRAY;
			case 2:
				return ProcessColorSpaceType.RGB;
			case 3:
				return ProcessColorSpaceType.CMYK;
		}
		throw new IllegalArgumentException((new StringBuilder("Unknown value for ProcessColorSpaceType: ")).append(value).toString());
	}
	public int getValue() {
		return value;
	}
}
