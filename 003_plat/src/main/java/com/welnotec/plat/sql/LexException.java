/*
 * Checked base exception for lexing and syntax errors; its constructors pass an optional message
 * and cause on to Exception.
 */
package com.welnotec.plat.sql;

/**
 * 解析语法错误
 */
public class LexException extends Exception {

  private static final long serialVersionUID = -1756290655656913748L;

  public LexException() {
    super();
  }

  /**
   * @param message
   */
  public LexException(String message) {
    super(message);
  }

  /**
   * @param message
   * @param cause
   */
  public LexException(String message, Throwable cause) {
    super(message, cause);
  }

}
