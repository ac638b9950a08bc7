package com.obbetra.toolbox.pdf.navigation;

/**
 * Specifies which pane should be shown in the viewer.
 */

public enum ViewerNavigationPane {
	
	/**
	 * No pane is shown.
	 */
	
	NONE(0),
	
	/**
	 * Shows the bookmarks.
	 */
	
	OUTLINES(1),
	
	/**
	 * Shows a thumbnail for each page.
	 */

	THUMBNAILS(2),
	
	/**
	 * Shows the list of optional content groups (layers of the PDF). 
	 */
	
	LAYERS(3),
	
	/**
	 * Shows the list of embedded files.
	 */
	
	EMBEDDED_FILES(4);
	
	/**
	 * This is the integer code exchanged with the native side.
	 */
	private int value;
	
	ViewerNavigationPane(int value) {
		
		this.value = value;
		
	}
	
	public static ViewerNavigationPane fromValue(int value) {
		
		// Each case must match a constructor value above so that getValue and fromValue
		// round-trip.
		switch (value) {
		case 0:
			return NONE;
		case 1:
			return OUTLINES;
		case 2:
			return THUMBNAILS;
		case 3:
			return LAYERS;
		case 4:
			return EMBEDDED_FILES;
		default:
			throw new IllegalArgumentException("Unknown value for ViewerNavigationPane: " + value);
		}
		
	}
	
	public int getValue() {
		
		return value;
		
	}
	
}
