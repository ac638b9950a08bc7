package com.obbetra.toolbox;

/**
  * Is thrown if a key or value does not exist.
  */
public class NotFoundException extends ToolboxException {
  /**
   * The message is passed unchanged to the checked ToolboxException base.
   */
  public NotFoundException(final String message) { super(message); }
}
