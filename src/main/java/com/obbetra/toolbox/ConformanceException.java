package com.obbetra.toolbox;

/**
 * Is thrown if the conformance can not be maintained.
 */
public class ConformanceException extends ToolboxException {
  /**
   * The message is passed unchanged to the checked ToolboxException base.
   */
  public ConformanceException(final String message) { super(message); }
}
