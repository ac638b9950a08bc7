package com.obbetra.toolbox.pdf;

import com.obbetra.toolbox.internal.NativeObject;

import java.util.EnumSet;

/**
 * Describes the encryption capabilities of a PDF file.
 */
public class Encryption extends NativeObject {

    /** Initializes a new instance of the {@link Encryption} class wrapping a native object. */
    protected Encryption(long handle) {
        super(handle);
    }

    /** 
     * Creates a new instance of the {@link Encryption} class wrapping a native object. 
     * The caller must ensure that the object has the correct native type.
     * */
    public static Encryption createDynamicObject(long handle) {
        return new Encryption(handle);
    }

    /**
     * Initializes a new instance of the {@link Encryption} class.
     *
     * @param userPassword  The user password. If not null, the user password must be supplied when opening the document.
     * Supply null to allow users to open the document without a password.
     * @param ownerPassword  The owner password.
     * Supply null to allow anyone to change the encryption capabilities of the document when saving.
     * @param permissions  The permissions to enforce when opening the document with the user password. 
     */
    public Encryption(String userPassword, String ownerPassword, EnumSet<Permission> permissions) {
        this(newHelper(userPassword, ownerPassword, permissions));
    }

    /**
     * This static helper does the validation and the native allocation before this(...) runs,
     * because a constructor cannot run statements ahead of its delegating call.
     */
    private static long newHelper(String userPassword, String ownerPassword, EnumSet<Permission> permissions) {
        if (permissions == null) {
            throw new IllegalArgumentException("Argument 'permissions' must not be null.", new NullPointerException("'permissions'"));
        }
        
        // The permissions set is packed into an int of bit flags; both passwords may be null, and
        // null means no password.
        long result = newNative(userPassword, ownerPassword, getFlags(permissions));
        if (result == 0) {
            switch (getLastErrorCode()) {
            case 0:
                throw new RuntimeException("An unexpected error occurred");
            default:
                throwLastRuntimeException();
            }
        }
    
        return result;
    }
    
    /** Gets the user password. */
    public String getUserPassword() {
        // A null password is valid (none is set), so only a non-zero error code turns null into an
        // exception.
        String result = getUserPasswordNative(getHandle());
        if (result == null) {
            switch (getLastErrorCode()) {
            case 0:
                // can be null
                break;
            default:
                throwLastRuntimeException();
            }
        } 
        return result;
    }
    
    /** Sets the user password. */
    public void setUserPassword(String value) {
        
        // Passing null is allowed and clears the user password.
        if (!setUserPasswordNative(getHandle(), value)) {
            switch (getLastErrorCode()) {
            case 0:
                throw new RuntimeException("An unexpected error occurred");
            default:
                throwLastRuntimeException();
            }
        }
    }

    /** Gets the owner password. */
    public String getOwnerPassword() {
        String result = getOwnerPasswordNative(getHandle());
        if (result == null) {
            switch (getLastErrorCode()) {
            case 0:
                // can be null
                break;
            default:
                throwLastRuntimeException();
            }
        } 
        return result;
    }

    /** Sets the owner password. */
    public void setOwnerPassword(String value) {
        
        if (!setOwnerPasswordNative(getHandle(), value)) {
            switch (getLastErrorCode()) {
            case 0:
                throw new RuntimeException("An unexpected error occurred");
            default:
                throwLastRuntimeException();
            }
        }
    }

    /** Gets the permissions to enforce when opening the document with the user password. */
    public EnumSet<Permission> getPermissions() {
        // An empty permission set encodes as 0, so 0 with error code 0 returns an empty EnumSet
        // instead of signalling a failure.
        int result = getPermissionsNative(getHandle());
        if (result == 0) {
            switch (getLastErrorCode()) {
            case 0:
                // can be empty
                break;
            default:
                throwLastRuntimeException();
            }
        } 
        return getEnumSet(result, Permission.class);
    }

    /** Sets the permissions to enforce when opening the document with the user password. */
    public void setPermissions(EnumSet<Permission> value) {
        if (value == null) {
            throw new IllegalArgumentException("Argument 'value' must not be null.", new NullPointerException("'value'"));
        }
        
        // Only a non-null set is accepted; an empty set is sent as 0.
        if (!setPermissionsNative(getHandle(), getFlags(value))) {
            switch (getLastErrorCode()) {
            case 0:
                throw new RuntimeException("An unexpected error occurred");
            default:
                throwLastRuntimeException();
            }
        }
    }

    private static native long newNative(String userPassword, String ownerPassword, int permissions);
    private native String getUserPasswordNative(long handle);
    private native boolean setUserPasswordNative(long handle, String value);
    private native String getOwnerPasswordNative(long handle);
    private native boolean setOwnerPasswordNative(long handle, String value);
    private native int getPermissionsNative(long handle);
    private native boolean setPermissionsNative(long handle, int value);
}
