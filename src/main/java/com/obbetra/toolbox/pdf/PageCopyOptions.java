package com.obbetra.toolbox.pdf;

import com.obbetra.toolbox.internal.NativeObject;
import com.obbetra.toolbox.pdf.forms.FormFieldCopyStrategy;
import com.obbetra.toolbox.pdf.navigation.NamedDestinationCopyStrategy;

/**
 * Options object for Page.copy, backed by a native handle. Each property is read and written
 * through native calls, so the Java object itself holds no option state.
 */
public class PageCopyOptions extends NativeObject {
    /**
     * Wraps an existing handle. The public constructor below gets a new handle through newHelper.
     */
    protected PageCopyOptions(final long handle) {
        super(handle);
    }

    /**
     * Factory matching the other wrappers, used when the native side gives back an options handle.
     */
    public static PageCopyOptions createDynamicObject(final long handle) {
        return new PageCopyOptions(handle);
    }

    /**
     * Creates a new PageCopyOptions struct.
     *         
     */
    public PageCopyOptions() {
        // The handle comes from a static helper because this(...) must be the first statement, so
        // newNative's result cannot be checked inside this constructor.
        this(PageCopyOptions.newHelper());
    }

    /**
     * Returns a non-zero handle or throws, so the object is never built around a 0 handle.
     */
    private static long newHelper() {
        long retVal = PageCopyOptions.newNative();
        if (retVal == 0) {
            switch (PageCopyOptions.getLastErrorCode()) {
                case 0:
                    throw new RuntimeException ("An unexpected error occurred");
                default:
                    PageCopyOptions.throwLastRuntimeException();
            }
        }
        return retVal;
    }

    /**
     * Copy strategy for links.
     *         
     * @return Copy strategy for links.
     */
    public CopyStrategy getLinks() {
        // The enum getters read an int whose 0 may be a valid value. A 0 is an error only if the
        // last error code is non-zero; with code 0 it is passed to fromValue.
        int retVal = this.getLinksNative(NativeObject.getHandle(this));
        if (retVal == 0) {
            switch (PageCopyOptions.getLastErrorCode()) {
                case 0:
                    break;
                default:
                    PageCopyOptions.throwLastRuntimeException();
            }
        }
    
        // Maps the native int back to the enum. The value must be one that CopyStrategy.fromValue
        // accepts.
        return CopyStrategy.fromValue(retVal);
    }

    /**
     * Copy strategy for links.
     *         
     * @param  value Copy strategy for links.
     * @throws IllegalArgumentException The value provided for an argument is invalid.
     * @see    com.obbetra.toolbox.pdf.CopyStrategy
     */
    public void setLinks(final CopyStrategy value) {
        // The setters reject null in Java, because the enum is turned into an int through getValue
        // before the native call.
        if (value == null) {
            throw new IllegalArgumentException("Argument 'value' must not be null.", new NullPointerException("'value'"));
        }
    
        // The setters report failure with false. Unlike the getters, false with error code 0
        // throws instead of being accepted.
        boolean retVal = PageCopyOptions.this.setLinksNative(NativeObject.getHandle(PageCopyOptions.this), value.getValue());
        if (!retVal) {
            switch (PageCopyOptions.getLastErrorCode()) {
                case 0:
                    throw new RuntimeException("An unexpected error occurred");
                default:
                    PageCopyOptions.throwLastRuntimeException();
            }
        }
    
        return;
    }

    /**
     * Copy strategy for form fields.
     *         
     * @return Copy strategy for form fields.
     */
    public FormFieldCopyStrategy getFormFields() {
        // A 0 result with error code 0 is a valid strategy value, not an error.
        int retVal = this.getFormFieldsNative(NativeObject.getHandle(this));
        if (retVal == 0) {
            switch (PageCopyOptions.getLastErrorCode()) {
                case 0:
                    break;
                default:
                    PageCopyOptions.throwLastRuntimeException();
            }
        }
    
        // The result must be a value that FormFieldCopyStrategy.fromValue accepts.
        return FormFieldCopyStrategy.fromValue(retVal);
    }

