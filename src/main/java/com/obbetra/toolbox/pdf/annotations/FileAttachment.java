package com.obbetra.toolbox.pdf.annotations;

import com.obbetra.toolbox.CorruptException;
import com.obbetra.toolbox.ExistsException;
import com.obbetra.toolbox.geometry.real.Point;
import com.obbetra.toolbox.pdf.Document;
import com.obbetra.toolbox.pdf.FileReference;
import com.obbetra.toolbox.pdf.content.Paint;

/**
 * This class represents file attachment markup annotations.
 */
public class FileAttachment extends MarkupAnnotation {
    /**
     * @exclude
     */
    protected FileAttachment(long handle) {
        super(handle);
    }

    /**
     * @exclude
     */
    public static FileAttachment createDynamicObject(long handle) {
        return new FileAttachment(handle);
    }

    /**
     * Creates a file attachment markup annotation.
     *
     * @param targetDocument The document to modify (must not be null)
     * @param topLeft        The position of the icon for attachment (must not be
     *                       null)
     * @param paint          determines the color of the icon. The value must not be null.
     * @param attachedFile   the attached {@link FileReference}
     * @return the modified FileAttachment (must not be null)
     * @throws IllegalArgumentException targetDocument must not be null. topLeft must
     *                                  not be null.
     * @throws ExistsException          Thrown if the attachment with the same name
     *                                  already exists.
     */
    public static FileAttachment create(Document targetDocument, Point topLeft, FileReference attachedFile,
            Paint paint) throws ExistsException {
        if (targetDocument == null)
            throw new IllegalArgumentException("Argument 'targetDocument' must not be null.", new NullPointerException("'targetDocument'"));
        if (topLeft == null)
            throw new IllegalArgumentException("Argument 'topLeft' must not be null.", new NullPointerException("'topLeft'"));
        if (attachedFile == null)
            throw new IllegalArgumentException("Argument 'attachedFile' must not be null.", new NullPointerException("'attachedFile'"));
        if (paint == null)
            throw new IllegalArgumentException("Argument 'paint' must not be null.", new NullPointerException("'paint'"));
        // Each object is passed both as a handle and as itself, matching the native signature
        // order; reordering parameters must change both sides together.
        long result = createNative(getHandle(targetDocument), targetDocument, topLeft.getX(), topLeft.getY(),
                getHandle(attachedFile), attachedFile, getHandle(paint), paint);
        if (result == 0) {
            switch (getLastErrorCode()) {
            case 0:
                throw new RuntimeException("An unexpected error occurred");
            case 3:
                throw new IllegalArgumentException(getLastErrorMessage());
            // Error code 22 means an attachment with the same name already exists, surfaced as the
            // checked ExistsException.
            case 22:
                throw new ExistsException(getLastErrorMessage());
            default:
                throwLastRuntimeException();
            }
        }
        return createDynamicObject(result);
    }

    /**
     * Gets the symbol to be used to display the attachment.
     *
     * @return The value that represents the symbol
     * @throws CorruptException The document has a broken structure.
     */
    public FileAttachmentIcon getIcon() throws CorruptException {
        int result = getIconNative(getHandle());
        // Zero is a valid icon value (GRAPH), so only a nonzero error code turns it into a
        // failure; code 0 falls through to GRAPH.
        if (result == 0) {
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
        // Values outside 0 to 3 and 127 make fromValue throw IllegalArgumentException.
        return FileAttachmentIcon.fromValue(result);
    }

    /**
     * Gets the brush for the markup annotation.
     */
    public Paint getPaint() throws CorruptException {
        long result = getPaintNative(getHandle());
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
        return Paint.createDynamicObject(result);
    }

    /**
     * Gets the attached FileReference.
     */
    public FileReference getAttachedFile() {
        long result = getAttachedFileNative(getHandle());
        // A missing attached file is an error here, unlike getPopup where error code 0 means null.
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
        return FileReference.createDynamicObject(result);
    }

    /**
     * Gets the popup annotation associated with this markup annotation.
     *
     * @return The popup annotation or null if markup annotation doesn't have a popup annotation
     */
    public Popup getPopup() {
        long result = getPopupNative(getHandle());
        if (result == 0) {
            switch (getLastErrorCode()) {
            case 0:
                return null;
            case 2:
                throw new IllegalStateException(getLastErrorMessage());
            default:
                throwLastRuntimeException();
                return null;
            }
        }
        return Popup.createDynamicObject(result);
    }

    /**
     * @exclude
     */
    private static native long createNative(long targetDocumentHandle, Document targetDocument, double topLeftX,
            double topLeftY, long attachedFileHandle, FileReference attachedFile, long paintHandle, Paint paint);

    /**
     * @exclude
     */
    private native int getIconNative(long handle);

    /**
     * @exclude
     */
    private native long getPaintNative(long handle);

    /**
     * @exclude
     */
    private native long getAttachedFileNative(long handle);

    /**
     * @exclude
     */
    private native long getPopupNative(long handle);
};
