package com.obbetra.toolbox.pdf.navigation;

import com.obbetra.toolbox.pdf.Document;
import com.obbetra.toolbox.pdf.Page;

/**
 * A {@code LocationZoomDestination} specifies a page to show and a location on that page. The top, left, and zoom
 * properties specify the location of the document that is to be displayed in the viewport.
 */
public class LocationZoomDestination
		extends DirectDestination {

	protected LocationZoomDestination(long handle) {
		super(handle);
	}

	/**
	 * Creates a new dynamic object from a native object handle.
	 *
	 * @param handle the native handle of the dynamic object. Must not be {@code 0} (zero).
	 * @return the object
	 **/
	public static LocationZoomDestination createDynamicObject(long handle) {
		return new LocationZoomDestination(handle);
	}

	/**
	 * Creates a new location and zoom destination.
	 *
	 * @param targetDocument the document where the {@code LocationZoomDestination} is created. Must not be
	 *                       {@code null}.
	 * @param page           the target page of the {@code LocationZoomDestination}. Must not be {@code null}.
	 * @param left           the left target position of the {@code LocationZoomDestination}, or {@code null}.
	 * @param top            the top target position of the {@code LocationZoomDestination}, or {@code null}.
	 * @param zoom           the zoom factor of the {@code LocationZoomDestination}, or {@code null}.
	 * @return the {@code LocationZoomDestination}.
	 */
	public static LocationZoomDestination create(Document targetDocument, Page page, Double left, Double top,
			Double zoom) {
		if (targetDocument == null) {
			throw new IllegalArgumentException("Argument 'targetDocument' must not be null.",
					new NullPointerException("'targetDocument'"));
		}
		if (page == null) {
			throw new IllegalArgumentException("Argument 'page' must not be null.",
					new NullPointerException("'page'"));
		}
		// Call the native method.
		long result = createNative(getHandle(targetDocument), targetDocument, getHandle(page), page, left, top, zoom);
		// Check the result.
		if (result == 0) {
			// A zero handle with error code 0 means failure without a reported cause.
			switch (getLastErrorCode()) {
				case 0: {
					throw new RuntimeException("An unexpected error occurred");
				}
				// Code 3 marks a rejected argument and is mapped to IllegalArgumentException.
				case 3: {
					throw new IllegalArgumentException(getLastErrorMessage());
				}
				default: {
					// Any other code throws its own runtime exception, so the fall-through never
					// reaches createDynamicObject with a zero handle.
					throwLastRuntimeException();
				}
			}
		}
		// Create the returned object.
		return createDynamicObject(result);
	}

	//
	// native implementation
	//

	private static native long createNative(long targetDocumentHandle, Document targetDocument, long targetPageHandle,
			Page targetPage, Double left, Double top, Double zoom);

	/**
	 * Specifies the left target position of the {@code LocationZoomDestination}.
	 *
	 * @return the left target position of the {@code LocationZoomDestination}, or {@code null} if none is
	 *         specified.
	 */
	public Double getLeft() {
		// Call the native method.
		Double result = getLeftNative(getHandle());
		// Check the result.
		if (result == null) {
			// Null is a valid result meaning no left position; only a nonzero error code turns it
			// into a failure.
			switch (getLastErrorCode()) {
				case 0: {
					break;
				}
				// Code 2 is mapped to IllegalStateException.
				case 2: {
					throw new IllegalStateException(getLastErrorMessage());
				}
				default: {
					throwLastRuntimeException();
				}
			}
		}
		return result;
	}

	private native Double getLeftNative(long thisHandle);

	/**
	 * Specifies the top target position of the {@code LocationZoomDestination}.
	 *
	 * @return the top target position of the {@code LocationZoomDestination}, or {@code null} if none is specified.
	 */
	public Double getTop() {
		// Call the native method.
		Double result = getTopNative(getHandle());
		// Check the result.
		if (result == null) {
			// Null with error code 0 means no top position was set.
			switch (getLastErrorCode()) {
				case 0: {
					break;
				}
				case 2: {
					throw new IllegalStateException(getLastErrorMessage());
				}
				default: {
					throwLastRuntimeException();
				}
			}
		}
		return result;
	}

	private native Double getTopNative(long thisHandle);

	/**
	 * Specifies the zoom factor of the {@code LocationZoomDestination}.
	 *
	 * @return the zoom factor of the {@code LocationZoomDestination}, or {@code null} if none is specified.
	 */
	public Double getZoom() {
		// Call the native method.
		Double result = getZoomNative(getHandle());
		// Check the result.
		if (result == null) {
			// Null with error code 0 means no zoom factor was set; the caller must handle null.
			switch (getLastErrorCode()) {
				case 0: {
					break;
				}
				case 2: {
					throw new IllegalStateException(getLastErrorMessage());
				}
				default: {
					throwLastRuntimeException();
				}
			}
		}
		return result;
	}

	private native Double getZoomNative(long thisHandle);

}
