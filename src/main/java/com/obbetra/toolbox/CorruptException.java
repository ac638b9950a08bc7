package com.obbetra.toolbox;

/**
 * Is thrown if the document is corrupt.
 */
public class CorruptException extends ToolboxException {
  /**
   * The message is passed unchanged to the checked ToolboxException base.
   */
  public CorruptException(final String message) { super(message); }
}
