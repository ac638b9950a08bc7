package com.obbetra.toolbox;

/**
  * Is thrown if a key or value already exists.
  */
public class ExistsException extends ToolboxException {
  /**
   * The message is passed unchanged to the checked ToolboxException base.
   */
  public ExistsException(final String message) { super(message); }
}
