package com.obbetra.toolbox;

/**
 * Is thrown if some error occurs.
 */
public class GenericException extends ToolboxException {
  /**
   * The message is passed unchanged to the checked ToolboxException base.
   */
  public GenericException(final String message) { super(message); }
}
