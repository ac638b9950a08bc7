package com.obbetra.toolbox;

/**
 * Is thrown if the wrong password is used for password-protected files.
 */
public class PasswordException extends ToolboxException {
  /**
   * The message is passed unchanged to the checked ToolboxException base.
   */
  public PasswordException(final String message) { super(message); }
}
