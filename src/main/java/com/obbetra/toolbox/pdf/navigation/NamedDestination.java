package com.obbetra.toolbox.pdf.navigation;

import com.obbetra.toolbox.pdf.Document;

/**
 * A {@code NamedDestination} refers to a {@link DirectDestination} by name.
 */
public class NamedDestination
		extends Destination {

	protected NamedDestination(long handle) {
		super(handle);
	}

	/**
	 * Creates a new dynamic object from a native object handle.
	 *
	 * @param handle the native handle of the dynamic object. Must not be {@code 0} (zero).
	 * @return the object
	 **/
	public static NamedDestination createDynamicObject(long handle) {
		return new NamedDestination(handle);
	}

	/**
	 * Creates a new named destination.
	 *
	 * @param targetDocument the document where the {@code NamedDestination} is created. Must not be {@code null}.
	 * @param name           the name of the {@code NamedDestination}. Must not be {@code null}.
	 * @param target         the target of the {@code NamedDestination}. Must not be {@code null}.
	 * @return the {@code NamedDestination}.
	 */
	public static NamedDestination create(Document targetDocument, String name, DirectDestination target) {
		if (targetDocument == null) {
			throw new IllegalArgumentException("Argument 'targetDocument' must not be null.",
					new NullPointerException("'targetDocument'"));
		}
		if (name == null) {
			throw new IllegalArgumentException("Argument 'name' must not be null.",
					new NullPointerException("'name'"));
		}
		if (target == null) {
			throw new IllegalArgumentException("Argument 'target' must not be null.",
					new NullPointerException("'target'"));
		}
		// Call the native method.
		long result = createNative(getHandle(targetDocument), targetDocument, name, getHandle(target), target);
		// Check the result.
		if (result == 0) {
			// A zero handle with error code 0 is still a failure, so a RuntimeException is thrown.
			switch (getLastErrorCode()) {
				case 0: {
					throw new RuntimeException("An unexpected error occurred");
				}
				// Code 3 marks an argument the native side rejected.
				case 3: {
					throw new IllegalArgumentException(getLastErrorMessage());
				}
				default: {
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

	private static native long createNative(long targetDocumentHandle, Document targetDocument, String name,
			long targetHandle, DirectDestination target);

	/**
	 * Gets the name of the {@code NamedDestination}.
	 *
	 * @return the name.
	 */
	public String getName() {
		// Call the native method.
		String result = getNameNative(getHandle());
		// Check the result.
		if (result == null) {
			// Unlike the optional destination values, a null name is always an error, even with
			// code 0.
			switch (getLastErrorCode()) {
				case 0: {
					throw new RuntimeException("An unexpected error occurred");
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

	private native String getNameNative(long thisHandle);

}
