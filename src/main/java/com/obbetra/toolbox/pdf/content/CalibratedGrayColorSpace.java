package com.obbetra.toolbox.pdf.content;

/** 
 * Calibrated gray color space as defined by the PDF standard.
 * 
 */
public class CalibratedGrayColorSpace extends ColorSpace {

    protected CalibratedGrayColorSpace(long handle) {
        super(handle);
    }

    /**
     * Wraps an existing native handle. ColorSpace.createDynamicObject calls this for type code 4.
     */
    public static CalibratedGrayColorSpace createDynamicObject(long handle) {
        return new CalibratedGrayColorSpace(handle);
    }
}
