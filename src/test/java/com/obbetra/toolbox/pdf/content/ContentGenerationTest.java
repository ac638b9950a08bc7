package com.obbetra.toolbox.pdf.content;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.obbetra.toolbox.ConformanceException;
import com.obbetra.toolbox.pdf.Conformance;
import com.obbetra.toolbox.pdf.Document;
import com.obbetra.toolbox.sys.MemoryStream;
import org.junit.jupiter.api.Test;

class ContentGenerationTest {
    @Test
    void paintsHoldColourSpaceColourAndTransparency() throws Exception {
        try (Document document = Document.create(new MemoryStream(), null, null);
                Document other = Document.create(new MemoryStream(), Conformance.PDF_A1_B, null)) {
            assertInstanceOf(DeviceGrayColorSpace.class, ColorSpace.createProcessColorSpace(document, ProcessColorSpaceType.GRAY));
            assertEquals(4, ColorSpace.createProcessColorSpace(document, ProcessColorSpaceType.CMYK).getComponentCount());
            ColorSpace rgb = ColorSpace.createProcessColorSpace(document, ProcessColorSpaceType.RGB);
            assertInstanceOf(DeviceRgbColorSpace.class, rgb);
            Transparency transparency = new Transparency(0.5);
            transparency.setBlendMode(BlendMode.COLOR_DODGE);
            Paint paint = Paint.create(document, rgb, new double[] { 0.2, 0.4, 1 }, transparency);
            assertEquals(rgb, paint.getColorSpace());
            assertArrayEquals(new double[] { 0.2, 0.4, 1 }, paint.getColor());
            assertEquals(0.5, paint.getTransparency().getAlpha());
            assertEquals(BlendMode.COLOR_DODGE, paint.getTransparency().getBlendMode());
            assertNull(Paint.create(document, rgb, new double[] { 0, 0, 0 }, null).getTransparency());

            assertThrows(IllegalArgumentException.class, () -> new Transparency(1.5));
            assertThrows(IllegalArgumentException.class, () -> Paint.create(document, rgb, new double[] { 1 }, null));
            assertThrows(IllegalArgumentException.class, () -> Paint.create(other, rgb, new double[] { 0, 0, 0 }, null));
            ColorSpace otherRgb = ColorSpace.createProcessColorSpace(other, ProcessColorSpaceType.RGB);
            assertThrows(ConformanceException.class, () -> Paint.create(other, otherRgb, new double[] { 0, 0, 0 }, transparency));
            Paint.create(other, otherRgb, new double[] { 0, 0, 0 }, new Transparency(1.0));
        }
    }
}
