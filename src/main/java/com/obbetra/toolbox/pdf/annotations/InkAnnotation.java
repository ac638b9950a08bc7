package com.obbetra.toolbox.pdf.annotations;

import com.obbetra.toolbox.UnsupportedFeatureException;
import com.obbetra.toolbox.pdf.Document;
import com.obbetra.toolbox.pdf.content.Path;
import com.obbetra.toolbox.pdf.content.Stroke;

/**
 * This class represents ink markup annotations which are made up of curve strokes.
 */
public class InkAnnotation extends DrawingAnnotation {
    /**
     * @exclude
     */
    protected InkAnnotation(long handle) {
        super(handle);
    }

    /**
     * @exclude
     */
    public static InkAnnotation createDynamicObject(long handle) {
        return new InkAnnotation(handle);
    }

    /**
     * Creates a ink markup annotation.
     *
     * @param targetDocument The document to modify (must not be null)
     * @param path           The path segments of the ink markup annotation (must not be null)
     * @param stroke         the properties of the stroke line. The value must not be null
     * @return The modified InkAnnotation (must not be null)
     * @throws IllegalArgumentException targetDocument must not be null. path must not
     *                                  be null. stroke must not be null.
     * @throws UnsupportedFeatureException Thrown if the path contains an unsupported feature.
     */
    public static InkAnnotation create(Document targetDocument, Path path, Stroke stroke) throws UnsupportedFeatureException {
        if (targetDocument == null)
            throw new IllegalArgumentException("Argument 'targetDocument' must not be null.", new NullPointerException("'targetDocument'"));
        if (path == null)
            throw new IllegalArgumentException("Argument 'path' must not be null.", new NullPointerException("'path'"));
        if (stroke == null)
            throw new IllegalArgumentException("Argument 'stroke' must not be null.", new NullPointerException("'stroke'"));
        // Stroke is required here, unlike EllipseAnnotation and FreeText, so it is checked before
        // the native call.
        long result = createNative(getHandle(targetDocument), targetDocument, getHandle(path), path, getHandle(stroke), stroke);
        if (result == 0) {
            switch (getLastErrorCode()) {
            case 0:
                throw new RuntimeException("An unexpected error occurred");
            case 3:
                throw new IllegalArgumentException(getLastErrorMessage());
            // Error code 19 means the path uses a feature ink annotations cannot represent.
            case 19:
                throw new UnsupportedFeatureException(getLastErrorMessage());
            default:
                throwLastRuntimeException();
            }
        }
        return createDynamicObject(result);
    }

    /**
     * @exclude
     */
    private static native long createNative(long targetDocumentHandle, Document targetDocument, long pathHandle, Path path, long strokeHandle, Stroke stroke);
};