    /**
     * Copy strategy for form fields.
     *         
     * @param  value Copy strategy for form fields.
     * @throws IllegalArgumentException The value provided for an argument is invalid.
     * @see    com.obbetra.toolbox.pdf.forms.FormFieldCopyStrategy
     */
    public void setFormFields(final FormFieldCopyStrategy value) {
        // Null is rejected before getValue is called on it.
        if (value == null) {
            throw new IllegalArgumentException("Argument 'value' must not be null.", new NullPointerException("'value'"));
        }
    
        boolean retVal = PageCopyOptions.this.setFormFieldsNative(NativeObject.getHandle(PageCopyOptions.this), value.getValue());
        if (!retVal) {
            switch (PageCopyOptions.getLastErrorCode()) {
                case 0:
                    throw new RuntimeException("An unexpected error occurred");
                default:
                    PageCopyOptions.throwLastRuntimeException();
            }
        }
    
        return;
    }

    /**
     * Removal strategy for signed signature form fields.
     *         
     * @return Removal strategy for signed signature form fields.
     */
    public RemovalStrategy getSignedSignatures() {
        // A 0 result with error code 0 is a valid strategy value, not an error.
        int retVal = this.getSignedSignaturesNative(NativeObject.getHandle(this));
        if (retVal == 0) {
            switch (PageCopyOptions.getLastErrorCode()) {
                case 0:
                    break;
                default:
                    PageCopyOptions.throwLastRuntimeException();
            }
        }
    
        // Removal strategy for signed signatures, kept separate from the copy strategy for
        // unsigned signatures below.
        return RemovalStrategy.fromValue(retVal);
    }

    /**
     * Removal strategy for signed signature form fields.
     *         
     * @param  value Removal strategy for signed signature form fields.
     * @throws IllegalArgumentException The value provided for an argument is invalid.
     * @see    com.obbetra.toolbox.pdf.RemovalStrategy
     */
    public void setSignedSignatures(final RemovalStrategy value) {
        // Null is rejected before getValue is called on it.
        if (value == null) {
            throw new IllegalArgumentException("Argument 'value' must not be null.", new NullPointerException("'value'"));
        }
    
        boolean retVal = PageCopyOptions.this.setSignedSignaturesNative(NativeObject.getHandle(PageCopyOptions.this), value.getValue());
        if (!retVal) {
            switch (PageCopyOptions.getLastErrorCode()) {
                case 0:
                    throw new RuntimeException("An unexpected error occurred");
                default:
                    PageCopyOptions.throwLastRuntimeException();
            }
        }
    
        return;
    }

    /**
     * Copy strategy for unsigned signature form fields.
     *         
     * @return Copy strategy for unsigned signature form fields.
     */
    public CopyStrategy getUnsignedSignatures() {
        // A 0 result with error code 0 is a valid strategy value, not an error.
        int retVal = this.getUnsignedSignaturesNative(NativeObject.getHandle(this));
        if (retVal == 0) {
            switch (PageCopyOptions.getLastErrorCode()) {
                case 0:
                    break;
                default:
                    PageCopyOptions.throwLastRuntimeException();
            }
        }
    
        return CopyStrategy.fromValue(retVal);
    }

    /**
     * Copy strategy for unsigned signature form fields.
     *         
     * @param  value Copy strategy for unsigned signature form fields.
     * @throws IllegalArgumentException The value provided for an argument is invalid.
     * @see    com.obbetra.toolbox.pdf.CopyStrategy
     */
    public void setUnsignedSignatures(final CopyStrategy value) {
        // Null is rejected before getValue is called on it.
        if (value == null) {
            throw new IllegalArgumentException("Argument 'value' must not be null.", new NullPointerException("'value'"));
        }
    
        boolean retVal = PageCopyOptions.this.setUnsignedSignaturesNative(NativeObject.getHandle(PageCopyOptions.this), value.getValue());
        if (!retVal) {
            switch (PageCopyOptions.getLastErrorCode()) {
                case 0:
                    throw new RuntimeException("An unexpected error occurred");
                default:
                    PageCopyOptions.throwLastRuntimeException();
            }
        }
    
        return;
    }

    /**
     * Copy strategy for annotations.
     *         
     * @return Copy strategy for annotations.
     */
    public CopyStrategy getAnnotations() {
        // A 0 result with error code 0 is a valid strategy value, not an error.
        int retVal = this.getAnnotationsNative(NativeObject.getHandle(this));
        if (retVal == 0) {
            switch (PageCopyOptions.getLastErrorCode()) {
                case 0:
                    break;
                default:
                    PageCopyOptions.throwLastRuntimeException();
            }
        }
    
        return CopyStrategy.fromValue(retVal);
    }

