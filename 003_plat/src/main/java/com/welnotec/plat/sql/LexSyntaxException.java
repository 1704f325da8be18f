/*
 * Checked syntax error, a LexException subclass, so callers can catch it on its own or together
 * with other lexing errors.
 */
package com.welnotec.plat.sql;

public class LexSyntaxException extends LexException {

  private static final long serialVersionUID = 7175072955894507493L;

  public LexSyntaxException() {
    super();
  }

  /**
   * @param message
   */
  public LexSyntaxException(String message) {
    super(message);
  }

  /**
   * @param message
   * @param cause
   */
  public LexSyntaxException(String message, Throwable cause) {
    super(message, cause);
  }

}
