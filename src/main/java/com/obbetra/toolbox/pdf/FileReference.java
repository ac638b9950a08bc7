package com.obbetra.toolbox.pdf;

import com.obbetra.toolbox.ConformanceException;
import com.obbetra.toolbox.internal.NativeObject;

import java.io.IOException;
import java.time.OffsetDateTime;

/**
 * The FileReference class represents a file reference stored in a PDF document.
 * 
 * A file reference does not only store the content of an attached file, but also includes additional meta data like 
 * name, description, media type and relationship.
 */
public class FileReference extends NativeObject {
	/**
	 * Constructor is protected for internal use only.
	 */
	protected FileReference(long handle) {
		// The handle is owned by the NativeObject base class.
		super(handle);
	}

	/**
	 * For internal use only, users should not call this function directly
	 */
	public static FileReference createDynamicObject(long handle) {
		// Wraps a handle as is; no zero check is done here, so callers must check the handle
		// first.
		return new FileReference(handle);
	}

	/**
	 * Creates a file reference to embed in a PDF.
	 * 
	 * @param targetDocument
	 *           The document where the new file reference will be added to. Must not be null.
	 * @param data
	 *           The actual content that will be embedded in the document. Must not be null.
	 * @param name
	 *           The name of the file. Must not be null.
	 * @param description
	 *           The description of the file.
	 * @param mediaType
	 *           The MIME type of the file.
	 * @param modificationDate
	 *           The date when the file was last modified, or null.
	 * @return The newly created file reference.
	 * @throws IOException
	 *           If the document stream could not be read or written.
	 * @throws ConformanceException
	 *           If the data or the media type violate one of the conditions.
	 * @throws IllegalArgumentException
	 *           If one of the parameters `targetDocument`, `data`, `name` is `null`.
	 */
	public static FileReference create(Document targetDocument, com.obbetra.toolbox.sys.Stream data, String name,
			String description, String mediaType, OffsetDateTime modificationDate)
			throws IOException, ConformanceException {
		// Null checks run before any native call, so a null argument never reaches native code and
		// surfaces as IllegalArgumentException with a NullPointerException cause.
		if (targetDocument == null) {
			throw new IllegalArgumentException("Argument 'targetDocument' must not be null.",
					new NullPointerException("'targetDocument'"));
		}

		if (data == null) {
			throw new IllegalArgumentException("Argument 'data' must not be null.",
					new NullPointerException("'data'"));
		}

		if (name == null) {
			throw new IllegalArgumentException("Argument 'name' must not be null.",
					new NullPointerException("'name'"));
		}

		// create the native object
		long result = createNative(getHandle(targetDocument), targetDocument,
				data, name,
				description, mediaType, modificationDate == null /* is null */,
				modificationDate != null ? modificationDate.getYear() : 0,
				modificationDate != null ?
						modificationDate.getMonthValue() : 0,
				modificationDate != null ?
						modificationDate.getDayOfMonth() : 0,
				modificationDate != null ? modificationDate.getHour() : 0,
				modificationDate != null ?
						modificationDate.getMinute() : 0,
				modificationDate != null ?
						modificationDate.getSecond() : 0,
				modificationDate != null ?
						modificationDate.getOffset().getTotalSeconds() : 0);
		// handle errors
		if (result == 0) {
			// A zero handle means the native call failed; the code mapping is 3 to
			// IllegalArgumentException, 4 to IOException, 18 to ConformanceException, and 0 means
			// no error was recorded despite the failure.
			switch (getLastErrorCode()) {
			case 0:
				throw new RuntimeException("An unexpected error occurred");
			case 3:
				throw new IllegalArgumentException(getLastErrorMessage());
			case 4:
				throw new IOException(getLastErrorMessage());
			case 18:
				throw new ConformanceException(getLastErrorMessage());
			default:
				// Any other error code is rethrown by the base class from the last native error.
				throwLastRuntimeException();
			}
		}

		// create the instance as DynamicObject
		return createDynamicObject(result);

	}

