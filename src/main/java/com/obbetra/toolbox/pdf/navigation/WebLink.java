package com.obbetra.toolbox.pdf.navigation;

import com.obbetra.toolbox.geometry.real.QuadrilateralList;
import com.obbetra.toolbox.geometry.real.Rectangle;
import com.obbetra.toolbox.pdf.Document;

/**
 * A weblink in a document which opens a web address when clicked.
 */

public class WebLink extends Link {

	/**
	 * Constructor for the object in native space
	 */
	protected WebLink(long handle) {

		super(handle);

	}

	/**
	 * Creates a new WebLink
	 */
	
	public static WebLink createDynamicObject(long handle) {

		return new WebLink(handle);

	}
	
	/**
	 * Creates a new WebLink.
	 * The entire bounding box is clickable.
	 * 
	 * @param targetDocument	the target document
	 * @param boundingBox	the rectangular area in which the link should be clickable 
	 * @param uri	the URL to open when that link is clicked
	 * 
	 * @return The new WebLink
	 */

	public static WebLink create(Document targetDocument, Rectangle boundingBox, String uri) {
		
		if (targetDocument == null) {
			throw new IllegalArgumentException("Argument 'targetDocument' must not be null.", new NullPointerException("'targetDocument'"));
		}

		if (boundingBox == null) {
			throw new IllegalArgumentException("Argument 'boundingBox' must not be null.", new NullPointerException("'boundingBox'"));
		}
		
		if (uri == null) {
			throw new IllegalArgumentException("Argument 'uri' must not be null.", new NullPointerException("'uri'"));
		}
		
		// The rectangle is passed as left, bottom, right, top, which is not the order of its
		// getters in the class.
		long handle = createNative(getHandle(targetDocument), targetDocument, boundingBox.getLeft(), boundingBox.getBottom(), boundingBox.getRight(), boundingBox.getTop(), uri);
		
		if (handle == 0) {
			
			switch (getLastErrorCode()) {
			case 3:
				throw new IllegalArgumentException(getLastErrorMessage());
			case 0:
				throw new RuntimeException("An unexpected error occurred");
			default:
				throwLastRuntimeException();
			}
			
		}
		
		return createDynamicObject(handle);
		
	}
	
	/**
	 * Creates a new WebLink.
	 * 
	 * @param targetDocument	the target document
	 * @param activeArea	the activeArea of the Link.
	 * @param uri	the URL to open when that link is clicked
	 * 
	 * @return The new WebLink
	 */
	
	public static WebLink createFromQuadrilaterals(Document targetDocument, QuadrilateralList activeArea, String uri) {
		
		if (targetDocument == null) {
			throw new IllegalArgumentException("Argument 'targetDocument' must not be null.", new NullPointerException("'targetDocument'"));
		}

		if (activeArea == null) {
			throw new IllegalArgumentException("Argument 'activeArea' must not be null.", new NullPointerException("'activeArea'"));
		}
		
		if (uri == null) {
			throw new IllegalArgumentException("Argument 'uri' must not be null.", new NullPointerException("'uri'"));
		}
		
		long handle = createFromQuadrilateralsNative(getHandle(targetDocument), targetDocument, getHandle(activeArea), activeArea, uri);
		
		if (handle == 0) {
			
			// Unlike create, error code 0 here gives null instead of throwing, so callers must
			// handle a null result.
			switch (getLastErrorCode()) {
			case 3:
				throw new IllegalArgumentException(getLastErrorMessage());
			case 0:
				return null;
			default:
				throwLastRuntimeException();
			}
			
			// This line is reached only if throwLastRuntimeException returns without throwing.
			return null;
			
		}
		
		return createDynamicObject(handle);
		
	}
	
	/**
	 * The URI of the action.
	 */
	
	public String getUri() {

		String result = getUriNative(getHandle());

		// A URI is required, so null is always an error, even with code 0.
		if (result == null) {

			switch (getLastErrorCode()) {
			case 2:
				throw new IllegalStateException(getLastErrorMessage());
			case 0:
				throw new RuntimeException("An unexpected error occurred");
			default:
				throwLastRuntimeException();
			}

		}

		return result;

	}
	
	/**
	 * The URI of the action.
	 * Must not be <code>null</code>.
	 * 
	 * @param value
	 * The new URI to set.
	 */
	
	public void setUri(String value) {
		
		// Null is rejected here, before the native call.
		if (value == null) {	
			throw new IllegalArgumentException("Argument 'value' must not be null.", new NullPointerException("'value'"));
		}

		if (!setUriNative(getHandle(), value)) {
			
			switch(getLastErrorCode()) {
			
			case 0:
				throw new RuntimeException("An unexpected error occurred");
			case 1:
				throw new UnsupportedOperationException(getLastErrorMessage());
			case 2:
				throw new IllegalStateException(getLastErrorMessage());
			case 3:
				throw new IllegalArgumentException(getLastErrorMessage());
			default:
				throwLastRuntimeException();
				
			}
		}

	}
	
	private static native long createNative(long handle, Document targetDocument, double left, double bottom, double right, double top, String uri);
	private static native long createFromQuadrilateralsNative(long handle, Document targetDocument, long handle2, QuadrilateralList activeArea, String uri);
	private native String getUriNative(long handle);
	private native boolean setUriNative(long handle, String value);

}
