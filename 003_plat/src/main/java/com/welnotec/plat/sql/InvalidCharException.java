/*
 * Checked lexing error, a LexException subclass whose constructors pass the message and cause to
 * the parent unchanged.
 */
package com.welnotec.plat.sql;

public class InvalidCharException extends LexException {

  private static final long serialVersionUID = 6279345439670741323L;

  public InvalidCharException() {
    super();
  }

  /**
   * @param message
   */
  public InvalidCharException(String message) {
    super(message);
  }

  /**
   * @param message
   * @param cause
   */
  public InvalidCharException(String message, Throwable cause) {
    super(message, cause);
  }

}
