/*
 * Wraps native PDF color space handles in Java objects and creates new color spaces through native
 * calls. Each factory checks its Java arguments and calls a native function that returns a handle.
 * A zero handle is turned into an exception chosen by getLastErrorCode. A nonzero handle goes to
 * createDynamicObject, which asks the native side for a type code and builds the matching
 * subclass. getComponentCount follows the same pattern on an existing handle.
 */
package com.obbetra.toolbox.pdf.content;

import com.obbetra.toolbox.ConformanceException;
import com.obbetra.toolbox.CorruptException;
import com.obbetra.toolbox.internal.NativeObject;
import com.obbetra.toolbox.pdf.Document;

/** 
 * Base class for all color spaces in the PDF standard.
 * 
 */
public abstract class ColorSpace extends NativeObject {

    /**
     * Only subclasses build instances; the handle is passed unchanged to NativeObject.
     */
    protected ColorSpace(long handle) {
        super(handle);
    }

    /**
     * Picks the concrete subclass from the native type code; for example, code 3 yields a
     * DeviceCmykColorSpace. A code outside 1 to 10 yields null rather than an exception, so the
     * factories below can pass null on to their callers.
     */
    public static ColorSpace createDynamicObject(long handle) {
        switch (getType(handle)) {
            case 1:
                return DeviceGrayColorSpace.createDynamicObject(handle);

            case 2:
                return DeviceRgbColorSpace.createDynamicObject(handle);

            case 3:
                return DeviceCmykColorSpace.createDynamicObject(handle);

            case 4:
                return CalibratedGrayColorSpace.createDynamicObject(handle);

            case 5:
                return CalibratedRgbColorSpace.createDynamicObject(handle);

            case 6:
                return LabColorSpace.createDynamicObject(handle);

            case 7:
                return IccBasedColorSpace.createDynamicObject(handle);

            case 8:
                return IndexedColorSpace.createDynamicObject(handle);

            case 9:
                return SeparationColorSpace.createDynamicObject(handle);

            case 10:
                return NChannelColorSpace.createDynamicObject(handle);

            default:
                return null;
        }
    }

    private native static int getType(long handle);

    /** 
     * Create a process color space of the given type.
     * 
     * @param targetDocument The document to which the returned color space will
     * belong.
     * 
     * @param type Value from [ProcessColorSpaceType] describing the desired
     * color space.
     * 
     * @return Newly created color space.
     * 
     */
    public static ColorSpace createProcessColorSpace(Document targetDocument, ProcessColorSpaceType type) throws java.io.IOException {
        // Both arguments are checked on the Java side so a null never reaches the native call; the
        // NullPointerException is attached as the cause.
        if (targetDocument == null) {
            throw new IllegalArgumentException("Argument 'targetDocument' must not be null.", new NullPointerException("'targetDocument'"));
        }

        if (type == null) {
            throw new IllegalArgumentException("Argument 'type' must not be null.", new NullPointerException("'type'"));
        }

        // The enum crosses to native code as its int from getValue, and the document is passed
        // both as its handle and as the object.
        long retvalHandle = createProcessColorSpaceNative(getHandle(targetDocument), targetDocument, type.getValue());
        // A zero handle signals failure: error code 3 becomes IllegalArgumentException, 4 an
        // IOException, and 0 (failure with no recorded error) a RuntimeException. Any other code
        // is left to throwLastRuntimeException.
        if (retvalHandle == 0) {
            int errorCode = getLastErrorCode();
            switch (errorCode) {
                case 3:
                    throw new IllegalArgumentException(getLastErrorMessage());

                case 4:
                    throw new java.io.IOException(getLastErrorMessage());

                case 0:
                    throw new RuntimeException("An unexpected error occurred");

                default:
                    throwLastRuntimeException();
            }
        }

        // The new handle is wrapped in the subclass matching its native type, so the declared
        // ColorSpace is at runtime, for example, a DeviceRgbColorSpace.
        return ColorSpace.createDynamicObject(retvalHandle);
    }

    private native static long createProcessColorSpaceNative(long handle, Document targetDocument, int type);

    /** 
     * Create a copy of an existing color space belonging to a given document for a new
     * document. 
     * 
     * @param targetDocument The document to which the returned color space will
     * belong.
     * 
     * @param colorSpace Color space to copy.
     * 
     * @return Copy of given color space.
     * 
     */
    public static ColorSpace copy(Document targetDocument, ColorSpace colorSpace) throws java.io.IOException, CorruptException, ConformanceException {
        if (targetDocument == null) {
            throw new IllegalArgumentException("Argument 'targetDocument' must not be null.", new NullPointerException("'targetDocument'"));
        }

        if (colorSpace == null) {
            throw new IllegalArgumentException("Argument 'colorSpace' must not be null.", new NullPointerException("'colorSpace'"));
        }

        // The source color space is passed by handle and object together with the target
        // document's handle; a zero return marks failure.
        long retvalHandle = copyNative(getHandle(targetDocument), targetDocument, getHandle(colorSpace), colorSpace);
        // Same mapping as createProcessColorSpace, plus two more codes: 16 becomes
        // CorruptException and 18 ConformanceException, both declared as checked exceptions.
        if (retvalHandle == 0) {
            int errorCode = getLastErrorCode();
            switch (errorCode) {
                case 3:
                    throw new IllegalArgumentException(getLastErrorMessage());

                case 4:
                    throw new java.io.IOException(getLastErrorMessage());

                case 16:
                    throw new CorruptException(getLastErrorMessage());

                case 18:
                    throw new ConformanceException(getLastErrorMessage());

                case 0:
                    throw new RuntimeException("An unexpected error occurred");

                default:
                    throwLastRuntimeException();
            }
        }

        return ColorSpace.createDynamicObject(retvalHandle);
    }

    private native static long copyNative(long handle, Document targetDocument, long colorSpaceHandle, ColorSpace colorSpace);

    private native int getComponentCountNative(long handle);

    /** 
     * Number of components in colorSpace. 
     */
    public int getComponentCount() {
        // Unlike the factories, a zero result is not automatically an error, because zero is also
        // a count this method can return.
        int retval = getComponentCountNative(getHandle());
        // Zero with error code 0 falls through and returns 0, while code 2 becomes
        // IllegalStateException; other codes go to throwLastRuntimeException.
        if (retval == 0) {
            int errorCode = getLastErrorCode();
            switch (errorCode) {
                case 2:
                    throw new IllegalStateException(getLastErrorMessage());

                case 0:
                    break;

                default:
                    throwLastRuntimeException();
            }
        }

        return retval;
    }

}
