package com.obbetra.toolbox.pdf.navigation;

import com.obbetra.toolbox.internal.NativeBase;

import java.util.Objects;

/**
 * Specifies how to draw pages.
 */

public class PageDisplay extends NativeBase {

	/**
	 * Both fields are public, so they can be changed without the setters.
	 */
	public PageLayout pageLayout;

	public boolean continuous;

	/**
	 * Initializes a new PageDisplay.
	 */	

	public PageDisplay() {	
	}

	/**
	 * Immediately initializes a PageDisplay.
	 */	
	
	public PageDisplay(PageLayout pageLayout, boolean continuous) {
		
		this.pageLayout = pageLayout;
		this.continuous = continuous;
		
	}
	
	/**
	 * The page layout to use.
	 */

	public PageLayout getPageLayout() {
		
		return pageLayout;
		
	}

	/**
	 * The page layout to use.
	 */
	
	public void setPageLayout(PageLayout pageLayout) {
		
		this.pageLayout = pageLayout;
		
	}
	
	/**
	 * Whether to display pages on a continuous scroll or not.
	 */

	public boolean getContinuous() {
		
		return continuous;
		
	}

	/**
	 * Whether to display pages on a continuous scroll or not.
	 */
	
	public void setContinuous(boolean continuous) {
		
		this.continuous = continuous;
		
	}
	
	/**
	 * Checks whether this PageDisplay is equal to another PageDisplay.
	 */
	
	public boolean equals(Object obj) {
		
		// The instanceof check already fails for null, so the null test here is redundant but
		// harmless.
		if (obj == null || !(obj instanceof PageDisplay)) {
			return false;
		}

		// Enum values are singletons, so comparing with != is a correct equality test, including
		// when both are null.
		if (((PageDisplay)obj).pageLayout != pageLayout) {
			return false;
		}
		
		if (((PageDisplay)obj).continuous != continuous) {
			return false;
		}
		
		return true;
		
	}
	
	/**
	 * Gets the hash code of this PageDisplay.
	 */
	
	public int hashCode() {
		
		// It hashes the same two fields that equals compares, so equal objects get equal hash
		// codes.
		return Objects.hash(pageLayout, continuous);
		
	}

}