    /**
     * Copy strategy for annotations.
     *         
     * @param  value Copy strategy for annotations.
     * @throws IllegalArgumentException The value provided for an argument is invalid.
     * @see    com.obbetra.toolbox.pdf.CopyStrategy
     */
    public void setAnnotations(final CopyStrategy value) {
        // Null is rejected before getValue is called on it.
        if (value == null) {
            throw new IllegalArgumentException("Argument 'value' must not be null.", new NullPointerException("'value'"));
        }
    
        boolean retVal = PageCopyOptions.this.setAnnotationsNative(NativeObject.getHandle(PageCopyOptions.this), value.getValue());
        if (!retVal) {
            switch (PageCopyOptions.getLastErrorCode()) {
                case 0:
                    throw new RuntimeException("An unexpected error occurred");
                default:
                    PageCopyOptions.throwLastRuntimeException();
            }
        }
    
        return;
    }

    /**
     * Whether to copy optional outline items.
     *         
     * @return {@code true} if outline items should be copied, {@code false} otherwise.
     */
    public boolean getCopyOutlineItems() {
        // The boolean getters return false both as a value and as a failure signal. Only a
        // non-zero error code makes it an error; with code 0, false is the real setting.
        boolean retVal = this.getCopyOutlineItemsNative(NativeObject.getHandle(this));
        if (!retVal) {
            switch (PageCopyOptions.getLastErrorCode()) {
                case 0:
                    break;
                default:
                    PageCopyOptions.throwLastRuntimeException();
            }
        }
    
        return retVal;
    }

    /**
     * Whether to copy optional outline items.
     *         
     * @param  value {@code true} if outline items should be copied, {@code false} otherwise.
     * @see    #getCopyOutlineItems()
     */
    public void setCopyOutlineItems(final boolean value) {
        // The boolean setters take primitives, so they need no null check. Only the false return
        // value is inspected.
        boolean retVal = PageCopyOptions.this.setCopyOutlineItemsNative(NativeObject.getHandle(PageCopyOptions.this), value);
        if (!retVal) {
            switch (PageCopyOptions.getLastErrorCode()) {
                case 0:
                    throw new RuntimeException("An unexpected error occurred");
                default:
                    PageCopyOptions.throwLastRuntimeException();
            }
        }
    
        return;
    }

    /**
     * Whether to copy associated files.
     *         
     * @return {@code true} if associated files should be copied, {@code false} otherwise.
     */
    public boolean getCopyAssociatedFiles() {
        // A false result with error code 0 means associated files are not copied.
        boolean retVal = this.getCopyAssociatedFilesNative(NativeObject.getHandle(this));
        if (!retVal) {
            switch (PageCopyOptions.getLastErrorCode()) {
                case 0:
                    break;
                default:
                    PageCopyOptions.throwLastRuntimeException();
            }
        }
    
        return retVal;
    }

    /**
     * Whether to copy associated files.
     *         
     * @param  value {@code true} if associated files should be copied, {@code false} otherwise.
     * @see    #getCopyAssociatedFiles()
     */
    public void setCopyAssociatedFiles(final boolean value) {
        // A false return means failure. With error code 0 it becomes a generic RuntimeException.
        boolean retVal = PageCopyOptions.this.setCopyAssociatedFilesNative(NativeObject.getHandle(PageCopyOptions.this), value);
        if (!retVal) {
            switch (PageCopyOptions.getLastErrorCode()) {
                case 0:
                    throw new RuntimeException("An unexpected error occurred");
                default:
                    PageCopyOptions.throwLastRuntimeException();
            }
        }
    
        return;
    }

    /**
     * Whether to copy logical structure.
     *         
     * @return {@code true} if logical structure should be copied, {@code false} otherwise.
     */
    public boolean getCopyLogicalStructure() {
        // A false result with error code 0 means logical structure is not copied.
        boolean retVal = this.getCopyLogicalStructureNative(NativeObject.getHandle(this));
        if (!retVal) {
            switch (PageCopyOptions.getLastErrorCode()) {
                case 0:
                    break;
                default:
                    PageCopyOptions.throwLastRuntimeException();
            }
        }
    
        return retVal;
    }

