package com.obbetra.toolbox.pdf.navigation;

import com.obbetra.toolbox.ConformanceException;
import com.obbetra.toolbox.internal.NativeObject;
import com.obbetra.toolbox.pdf.Document;

import java.io.IOException;

public class OutlineItem
		extends NativeObject {

	protected OutlineItem(long handle) {
		super(handle);
	}

	/**
	 * Creates a new dynamic object from a native object handle.
	 *
	 * @param handle the native handle of the dynamic object. Must not be {@code 0} (zero).
	 * @return the object
	 **/
	public static OutlineItem createDynamicObject(long handle) {
		return new OutlineItem(handle);
	}

	/**
	 * Creates a new outline item.
	 *
	 * @param targetDocument the document to which the new item belongs to. Must not be {@code null}.
	 * @param title          the title of the new item. Must not be {@code null}.
	 * @param target         the target of the item.
	 *
	 * @return the new item.
	 */
	public static OutlineItem create(Document targetDocument, String title, Destination target) {
		if (targetDocument == null) {
			throw new IllegalArgumentException("Argument 'targetDocument' must not be null.",
					new NullPointerException("'targetDocument'"));
		}
		if (title == null) {
			throw new IllegalArgumentException("Argument 'title' must not be null.",
					new NullPointerException("'title'"));
		}
		// Call the native method.
		long result = createNative(getHandle(targetDocument), targetDocument, title, getHandle(target), target);
		// Check the result.
		if (result == 0) {
			switch (getLastErrorCode()) {
				case 0: {
					throw new RuntimeException("An unexpected error occurred");
				}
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

	/**
	 * Copies an {@code OutlineItem} from another document into the current document.
	 *
	 * @param targetDocument the document used as the target of the copy operation. Must not be {@code null}.
	 * @param originOutlineItem    the {@code OutlineItem} to copy. Must not be {@code null}.
	 * @param options        the options that control the copy operation.
	 *
	 * @return the new item.
	 *
	 * @throws ConformanceException the operation would lead to a non-conforming document.
	 *
	 * @throws IOException an I/O error occurred.
	 */
	public static OutlineItem copy(Document targetDocument, OutlineItem originOutlineItem, OutlineCopyOptions options)
			throws IOException, ConformanceException {
		if (targetDocument == null) {
			throw new IllegalArgumentException("Argument 'targetDocument' must not be null.",
					new NullPointerException("'targetDocument'"));
		}
		if (originOutlineItem == null) {
			throw new IllegalArgumentException("Argument 'outlineItem' must not be null.",
					new NullPointerException("'outlineItem'"));
		}
		// Call the native method.
		long result = copyNative(getHandle(targetDocument), targetDocument, getHandle(originOutlineItem), originOutlineItem, getHandle(options), options);
		// Check the result.
		if (result == 0) {
			switch (getLastErrorCode()) {
				case 0: {
					throw new RuntimeException("An unexpected error occurred");
				}
				case 3: {
					throw new IllegalArgumentException(getLastErrorMessage());
				}
				// Code 4 becomes a checked IOException and code 18 a ConformanceException,
				// matching the throws clause.
				case 4: {
					throw new IOException(getLastErrorMessage());
				}
				case 18: {
					throw new ConformanceException(getLastErrorMessage());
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

	private static native long createNative(long targetDocumentHandle, Document targetDocument, String title,
			long targetHandle, Destination target);

	private static native long copyNative(long targetDocumentHandle, Document targetDocument, long originOutlineItemHandle,
			OutlineItem originOutlineItem, long optionsHandle, OutlineCopyOptions options);

	/**
	 * Gets the title of the item.
	 *
	 * @return the title.
	 */
	public String getTitle() {
		// Call the native method.
		String result = getTitleNative(getHandle());
		// Check the result.
		if (result == null) {
			// Null is never a valid title, so code 0 still raises a RuntimeException.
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

	/**
	 * Sets a new title.
	 *
	 * @param value the title. Must not be {@code null}.
	 */
	public void setTitle(String value) {
		if (value == null) {
			throw new IllegalArgumentException("Argument 'value' must not be null.",
					new NullPointerException("'value'"));
		}
		// Call the native method.
		if (!setTitleNative(getHandle(), value)) {
			switch (getLastErrorCode()) {
				case 0: {
					throw new RuntimeException("An unexpected error occurred");
				}
				// Code 1 marks an item that cannot be modified and maps to
				// UnsupportedOperationException.
				case 1: {
					throw new UnsupportedOperationException(getLastErrorMessage());
				}
				case 2: {
					throw new IllegalStateException(getLastErrorMessage());
				}
				default: {
					throwLastRuntimeException();
				}
			}
		}
	}

	private native String getTitleNative(long thisHandle);

	private native boolean setTitleNative(long thisHandle, String value);

	/**
	 * Returns whether the item is displayed with bold typeface.
	 *
	 * @return {@code true} if the item is to be bold, {@code false} otherwise.
	 */
	public boolean getBold() {
		// Call the native method.
		boolean result = getBoldNative(getHandle());
		// Check the result.
		if (!result) {
			// False can be a real value; only a nonzero error code turns it into a failure.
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

	/**
	 * Specifies whether the item is displayed with bold typeface.
	 *
	 * @param value {@code true} if the item is to be bold, {@code false} otherwise.
	 */
	public void setBold(boolean value) {
		// Call the native method.
		if (!setBoldNative(getHandle(), value)) {
			switch (getLastErrorCode()) {
				case 0: {
					throw new RuntimeException("An unexpected error occurred");
				}
				case 1: {
					throw new UnsupportedOperationException(getLastErrorMessage());
				}
				case 2: {
					throw new IllegalStateException(getLastErrorMessage());
				}
				default: {
					throwLastRuntimeException();
				}
			}
		}
	}

	private native boolean getBoldNative(long thisHandle);

	private native boolean setBoldNative(long thisHandle, boolean value);

	/**
	 * Returns whether the item is displayed with italic typeface.
	 *
	 * @return {@code true} if the item is to be italic, {@code false} otherwise.
	 */
	public boolean getItalic() {
		// Call the native method.
		boolean result = getItalicNative(getHandle());
		// Check the result.
		if (!result) {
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

	/**
	 * Specifies whether the item is displayed with italic typeface.
	 *
	 * @param value {@code true} if the item is to be italic, {@code false} otherwise.
	 */
	public void setItalic(boolean value) {
		// Call the native method.
		if (!setItalicNative(getHandle(), value)) {
			switch (getLastErrorCode()) {
				case 0: {
					throw new RuntimeException("An unexpected error occurred");
				}
				case 1: {
					throw new UnsupportedOperationException(getLastErrorMessage());
				}
				case 2: {
					throw new IllegalStateException(getLastErrorMessage());
				}
				default: {
					throwLastRuntimeException();
				}
			}
		}
	}

	private native boolean getItalicNative(long thisHandle);

	private native boolean setItalicNative(long thisHandle, boolean value);

	/**
	 * Gets the target of the item.
	 *
	 * @return the target, or {@code null} if none.
	 */
	public Destination getDestination() {
		// Call the native method.
		long result = getDestinationNative(getHandle());
		// Check the result.
		if (result == 0) {
			switch (getLastErrorCode()) {
				// A zero handle with no error code means the item has no target, so null is
				// returned.
				case 0: {
					return null;
				}
				case 1: {
					throw new UnsupportedOperationException(getLastErrorMessage());
				}
				case 2: {
					throw new IllegalStateException(getLastErrorMessage());
				}
				default: {
					throwLastRuntimeException();
					// This return is only reached if throwLastRuntimeException returns without
					// throwing; the method must still return a value.
					return null;
				}
			}
		} else {
			// Create the returned object.
			return Destination.createDynamicObject(result);
		}
	}

	/**
	 * Sets a new target.
	 *
	 * @param value the target. May be {@code null}.
	 */
	public void setDestination(Destination value) {
		// Call the native method.
		if (!setDestinationNative(getHandle(), getHandle(value), value)) {
			switch (getLastErrorCode()) {
				case 0: {
					throw new RuntimeException("An unexpected error occurred");
				}
				case 1: {
					throw new UnsupportedOperationException(getLastErrorMessage());
				}
				case 2: {
					throw new IllegalStateException(getLastErrorMessage());
				}
				default: {
					throwLastRuntimeException();
				}
			}
		}
	}

	private native long getDestinationNative(long thisHandle);

	private native boolean setDestinationNative(long thisHandle, long valueHandle, Destination value);

	/**
	 * Returns whether the {@code OutlineItem} is open.
	 *
	 * @return {@code true} if the {@code OutlineItem} is open; otherwise, {@code false}.
	 */
	public boolean getIsOpen() {
		// Call the native method.
		boolean result = getIsOpenNative(getHandle());
		// Check the result.
		if (!result) {
			// False with error code 0 means the item is closed, not a failure.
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

	/**
	 * Specifies whether the {@code OutlineItem} is open.
	 *
	 * @param value {@code true} if the {@code OutlineItem} is open; otherwise, {@code false}.
	 */
	public void setIsOpen(boolean value) {
		// Call the native method.
		if (!setIsOpenNative(getHandle(), value)) {
			switch (getLastErrorCode()) {
				case 0: {
					throw new RuntimeException("An unexpected error occurred");
				}
				case 1: {
					throw new UnsupportedOperationException(getLastErrorMessage());
				}
				case 2: {
					throw new IllegalStateException(getLastErrorMessage());
				}
				default: {
					throwLastRuntimeException();
				}
			}
		}
	}

	private native boolean getIsOpenNative(long thisHandle);

	private native boolean setIsOpenNative(long thisHandle, boolean value);

	/**
	 * Gets the children of the {@code OutlineItem}.
	 *
	 * @return the children.
	 */
	public OutlineItemList getChildren() {
		// Call the native method.
		long result = getChildrenNative(getHandle());
		// Check the result.
		if (result == 0) {
			// Every item has a child list, so a zero handle is always an error.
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
		// Create the returned object.
		return OutlineItemList.createDynamicObject(result);
	}

	private native long getChildrenNative(long thisHandle);

}
