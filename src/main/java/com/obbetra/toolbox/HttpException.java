package com.obbetra.toolbox;

/**
 * Is thrown if an error occurs while using an HTTP method.
 */
public class HttpException extends ToolboxException {
  /**
   * Sdk.initialize throws this when the native error code is 24.
   */
  public HttpException(final String message) { super(message); }
}
