package com.obbetra.toolbox.pdf;

import com.obbetra.toolbox.ConformanceException;
import com.obbetra.toolbox.CorruptException;
import com.obbetra.toolbox.StringMap;
import com.obbetra.toolbox.internal.NativeObject;

import java.io.IOException;
import java.time.OffsetDateTime;

/**
 * The Metadata class contains information about the title, author and other characteristics of a PDF document.
 * 
 * The Metadata properties allow reading and modification of some document fields, like title, author, keywords, subject, creator, creation date.
 * 
 * In addition to the specific properties, a map of custom entries is available.
 */
public class Metadata extends NativeObject {
	/**
	 * Constructor is protected for internal use only.
	 */
	protected Metadata(long handle) {
		super(handle);
	}

	/**
	 * For internal use only, users should not call this function directly
	 */
	public static Metadata createDynamicObject(long handle) {
		return new Metadata(handle);
	}

	/**
	 * Creates a new metadata object in the specified document.
	 * The metadata is created from an XMP stream.
	 * 
	 * @param targetDocument
	 *           The destination document to create the metadata for.
	 * @param xmp
	 *           The XMP stream used to create the metadata.
	 * @return The new metadata.
	 * @throws IOException
	 *           If the document stream could not be read or written.
	 * @throws CorruptException
	 *           If the XMP stream is invalid or corrupt.
	 */
	public static Metadata create(Document targetDocument, com.obbetra.toolbox.sys.Stream xmp)
			throws IOException, CorruptException {
		// Arguments are validated before any native call.
		if (targetDocument == null) {
			throw new IllegalArgumentException("Argument 'targetDocument' must not be null.",
					new NullPointerException("'targetDocument'"));
		}

		if (xmp == null) {
			throw new IllegalArgumentException("Argument 'xmp' must not be null.",
					new NullPointerException("'xmp'"));
		}

		// create the native object
		long result = createNative(getHandle(targetDocument), targetDocument,
				xmp);
		// handle errors
		if (result == 0) {
			// A zero handle means failure; 3, 4 and 16 map to IllegalArgumentException,
			// IOException and CorruptException.
			switch (getLastErrorCode()) {
			case 0:
				throw new RuntimeException("An unexpected error occurred");
			case 3:
				throw new IllegalArgumentException(getLastErrorMessage());
			case 4:
				throw new IOException(getLastErrorMessage());
			case 16:
				throw new CorruptException(getLastErrorMessage());
			default:
				throwLastRuntimeException();
			}
		}

		// create the instance as DynamicObject
		return createDynamicObject(result);

	}

