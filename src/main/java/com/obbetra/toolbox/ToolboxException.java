package com.obbetra.toolbox;

/**
 * Superclass for PDFTools exceptions.
 */
public abstract class ToolboxException extends Exception {
  /**
   * These exceptions are checked, so callers must declare them or catch them.
   */
  public ToolboxException(final String message) { super(message); }
}
