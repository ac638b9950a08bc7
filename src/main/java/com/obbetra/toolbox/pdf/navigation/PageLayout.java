package com.obbetra.toolbox.pdf.navigation;

/**
 * Specifies how to draw pages.
 */

public enum PageLayout {
	
	/**
	 * Shows all pages one-by-one.
	 */
	
	ONE_PAGE(0),
	
	/**
	 * Shows two pages on a page.
	 */
	
	TWO_PAGE(1),
	
	/**
	 * Shows the first page at a separate page and then all further pages two by two. 
	 */
	
	TWO_PAGE_FIRST_PAGE_SINGLE(2);
	
	/**
	 * This is the integer code exchanged with the native side, and fromValue maps it back.
	 */
	private int value;
	
	PageLayout(int value) {
		
		this.value = value;
		
	}
	
	public static PageLayout fromValue(int value) {
		
		// fromValue must stay in step with the constants above; adding a constant without a case
		// here makes round-trips throw.
		switch (value) {
		case 0:
			return ONE_PAGE;
		case 1:
			return TWO_PAGE;
		case 2:
			return TWO_PAGE_FIRST_PAGE_SINGLE;
		default:
			throw new IllegalArgumentException("Unknown value for PageLayout: " + value);
		}
		
	}
	
	public int getValue() {
		
		return value;
		
	}
	
}
