package com.obbetra.toolbox.pdf;

import com.obbetra.toolbox.ConformanceException;
import com.obbetra.toolbox.CorruptException;
import com.obbetra.toolbox.PasswordException;
import com.obbetra.toolbox.ToolboxException;
import com.obbetra.toolbox.UnsupportedFeatureException;
import com.obbetra.toolbox.internal.NativeObject;
import com.obbetra.toolbox.pdf.content.IccBasedColorSpace;
import com.obbetra.toolbox.pdf.forms.FieldNodeMap;
import com.obbetra.toolbox.pdf.forms.SignatureFieldList;
import com.obbetra.toolbox.pdf.navigation.Destination;
import com.obbetra.toolbox.pdf.navigation.OutlineItemList;
import com.obbetra.toolbox.pdf.navigation.ViewerSettings;
import com.obbetra.toolbox.sys.Stream;

import java.io.IOException;
import java.util.EnumSet;

/**
 * Represents a PDF document.
 */
public class Document extends NativeObject implements AutoCloseable {

    /** Initializes a new instance of the {@link Document} class wrapping a native object. */
    protected Document(long handle) {
        super(handle);
    }

    /** 
     * Creates a new instance of the {@link Document} class wrapping a native object. 
     * The caller must ensure that the object has the correct native type.
     * */
    public static Document createDynamicObject(long handle) {
        return new Document(handle);
    }

    /** 
     * Opens an existing PDF file. 
     * @param stream An input stream containing the PDF file to open.
     * @param password The password to decrypt the document, or null if the document is not encrypted.
     * @throws IOException
     * @throws CorruptException The document contains invalid data.
     * @throws PasswordException The wrong password was supplied.
     * @throws ConformanceException The document does not meet the minimum conformance requirement.
     * @throws UnsupportedFeatureException The document contains unsupported conforming features.
     * */
    public static Document open(Stream stream, String password) throws IOException, CorruptException, PasswordException, ConformanceException, UnsupportedFeatureException { 
        if (stream == null) {
            throw new IllegalArgumentException("Argument 'stream' must not be null.", new NullPointerException("'stream'"));
        }
        
        // A zero handle signals failure; the native layer then holds an error code, read once the
        // call has returned, and the switch maps it to a checked exception. A null password is
        // passed through unchanged for documents that are not encrypted.
        long result = openNative(stream, password);
        if (result == 0) {
            // Code 0 means the native side reported no reason for the failure, so a generic
            // runtime exception is raised instead of one of the declared exceptions.
            switch (getLastErrorCode()) {
            case 0:
                throw new RuntimeException("An unexpected error occurred");
            case 4:
                throw new IOException(getLastErrorMessage());
            case 16:
                throw new CorruptException(getLastErrorMessage());
            case 17:
                throw new PasswordException(getLastErrorMessage());
            case 18:
                throw new ConformanceException(getLastErrorMessage());
            case 19:
                throw new UnsupportedFeatureException(getLastErrorMessage());
            default:
                // Codes not listed here are turned into an unchecked exception; the return below
                // is reached only on a non-zero handle.
                throwLastRuntimeException();
            }
        } 
        // The returned Document owns the native handle and must be closed; close() releases it.
        return createDynamicObject(result);
    }

    /** 
     * Opens an existing PDF file together with an FDF file for merging . 
     * @param pdfStream An input stream containing the PDF file to open.
     * @param fdfStream An input stream containing the FDF data for merging.
     * @param password The password to decrypt the document, or null if the document is not encrypted.
     * @throws IOException
     * @throws CorruptException The document contains invalid data.
     * @throws PasswordException The wrong password was supplied.
     * @throws ConformanceException The document does not meet the minimum conformance requirement.
     * @throws UnsupportedFeatureException The document contains unsupported conforming features.
     * */
    public static Document openWithFdf(Stream pdfStream, Stream fdfStream, String password) throws IOException, CorruptException, PasswordException, ConformanceException, UnsupportedFeatureException { 
        if (pdfStream == null) {
            throw new IllegalArgumentException("Argument 'pdfStream' must not be null.", new NullPointerException("'pdfStream'"));
        }
        if (fdfStream == null) {
            throw new IllegalArgumentException("Argument 'fdfStream' must not be null.", new NullPointerException("'fdfStream'"));
        }
        
        // Both streams are checked before the native call, so a null FDF stream fails in Java and
        // never reaches the native open.
        long result = openWithFdfNative(pdfStream, fdfStream, password);
        if (result == 0) {
            switch (getLastErrorCode()) {
            case 0:
                throw new RuntimeException("An unexpected error occurred");
            case 4:
                throw new IOException(getLastErrorMessage());
            case 16:
                throw new CorruptException(getLastErrorMessage());
            case 17:
                throw new PasswordException(getLastErrorMessage());
            case 18:
                throw new ConformanceException(getLastErrorMessage());
            case 19:
                throw new UnsupportedFeatureException(getLastErrorMessage());
            default:
                throwLastRuntimeException();
            }
        } 
        return createDynamicObject(result);
    }
    
