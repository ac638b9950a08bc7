package com.obbetra.toolbox.pdf.navigation;

import com.obbetra.toolbox.internal.NativeObject;

/**
 * Options handed to OutlineItem.copy, stored in a native object.
 */
public class OutlineCopyOptions
		extends NativeObject {

	protected OutlineCopyOptions(long handle) {
		super(handle);
	}

	/**
	 * Creates a new dynamic object from a native object handle.
	 *
	 * @param handle the native handle of the dynamic object. Must not be {@code 0} (zero).
	 * @return the object
	 **/
	public static OutlineCopyOptions createDynamicObject(long handle) {
		return new OutlineCopyOptions(handle);
	}

	// Public constructor.

	/**
	 * Creates a new OutlineCopyOptions.
	 */
	public OutlineCopyOptions() {
		this(newHelper());
	}

	/**
	 * The native handle is created before the constructor runs, so a failed allocation throws and
	 * no object with a zero handle exists.
	 */
	private static long newHelper() {
		// Call the native method.
		long result = newNative();
		// Check the result.
		if (result == 0) {
			switch (getLastErrorCode()) {
				case 0: {
					throw new RuntimeException("An unexpected error occurred");
				}
				default: {
					throwLastRuntimeException();
				}
			}
		}
		return result;
	}

	//
	// native implementation
	//

	private static native long newNative();

	/**
	 * Returns whether structure elements that are referenced by copied outline items are included in the target
	 * document as well.
	 *
	 * @return {@code true} if such structure elements are copied, {@code false} otherwise.
	 */
	public boolean getCopyLogicalStructure() {
		// Call the native method.
		boolean result = getCopyLogicalStructureNative(getHandle());
		// Check the result.
		if (!result) {
			// False is a valid value, so an error is raised only when the native side also set a
			// nonzero error code.
			switch (getLastErrorCode()) {
				case 0: {
					break;
				}
				default: {
					throwLastRuntimeException();
				}
			}
		}
		return result;
	}

	private native boolean getCopyLogicalStructureNative(long thisHandle);

	/**
	 * Specifies whether structure elements that are referenced by copied outline items are included in the target
	 * document as well.
	 *
	 * @param value {@code true} if such structure elements are to be copied, {@code false} otherwise.
	 */
	public void setCopyLogicalStructure(boolean value) {
		// Call the native method.
		if (!setCopyLogicalStructureNative(getHandle(), value)) {
			switch (getLastErrorCode()) {
				case 0: {
					throw new RuntimeException("An unexpected error occurred");
				}
				default: {
					throwLastRuntimeException();
				}
			}
		}
	}

	private native boolean setCopyLogicalStructureNative(long thisHandle, boolean value);

	/**
	 * Returns the copy strategy to apply if an outline references a named destination.
	 *
	 * @return the copy strategy.
	 */
	public NamedDestinationCopyStrategy getNamedDestinations() {
		// Call the native method.
		int result = getNamedDestinationsNative(getHandle());
		// Check the result.
		if (result == 0) {
			// Zero is not a strategy code; with error code 0 it reaches fromValue, which then
			// throws IllegalArgumentException.
			switch (getLastErrorCode()) {
				case 0: {
					break;
				}
				default: {
					throwLastRuntimeException();
				}
			}
		}
		return NamedDestinationCopyStrategy.fromValue(result);
	}

	private native int getNamedDestinationsNative(long thisHandle);

	/**
	 * Specifies which copy strategy to apply if an outline references a named destination.
	 *
	 * @param value the {@code NamedDestinationCopyStrategy} to apply to named destinations. Must not be {@code null}.
	 */
	public void setNamedDestinations(NamedDestinationCopyStrategy value) {
		if (value == null) {
			throw new IllegalArgumentException("Argument 'value' must not be null.",
					new NullPointerException("'value'"));
		}
		// Call the native method.
		if (!setNamedDestinationsNative(getHandle(), value.getValue())) {
			switch (getLastErrorCode()) {
				case 0: {
					throw new RuntimeException("An unexpected error occurred");
				}
				default: {
					throwLastRuntimeException();
				}
			}
		}
	}

	private native boolean setNamedDestinationsNative(long thisHandle, int value);

}
