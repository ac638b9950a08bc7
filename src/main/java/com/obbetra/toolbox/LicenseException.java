package com.obbetra.toolbox;

/**
 * Is thrown if the license was initialized wrong or it expired.
 */
public class LicenseException extends ToolboxException {
  /**
   * Sdk.initialize throws this when the native error code is 12.
   */
  public LicenseException(final String message) { super(message); }
}