    /** 
     * Creates a new PDF file. 
     * @param stream An output stream to write the PDF data to.
     * @param conformance The minimum conformance level of the document.
     * @param encryption The encryption capabilities the document should support, or null if the document should not be encrypted.
     * @throws IOException
     * @throws ConformanceException The conformance level is not supported by the library.
     * */
    public static Document create(Stream stream, Conformance conformance, Encryption encryption) throws IOException, ConformanceException { 
        if (stream == null) {
            throw new IllegalArgumentException("Argument 'stream' must not be null.", new NullPointerException("'stream'"));
        }
        
        // A null conformance is sent as the value 0 together with a flag set to true, letting the
        // native side tell "no conformance given" apart from a real value of 0. A null encryption
        // is passed both as its handle and as the object itself.
        long result = createNative(stream, conformance == null ? 0 : conformance.getValue(), conformance == null, getHandle(encryption), encryption);
        if (result == 0) {
            switch (getLastErrorCode()) {
            case 0:
                throw new RuntimeException("An unexpected error occurred");
            case 4:
                throw new IOException(getLastErrorMessage());
            // Creation maps only I/O and conformance failures to checked exceptions; password and
            // corruption codes have no case here and take the generic runtime path.
            case 18:
                throw new ConformanceException(getLastErrorMessage());
            default:
                throwLastRuntimeException();
            }
        } 
        return createDynamicObject(result);
    }

    /** 
     * Creates a new PDF file. 
     * @param pdfStream An input stream containing the PDF file providing the basis for the newly created document.
     * @param fdfStream An input stream containing an FDF file providing the actual document data.
     * @param conformance The minimum conformance level of the document.
     * @param encryption The encryption capabilities the document should support, or null if the document should not be encrypted.
     * @throws IOException
     * @throws ConformanceException The conformance level is not supported by the library.
     * */
    public static Document createWithFdf(Stream pdfStream, Stream fdfStream, Conformance conformance, Encryption encryption) throws IOException, ConformanceException { 
        if (pdfStream == null) {
            throw new IllegalArgumentException("Argument 'pdfStream' must not be null.", new NullPointerException("'pdfStream'"));
        }
        if (fdfStream == null) {
            throw new IllegalArgumentException("Argument 'fdfStream' must not be null.", new NullPointerException("'fdfStream'"));
        }
        
        // Same encoding as create: a null conformance becomes 0 plus a true flag.
        long result = createWithFdfNative(pdfStream, fdfStream, conformance == null ? 0 : conformance.getValue(), conformance == null, getHandle(encryption), encryption);
        if (result == 0) {
            switch (getLastErrorCode()) {
            case 0:
                throw new RuntimeException("An unexpected error occurred");
            case 4:
                throw new IOException(getLastErrorMessage());
            case 18:
                throw new ConformanceException(getLastErrorMessage());
            default:
                throwLastRuntimeException();
            }
        } 
        return createDynamicObject(result);
    }

    /** Gets the document's conformance level. */
    public Conformance getConformance() {
        // Conformance is an int in which 0 may be a real value, so the error code is what
        // separates a valid 0 from a failure.
        int result = getConformanceNative(getHandle());
        if (result == 0) {
            switch (getLastErrorCode()) {
            case 0:
                // zero is a valid result
                break;
            // Code 2 maps to IllegalStateException in every accessor of this class.
            case 2:
                throw new IllegalStateException(getLastErrorMessage());
            default:
                throwLastRuntimeException();
            }
        } 
        return Conformance.fromValue(result);
    }

    /** Gets the document's document level metadata. */
    public Metadata getMetadata() {
        long result = getMetadataNative(getHandle());
        if (result == 0) {
            switch (getLastErrorCode()) {
            case 0:
                throw new RuntimeException("An unexpected error occurred");
            case 2:
                throw new IllegalStateException(getLastErrorMessage());
            default:
                throwLastRuntimeException();
            }
        } 
        return Metadata.createDynamicObject(result);
    }
    