	/**
	 * Copies metadata from an existing document into a different document.
	 * 
	 * @param targetDocument
	 *           The destination document the metadata should be added to.
	 * @param metadata
	 *           The metadata.
	 * @return Returns the newly created metadata object.
	 * @throws IOException
	 *           If the document stream could not be read or written.
	 * @throws ConformanceException
	 *           If a conformance check is configured for the target document and the new destination causes a 
	 *           conformance level violation.
	 * @throws CorruptException
	 *           If the XMP stream is invalid or corrupt.
	 */
	public static Metadata copy(Document targetDocument, Metadata metadata)
			throws IOException, CorruptException, ConformanceException {
		// Null arguments never reach native code.
		if (targetDocument == null) {
			throw new IllegalArgumentException("Argument 'targetDocument' must not be null.",
					new NullPointerException("'targetDocument'"));
		}

		if (metadata == null) {
			throw new IllegalArgumentException("Argument 'metadata' must not be null.",
					new NullPointerException("'metadata'"));
		}

		// create the native object
		long result = copyNative(getHandle(targetDocument), targetDocument,
				getHandle(metadata), metadata);
		// handle errors
		if (result == 0) {
			// Same mapping as create, plus 18 for a conformance violation in the target document.
			switch (getLastErrorCode()) {
			case 0:
				throw new RuntimeException("An unexpected error occurred");
			case 3:
				throw new IllegalArgumentException(getLastErrorMessage());
			case 4:
				throw new IOException(getLastErrorMessage());
			case 16:
				throw new CorruptException(getLastErrorMessage());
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
	 * Gets the document's title.
	 * 
	 * @return The document title.
	 * @throws IllegalStateException
	 *           if this document instance was already closed
	 */
	public String getTitle() {
		String result = getTitleNative(getHandle());
		// handle errors
		if (result == null) {
			// Null with error code 0 means the title is absent and null is returned; 2 means the
			// document is closed.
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
	 * Sets the document's title.
	 * 
	 * @param title
	 *           The new title.
	 * @throws UnsupportedOperationException
	 *           if this document was opened as read-only.
	 * @throws IllegalStateException
	 *           if this document instance was already closed.
	 */
	public void setTitle(String title) {
		// call function and check for errors
		boolean result = setTitleNative(getHandle(), title);
		// A false result always means failure; 1 is a read-only document and 2 a closed one.
		if (!result) {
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
	 * Gets the name of the document's author.
	 * 
	 * @return The document's author.
	 * @throws IllegalStateException
	 *           if this document instance was already closed
	 */
	public String getAuthor() {
		String result = getAuthorNative(getHandle());
		// handle errors
		if (result == null) {
			// Null with code 0 is returned as no author.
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
	 * Sets the document's author
	 * 
	 * @param author
	 *           The new author.
	 * @throws UnsupportedOperationException
	 *           if this document was opened as read-only.
	 * @throws IllegalStateException
	 *           if this document instance was already closed.
	 */
	public void setAuthor(String author) {
		// call function and check for errors
		boolean result = setAuthorNative(getHandle(), author);
		// Code 1 read-only, code 2 closed, others rethrown from the native error.
		if (!result) {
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
	 * Gets the document's subject.
	 * 
	 * @return The document's subject.
	 * @throws IllegalStateException
	 *           if this document instance was already closed
	 */
	public String getSubject() {
		String result = getSubjectNative(getHandle());
		// handle errors
		if (result == null) {
			// Null with code 0 means no subject.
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
	 * Sets the document's subject.
	 * 
	 * @param subject
	 *           The new subject.
	 * @throws UnsupportedOperationException
	 *           if this document was opened as read-only.
	 * @throws IllegalStateException
	 *           if this document instance was already closed.
	 */
	public void setSubject(String subject) {
		// call function and check for errors
		boolean result = setSubjectNative(getHandle(), subject);
		// Same setter error mapping as for the title.
		if (!result) {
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
	 * Gets one or more keywords, separated by commas.
	 * 
	 * @return The document's keywords, separated by commas. Null if no keywords exist.
	 * @throws IllegalStateException
	 *           if this document instance was already closed
	 */
	public String getKeywords() {
		String result = getKeywordsNative(getHandle());
		// handle errors
		if (result == null) {
			// Null with code 0 means no keywords exist.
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
	 * Sets one or more keywords, separated by commas.
	 * 
	 * @param keywords
	 *           The new PDF keywords.
	 * @throws UnsupportedOperationException
	 *           if this document was opened as read-only.
	 * @throws IllegalStateException
	 *           if this document instance was already closed.
	 */
	public void setKeywords(String keywords) {
		// call function and check for errors
		boolean result = setKeywordsNative(getHandle(), keywords);
		// Same setter error mapping as for the title.
		if (!result) {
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
	 * Gets the name of the application that created the original document.
	 * 
	 * @return The application name. Returns null if no creator exists.
	 * @throws IllegalStateException
	 *           if this document instance was already closed
	 */
	public String getCreator() {
		String result = getCreatorNative(getHandle());
		// handle errors
		if (result == null) {
			// Null with code 0 means no creator exists.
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
	 * Sets the name of the application that created the original document.
	 * 
	 * @param creator
	 *           The new application name.
	 * @throws UnsupportedOperationException
	 *           if this document was opened as read-only.
	 * @throws IllegalStateException
	 *           if this document instance was already closed.
	 */
	public void setCreator(String creator) {
		// call function and check for errors
		boolean result = setCreatorNative(getHandle(), creator);
		// Same setter error mapping as for the title.
		if (!result) {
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
	 * Gets the name of the application that converted the original document from PDF to its native format.
	 * 
	 * @return The name of the application that created the PDF document.
	 * @throws IllegalStateException
	 *           if this document instance was already closed
	 */
	public String getProducer() {
		String result = getProducerNative(getHandle());
		// handle errors
		if (result == null) {
			// Null with code 0 means no producer is recorded.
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
	 * Gets the document's creation date.
	 * 
	 * @return The creation date of the PDF document. Null if no creation date exists.
	 * The creation date consists of a date and a time (up to seconds precision) and a UTC offset
	 * (in the form OHH'mm). If the UTC offset is +00'00 the time is a UTC (universal time
	 * constant). If no time zone offset was supplied by the document, zero is used instead.
	 * @throws IllegalStateException
	 *           if this document instance was already closed
	 */
	public OffsetDateTime getCreationDate() {
		OffsetDateTime result = getCreationDateNative(getHandle());
		// handle errors
		if (result == null) {
			// Null with code 0 means no creation date exists.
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
	 * Sets the document's creation date.
	 * If the UTC offset is +00'00 (no offset) the time is a UTC (universal time constant).
	 * The creation date consists of a date and a time (up to seconds precision) and a UTC offset
	 * (in the form OHH'mm)
	 * The format is <code>D:YYYYMMDDHHmmSSOHH'mm</code>
	 * 
	 * @param creationDate
	 *           The new creation date, or null.
	 * @throws UnsupportedOperationException
	 *           if this document was opened as read-only
	 * @throws IllegalStateException
	 *           if this document instance was already closed
	 */
	public void setCreationDate(OffsetDateTime creationDate) {
		// call function and check for errors
		boolean result = setCreationDateNative(getHandle(), creationDate == null /* is null */,
				creationDate != null ? creationDate.getYear() : 0,
				creationDate != null ? creationDate.getMonthValue() : 0,
				creationDate != null ? creationDate.getDayOfMonth() : 0,
				creationDate != null ? creationDate.getHour() : 0,
				creationDate != null ? creationDate.getMinute() : 0,
				creationDate != null ? creationDate.getSecond() : 0,
				creationDate != null ? creationDate.getOffset().getTotalSeconds() : 0);
		// Fields are sent one by one, with the offset in total seconds; +01:30 becomes 5400, and a
		// null date is sent as the null flag with all fields 0.
		if (!result) {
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
	 * Gets the document's most recent modification date.
	 * <br>
	 * The last modification date of the document.
	 * The modification date consists of a date and a time (up to seconds precision) and a UTC offset (in the form
	 * OHH'mm). If the UTC offset is +00'00 the time is a UTC (universal time constant). If no time zone offset was
	 * supplied by the document, zero is used instead of the local time zone offset.
	 * <br>
	 * If no modification date is available, null is returned
	 * 
	 * @return The modification date of the PDF document.
	 * @throws CorruptException
	 *           If metadata is invalid or corrupt.
	 * @throws IllegalStateException
	 *           if this document instance was already closed
	 */
	public OffsetDateTime getModificationDate() throws CorruptException {
		OffsetDateTime result = getModificationDateNative(getHandle());
		// handle errors
		if (result == null) {
			// This getter alone can also fail with code 16 for corrupt metadata.
			switch (getLastErrorCode()) {
			case 0:
				break;
			case 2:
				throw new IllegalStateException(getLastErrorMessage());
			case 16:
				throw new CorruptException(getLastErrorMessage());
			default:
				throwLastRuntimeException();
			}
		}

		// return result
		return result;
	}

	/**
	 * Gets the XMP metadata object ('metadata stream').
	 * 
	 * @return A stream object that contains the XMP metadata.
	 * @throws IllegalStateException
	 *           if this document instance was already closed
	 */
	public com.obbetra.toolbox.sys.Stream getXmp() {
		com.obbetra.toolbox.sys.Stream result = getXmpNative(getHandle());
		// handle errors
		if (result == null) {
			// Null with code 0 is returned as no XMP stream.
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
	 * Gets a map of custom metadata entries.
	 * 
	 * @return The custom metadata.
	 * @throws IllegalStateException
	 *           if this document instance was already closed
	 */
	public StringMap getCustomEntries() {
		long result = getCustomEntriesNative(getHandle());
		// handle errors
		if (result == 0) {
			// A zero handle is always a failure; the custom-entries map is never absent.
			switch (getLastErrorCode()) {
			case 0:
				throw new RuntimeException("An unexpected error occurred");
			case 2:
				throw new IllegalStateException(getLastErrorMessage());
			default:
				throwLastRuntimeException();
			}
		}

		// create the instance as DynamicObject
		return StringMap.createDynamicObject(result);

	}

	// native function declarations

	// create the native object
	private static native long createNative(long targetDocument_handle, Document targetDocument,
			com.obbetra.toolbox.sys.Stream xmp);

	// create the native object
	private static native long copyNative(long targetDocument_handle, Document targetDocument,
			long metadata_handle, Metadata metadata);

	private native String getTitleNative(long handle);

	private native boolean setTitleNative(long handle, String title);

	private native String getAuthorNative(long handle);

	private native boolean setAuthorNative(long handle, String author);

	private native String getSubjectNative(long handle);

	private native boolean setSubjectNative(long handle, String subject);

	private native String getKeywordsNative(long handle);

	private native boolean setKeywordsNative(long handle, String keywords);

	private native String getCreatorNative(long handle);

	private native boolean setCreatorNative(long handle, String creator);

	private native String getProducerNative(long handle);

	private native OffsetDateTime getCreationDateNative(long handle);

	private native boolean setCreationDateNative(long handle, boolean creationDate_isNull,
			int creationDate_year, int creationDate_month, int creationDate_day,
			int creationDate_hour, int creationDate_minute, int creationDate_second,
			int creationDate_offset);

	private native OffsetDateTime getModificationDateNative(long handle);

	private native com.obbetra.toolbox.sys.Stream getXmpNative(long handle);

	private native long getCustomEntriesNative(long handle);

}
