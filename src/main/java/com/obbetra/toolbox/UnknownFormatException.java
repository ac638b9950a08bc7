package com.obbetra.toolbox;

/**
 * Is thrown if no file type could be determined.
 */
public class UnknownFormatException extends ToolboxException {
  public UnknownFormatException(final String message) { super(message); }
}