    /** Sets the document's document level metadata. */
    public void setMetadata(Metadata value) {
        if (value == null) {
            throw new IllegalArgumentException("Argument 'value' must not be null.", new NullPointerException("'value'"));
        }
        
        // Both the handle and the Java object are passed to the native setter.
        if (!setMetadataNative(getHandle(), getHandle(value), value)) {
            switch (getLastErrorCode()) {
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

    /** Gets the document's pages. */
    public PageList getPages() {
        long result = getPagesNative(getHandle());
        if (result == 0) {
            switch (getLastErrorCode()) {
            case 0:
                throw new RuntimeException("An unexpected error occurred");
            case 2:
                throw new IllegalStateException(getLastErrorMessage());
            default:
                throwLastRuntimeException();
            }
        } 
        return PageList.createDynamicObject(result);
    }

    /** Gets the document's output intent. */
    public IccBasedColorSpace getOutputIntent() {
        // The output intent is optional: a zero handle with error code 0 means none is set, and
        // the method returns null.
        long result = getOutputIntentNative(getHandle());
        if (result == 0) {
            switch (getLastErrorCode()) {
            case 0:
                // can be null
                break;
            case 2:
                throw new IllegalStateException(getLastErrorMessage());
            default:
                throwLastRuntimeException();
            }
        } 
        return result == 0 ? null : IccBasedColorSpace.createDynamicObject(result);
    }
    
    /** Sets the document's output intent. */
    public void setOutputIntent(IccBasedColorSpace value) {
        
        // value is not null-checked, so null is forwarded and, with error code 0 on success,
        // unsets the intent; rejected values come back as codes 1 to 3.
        if (!setOutputIntentNative(getHandle(), getHandle(value), value)) {
            switch (getLastErrorCode()) {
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

    /** Gets the form fields in the document. */
    public FieldNodeMap getFormFields() throws CorruptException {
        // This is the only getter here that declares CorruptException, raised when the native side
        // reports code 16 while reading the form fields.
        long result = getFormFieldsNative(getHandle());
        if (result == 0) {
            switch (getLastErrorCode()) {
            case 0:
                throw new RuntimeException("An unexpected error occurred");
            case 2:
                throw new IllegalStateException(getLastErrorMessage());
            case 16:
                throw new CorruptException(getLastErrorMessage());
            default:
                throwLastRuntimeException();
            }
        } 
        return FieldNodeMap.createDynamicObject(result);
    }

    /** Gets the list of signature form fields in the document. */
    public SignatureFieldList getSignatureFields() {
        long result = getSignatureFieldsNative(getHandle());
        if (result == 0) {
            switch (getLastErrorCode()) {
            case 0:
                throw new RuntimeException("An unexpected error occurred");
            case 2:
                throw new IllegalStateException(getLastErrorMessage());
            default:
                throwLastRuntimeException();
            }
        } 
        return SignatureFieldList.createDynamicObject(result);
    }

    /** Gets the list of plain embedded files attached to the document. */
    public FileReferenceList getPlainEmbeddedFiles() {
        long result = getPlainEmbeddedFilesNative(getHandle());
        if (result == 0) {
            switch (getLastErrorCode()) {
            case 0:
                throw new RuntimeException("An unexpected error occurred");
            case 2:
                throw new IllegalStateException(getLastErrorMessage());
            default:
                throwLastRuntimeException();
            }
        } 
        return FileReferenceList.createDynamicObject(result);
    }

    /** Gets the list of associated file attachments to the document. */
    public FileReferenceList getAssociatedFiles() {
        long result = getAssociatedFilesNative(getHandle());
        if (result == 0) {
            switch (getLastErrorCode()) {
            case 0:
                throw new RuntimeException("An unexpected error occurred");
            case 2:
                throw new IllegalStateException(getLastErrorMessage());
            default:
                throwLastRuntimeException();
            }
        } 
        return FileReferenceList.createDynamicObject(result);
    }

    /** Gets the list of embedded files attached to the document. */
    public FileReferenceList getAllEmbeddedFiles() {
        long result = getAllEmbeddedFilesNative(getHandle());
        if (result == 0) {
            switch (getLastErrorCode()) {
            case 0:
                throw new RuntimeException("An unexpected error occurred");
            case 2:
                throw new IllegalStateException(getLastErrorMessage());
            default:
                throwLastRuntimeException();
            }
        } 
        return FileReferenceList.createDynamicObject(result);
    }

    /** Gets the document's outline entries. */
    public OutlineItemList getOutline() {
        long result = getOutlineNative(getHandle());
        if (result == 0) {
            switch (getLastErrorCode()) {
            case 0:
                throw new RuntimeException("An unexpected error occurred");
            case 2:
                throw new IllegalStateException(getLastErrorMessage());
            default:
                throwLastRuntimeException();
            }
        } 
        return OutlineItemList.createDynamicObject(result);
    }

    /** Gets the document's open destination. */
    public Destination getOpenDestination() {
        // The open destination is optional; a zero handle with error code 0 yields null.
        long result = getOpenDestinationNative(getHandle());
        if (result == 0) {
            switch (getLastErrorCode()) {
            case 0:
                // can be null
                break;
            case 2:
                throw new IllegalStateException(getLastErrorMessage());
            default:
                throwLastRuntimeException();
            }
        } 
        return result == 0 ? null : Destination.createDynamicObject(result);
    }
    
    /** Sets the document's open destination. */
    public void setOpenDestination(Destination value) {
        
        // As with the output intent, null is forwarded here without a check.
        if (!setOpenDestinationNative(getHandle(), getHandle(value), value)) {
            switch (getLastErrorCode()) {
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

    /** Gets the permissions specified in the document, or null. */
    public EnumSet<Permission> getPermissions() {
        // The native call returns a boxed Integer so that null can mean "no permissions
        // specified", as distinct from an empty set.
        Integer result = getPermissionsNative(getHandle());
        if (result == null) {
            switch (getLastErrorCode()) {
            case 0:
                // can be null
                break;
            case 2:
                throw new IllegalStateException(getLastErrorMessage());
            default:
                throwLastRuntimeException();
            }
        } 
        // The bit flags are turned into an EnumSet of Permission; null is kept as null for the
        // caller.
        return result == null ? null : getEnumSet(result, Permission.class);
    }
    
    /** Gets the document's viewer preferences. */
    public ViewerSettings getViewerSettings() {
        long result = getViewerSettingsNative(getHandle());
        if (result == 0) {
            switch (getLastErrorCode()) {
            case 0:
                throw new RuntimeException("An unexpected error occurred");
            case 2:
                throw new IllegalStateException(getLastErrorMessage());
            default:
                throwLastRuntimeException();
            }
        } 
        return ViewerSettings.createDynamicObject(result);
    }
    
    /** Sets the document's viewer preferences. */
    public void setViewerSettings(ViewerSettings value) {
        if (value == null) {
            throw new IllegalArgumentException("Argument 'value' must not be null.", new NullPointerException("'value'"));
        }
        
        if (!setViewerSettingsNative(getHandle(), getHandle(value), value)) {
            switch (getLastErrorCode()) {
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
    
    /** Returns true if the document contains a linearization dictionary. */
    public boolean getIsLinearized() {
        // false is both a valid answer and the failure signal, so the error code decides which one
        // it is; code 0 means the document is simply not linearized.
        boolean result = getIsLinearizedNative(getHandle());
        if (!result) {
            switch (getLastErrorCode()) {
            case 0:
                // can be false
                break;
            case 2:
                throw new IllegalStateException(getLastErrorMessage());
            default:
                throwLastRuntimeException();
            }
        } 
        return result;
    }
    
    private static native long openNative(Stream stream, String password);
    private static native long openWithFdfNative(Stream pdfStream, Stream fdfStream, String password);
    private static native long createNative(Stream stream, int anonymous, boolean anonymousNull, long encryptionHandle, Encryption encryption);
    private static native long createWithFdfNative(Stream pdfStream, Stream fdfStream, int anonymous, boolean anonymousNull, long encryptionHandle, Encryption encryption);
    private native int getConformanceNative(long handle);
    private native long getMetadataNative(long handle);
    private native boolean setMetadataNative(long handle, long valueHandle, Metadata value);
    private native long getPagesNative(long handle);
    private native long getOutputIntentNative(long handle);
    private native boolean setOutputIntentNative(long handle, long valueHandle, IccBasedColorSpace value);
    private native long getFormFieldsNative(long handle);
    private native long getSignatureFieldsNative(long handle);
    private native long getPlainEmbeddedFilesNative(long handle);
    private native long getAssociatedFilesNative(long handle);
    private native long getAllEmbeddedFilesNative(long handle);
    private native long getOutlineNative(long handle);
    private native long getOpenDestinationNative(long handle);
    private native boolean setOpenDestinationNative(long handle, long valueHandle, Destination value);
    private native Integer getPermissionsNative(long handle);
    private native long getViewerSettingsNative(long handle);
    private native boolean setViewerSettingsNative(long handle, long valueHandle, ViewerSettings value);
    private native boolean getIsLinearizedNative(long handle);

    @Override
    public void close() throws ToolboxException, IOException {
        try {
            // The handle is cleared in finally even if the native close fails or throws, so this
            // object is never left holding a released handle.
            if (!close(getHandle())) {
                throwLastError();
            }
        } finally {
            // After this point getHandle() returns 0, and any later call on this object runs
            // against a zero handle.
            setHandle(0);
        }
    }
    private native boolean close(long handle);
}
