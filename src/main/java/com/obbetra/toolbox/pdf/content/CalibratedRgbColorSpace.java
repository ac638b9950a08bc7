package com.obbetra.toolbox.pdf.content;

/** 
 * Calibrated RGB color space as defined by the PDF standard.
 * 
 */
public class CalibratedRgbColorSpace extends ColorSpace {

    protected CalibratedRgbColorSpace(long handle) {
        super(handle);
    }

    /**
     * Wraps an existing native handle. ColorSpace.createDynamicObject calls this for type code 5.
     */
    public static CalibratedRgbColorSpace createDynamicObject(long handle) {
        return new CalibratedRgbColorSpace(handle);
    }

}