    /**
     * Whether to copy logical structure.
     *         
     * @param  value {@code true} if logical structure should be copied, {@code false} otherwise.
     * @see    #getCopyLogicalStructure()
     */
    public void setCopyLogicalStructure(final boolean value) {
        // A false return means failure. With error code 0 it becomes a generic RuntimeException.
        boolean retVal = PageCopyOptions.this.setCopyLogicalStructureNative(NativeObject.getHandle(PageCopyOptions.this), value);
        if (!retVal) {
            switch (PageCopyOptions.getLastErrorCode()) {
                case 0:
                    throw new RuntimeException("An unexpected error occurred");
                default:
                    PageCopyOptions.throwLastRuntimeException();
            }
        }
    
        return;
    }

    /**
     * Resolution behavior for name conflicts of form fields.
     *         
     * @return Resolution strategy for name conflicts of form fields.
     * @see    com.obbetra.toolbox.pdf.NameConflictResolution
     */
    public NameConflictResolution getFormFieldConflictResolution() {
        // A 0 result with error code 0 is a valid resolution value, not an error.
        int retVal = this.getFormFieldConflictResolutionNative(NativeObject.getHandle(this));
        if (retVal == 0) {
            switch (PageCopyOptions.getLastErrorCode()) {
                case 0:
                    break;
                default:
                    PageCopyOptions.throwLastRuntimeException();
            }
        }
    
        return NameConflictResolution.fromValue(retVal);
    }

    /**
     * Resolution behavior for name conflicts of form fields.
     *         
     * @param  value Wanted resolution strategy for name conflicts of form fields.
     * @throws IllegalArgumentException The value provided for an argument is invalid.
     * @see    com.obbetra.toolbox.pdf.NameConflictResolution
     */
    public void setFormFieldConflictResolution(final NameConflictResolution value) {
        // Null is rejected before getValue is called on it.
        if (value == null) {
            throw new IllegalArgumentException("Argument 'value' must not be null.", new NullPointerException("'value'"));
        }
    
        boolean retVal = PageCopyOptions.this.setFormFieldConflictResolutionNative(NativeObject.getHandle(PageCopyOptions.this), value.getValue());
        if (!retVal) {
            switch (PageCopyOptions.getLastErrorCode()) {
                case 0:
                    throw new RuntimeException("An unexpected error occurred");
                default:
                    PageCopyOptions.throwLastRuntimeException();
            }
        }
    
        return;
    }

    /**
     * Resolution behavior for name conflicts of optional content groups.
     *         
     * @return Resolution strategy for name conflicts of optional content groups.
     * @see    com.obbetra.toolbox.pdf.NameConflictResolution
     */
    public NameConflictResolution getOcgConflictResolution() {
        // Same pattern as the form field resolution, but it reads the setting for optional content
        // groups.
        int retVal = this.getOcgConflictResolutionNative(NativeObject.getHandle(this));
        if (retVal == 0) {
            switch (PageCopyOptions.getLastErrorCode()) {
                case 0:
                    break;
                default:
                    PageCopyOptions.throwLastRuntimeException();
            }
        }
    
        return NameConflictResolution.fromValue(retVal);
    }

    /**
     * Resolution behavior for name conflicts of optional content groups.
     *         
     * @param  value Resolution strategy for name conflicts of optional content groups.
     * @throws IllegalArgumentException The value provided for an argument is invalid.
     * @see    com.obbetra.toolbox.pdf.NameConflictResolution
     */
    public void setOcgConflictResolution(final NameConflictResolution value) {
        // Null is rejected before getValue is called on it.
        if (value == null) {
            throw new IllegalArgumentException("Argument 'value' must not be null.", new NullPointerException("'value'"));
        }
    
        boolean retVal = PageCopyOptions.this.setOcgConflictResolutionNative(NativeObject.getHandle(PageCopyOptions.this), value.getValue());
        if (!retVal) {
            switch (PageCopyOptions.getLastErrorCode()) {
                case 0:
                    throw new RuntimeException("An unexpected error occurred");
                default:
                    PageCopyOptions.throwLastRuntimeException();
            }
        }
    
        return;
    }