	/**
	 * Clones an existing file reference for pasting it into a different document.
	 * 
	 * @param targetDocument
	 *           The destination document the file reference should be added to. Must not be null.
	 * @param fileReference
	 *           The file reference that should be copied.  Must not be null.
	 * @return A file reference that is valid after inserting it into a different document.
	 * @throws IOException
	 *           If the document stream could not be read or written.
	 * @throws ConformanceException
	 *           If a conformance check is configured for the target document and the new destination causes a 
	 *           conformance level violation.
	 * @throws IllegalArgumentException
	 *           If one of the parameters `targetDocument`, `fileReference` is `null`.
	 */
	public static FileReference copy(Document targetDocument, FileReference fileReference)
			throws IOException, ConformanceException {
		// Both arguments are checked before their handles are read.
		if (targetDocument == null) {
			throw new IllegalArgumentException("Argument 'targetDocument' must not be null.",
					new NullPointerException("'targetDocument'"));
		}

		if (fileReference == null) {
			throw new IllegalArgumentException("Argument 'fileReference' must not be null.",
					new NullPointerException("'fileReference'"));
		}

		// create the native object
		long result = copyNative(getHandle(targetDocument), targetDocument,
				getHandle(fileReference), fileReference);
		// handle errors
		if (result == 0) {
			// Same error mapping as create: 3, 4 and 18 map to the checked and argument
			// exceptions, 0 means failure with no recorded error.
			switch (getLastErrorCode()) {
			case 0:
				throw new RuntimeException("An unexpected error occurred");
			case 3:
				throw new IllegalArgumentException(getLastErrorMessage());
			case 4:
				throw new IOException(getLastErrorMessage());
			case 18:
				throw new ConformanceException(getLastErrorMessage());
			default:
				throwLastRuntimeException();
			}
		}

		// create the instance as DynamicObject
		return createDynamicObject(result);

	}

	/**
	 * Gets the relationship between this file reference and the current PDF.
	 * 
	 * The reference relationship defines how the associated data of this reference relates to the containing
	 * PDF.
	 * 
	 * @return The reference relationship.
	 * @throws IllegalStateException
	 *           if this document instance was already closed
	 */
	public String getAssociationRelationship() {
		String result = getAssociationRelationshipNative(getHandle());
		// handle errors
		if (result == null) {
			// A null result with error code 0 is a legitimate absent value and is returned as
			// null; code 2 means the owning document is closed.
			switch (getLastErrorCode()) {
			case 0:
				break;
			case 2:
				throw new IllegalStateException(getLastErrorMessage());
			default:
				throwLastRuntimeException();
			}
		}

		// return result
		return result;
	}

	/**
	 * Sets the relationship between this file reference and the current PDF.
	 * 
	 * The reference relationship defines how the associated data of this reference relates to the containing
	 * PDF.
	 * 
	 * @param relationship
	 *           The new reference relationship.
	 * @throws UnsupportedOperationException
	 *           if this document was opened as read-only
	 * @throws IllegalStateException
	 *           if this document instance was already closed
	 */
	public void setAssociationRelationship(String relationship) {
		// call function and check for errors
		boolean result = setAssociationRelationshipNative(getHandle(), relationship);
		if (!result) {
			// A false result is always an error here; code 1 signals a read-only document and code
			// 2 a closed one.
			switch (getLastErrorCode()) {
			case 0:
				throw new RuntimeException("An unexpected error occurred");
			case 1:
				throw new UnsupportedOperationException(getLastErrorMessage());
			case 2:
				throw new IllegalStateException(getLastErrorMessage());
			default:
				throwLastRuntimeException();
			}
		}

	}

