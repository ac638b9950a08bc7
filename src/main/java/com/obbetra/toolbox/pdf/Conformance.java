package com.obbetra.toolbox.pdf;

/**
 * Specifies the conformance of a processed PDF document.
 */
public enum Conformance {
  /** Conforms with PDF 1.0 */
  PDF10(0x1000),
  /** Conforms with PDF 1.1 */
  PDF11(0x1100),
  /** Conforms with PDF 1.2 */
  PDF12(0x1200),
  /** Conforms with PDF 1.3 */
  PDF13(0x1300),
  /** Conforms with PDF 1.4 */
  PDF14(0x1400),
  /** Conforms with PDF 1.5 */
  PDF15(0x1500),
  /** Conforms with PDF 1.6 */
  PDF16(0x1600),
  /** Conforms with PDF 1.7 */
  PDF17(0x1700),
  /** Conforms with PDF 2.0 */
  PDF20(0x2000),
  /** Conforms with PDF A-1b (based on PDF 1.4), as defined in ISO 19005-1 */
  PDF_A1_B(0x1401),
  /** Conforms with PDF A-1a (based on PDF 1.4), as defined in ISO 19005-1 */
  PDF_A1_A(0x1402),
  /** Conforms with PDF A-2b (based on PDF 1.7), as defined in ISO 19005-2 */
  PDF_A2_B(0x1701),
  /** Conforms with PDF A-2u (based on PDF 1.7), as defined in ISO 19005-2 */
  PDF_A2_U(0x1702),
  /** Conforms with PDF A-2a (based on PDF 1.7), as defined in ISO 19005-2 */
  PDF_A2_A(0x1703),
  /** Conforms with PDF A-3b (based on PDF 1.7), as defined in ISO 19005-3 */
  PDF_A3_B(0x1711),
  /** Conforms with PDF A-3u (based on PDF 1.7), as defined in ISO 19005-3 */
  PDF_A3_U(0x1712),
  /** Conforms with PDF A-3a (based on PDF 1.7), as defined in ISO 19005-3 */
  PDF_A3_A(0x1713);

  /**
   * Maps a native conformance value back to its constant; unknown values throw
   * IllegalArgumentException.
   */
  public static Conformance fromValue(int value) {
    switch (value) {
      case 0x1000:
        return PDF10;
      case 0x1100:
        return PDF11;
      case 0x1200:
        return PDF12;
      case 0x1300:
        return PDF13;
      case 0x1400:
        return PDF14;
      // The high byte holds the PDF version; a nonzero low byte marks a PDF/A level, e.g. 0x1401
      // is PDF/A-1b on PDF 1.4.
      case 0x1401:
        return PDF_A1_B;
      case 0x1402:
        return PDF_A1_A;
      case 0x1500:
        return PDF15;
      case 0x1600:
        return PDF16;
      case 0x1700:
        return PDF17;
      case 0x1701:
        return PDF_A2_B;
      case 0x1702:
        return PDF_A2_U;
      case 0x1703:
        return PDF_A2_A;
      // PDF/A-3 uses low byte 0x11 to 0x13 to stay distinct from PDF/A-2 on the same PDF 1.7 base.
      case 0x1711:
        return PDF_A3_B;
      case 0x1712:
        return PDF_A3_U;
      case 0x1713:
        return PDF_A3_A;
      case 0x2000:
        return PDF20;
      default:
        throw new IllegalArgumentException("Unknown value for Conformance: " + value);
    }
  }
  
  /**
   * Value exchanged with the native library; fromValue(getValue()) returns the same constant.
   */
  public int getValue() {
    return this.value;
  }
  
  Conformance(int value) {
    this.value = value;
  }

  private int value;
}
