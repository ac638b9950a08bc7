package com.obbetra.toolbox;

/**
 * Is thrown if the function or the provided value is not supported.
 */
public class UnsupportedFeatureException extends ToolboxException {
  public UnsupportedFeatureException(final String message) { super(message); }
}