    /**
     * Copy strategy for named destinations.
     *         
     * @return Named destination copy strategy of this option.
     * @see    com.obbetra.toolbox.pdf.navigation.NamedDestinationCopyStrategy
     */
    public NamedDestinationCopyStrategy getNamedDestinations() {
        // A 0 result with error code 0 is a valid strategy value, not an error.
        int retVal = this.getNamedDestinationsNative(NativeObject.getHandle(this));
        if (retVal == 0) {
            switch (PageCopyOptions.getLastErrorCode()) {
                case 0:
                    break;
                default:
                    PageCopyOptions.throwLastRuntimeException();
            }
        }
    
        return NamedDestinationCopyStrategy.fromValue(retVal);
    }

    /**
     * Copy strategy for named destinations.
     *         
     * @param  value Named destination copy strategy of this option.
     * @throws IllegalArgumentException The value provided for an argument is invalid.
     * @see    com.obbetra.toolbox.pdf.navigation.NamedDestinationCopyStrategy
     */
    public void setNamedDestinations(final NamedDestinationCopyStrategy value) {
        // Null is rejected before getValue is called on it.
        if (value == null) {
            throw new IllegalArgumentException("Argument 'value' must not be null.", new NullPointerException("'value'"));
        }
    
        boolean retVal = PageCopyOptions.this.setNamedDestinationsNative(NativeObject.getHandle(PageCopyOptions.this), value.getValue());
        if (!retVal) {
            switch (PageCopyOptions.getLastErrorCode()) {
                case 0:
                    throw new RuntimeException("An unexpected error occurred");
                default:
                    PageCopyOptions.throwLastRuntimeException();
            }
        }
    
        return;
    }

    /**
     * Whether to optimize resources.
     *         
     * @return {@code true}, if resources should be optimized.
     */
    public boolean getOptimizeResources() {
        // A false result with error code 0 means resources are not optimized.
        boolean retVal = this.getOptimizeResourcesNative(NativeObject.getHandle(this));
        if (!retVal) {
            switch (PageCopyOptions.getLastErrorCode()) {
                case 0:
                    break;
                default:
                    PageCopyOptions.throwLastRuntimeException();
            }
        }
    
        return retVal;
    }

    /**
     * Whether to optimize resources.
     *         
     * @param  value {@code true}, if resources should be optimized.
     * @see    #getOptimizeResources()
     */
    public void setOptimizeResources(final boolean value) {
        // Calls the native setter through the inherited getHandle without naming the class. The
        // handle is the same one the other setters pass.
        boolean retVal = setOptimizeResourcesNative(getHandle(PageCopyOptions.this), value);
        if (!retVal) {
            switch (PageCopyOptions.getLastErrorCode()) {
                case 0:
                    throw new RuntimeException("An unexpected error occurred");
                default:
                    PageCopyOptions.throwLastRuntimeException();
            }
        }
    
        return;
    }

    private static native long newNative();

    private native int getLinksNative(long handle);

    private native boolean setLinksNative(long handle, int value);

    private native int getFormFieldsNative(long handle);

    private native boolean setFormFieldsNative(long handle, int value);

    private native int getSignedSignaturesNative(long handle);

    private native boolean setSignedSignaturesNative(long handle, int value);

    private native int getUnsignedSignaturesNative(long handle);

    private native boolean setUnsignedSignaturesNative(long handle, int value);

    private native int getAnnotationsNative(long handle);

    private native boolean setAnnotationsNative(long handle, int value);

    private native boolean getCopyOutlineItemsNative(long handle);

    private native boolean setCopyOutlineItemsNative(long handle, boolean value);

    private native boolean getCopyAssociatedFilesNative(long handle);

    private native boolean setCopyAssociatedFilesNative(long handle, boolean value);

    private native boolean getCopyLogicalStructureNative(long handle);

    private native boolean setCopyLogicalStructureNative(long handle, boolean value);

    private native int getFormFieldConflictResolutionNative(long handle);

    private native boolean setFormFieldConflictResolutionNative(long handle, int value);

    private native int getOcgConflictResolutionNative(long handle);

    private native boolean setOcgConflictResolutionNative(long handle, int value);

    private native int getNamedDestinationsNative(long handle);

    private native boolean setNamedDestinationsNative(long handle, int value);

    private native boolean getOptimizeResourcesNative(long handle);

    private native boolean setOptimizeResourcesNative(long handle, boolean value);

}// PageCopyOptions
