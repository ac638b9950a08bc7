/*
 * Maps the two segment kinds to integer codes 0 and 1 and back.
 */
package com.obbetra.toolbox.pdf.content;

/** Specifies the type of a path segment */
/**
 * @see PathSegment
 */
public enum PathSegmentType {
	LINEAR(0),
	CUBIC(1);
	private int value;
	private PathSegmentType(int value) {
		this.value = value;
	}
	/**
	 * Inverts getValue: 1 gives CUBIC, and any other value than 0 or 1, such as 2, throws
	 * IllegalArgumentException.
	 */
	public static PathSegmentType fromValue(int value) {
		switch(value) 	{
			case 0:
				return PathSegmentType.LINEAR;
			case 1:
				return PathSegmentType.CUBIC;
		}
		throw new IllegalArgumentException((new StringBuilder("Unknown value for PathSegmentType: ")).append(value).toString());
	}
	public int getValue() {
		return value;
	}
}