	/**
	 * Gets the description of the file.
	 * 
	 * @return The file description or null, if no description exists.
	 * @throws IllegalStateException
	 *           if this document instance was already closed
	 */
	public String getDescription() {
		String result = getDescriptionNative(getHandle());
		// handle errors
		if (result == null) {
			// Code 0 after null means no description exists, so null is returned.
			switch (getLastErrorCode()) {
			case 0:
				break;
			case 2:
				throw new IllegalStateException(getLastErrorMessage());
			default:
				throwLastRuntimeException();
			}
		}

		// return result
		return result;
	}

	/**
	 * Gets the MIME type of this file reference as specified in the PDF file.
	 * 
	 * @return The media type of the file.
	 * @throws IllegalStateException
	 *           if this document instance was already closed
	 */
	public String getMediaType() {
		String result = getMediaTypeNative(getHandle());
		// handle errors
		if (result == null) {
			// Code 0 after null is treated as "no media type" and null is returned.
			switch (getLastErrorCode()) {
			case 0:
				break;
			case 2:
				throw new IllegalStateException(getLastErrorMessage());
			default:
				throwLastRuntimeException();
			}
		}

		// return result
		return result;
	}

	/**
	 * Gets the last modification date of the file.
	 * 
	 * @return The last modification date of the file or null.
	 * @throws IllegalStateException
	 *           if this document instance was already closed
	 */
	public OffsetDateTime getModificationDate() {
		OffsetDateTime result = getModificationDateNative(getHandle());
		// handle errors
		if (result == null) {
			// Null with code 0 means the file has no modification date.
			switch (getLastErrorCode()) {
			case 0:
				break;
			case 2:
				throw new IllegalStateException(getLastErrorMessage());
			default:
				throwLastRuntimeException();
			}
		}

		// return result
		return result;
	}

	/**
	 * Gets the name of the file.
	 * 
	 * @return The file name.
	 * @throws IllegalStateException
	 *           if this document instance was already closed
	 */
	public String getName() {
		String result = getNameNative(getHandle());
		// handle errors
		if (result == null) {
			// Unlike the other getters, a null name is never a valid result, so code 0 is turned
			// into a RuntimeException.
			switch (getLastErrorCode()) {
			case 0:
				throw new RuntimeException("An unexpected error occurred");
			case 2:
				throw new IllegalStateException(getLastErrorMessage());
			default:
				throwLastRuntimeException();
			}
		}

		// return result
		return result;
	}

	/**
	 * Gets the content of the file.
	 * 
	 * @return The embedded data of this file reference.
	 * @throws IllegalStateException
	 *           if this document instance was already closed
	 */
	public com.obbetra.toolbox.sys.Stream getData() {
		com.obbetra.toolbox.sys.Stream result = getDataNative(getHandle());
		// handle errors
		if (result == null) {
			// Null with code 0 is passed through as a null stream.
			switch (getLastErrorCode()) {
			case 0:
				break;
			case 2:
				throw new IllegalStateException(getLastErrorMessage());
			default:
				throwLastRuntimeException();
			}
		}

		// return result
		return result;
	}

	// native function declarations

	// create the native object
	private static native long createNative(long targetDocument_handle, Document targetDocument,
			com.obbetra.toolbox.sys.Stream data, String name, String description, String mediaType,
			boolean modificationDate_isNull, int modificationDate_year,
			int modificationDate_month, int modificationDate_day, int modificationDate_hour,
			int modificationDate_minute, int modificationDate_second,
			int modificationDate_offset);

	// create the native object
	private static native long copyNative(long targetDocument_handle, Document targetDocument,
			long fileReference_handle, FileReference fileReference);

	private native String getAssociationRelationshipNative(long handle);

	private native boolean setAssociationRelationshipNative(long handle, String relationship);

	private native String getDescriptionNative(long handle);

	private native String getMediaTypeNative(long handle);

	private native OffsetDateTime getModificationDateNative(long handle);

	private native String getNameNative(long handle);

	private native com.obbetra.toolbox.sys.Stream getDataNative(long handle);

}
